/*
 * Follow-up step that RenameTask hands to AppUtils.rescanPaths together with the old and new
 * paths. Unless the KEEP_LAST_MODIFIED preference is true, which is its default, it stamps the
 * renamed file with the current time on disk and in the MediaStore date_modified column. It then
 * drops the old path's MediaStore entry and posts TimestampCallbackRunner, which reports true to
 * the rename callback.
 */
package app.files;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.io.File;

public final class MediaStoreTimestampTask extends Lambda<Unit> implements Function0<Unit> {
    public final RenameTask renameTask;

    public MediaStoreTimestampTask(RenameTask renameTask) {
        super(0);
        this.renameTask = renameTask;
    }

    @Override
    public Unit invoke() {
        Activity activity = this.renameTask.activity;
        Intrinsics.checkNotNullParameter(activity, "$this$keepLastModifiedSP");
        if (!StorageUtilsKt.getSharedPref(activity).getBoolean("KEEP_LAST_MODIFIED", true)) {
            Context context = this.renameTask.activity;
            String path = this.renameTask.newPath;
            long currentTimeMillis = System.currentTimeMillis();
            Intrinsics.checkNotNullParameter(context, "$this$updateLastModified");
            Intrinsics.checkNotNullParameter(path, "path");
            ContentValues values = new ContentValues();
            // date_modified takes seconds while setLastModified takes milliseconds, so 12345 ms is
            // stored as 12.
            values.put("date_modified", Long.valueOf(currentTimeMillis / 1000));
            (new File(path)).setLastModified(currentTimeMillis);
            Uri uri = AppUtils.getFilesContentUri();
            String[] selectionArgs = new String[]{path};

            // Update failures are swallowed, so the old entry is still removed and the callback
            // still fires.
            try {
                context.getContentResolver().update(uri, values,
                        "_data = ?", selectionArgs);

            } catch (Exception e) {
            }

        }

        AppUtils.deleteFromMediaStore(this.renameTask.activity, this.renameTask.oldPath);
        this.renameTask.activity.runOnUiThread(new TimestampCallbackRunner(this));
        return Unit.INSTANCE;
    }
}
