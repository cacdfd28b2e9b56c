/*
 * Passed to showDialog as the rename dialog's setup step. It shows the soft keyboard on the title
 * field and gives the OK button a RenameClickListener, which reaches the dialog, its view and the
 * RenameDialog through this object.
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

public final class RenameDialogSetup extends Lambda<Unit> implements Function0<Unit> {
    public final AlertDialog dialog;
    public final RenameDialog renameDialog;
    public final View view;

    public RenameDialogSetup(AlertDialog alertDialog, RenameDialog renameDialog, View view) {
        super(0);
        this.dialog = alertDialog;
        this.renameDialog = renameDialog;
        this.view = view;
    }

    @Override
    public Unit invoke() {
        AlertDialog alertDialog = this.dialog;
        View view = this.view;
        Intrinsics.checkNotNullExpressionValue(view, "mView");
        EditText editText = (EditText) view.findViewById(R.id.et_rename_record_title);
        Intrinsics.checkNotNullExpressionValue(editText, "mView.et_rename_record_title");
        AppUtils.showSoftKeyboard(alertDialog, editText);
        // A listener set directly on the positive button (-1) skips the automatic dismiss. The
        // button exists only once the dialog is shown, so this must run after showing.
        this.dialog.getButton(-1).setOnClickListener(new RenameClickListener(this));
        return Unit.INSTANCE;
    }
}
