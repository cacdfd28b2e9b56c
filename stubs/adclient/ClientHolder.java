// Stand-in for play-services-ads' internal holder of the client factory.
package adclient;

public final class ClientHolder {
    public static final ClientHolder instance = new ClientHolder();
    public final ClientFactory factory = new ClientFactory();
}
