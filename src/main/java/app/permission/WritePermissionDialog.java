package app.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import app.files.AppUtils;

import com.qualedex.music.recorder.R;

/**
 * Dialog that shows how to grant storage access. The OTG flag picks the layout and images. OK
 * dismisses the dialog and then runs the callback. Cancelling goes to the shared cancel listener
 * and never runs the callback.
 */
public final class WritePermissionDialog {
    public final boolean isOtg;
    public final i.j.b.a<i.f_2> onConfirm;
    public g.b.c.i_2 dialog;

    public WritePermissionDialog(final Activity activity, boolean isOtg, i.j.b.a<i.f_2> callback) {
        i.j.c.g_2.e(activity, "activity");
        i.j.c.g_2.e(callback, "callback");
        this.isOtg = isOtg;
        this.onConfirm = callback;
        // The image view ids looked up below must exist in the layout chosen here. Only the
        // non-OTG layout is given an SD card image.
        int layoutId = isOtg ? R.layout.dialog_write_permission_otg
                : R.layout.dialog_write_permission;

        View view = activity.getLayoutInflater().inflate(layoutId, null);
        c.c.a.g_2 requestManager = c.c.a.b.b(activity).h.b(activity);

        i.j.c.g_2.d(requestManager, "Glide.with(activity)");
        c.c.a.h_2 transitionOptions = new c.c.a.k.v.e.c_2();
        // Cross-fade with a duration of 300, applied to every image in this dialog.
        transitionOptions.c_4 = new c.c.a.o.i.a(300, false);

        i.j.c.g_2.d(transitionOptions, "DrawableTransitionOptions.withCrossFade()");
        if (isOtg) {
            c.c.a.f_2<Drawable> requestBuilder = requestManager.j(R.drawable.img_allow_storage_otg);
            requestBuilder.z(transitionOptions);
            i.j.c.g_2.d(view, "view");
            requestBuilder
                    .w((ImageView) view.findViewById(R.id.iv_write_permissions_dialog_otg));
        } else {
            c.c.a.f_2<Drawable> requestBuilder = requestManager.j(R.drawable.img_allow_storage);
            requestBuilder.z(transitionOptions);
            i.j.c.g_2.d(view, "view");
            requestBuilder
                    .w((ImageView) view.findViewById(R.id.iv_write_permissions_dialog));

            c.c.a.f_2<Drawable> sdRequestBuilder = requestManager.j(R.drawable.img_show_sd);
            sdRequestBuilder.z(transitionOptions);
            sdRequestBuilder
                    .w((ImageView) view.findViewById(R.id.iv_write_permissions_dialog_sd));
        }

        g.b.c.i_2.a builder = new g.b.c.i_2.a(activity);
        builder.c(R.string.ok, (DialogInterface.OnClickListener) new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface thisDialog, int which) {
                WritePermissionDialog self = WritePermissionDialog.this;
                // The dialog is dismissed before the callback runs, so anything the callback opens
                // is not stacked under this dialog.
                self.dialog.dismiss();
                self.onConfirm.invoke();
            }
        });

        WritePermissionCancelListener cancelListener = WritePermissionCancelListener.INSTANCE;
        // Back or outside-tap cancellation reports a refusal to the pending callback instead of
        // running onConfirm.
        builder.a.l = cancelListener;
        g.b.c.i_2 alertDialog = builder.a();
        i.j.c.g_2.d(alertDialog, "AlertDialog.Builder(acti…  }\n            .create()");
        WritePermissionDialog targetObj = this;
        AppUtils.setupDialogView(activity, view, alertDialog, R.string.confirm_storage_access_title, null, null, 24);
        // Assigned last. The OK listener reads this field, and a click can only come after the
        // constructor has returned.
        targetObj.dialog = alertDialog;
    }
}
