/*
 * Shows a dialog that asks for a new folder name under a given path, with the path shown as a
 * prefix that ends in one slash. The OK button's real listener is installed later by
 * CreateFolderDialogSetup, so a bad name does not close the dialog. The activity, path and
 * callback stored here are read by CreateFolderClickListener and FolderCreateCallback, and the
 * result reaches the caller through callback.
 */
package app.permission;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.qualedex.music.recorder.R;

import app.files.AppUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class CreateFolderDialog {
    public final AppCompatActivity activity;
    public final Function1<String, Unit> callback;
    public final String path;

    public CreateFolderDialog(AppCompatActivity activity, String path, Function1<? super String, Unit> callback) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.activity = activity;
        this.path = path;
        this.callback = (Function1<String, Unit>) callback;
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_create_new_folder, null);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        TextView textView = (TextView) view.findViewById(R.id.folder_path);
        Intrinsics.checkNotNullExpressionValue(textView, "view.folder_path");
        // Trimming and then appending one slash makes, for example, "Rec//" and "Rec" both display
        // as "Rec/".
        textView.setText(StringsKt.trimEnd(AppUtils.getDisplayPath(activity, path), '/') + "/");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setNegativeButton(R.string.cancel, null);
        // A null listener here is a placeholder; CreateFolderDialogSetup later sets a listener
        // directly on the button.
        builder.setPositiveButton(R.string.ok, null);
        AlertDialog alertDialog = builder.create();
        Intrinsics.checkNotNullExpressionValue(alertDialog, "this");
        AppUtils.showDialog(activity, view, alertDialog, R.string.create_new_folder, null, new CreateFolderDialogSetup(alertDialog, this, view), 8);
    }

    /**
     * Trailing slashes are stripped before calling back, so "/a/b/" is reported as "/a/b". The
     * dialog is closed only after the callback returns.
     */
    public final void onFolderCreated(AlertDialog alertDialog, String path) {
        this.callback.invoke(StringsKt.trimEnd(path, '/'));
        alertDialog.dismiss();
    }
}
