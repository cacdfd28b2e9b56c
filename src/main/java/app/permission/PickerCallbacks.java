/*
 * Body that DocumentPickerTask.reload hands to AppUtils.runInBackground. invoke builds one
 * FileDirItem per entry in the picker's path, then passes the sorted list on.
 */
package app.permission;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import app.event.FileDirItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lists the picker's folder (folders first, in FileDirItem order) and hands the list to
 * FileListHandler.
 */
public final class PickerCallbacks extends Lambda<Unit> implements Function0<Unit> {
    public final DocumentPickerTask picker;

    public PickerCallbacks(DocumentPickerTask documentPickerTask) {
        super(0);
        this.picker = documentPickerTask;
    }

    @Override
    public Unit invoke() {
        ArrayList<FileDirItem> items = new ArrayList<>();
        File[] files = new File(picker.path).listFiles();
        // listFiles gives null when the path is not a readable directory, which leaves the list
        // empty.
        if (files != null) {
            for (File file : files) {
                // list() is null for plain files, so their child count is 0.
                String[] children = file.list();
                items.add(new FileDirItem(file.getAbsolutePath(), file.getName(), file.isDirectory(),
                        children == null ? 0 : children.length, file.length(), file.lastModified()));
            }
        }
        Collections.sort(items);
        new FileListHandler(this).invoke(items);
        return Unit.INSTANCE;
    }
}
