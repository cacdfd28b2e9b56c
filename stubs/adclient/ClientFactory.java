// Stand-in for play-services-ads' internal factory of its remote clients.
package adclient;

public final class ClientFactory {
    SettingsService createSettingsService() {
        return new SettingsService();
    }
}
