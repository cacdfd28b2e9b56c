// Stand-in for play-services-ads' internal holder of the settings service (what
// MobileAds.disableMediationAdapterInitialization(Context) goes through).
package adclient;

public final class SettingsManager {
    private static final SettingsManager INSTANCE = new SettingsManager();
    public final Object lock = new Object();
    public Object service;

    public static SettingsManager getInstance() {
        return INSTANCE;
    }
}
