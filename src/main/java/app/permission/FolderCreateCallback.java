/*
 * Finishes creating a folder through the storage access framework once processSafPath reports its
 * result. With a true result, it looks up the parent's DocumentFile and creates a directory named
 * after the last path segment. Success goes to onFolderCreated, and any other outcome shows an
 * error.
 */
package app.permission;

import androidx.appcompat.app.AlertDialog;
import androidx.documentfile.provider.DocumentFile;

import com.qualedex.music.recorder.R;

import app.files.AppUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class FolderCreateCallback extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final CreateFolderDialog owner;
    public final String path;
    public final AlertDialog dialog;

    public FolderCreateCallback(CreateFolderDialog createFolderDialog, String str, AlertDialog alertDialog) {
        super(1);
        this.owner = createFolderDialog;
        this.path = str;
        this.dialog = alertDialog;
    }

    @Override
    public Unit invoke(Boolean obj) {
        // A false result does nothing here, and the dialog stays open.
        if (((Boolean) obj).booleanValue()) {
            try {
                DocumentFile documentFile = AppUtils.getDocumentFile(this.owner.activity, AppUtils.getParentPath(this.path));
                // A missing parent document and a failed createDirectory both give null, and both
                // show the generic error.
                DocumentFile createDirectory = documentFile != null ? documentFile.createDirectory(AppUtils.getFileName(this.path)) : null;
                if (createDirectory != null) {
                    this.owner.onFolderCreated(this.dialog, this.path);
                } else {
                    AppUtils.showToast(this.owner.activity, R.string.unknown_error_occurred, 0, 2);
                }
            } catch (SecurityException e) {
                AppUtils.showError(this.owner.activity, e, 0, 2);
            }
        }
        return Unit.INSTANCE;
    }
}
