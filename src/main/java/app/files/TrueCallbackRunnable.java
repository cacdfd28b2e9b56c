/*
 * Runnable that passes true to an optional boolean callback; DeleteFileTask posts it on the UI
 * thread after a successful delete.
 */
package app.files;

import kotlin.jvm.functions.Function1;

public final class TrueCallbackRunnable implements Runnable {
    public final Function1 callback;

    public TrueCallbackRunnable(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (callback != null) {
            callback.invoke(Boolean.TRUE);
        }
    }
}
