/*
 * Runnable that passes false to an optional boolean callback; a null callback makes run a no-op.
 */
package app.files;

import kotlin.jvm.functions.Function1;

public final class FalseCallbackRunner implements Runnable {
    public final Function1 callback;

    public FalseCallbackRunner(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (callback != null) {
            callback.invoke(Boolean.FALSE);
        }

    }
}
