/*
 * Last step of the rename chain: posted by MediaStoreTimestampTask, it passes true to the
 * originating RenameTask's callback when one is set.
 */
package app.files;

import kotlin.jvm.functions.Function1;

public final class TimestampCallbackRunner implements Runnable {
    public final MediaStoreTimestampTask task;

    public TimestampCallbackRunner(MediaStoreTimestampTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        Function1 callback = this.task.renameTask.callback;
        if (callback != null) {
            callback.invoke(Boolean.TRUE);
        }
    }
}
