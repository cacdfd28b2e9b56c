package app.permission;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final ConfirmDialog dialog;

    public ConfirmClickListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface unused, int i) {
        AlertDialog dialog = this.dialog.dialog;
        // The dialog is dismissed first, then the callback runs once per positive click.
        dialog.dismiss();
        this.dialog.callback.invoke();
    }
}
