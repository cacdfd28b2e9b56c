/*
 * Empty marker message whose type alone is the signal to subscribers.
 */
package app.event;

public final class ClearEvent {
    public ClearEvent() {
    }
}
