/*
 * Boolean callback that renames a file or directory through the Storage Access Framework when it
 * receives true; false does nothing. It finds the DocumentFile for the old path and renames it to
 * the new path's file name. It then updates MediaStore in the background with MediaStoreUpdateTask
 * and rescans both paths with MediaStoreTimestampTask as the follow-up, which ends by reporting
 * true to the stored callback. A missing or mismatched document, or an exception, posts
 * CallbackRunner to the UI thread instead.
 */
package app.files;

import android.app.Activity;
import android.content.Context;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.FileNotFoundException;

import androidx.documentfile.provider.DocumentFile;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import unnamed.CallbackRunner;

public final class RenameTask extends Lambda<Unit> implements Function1<Boolean, Unit> {

    public final Activity activity;
    public final String oldPath;
    public final Function1 callback;
    public final String newPath;

    public RenameTask(Activity activity, String oldPath, Function1 callback, String newPath) {
        super(1);
        this.activity = activity;
        this.oldPath = oldPath;
        this.callback = callback;
        this.newPath = newPath;
    }

    @Override
    public Unit invoke(Boolean value) {
        if (value) {
            DocumentFile document = AppUtils.findDocumentFile(this.activity, this.oldPath);
            // Proceeds only when the document exists and agrees with the on-disk path about being
            // a directory.
            if (document != null && (new File(this.oldPath)).isDirectory() == document.isDirectory()) {
                try {
                    try {
                        Context applicationContext = this.activity.getApplicationContext();
                        Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");

                        // Only the file name of newPath is passed, so the entry keeps its current
                        // parent directory.
                        DocumentsContract.renameDocument(applicationContext.getContentResolver(), document.getUri(), AppUtils.getFilenameFromPath(this.newPath));

                    } catch (FileNotFoundException e) {
                    }

                    // A FileNotFoundException from the rename is ignored, and the MediaStore
                    // update and rescan still run.
                    Activity activity = this.activity;
                    String oldPath = this.oldPath;
                    String newPath = this.newPath;
                    Intrinsics.checkNotNullParameter(activity, "$this$updateInMediaStore");
                    Intrinsics.checkNotNullParameter(oldPath, "oldPath");
                    Intrinsics.checkNotNullParameter(newPath, "newPath");

                    AppUtils.runInBackground(new MediaStoreUpdateTask(activity, newPath, oldPath));

                    AppUtils.rescanPaths(this.activity, CollectionsKt.listOf(new String[]{this.oldPath, this.newPath}), new MediaStoreTimestampTask(this));

                } catch (Exception e) {
                    AppUtils.showErrorToast(this.activity, e, 0, 2);
                    this.activity.runOnUiThread(new CallbackRunner(1, this));
                }
            } else {
                this.activity.runOnUiThread(new CallbackRunner(0, this));
            }
        }

        return Unit.INSTANCE;
    }
}
