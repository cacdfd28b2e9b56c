/*
 * Backs the recordings list in a selectable RecyclerView. It holds the record list and the id of
 * the record being played, and maps between positions and record ids for the inherited selection
 * logic. Each row is bound through a RecordViewBinder. The selection lives in the inherited
 * selected set of ids, and getSelectedRecords turns it back into records in list order. Contextual
 * menu actions work on that selection: delete asks for confirmation, rename opens a dialog whose
 * completion clears the selection and calls the refresh callback, and open-with and share start
 * other activities with file URIs.
 */
package app.filepicker;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.base.RecordCallback;
import app.event.RecordItem;
import app.files.AppUtils;
import app.permission.ConfirmDialog;
import app.permission.RenameDialog;

import com.qualedex.music.recorder.R;
import com.qualedex.music.recorder.ui.view.CustomRecyclerView;
import com.qualedex.music.recorder.ui.view.CustomScroller;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;

public final class RecordsAdapter extends BaseSelectableAdapter {

    /**
     * Id of the record whose title RecordViewBinder draws in the accent color; it is compared with
     * record ids, not positions.
     */
    public int playingId;

    /**
     * Row data: an index in this list is the adapter position, and ids are found in it by linear
     * scan.
     */
    public ArrayList<RecordItem> records;

    /**
     * Receives onDone after a rename completes, through RefreshRecordsAction.
     */
    public final RecordCallback refreshListener;

