package app.files;

import android.app.Activity;

import i.Unit;
import i.j.b.Function0;
import i.j.b.Function1;
import i.j.c.Intrinsics;
import i.j.c.Lambda;

/**
 * Rescans a path recursively on the calling thread.
 */
public final class ScanPathTask extends Lambda implements Function0<Unit> {
    public final Activity activity;
    public final Function1 callback;
    public final String path;

    public ScanPathTask(Activity activity, Function1 callback, String path) {
        super(0);
        this.activity = activity;
        this.callback = callback;
        this.path = path;
    }

    @Override
    public Unit invoke() {
        // The callback gets true before the scan runs, so it means started, not finished.
        this.activity.runOnUiThread(new ScanStartedRunner(this));
        Activity activity = this.activity;
        String path = this.path;
        Intrinsics.e(activity, "$this$scanPathRecursively");
        Intrinsics.e(path, "path");

        // A null completion callback here means no finish notice is sent.
        AppUtils.scanPathsRecursively(activity, i.g.b.a(new String[]{path}), null);
        return Unit.a;
    }
}
