/*
 * Empty marker message that StopRecorderTask posts after it releases the recorder and deletes the
 * output file.
 */
package app.event;

public final class StopEvent {
    public StopEvent() {
    }
}
