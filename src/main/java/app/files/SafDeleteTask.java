package app.files;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import app.event.FileDirItem;

import g.k.a.DocumentFile;

import i.Unit;
import i.j.b.Function1;
import i.j.c.Intrinsics;
import i.j.c.Lambda;

/**
 * Deletes through the Storage Access Framework once the permission dialog answers.
 */
public final class SafDeleteTask extends Lambda implements Function1<Boolean, Unit> {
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
    public Unit c(Boolean value) {

        // Runs only when called with true; false does nothing, not even the callback.
        if (value) {
            boolean deleted = false;

            Activity activity = this.activity;
            FileDirItem fileItemDir = this.fileItem;

            boolean forceDelete = this.forceDelete;
            Function1 callback = this.callback;

            Intrinsics.e(activity, "$this$trySAFFileDelete");
            Context context = activity;
            Intrinsics.e(fileItemDir, "fileItemDir");

            String path = fileItemDir.path;
            Intrinsics.e(context, "$this$tryFastDocDelete");
            Intrinsics.e(path, "path");

            // First tries a direct document deletion without walking the tree.
            DocumentFile document = AppUtils.getFastDocumentFile(context, path);
            // Forced deletes skip the document's own check and go straight to deletion.
            if ((document != null && document.h()) || forceDelete) {
                // Any exception here leaves deleted false, so the slower tree-based path below
                // runs.
                try {
                    ContentResolver contentResolver = context.getContentResolver();
                    Uri uri = document != null ? ((g.k.a.b) document).b : null;

                    Intrinsics.c(uri);

                    deleted = DocumentsContract.deleteDocument(contentResolver, uri);
                } catch (Exception e) {
                }
            }

            // Second attempt resolves the document through the stored tree.
            if (!deleted) {
                document = AppUtils.getDocumentFile(context, fileItemDir.path);

                // The document must match the item's directory flag, or nothing is deleted.
                if (document != null && fileItemDir.isDirectory == document.g())
                try {
                    if (document.h() || forceDelete) {
                        Context applicationContext = context.getApplicationContext();
                        Intrinsics.d(applicationContext, "applicationContext");
                        if (!DocumentsContract.deleteDocument(applicationContext.getContentResolver(), document.f())) {
                            deleted = false;
                        } else {
                            deleted = true;
                        }
                    }
                } catch (Exception e) {
                    // A failure clears both the stored tree URI and the saved SD card path.
                    StorageUtilsKt.setTreeUri(context, "");
                    Intrinsics.e(context, "$this$sdCardPathSP");
                    Intrinsics.e("", "sdCardPath");
                    StorageUtilsKt.getSharedPref(context).edit().putString("SD_CARD_PATH", "").apply();
                }
            }

            // The callback fires only on success, and never with false.
            if (deleted) {
                AppUtils.deleteFromMediaStore(context, fileItemDir.path);
                if (callback != null) {
                    callback.c(Boolean.TRUE);
                }
            }
        }
        return Unit.a;
    }
}
