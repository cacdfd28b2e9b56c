// Stand-in for play-services' internal object wrapper (what ObjectWrapper.wrap(object) returns).
package remote;

import com.google.android.gms.dynamic.IObjectWrapper;

public final class RemoteWrapper implements IObjectWrapper {
    public RemoteWrapper(Object wrapped) {
    }
}
