/*
 * While its activity is alive, shows WritePermissionDialog with the flag true. It gives the dialog
 * an action that launches the system OPEN_DOCUMENT_TREE picker with request code 1003. It differs
 * from OpenTreeRunnable in omitting the SHOW_ADVANCED extra and using another request code, so the
 * activity's result handling can tell the two launches apart.
 */
package app.files;

import android.app.Activity;
import android.content.Intent;

import app.permission.WritePermissionDialog;

import com.qualedex.music.recorder.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OpenTreeFallbackRunnable implements Runnable {
    public final Activity activity;

    public OpenTreeFallbackRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The dialog is skipped for a destroyed or finishing activity, where a window can no
        // longer be shown.
        if (!this.activity.isDestroyed() && !this.activity.isFinishing()) {

            final class FallbackOpenTreeAction extends Lambda<Unit> implements Function0<Unit> {

                FallbackOpenTreeAction() {
                    super(0);
                }

                @Override
                public final Unit invoke() {
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                    // If no app resolves the bare intent, a wildcard MIME type is set and
                    // resolution is retried. If it still resolves to nothing, an error toast
                    // replaces the picker.
                    if (intent.resolveActivity(OpenTreeFallbackRunnable.this.activity.getPackageManager()) == null) {
                        intent.setType("*/*");
                    }

                    if (intent.resolveActivity(OpenTreeFallbackRunnable.this.activity.getPackageManager()) != null) {
                        OpenTreeFallbackRunnable.this.activity.startActivityForResult(intent, 1003);
                    } else {
                        AppUtils.toast(OpenTreeFallbackRunnable.this.activity, R.string.unknown_error_occurred, 0, 2);
                    }

                    return Unit.INSTANCE;
                }
            }

            new WritePermissionDialog(this.activity, true, new FallbackOpenTreeAction());
        }

    }
}
