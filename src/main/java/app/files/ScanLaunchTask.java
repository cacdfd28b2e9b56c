package app.files;

import android.app.Activity;

import i.Unit;
import i.j.b.Function0;
import i.j.b.Function1;
import i.j.c.Lambda;

/**
 * Only posts a true callback to the UI thread; it starts no scan itself.
 */
public final class ScanLaunchTask extends Lambda implements Function0<Unit> {
    public final Activity activity;
    public final Function1 callback;

    public ScanLaunchTask(Activity activity, Function1 callback) {
        super(0);
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public Unit invoke() {
        this.activity.runOnUiThread(new ScanFinishedRunner(this));
        return Unit.a;
    }
}
