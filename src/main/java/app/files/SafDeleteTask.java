/*
 * Boolean callback that deletes a file through the Storage Access Framework when it receives true;
 * false does nothing. It first tries a fast lookup with AppUtils.getFastDocumentFile and deletes
 * through DocumentsContract. If that did not delete, it retries with AppUtils.getDocumentFile,
 * whose directory flag must match the item's. Success removes the MediaStore entry and calls the
 * callback with true directly on the current thread; failure calls nothing.
 */
package app.files;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import app.event.FileDirItem;

import androidx.documentfile.provider.DocumentFile;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SafDeleteTask extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final Activity activity;
    public final FileDirItem fileItem;
    public final boolean forceDelete;
    public final Function1 callback;

    public SafDeleteTask(Activity activity, FileDirItem fileItem, boolean forceDelete, Function1 callback) {
        super(1);
        this.activity = activity;
        this.fileItem = fileItem;
        this.forceDelete = forceDelete;
        this.callback = callback;
    }

    @Override
    public Unit invoke(Boolean value) {

        if (value) {
            boolean deleted = false;

            Activity activity = this.activity;
            FileDirItem fileItemDir = this.fileItem;

            boolean forceDelete = this.forceDelete;
            Function1 callback = this.callback;

            Intrinsics.checkNotNullParameter(activity, "$this$trySAFFileDelete");
            Context context = activity;
            Intrinsics.checkNotNullParameter(fileItemDir, "fileItemDir");

            String path = fileItemDir.path;
            Intrinsics.checkNotNullParameter(context, "$this$tryFastDocDelete");
            Intrinsics.checkNotNullParameter(path, "path");

            DocumentFile document = AppUtils.getFastDocumentFile(context, path);
            // Directories are attempted only with forceDelete. With forceDelete and no document,
            // checkNotNull throws, and the catch leaves deleted false.
            if ((document != null && document.isFile()) || forceDelete) {
                try {
                    ContentResolver contentResolver = context.getContentResolver();
                    Uri uri = document != null ? document.getUri() : null;

                    Intrinsics.checkNotNull(uri);

                    deleted = DocumentsContract.deleteDocument(contentResolver, uri);
                } catch (Exception e) {
                }
            }

            if (!deleted) {
                document = AppUtils.getDocumentFile(context, fileItemDir.path);

                // The second attempt runs only when the found document and the item agree about
                // being a directory.
                if (document != null && fileItemDir.isDirectory == document.isDirectory())
                try {
                    // Files are always eligible; directories need forceDelete, otherwise deleted
                    // stays false.
                    if (document.isFile() || forceDelete) {
                        Context applicationContext = context.getApplicationContext();
                        Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
                        if (!DocumentsContract.deleteDocument(applicationContext.getContentResolver(), document.getUri())) {
                            deleted = false;
                        } else {
                            deleted = true;
                        }
                    }
                } catch (Exception e) {
                    // An exception here clears the stored tree URI and the SD_CARD_PATH
                    // preference.
                    StorageUtilsKt.setTreeUri(context, "");
                    Intrinsics.checkNotNullParameter(context, "$this$sdCardPathSP");
                    Intrinsics.checkNotNullParameter("", "sdCardPath");
                    StorageUtilsKt.getSharedPref(context).edit().putString("SD_CARD_PATH", "").apply();
                }
            }

            // The callback is invoked directly, unlike DeleteFileTask's success path, which posts
            // through runOnUiThread.
            if (deleted) {
                AppUtils.deleteFromMediaStore(context, fileItemDir.path);
                if (callback != null) {
                    callback.invoke(Boolean.TRUE);
                }
            }
        }
        return Unit.INSTANCE;
    }
}
