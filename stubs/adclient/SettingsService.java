// Stand-in for play-services-ads' internal settings service.
package adclient;

import android.os.RemoteException;

public final class SettingsService {
    public void disableMediationAdapterInitialization() throws RemoteException {
    }
}
