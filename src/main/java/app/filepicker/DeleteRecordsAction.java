/*
 * Deletes the records selected in the RecordsAdapter, and runs off the UI thread when
 * ShowInterstitialAction starts it. It first notes where the playing record sits and then collects
 * the selected records and their positions. Next it deletes the media through MediaStore, or by
 * queuing one file-delete task per record. It then drops the records from the adapter's list and
 * posts a RemoveItemsRunnable to the UI thread, so the view is told only after the list has
 * changed.
 */
package app.filepicker;

import android.net.Uri;
import android.provider.MediaStore;

import app.event.FileDirItem;
import app.event.RecordItem;
import app.files.AppUtils;
import app.files.DeleteFileTask;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public final class DeleteRecordsAction extends Lambda<Unit> implements Function0<Unit> {
    public final ShowInterstitialAction owner;

    public DeleteRecordsAction(ShowInterstitialAction owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public Unit invoke() {
        RecordsAdapter adapter = this.owner.adapter;
        // With no selection nothing is deleted and no UI update is posted.
        if (!adapter.selectedIds.isEmpty()) {
            // index of the currently playing record, or -1
            Iterator<RecordItem> it = adapter.records.iterator();
            int newRecordingIndex = 0;
            // Example: records with ids 5, 8, 9 and playingId 8 stop the loop at index 1; when no
            // record matches, the loop runs off the end and the index becomes -1.
            while (true) {
                if (!it.hasNext()) {
                    newRecordingIndex = -1;
                    break;
                }
                if (it.next().id == adapter.playingId) {
                    break;
                }
                newRecordingIndex++;
            }

            // Selected records in list order; a selected id with no matching record adds nothing.
            ArrayList<RecordItem> result = new ArrayList<>();
            for (RecordItem record : adapter.records) {
                if (adapter.selectedIds.contains(record.id)) {
                    result.add(record);
                }
            }

            ArrayList deletedPositions = new ArrayList();
            // Iterates a snapshot list of the selected ids, and ids whose position is -1 are
            // skipped.
            Iterator idIterator = CollectionsKt.toList(adapter.selectedIds).iterator();
            while (idIterator.hasNext()) {
                int position = adapter.positionOfId(((Number) idIterator.next()).intValue());
                if (position != -1) {
                    deletedPositions.add(Integer.valueOf(position));
                }
            }

            Intrinsics.checkNotNullParameter(deletedPositions, "$this$sortDescending");
            Comparator reverseOrder = Collections.reverseOrder();
            Intrinsics.checkNotNullParameter(deletedPositions, "$this$sortWith");
            Intrinsics.checkNotNullParameter(reverseOrder, "comparator");
            // Sorted descending, e.g. positions 1, 4, 2 become 4, 2, 1, so each removal notified
            // on the UI thread leaves the positions still to be notified unshifted.
            if (deletedPositions.size() > 1) {
                Collections.sort(deletedPositions, reverseOrder);
            }

            if (AppUtils.isScopedStorage()) {
                for (RecordItem recordItem : result) {
                    // Under scoped storage each record is deleted from the primary external audio
                    // collection by its MediaStore id, passed as a bound argument to the "_id = ?"
                    // selection.
                    Uri uri = MediaStore.Audio.Media.getContentUri("external_primary");
                    String[] selectionArgs = new String[]{String.valueOf(recordItem.id)};
                    adapter.activity.getContentResolver().delete(uri, "_id = ?", selectionArgs);
                }
            } else {
                for (RecordItem recordItem : result) {
                    AppCompatActivity activity = adapter.activity;
                    // Without scoped storage the file at the record's path is wrapped in a
                    // FileDirItem and queued for background deletion, so it may still be running
                    // when the list update below is posted.
                    File file = new File(recordItem.path);
                    AppCompatActivity context = adapter.activity;
                    Intrinsics.checkNotNullParameter(file, "$this$toFileDirItem");
                    Intrinsics.checkNotNullParameter(context, "context");
                    String absolutePath = file.getAbsolutePath();
                    Intrinsics.checkNotNullExpressionValue(absolutePath, "absolutePath");
                    String name = file.getName();
                    Intrinsics.checkNotNullExpressionValue(name, "name");
                    String absolutePath1 = file.getAbsolutePath();
                    Intrinsics.checkNotNullExpressionValue(absolutePath1, "absolutePath");
                    FileDirItem fileItem = new FileDirItem(absolutePath, name,
                            AppUtils.isDirectoryPath(context, absolutePath1), 0,
                            file.length(), file.lastModified());
                    Intrinsics.checkNotNullParameter(activity, "$this$deleteFile");
                    Intrinsics.checkNotNullParameter(fileItem, "fileItemDir");
                    AppUtils.runInBackground(new DeleteFileTask(activity, fileItem, false, null));
                }
            }

            // The list is shortened before the UI runnable is posted; RemoveItemsRunnable reads it
            // to choose between the empty state and per-item removals.
            adapter.records.removeAll(result);
            adapter.activity.runOnUiThread(
                    new RemoveItemsRunnable(adapter, deletedPositions, result, newRecordingIndex)
            );
        }
        return Unit.INSTANCE;
    }
}
