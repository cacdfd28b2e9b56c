/*
 * Handles the confirmation dialog's positive button by first dismissing that dialog and then
 * running the caller's callback, in that order.
 */
package app.permission;

import android.content.DialogInterface;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final ConfirmDialog dialog;

    public ConfirmClickListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface unused, int which) {
        this.dialog.dialog.dismiss();
        this.dialog.callback.invoke();
    }
}
