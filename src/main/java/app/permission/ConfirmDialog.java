/*
 * Builds and shows a confirmation dialog whose message is either a given string or, when that
 * string is empty, a string resource. The positive button uses ConfirmClickListener, which
 * dismisses the stored dialog and then runs the callback. The negative button, when there is one,
 * has no listener, so it only closes the dialog.
 */
package app.permission;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.qualedex.music.recorder.R;

import app.files.AppUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ConfirmDialog {
    public final Function0<Unit> callback;
    public AlertDialog dialog;

    public ConfirmDialog(Activity activity, String message, int messageId, int positiveId, int negativeId, Function0<Unit> callback, int i) {
        // Each set bit of i marks an argument left at its default value.
        if ((i & 2) != 0) {
            message = "";
        }
        // Example: i = 6 sets bits 2 and 4, so message becomes empty and messageId takes the
        // deletion prompt, which the empty-message check below then loads.
        if ((i & 4) != 0) {
            messageId = R.string.proceed_with_deletion;
        }
        if ((i & 8) != 0) {
            positiveId = R.string.yes;
        }
        if ((i & 16) != 0) {
            negativeId = R.string.no;
        }
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = callback;
        View view = activity.getLayoutInflater().inflate(R.layout.message_dialog, null);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
        Intrinsics.checkNotNullExpressionValue(tvMessage, "view.tv_message");
        // An empty message, including the default one, falls back to the text of messageId.
        if (message.length() == 0) {
            message = activity.getResources().getString(messageId);
        }
        tvMessage.setText(message);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setPositiveButton(positiveId, new ConfirmClickListener(this));
        // Passing 0 as negativeId leaves the dialog with only the positive button.
        if (negativeId != 0) {
            builder.setNegativeButton(negativeId, null);
        }
        AlertDialog alertDialog = builder.create();
        Intrinsics.checkNotNullExpressionValue(alertDialog, "builder.create()");
        AppUtils.showDialog(activity, view, alertDialog, 0, null, null, 28);
        // The dialog is assigned only after it is shown, but ConfirmClickListener reads it only
        // when clicked, and by then it is set.
        this.dialog = alertDialog;
    }
}
