/*
 * Performs no scanning itself. It only posts ScanFinishedRunner to the activity's UI thread, so
 * the stored callback receives true there.
 */
package app.files;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ScanLaunchTask extends Lambda<Unit> implements Function0<Unit> {
    public final Activity activity;
    public final Function1 callback;

    public ScanLaunchTask(Activity activity, Function1 callback) {
        super(0);
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public Unit invoke() {
        // The callback reference is read from this task when the runnable runs, not copied now.
        this.activity.runOnUiThread(new ScanFinishedRunner(this));
        return Unit.INSTANCE;
    }
}
