/*
 * Checks the new title in the rename dialog when its OK button is pressed. An empty or invalid
 * name shows a toast and keeps the dialog open. A valid name starts RenameAction in the
 * background, and RenameAction later dismisses the dialog.
 */
package app.permission;

import android.view.View;
import android.widget.EditText;

import com.qualedex.music.recorder.R;

import app.files.AppUtils;
import kotlin.jvm.internal.Intrinsics;

public final class RenameClickListener implements View.OnClickListener {
    public final RenameDialogSetup setup;

    public RenameClickListener(RenameDialogSetup renameDialogSetup) {
        this.setup = renameDialogSetup;
    }

    @Override
    public final void onClick(View view) {
        EditText editText = (EditText) this.setup.view.findViewById(R.id.et_rename_record_title);
        Intrinsics.checkNotNullExpressionValue(editText, "mView.et_rename_record_title");
        String title = AppUtils.textOf(editText);
        if (title.length() == 0) {
            AppUtils.showToast(this.setup.renameDialog.activity, R.string.please_enter_name, 0, 2);
        } else if (!AppUtils.isValidName(title)) {
            AppUtils.showToast(this.setup.renameDialog.activity, R.string.invalid_name, 0, 2);
        } else {
            // The title is passed exactly as typed, and RenameAction adds the old extension when
            // it is missing.
            AppUtils.runInBackground(new RenameAction(this, title));
        }
    }
}
