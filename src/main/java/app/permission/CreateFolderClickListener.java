/*
 * Checks the folder name typed into the create-folder dialog when its positive button is pressed,
 * and creates the folder under the dialog's base path. An empty, invalid or already existing name
 * shows a toast and leaves the dialog open. Storage-access-framework paths are finished
 * asynchronously by FolderCreateCallback, and other paths by mkdirs. On success,
 * CreateFolderDialog.onFolderCreated reports the path and dismisses the dialog.
 */
package app.permission;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.qualedex.music.recorder.R;

import app.files.AppUtils;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.Objects;

public final class CreateFolderClickListener implements View.OnClickListener {
    public final CreateFolderDialogSetup setup;

    public CreateFolderClickListener(CreateFolderDialogSetup setup) {
        this.setup = setup;
    }

    @Override
    public final void onClick(View view) {
        EditText editText = (EditText) setup.view.findViewById(R.id.folder_name);
        Intrinsics.checkNotNullExpressionValue(editText, "view.folder_name");
        String textOf = AppUtils.textOf(editText);
        if (textOf.length() == 0) {
            AppUtils.showToast(setup.createFolderDialog.activity, R.string.please_enter_name, 0, 2);
        } else if (AppUtils.isValidName(textOf)) {
            // The existence check uses the plain File API, even for paths that are later created
            // through a document tree.
            if (new File(setup.createFolderDialog.path, textOf).exists()) {
                AppUtils.showToast(setup.createFolderDialog.activity, R.string.name_taken, 0, 2);
                return;
            }
            CreateFolderDialog createFolderDialog = setup.createFolderDialog;
            // Example: base path "/sdcard/Rec" and name "New" give "/sdcard/Rec/New".
            String folderPath = createFolderDialog.path + "/" + textOf;
            AlertDialog alertDialog = setup.dialog;
            Intrinsics.checkNotNullExpressionValue(alertDialog, "this");
            Objects.requireNonNull(createFolderDialog);
            try {
                // Paths that need the storage access framework go to processSafPath with
                // FolderCreateCallback. Other paths use mkdirs, and a false result shows a generic
                // error.
                if (AppUtils.isSafPath(createFolderDialog.activity, folderPath)) {
                    AppUtils.processSafPath(createFolderDialog.activity, folderPath, new FolderCreateCallback(createFolderDialog, folderPath, alertDialog));
                } else if (new File(folderPath).mkdirs()) {
                    createFolderDialog.onFolderCreated(alertDialog, folderPath);
                } else {
                    AppUtils.showToast(createFolderDialog.activity, R.string.unknown_error_occurred, 0, 2);
                }
            } catch (Exception e) {
                AppUtils.showError(createFolderDialog.activity, e, 0, 2);
            }
        } else {
            AppUtils.showToast(setup.createFolderDialog.activity, R.string.invalid_name, 0, 2);
        }
    }
}
