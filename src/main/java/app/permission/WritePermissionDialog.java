/*
 * Builds the dialog that explains how to grant storage write access, in an OTG or a regular
 * variant. The chosen layout's illustration images load through Glide with a 300 ms cross-fade.
 * Pressing OK dismisses the dialog and then runs the confirm callback. Cancelling goes to
 * WritePermissionCancelListener, which reports false to the pending callback in CallbackHolder.
 * AppUtils.setupDialogView then receives the view, the dialog and the title resource.
 */
package app.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import app.files.AppUtils;

import com.qualedex.music.recorder.R;

public final class WritePermissionDialog {
    public final boolean isOtg;
    public final kotlin.jvm.functions.Function0<kotlin.Unit> onConfirm;
    /**
     * Assigned at the end of the constructor; the OK handler dismisses through it.
     */
    public androidx.appcompat.app.AlertDialog dialog;

    public WritePermissionDialog(final Activity activity, boolean isOtg, kotlin.jvm.functions.Function0<kotlin.Unit> callback) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(callback, "callback");
        this.isOtg = isOtg;
        this.onConfirm = callback;
        // The OTG layout fills one image view; the regular layout fills two.
        int layoutId = isOtg ? R.layout.dialog_write_permission_otg
                : R.layout.dialog_write_permission;

        View view = activity.getLayoutInflater().inflate(layoutId, null);
        com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with(activity);

        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(requestManager, "Glide.with(activity)");
        com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions transitionOptions = new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions();
        // crossFade takes its duration in milliseconds.
        transitionOptions.crossFade(300);

        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(transitionOptions, "DrawableTransitionOptions.withCrossFade()");
        if (isOtg) {
            com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = requestManager.load(R.drawable.img_allow_storage_otg);
            requestBuilder.transition(transitionOptions);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "view");
            requestBuilder
                    .into((ImageView) view.findViewById(R.id.iv_write_permissions_dialog_otg));
        } else {
            com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = requestManager.load(R.drawable.img_allow_storage);
            requestBuilder.transition(transitionOptions);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "view");
            requestBuilder
                    .into((ImageView) view.findViewById(R.id.iv_write_permissions_dialog));

            com.bumptech.glide.RequestBuilder<Drawable> sdRequestBuilder = requestManager.load(R.drawable.img_show_sd);
            sdRequestBuilder.transition(transitionOptions);
            sdRequestBuilder
                    .into((ImageView) view.findViewById(R.id.iv_write_permissions_dialog_sd));
        }

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        builder.setPositiveButton(R.string.ok, (DialogInterface.OnClickListener) new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface thisDialog, int which) {
                WritePermissionDialog self = WritePermissionDialog.this;
                // The dialog is dismissed before the callback runs, so the callback sees it
                // already closing.
                self.dialog.dismiss();
                self.onConfirm.invoke();
            }
        });

        WritePermissionCancelListener cancelListener = WritePermissionCancelListener.INSTANCE;
        // Cancelling the dialog, for example with Back, calls the shared listener, which answers
        // false for the pending request in place of the confirm callback.
        builder.setOnCancelListener(cancelListener);
        androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(alertDialog, "AlertDialog.Builder(acti…  }\n            .create()");
        WritePermissionDialog targetObj = this;
        // The field is assigned only after setupDialogView has been given the dialog.
        AppUtils.setupDialogView(activity, view, alertDialog, R.string.confirm_storage_access_title, null, null, 24);
        targetObj.dialog = alertDialog;
    }
}
