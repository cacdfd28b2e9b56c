/*
 * While its activity is alive, shows WritePermissionDialog with the flag false. It gives the
 * dialog an action that opens the system OPEN_DOCUMENT_TREE picker with request code 1002. The
 * intent asks for advanced roots through SHOW_ADVANCED; OpenTreeFallbackRunnable is the variant
 * without that extra and with code 1003.
 */
package app.files;

import android.app.Activity;
import android.content.Intent;

import app.permission.WritePermissionDialog;

import com.qualedex.music.recorder.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OpenTreeRunnable implements Runnable {
    public final Activity activity;

    public OpenTreeRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Nothing happens for a destroyed or finishing activity, so no dialog is attached to a
        // dead window.
        if (!this.activity.isDestroyed() && !this.activity.isFinishing()) {

            final class OpenTreeAction extends Lambda<Unit> implements Function0<Unit> {

                OpenTreeAction() {
                    super(0);
                }

                @Override
                public final Unit invoke() {
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                    intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
                    // Falls back to a wildcard type when the plain intent resolves to no activity.
                    // If it still resolves to none, an error toast is shown instead of the picker.
                    if (intent.resolveActivity(OpenTreeRunnable.this.activity.getPackageManager()) == null) {
                        intent.setType("*/*");
                    }

                    if (intent.resolveActivity(OpenTreeRunnable.this.activity.getPackageManager()) != null) {
                        OpenTreeRunnable.this.activity.startActivityForResult(intent, 1002);
                    } else {
                        AppUtils.toast(OpenTreeRunnable.this.activity, R.string.unknown_error_occurred, 0, 2);
                    }

                    return Unit.INSTANCE;
                }
            }

            new WritePermissionDialog(this.activity, false, new OpenTreeAction());
        }

    }
}
