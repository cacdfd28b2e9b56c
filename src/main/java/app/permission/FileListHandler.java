/*
 * Hands a picker's file listing to FileListRunnable on the activity's UI thread, so any view work
 * done with the list happens there, whatever thread delivered it.
 */
package app.permission;

import java.util.List;

import app.event.FileDirItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FileListHandler extends Lambda<Unit> implements Function1<List<? extends FileDirItem>, Unit> {
    public final PickerCallbacks owner;

    public FileListHandler(PickerCallbacks pickerCallbacks) {
        super(1);
        this.owner = pickerCallbacks;
    }

    @Override
    public Unit invoke(List<? extends FileDirItem> items) {
        // A null list throws immediately.
        Intrinsics.checkNotNullParameter(items, "it");
        this.owner.picker.activity.runOnUiThread(new FileListRunnable(this, items));
        return Unit.INSTANCE;
    }
}
