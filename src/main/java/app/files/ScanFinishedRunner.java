/*
 * Runnable posted by ScanLaunchTask that passes true to the task's optional callback; a null
 * callback makes it a no-op.
 */
package app.files;

import kotlin.jvm.functions.Function1;

public final class ScanFinishedRunner implements Runnable {
    public final ScanLaunchTask scan;

    public ScanFinishedRunner(ScanLaunchTask scan) {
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
