/*
 * Shows a two-way storage choice and, for USB, starts the document-tree request. The positive
 * button's real listener is attached only after showDialog has shown the dialog, replacing the
 * builder's null one; this keeps the dialog from closing on its own when OK is tapped. The handler
 * parked in CallbackHolder later links the request's result back to this dialog.
 */
package app.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.qualedex.music.recorder.R;

import app.files.AppUtils;
import app.files.CallbackHolder;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Storage choice. OK with USB storage checked asks for the USB tree (request 1003) and stays open
 * until PermissionGrantHandler gets the result; OK with internal storage just closes.
 */
public final class PermissionDialog {
    public final Activity activity;
    public final Function1<String, Unit> onTreeSelected;
    public final RadioGroup group;
    public final int pendingId;
    public final AlertDialog dialog;

    public PermissionDialog(Activity activity, Function1<? super String, Unit> onTreeSelected) {
        this.activity = activity;
        this.onTreeSelected = (Function1<String, Unit>) onTreeSelected;
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_storage_choice, null);
        group = (RadioGroup) view.findViewById(R.id.rg_storage);
        // The choice that a refused grant goes back to.
        pendingId = R.id.rb_internal_storage;
        group.check(pendingId);
        dialog = new AlertDialog.Builder(activity)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, null)
                .create();
        AppUtils.showDialog(activity, view, dialog, R.string.choose_storage, null, () -> {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(button -> {
                if (group.getCheckedRadioButtonId() == R.id.rb_usb_storage) {
                    // This is stored before the request starts, so the handler is in place
                    // whenever the result comes back. It is a single static slot, so a later
                    // request overwrites it.
                    CallbackHolder.pendingCallback = new PermissionGrantHandler(this);
                    new OpenDocumentTreeAction(this).invoke();
                } else {
                    dialog.dismiss();
                }
            });
            return Unit.INSTANCE;
        }, 8);
    }
}
