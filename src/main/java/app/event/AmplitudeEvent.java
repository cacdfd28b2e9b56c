/*
 * Immutable message carrying one amplitude reading, posted by AmplitudeSampler.
 */
package app.event;

public final class AmplitudeEvent {
    public final int amplitude;

    public AmplitudeEvent(int amplitude) {
        this.amplitude = amplitude;
    }
}
