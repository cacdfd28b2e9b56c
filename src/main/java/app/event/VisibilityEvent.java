/*
 * Immutable message carrying a single shown/hidden flag for subscribers.
 */
package app.event;

public final class VisibilityEvent {
    public final boolean visible;

    public VisibilityEvent(boolean visible) {
        this.visible = visible;
    }
}
