/*
 * First posts ScanStartedRunner to the UI thread, which reports true to the callback. It then
 * scans the single given path recursively through AppUtils.scanPathsRecursively, with no
 * completion callback.
 */
package app.files;

import android.app.Activity;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ScanPathTask extends Lambda<Unit> implements Function0<Unit> {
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
        // The callback can fire before or while the scan runs, so its true does not mean the scan
        // has finished.
        this.activity.runOnUiThread(new ScanStartedRunner(this));
        Activity activity = this.activity;
        String path = this.path;
        Intrinsics.checkNotNullParameter(activity, "$this$scanPathRecursively");
        Intrinsics.checkNotNullParameter(path, "path");

        AppUtils.scanPathsRecursively(activity, CollectionsKt.listOf(new String[]{path}), null);
        return Unit.INSTANCE;
    }
}
