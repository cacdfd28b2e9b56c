/*
 * Static slot for one pending boolean-result callback, shared by all callers.
 */
package app.files;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CallbackHolder {

    public static Function1<? super Boolean, Unit> pendingCallback;

}
