/*
 * Immutable message carrying a single on/off flag for subscribers.
 */
package app.event;

public final class ToggleEvent {
    public final boolean enabled;

    public ToggleEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
