/*
 * Applies the UI side of a record deletion on the main thread, after DeleteRecordsAction has
 * already removed the records from the adapter's list. It either switches to the empty state or
 * notifies each removed position and resets the scroller. It then selects a new record if the
 * playing one was among those removed.
 */
package app.filepicker;

import com.qualedex.music.recorder.ui.view.CustomScroller;

import app.event.RecordItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Objects;

public final class RemoveItemsRunnable implements Runnable {
    public final RecordsAdapter adapter;
    public final ArrayList deletedPositions;
    public final ArrayList deletedRecords;
    public final int newRecordingIndex;

    public RemoveItemsRunnable(RecordsAdapter adapter, ArrayList deletedPositions, ArrayList deletedRecords, int newRecordingIndex) {
        this.adapter = adapter;
        this.deletedPositions = deletedPositions;
        this.deletedRecords = deletedRecords;
        this.newRecordingIndex = newRecordingIndex;
    }

    @Override
    public final void run() {
        // An empty list calls the listener's onEmpty and skips the per-item notifications.
        if (this.adapter.records.isEmpty()) {
            this.adapter.refreshListener.onEmpty();
            this.adapter.updateEmptyState();
        } else {
            RecordsAdapter recordsAdapter = this.adapter;
            ArrayList positions = this.deletedPositions;
            Objects.requireNonNull(recordsAdapter);
            Intrinsics.checkNotNullParameter(positions, "positions");
            // Positions arrive sorted descending, so each notification leaves the ones after it
            // valid.
            for (Object position : positions) {
                recordsAdapter.notifyItemRemoved(((Number) position).intValue());
            }

            recordsAdapter.updateEmptyState();
            CustomScroller scroller = recordsAdapter.scroller;
            if (scroller != null) {
                scroller.reset();
            }

            // Sized from the number of deleted records.
            ArrayList<Integer> deletedIds = new ArrayList<>(this.deletedRecords.size());
            for (Object deleted : this.deletedRecords) {
                deletedIds.add(((RecordItem) deleted).id);
            }

            // the playing record was deleted, so select the one now at its place
            if (deletedIds.contains(this.adapter.playingId)) {
                // This branch runs only when the playing record was in the list, so
                // newRecordingIndex is at least 0, and the list is not empty here. Example:
                // playing at index 4 with two records left gives min(4, 1) = 1, the last record.
                int min = Math.min(this.newRecordingIndex, this.adapter.records.size() - 1);
                Object next = this.adapter.records.get(min);
                Intrinsics.checkNotNullExpressionValue(next, "records[newRecordingIndex]");
                RecordItem record = (RecordItem) next;
                this.adapter.refreshListener.onRecordSelected(record);
            }
        }

    }
}
