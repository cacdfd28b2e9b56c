/*
 * Shows the rename dialog for one recording, prefilled with its current title without the
 * extension. The OK button's listener is installed by RenameDialogSetup, so a bad name does not
 * close the dialog. The activity, record and callback stored here are read later by
 * RenameClickListener, RenameAction and DismissAndCallbackTask.
 */
package app.permission;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.qualedex.music.recorder.R;

import app.event.RecordItem;
import app.files.AppUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class RenameDialog {
    public final AppCompatActivity activity;
    public final Function0<Unit> callback;
    public final RecordItem record;

    public RenameDialog(AppCompatActivity activity, RecordItem recordItem, Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(recordItem, "record");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.activity = activity;
        this.record = recordItem;
        this.callback = callback;
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_rename_recording, null);
        EditText editText = (EditText) view.findViewById(R.id.et_rename_record_title);
        String title = recordItem.title;
        Intrinsics.checkNotNullParameter(title, "$this$substringBeforeLast");
        Intrinsics.checkNotNullParameter(title, "missingDelimiterValue");
        // Searches backwards from the last character for a dot; "take 2.mp3" gives "take 2", and a
        // title with no dot is shown unchanged.
        int dotIndex = StringsKt.lastIndexOf(title, '.', StringsKt.getLastIndex(title), false);
        if (dotIndex != -1) {
            // Everything from the last dot onward is dropped, so "a.b.mp3" shows as "a.b" and
            // ".mp3" shows as an empty field.
            String substring = title.substring(0, dotIndex);
            Intrinsics.checkNotNullExpressionValue(substring, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
            title = substring;
        }
        editText.setText(title);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.ok, null);
        AlertDialog alertDialog = builder.create();
        Intrinsics.checkNotNullExpressionValue(view, "mView");
        Intrinsics.checkNotNullExpressionValue(alertDialog, "this");
        AppUtils.showDialog(activity, view, alertDialog, R.string.rename, null, new RenameDialogSetup(alertDialog, this, view), 8);
    }
}
