/*
 * Runnable posted by ScanPathTask before its scan; it passes true to the task's optional callback
 * and does nothing when the callback is null.
 */
package app.files;

import kotlin.jvm.functions.Function1;

public final class ScanStartedRunner implements Runnable {
    public final ScanPathTask scan;

    public ScanStartedRunner(ScanPathTask scan) {
        this.scan = scan;
    }

    @Override
    public final void run() {
        Function1 callback = this.scan.callback;
        if (callback != null) {
            callback.invoke(Boolean.TRUE);
        }
    }
}