    public RecordsAdapter(AppCompatActivity appCompatActivity, ArrayList<RecordItem> arrayList, RecordCallback recordCallback, CustomRecyclerView customRecyclerView, CustomScroller customScroller, Function1<Object, Unit> function1) {
        super(appCompatActivity, customRecyclerView, customScroller, function1);
        Intrinsics.checkNotNullParameter(appCompatActivity, "activity");
        Intrinsics.checkNotNullParameter(arrayList, "records");
        Intrinsics.checkNotNullParameter(recordCallback, "recordRefreshListener");
        Intrinsics.checkNotNullParameter(customRecyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(customScroller, "customScroller");
        Intrinsics.checkNotNullParameter(function1, "itemClick");
        this.records = arrayList;
        this.refreshListener = recordCallback;
        // Gives the recycler view a SelectionRangeListener bound to this adapter as its drag
        // listener.
        this.recyclerView.setupDragListener(new SelectionRangeListener(this));
    }

    @Override
    public int getMenuResId() {
        return R.menu.act_records;
    }

    @Override
    public boolean isItemSelectable(int i2) {
        // Every row can be selected.
        return true;
    }

    @Override
    public void onSelectionStarted() {
    }

    @Override
    public void onSelectionEnded() {
    }

    @Override
    public int positionOfId(int i2) {
        // Linear scan that returns the index of the first record with the id, or -1 when none
        // matches; for example, ids [4, 7, 9] searched for 7 give 1.
        Iterator<RecordItem> it = this.records.iterator();
        int i3 = 0;
        while (true) {
            if (!it.hasNext()) {
                i3 = -1;
                break;
            } else if (it.next().id == i2) {
                break;
            } else {
                i3++;
            }
        }
        return i3;
    }

    @Override
    public Integer getIdAt(int i2) {
        // getOrNull turns an out-of-range position into null instead of an exception.
        RecordItem recordItem = (RecordItem) CollectionsKt.getOrNull(this.records, i2);
        if (recordItem != null) {
            return Integer.valueOf(recordItem.id);
        }
        return null;
    }

    @Override
    public int getRecordCount() {
        return this.records.size();
    }

    @Override
    public int getItemCount() {
        return this.records.size();
    }

    /**
     * Returns the first record with the given id, or null; each call costs a full scan in the
     * worst case.
     */
    public final RecordItem findRecordById(int i2) {
        Iterator<RecordItem> it = this.records.iterator();
        while (true) {
            if (it.hasNext()) {
                RecordItem next = it.next();
                if (next.id == i2) {
                    return next;
                }
            } else {
                return null;
            }
        }
    }

    @Override
    public void updateMenu(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        MenuItem findItem = menu.findItem(R.id.act_rename);
        Intrinsics.checkNotNullExpressionValue(findItem, "findItem(R.id.act_rename)");
        // Rename and open-with act on a single record, so they are visible only when exactly one
        // id is selected.
        findItem.setVisible(this.selected.size() == 1);
        MenuItem findItem2 = menu.findItem(R.id.act_open_with);
        Intrinsics.checkNotNullExpressionValue(findItem2, "findItem(R.id.act_open_with)");
        findItem2.setVisible(this.selected.size() == 1);
    }

    @Override
    public void onMenuItemSelected(int itemId) {
        // Each action below reads the selection and first() throws on an empty set, so with
        // nothing selected every item, select-all included, does nothing.
        if (this.selected.isEmpty()) {
            return;
        }
        switch (itemId) {
            case R.id.act_delete: {
                int count = this.selected.size();
                // This is the first record in list order, not in selection order; its title is
                // used only when exactly one record is selected.
                RecordItem firstRecord = CollectionsKt.first(getSelectedRecords());
                String target;
                // A single record is named by its quoted title; several are named by the plural
                // resource filled with the count, which also picks the plural form.
                if (count == 1) {
                    target = "\"" + firstRecord.title + "\"";
                } else {
                    target = this.resources.getQuantityString(R.plurals.delete_records, count, Integer.valueOf(count));
                    Intrinsics.checkNotNullExpressionValue(target, "resources.getQuantityStr\u2026ords, itemsCnt, itemsCnt)");
                }
                String baseString = this.resources.getString(R.string.delete_confirmation);
                Intrinsics.checkNotNullExpressionValue(baseString, "resources.getString(baseString)");
                String message = String.format(baseString, Arrays.copyOf(new Object[]{target}, 1));
                Intrinsics.checkNotNullExpressionValue(message, "java.lang.String.format(format, *args)");
                // 28 is the mask of arguments left at their default values
                new ConfirmDialog(this.activity, message, 0, 0, 0, new ShowInterstitialAction(this), 28);
                break;
            }
            case R.id.act_open_with:
                try {
                    // Takes the first id in the selected set; the menu shows this item only when
                    // the set holds exactly one id.
                    RecordItem record = findRecordById(((Number) CollectionsKt.first(this.selected)).intValue());
                    if (record != null) {
                        // The stored path goes through AppUtils.getFileUri, and the MIME type is
                        // always audio/mp3.
                        Uri uri = AppUtils.getFileUri(this.activity, record.path);
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setDataAndType(uri, "audio/mp3");
                        if (AppUtils.shouldGrantUriPermission()) {
                            // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving
                            // app read the URI.
                            intent.setFlags(1);
                        }
                        this.activity.startActivity(intent);
                    }
                } catch (Exception e) {
                    Toast.makeText(this.activity, "Sorry, you can't open this recording in other app", 0).show();
                }
                break;
            case R.id.act_rename: {
                RecordItem record = findRecordById(((Number) CollectionsKt.first(this.selected)).intValue());
                if (record != null) {
                    // When the rename finishes, RefreshRecordsAction clears the selection and
                    // calls the refresh callback.
                    new RenameDialog(this.activity, record, new RefreshRecordsAction(this));
                }
                break;
            }
            case R.id.act_select_all:
                selectAll();
                break;
            case R.id.act_share: {
                AppCompatActivity activity = this.activity;
                Objects.requireNonNull(activity);
                ComponentName componentName = activity.getComponentName();
                Intent intent = new Intent().setAction("android.intent.action.SEND");
                // The calling package and activity go under both the AndroidX and the
                // support-library extra keys, so receivers that read either key find them.
                intent.putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", activity.getPackageName());
                intent.putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE", activity.getPackageName());
                intent.putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", componentName);
                intent.putExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY", componentName);
                // 524288 is 0x80000, the value of FLAG_ACTIVITY_NEW_DOCUMENT.
                intent.addFlags(524288);
                // The first stream goes into EXTRA_STREAM; further ones are collected into a list
                ArrayList<Uri> streams = null;
                // Trace for selected records A, B and C: A goes into EXTRA_STREAM. At B, the lone
                // extra A is removed and the list becomes [A, B]. At C the extra is already gone,
                // so C is appended to give [A, B, C]. With one record the list stays null.
                for (RecordItem record : getSelectedRecords()) {
                    Uri uri = AppUtils.getFileUri(this.activity, record.path);
                    Uri current = (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
                    if (streams == null && current == null) {
                        if (!"android.intent.action.SEND".equals(intent.getAction())) {
                            intent.setAction("android.intent.action.SEND");
                        }
                        intent.putExtra("android.intent.extra.STREAM", uri);
                        continue;
                    }
                    if (streams == null) {
                        streams = new ArrayList<>();
                    }
                    if (current != null) {
                        intent.removeExtra("android.intent.extra.STREAM");
                        streams.add(current);
                    }
                    streams.add(uri);
                }
                // One MIME type covers all streams.
                intent.setType("audio/mp3");
                // True only when the list holds at least two URIs, which is the case whenever two
                // or more records are selected.
                boolean multiple = streams != null && streams.size() > 1;
                boolean isSendMultiple = "android.intent.action.SEND_MULTIPLE".equals(intent.getAction());
                if (!multiple && isSendMultiple) {
                    intent.setAction("android.intent.action.SEND");
                    if (streams != null && !streams.isEmpty()) {
                        intent.putExtra("android.intent.extra.STREAM", (Parcelable) streams.get(0));
                    } else {
                        intent.removeExtra("android.intent.extra.STREAM");
                    }
                }
                if (multiple && !isSendMultiple) {
                    // Switches to SEND_MULTIPLE and stores the collected list in EXTRA_STREAM as a
                    // parcelable array list, replacing the single-URI form.
                    intent.setAction("android.intent.action.SEND_MULTIPLE");
                    if (!streams.isEmpty()) {
                        intent.putParcelableArrayListExtra("android.intent.extra.STREAM", streams);
                    } else {
                        intent.removeExtra("android.intent.extra.STREAM");
                    }
                }
                // Wraps the intent in a chooser so the user picks the receiving app.
                activity.startActivity(Intent.createChooser(intent, "Share\u2026"));
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i2) {
        SelectableViewHolder selectableViewHolder = (SelectableViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(selectableViewHolder, "holder");
        ArrayList<RecordItem> arrayList = this.records;
        // get throws for a position outside records, so the list must match the size the recycler
        // view last received.
        Object obj = arrayList.get(i2);
        Intrinsics.checkNotNullExpressionValue(obj, "records[position]");
        RecordItem recordItem = (RecordItem) obj;
        // A new RecordViewBinder captures this record and is handed to the holder's bind along
        // with it.
        selectableViewHolder.bind(recordItem, true, true, new RecordViewBinder(this, recordItem));
        Intrinsics.checkNotNullParameter(selectableViewHolder, "holder");
        View view = selectableViewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "holder.itemView");
        // Tags the row view with its own holder, so code that has only the view can get the holder
        // back.
        view.setTag(selectableViewHolder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i2) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // Every row is inflated from item_record through the inherited createHolder, whatever the
        // view type.
        return createHolder(R.layout.item_record, viewGroup);
    }

    /**
     * Filters records by the selected id set, so the result keeps list order and omits ids no
     * longer in the list; a new list is built on each call.
     */
    public final ArrayList<RecordItem> getSelectedRecords() {
        Iterable<RecordItem> iterable = this.records;
        ArrayList<RecordItem> arrayList = new ArrayList<>();
        for (RecordItem recordItem : iterable) {
            if (this.selected.contains(Integer.valueOf(recordItem.id))) {
                arrayList.add(recordItem);
            }
        }
        return arrayList;
    }
}
