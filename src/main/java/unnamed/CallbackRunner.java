/*
 * Runnable that, for action id 0 or 1, reports failure by invoking the RenameTask target's
 * callback with false when a callback is set; both ids do the same thing, and any other id throws.
 */
package unnamed;

import app.files.RenameTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CallbackRunner implements Runnable {
    public final int actionId;
    public final Object target;

    public CallbackRunner(int i, Object obj) {
        this.actionId = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        int i = this.actionId;
        if (i == 0) {
            Function1<Boolean, Unit> callback = ((RenameTask) this.target).callback;
            if (callback != null) {
                callback.invoke(false);
            }
        } else if (i == 1) {
            Function1<Boolean, Unit> callback = ((RenameTask) this.target).callback;
            if (callback != null) {
                callback.invoke(false);
            }
        } else {
            // Throwing null raises a NullPointerException for an unknown action id.
            throw null;
        }
    }
}
