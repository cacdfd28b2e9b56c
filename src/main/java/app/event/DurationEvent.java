/*
 * Immutable message carrying the elapsed recording seconds, posted by DurationTicker.
 */
package app.event;

public final class DurationEvent {
    public final int seconds;

    public DurationEvent(int seconds){
        this.seconds = seconds;
    }
}
