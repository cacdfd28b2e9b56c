/*
 * Passed to showDialog as the create-folder dialog's setup step. It shows the soft keyboard on the
 * name field and gives the OK button a CreateFolderClickListener, which reaches the dialog, view
 * and owner through this object.
 */
package app.permission;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.qualedex.music.recorder.R;

import app.files.AppUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CreateFolderDialogSetup extends Lambda<Unit> implements Function0<Unit> {
    public final AlertDialog dialog;
    public final CreateFolderDialog createFolderDialog;
    public final View view;

    public CreateFolderDialogSetup(AlertDialog alertDialog, CreateFolderDialog createFolderDialog, View view) {
        super(0);
        this.dialog = alertDialog;
        this.createFolderDialog = createFolderDialog;
        this.view = view;
    }

    @Override
    public Unit invoke() {
        AlertDialog alertDialog = this.dialog;
        View view = this.view;
        Intrinsics.checkNotNullExpressionValue(view, "view");
        EditText editText = (EditText) view.findViewById(R.id.folder_name);
        Intrinsics.checkNotNullExpressionValue(editText, "view.folder_name");
        AppUtils.showSoftKeyboard(alertDialog, editText);
        // -1 is the positive button, and getButton returns null until the dialog is shown. A
        // listener set directly on the button skips the automatic dismiss, so a failed check keeps
        // the dialog open.
        this.dialog.getButton(-1).setOnClickListener(new CreateFolderClickListener(this));
        return Unit.INSTANCE;
    }
}
