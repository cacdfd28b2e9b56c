/*
 * Receives records one at a time, then completion, emptiness or selection notices.
 */
package app.base;

import app.event.RecordItem;

public interface RecordCallback {
    void onRecordAdded(RecordItem recordItem);

    void onDone();

    void onEmpty();

    void onRecordSelected(RecordItem recordItem);
}
