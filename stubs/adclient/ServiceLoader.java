// Stand-in for play-services-ads' internal loader of the settings service.
package adclient;

import android.content.Context;

public final class ServiceLoader {
    private final ClientFactory factory;

    public ServiceLoader(ClientFactory factory, Context context) {
        this.factory = factory;
    }

    public Object load(Context context, boolean remote) {
        return factory.createSettingsService();
    }
}
