/*
 * Deletes one file or directory and reports the outcome through an optional boolean callback. An
 * unwritable path under internal storage reports false at once. Otherwise a plain java.io delete
 * is tried unless AppUtils says the path needs the document API. Success removes the MediaStore
 * entry and posts true on the UI thread. On failure, external-storage paths may get a forced
 * recursive delete, and if that fails too, SafDeleteTask takes over through
 * AppUtils.handleSafDialog.
 */
package app.files;

import android.app.Activity;

import app.event.FileDirItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import java.io.File;

public final class DeleteFileTask extends Lambda<Unit> implements Function0<Unit> {
    public final Activity activity;
    public final FileDirItem fileItem;
    public final boolean forceDelete;
    public final Function1 callback;

    public DeleteFileTask(Activity activity, FileDirItem fileItem, boolean forceDelete, Function1 callback) {
        super(0);
        this.activity = activity;
        this.fileItem = fileItem;
        this.forceDelete = forceDelete;
        this.callback = callback;
    }

    @Override
    public Unit invoke() {
        Activity activity = this.activity;
        FileDirItem fileItemDir = this.fileItem;
        boolean forceDelete = this.forceDelete;
        Function1 callback = this.callback;

        Intrinsics.checkNotNullParameter(activity, "$this$deleteFileBg");
        Intrinsics.checkNotNullParameter(fileItemDir, "fileItemDir");

        String path = fileItemDir.path;

        File file = new File(path);

        String absolutePath = file.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(absolutePath, "file.absolutePath");

        String internalPath = StorageUtilsKt.getInternalStoragePath(activity);

        // The prefix match is case-sensitive because ignoreCase is false. This branch calls the
        // callback on the calling thread, not through runOnUiThread.
        if (StringsKt.startsWith(absolutePath, internalPath, false) && !file.canWrite()) {
            if (callback != null) {
                callback.invoke(Boolean.FALSE);
            }
        } else {
            boolean deleted = false;

            if (!AppUtils.requiresDocumentApi(activity, path)) {
                // A file that no longer exists has length 0, so it counts as already deleted;
                // otherwise File.delete must succeed.
                if (!file.exists() && file.length() == 0L || file.delete()) {
                    deleted = true;
                }
            }

            if (deleted) {
                AppUtils.deleteFromMediaStore(activity, path);
                activity.runOnUiThread(new TrueCallbackRunnable(callback));
            } else {
                String absolutePathCheck = file.getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(absolutePathCheck, "file.absolutePath");

                boolean needsSafDelete;
                // The forced recursive delete applies only to external-storage paths. Anywhere
                // else, deleted is false at this point, so needsSafDelete is true.
                if (AppUtils.isPathOnExternalStorage(activity, absolutePathCheck) && forceDelete) {
                    needsSafDelete = !AppUtils.deleteRecursively(file);
                } else {
                    needsSafDelete = !deleted;
                }

                // Falls back to the Storage Access Framework when the plain delete did not succeed
                if (needsSafDelete) {
                    // The SAF attempt runs only when AppUtils reports that permission is needed.
                    // SafDeleteTask gets the same item, force flag and callback.
                    if (AppUtils.needsSafPermission(activity, path)) {
                        AppUtils.handleSafDialog(activity, path, new SafDeleteTask(activity, fileItemDir, forceDelete, callback));
                    }
                } else {
                    AppUtils.deleteFromMediaStore(activity, path);
                    activity.runOnUiThread(new TrueCallbackRunnable(callback));
                }
            }
        }

        return Unit.INSTANCE;
    }
}
