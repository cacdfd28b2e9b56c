/*
 * Points the MediaStore row whose _data equals the old path at the new path, and sets its display
 * name and title to the new file name. RenameTask runs it through AppUtils.runInBackground after a
 * SAF rename.
 */
package app.files;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MediaStoreUpdateTask extends Lambda<Unit> implements Function0<Unit> {
    public final Context context;
    public final String newPath;
    public final String oldPath;

    public MediaStoreUpdateTask(Context context, String newPath, String oldPath) {
        super(0);
        this.context = context;
        this.newPath = newPath;
        this.oldPath = oldPath;
    }

    @Override
    public Unit invoke() {
        ContentValues values = new ContentValues();
        values.put("_data", this.newPath);
        values.put("_display_name", AppUtils.getFilenameFromPath(this.newPath));
        values.put("title", AppUtils.getFilenameFromPath(this.newPath));
        Uri uri;
        uri = AppUtils.getFilesContentUri();
        String[] selectionArgs;
        selectionArgs = new String[]{this.oldPath};

        // Any failure from the content resolver is swallowed, and no result goes back to the
        // caller.
        try {
            this.context.getContentResolver().update(uri, values, "_data = ?", selectionArgs);
        } catch (Exception e) {
        }

        return Unit.INSTANCE;
    }
}
