package app.ui.listeners;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The rating dialog's feedback-form listener; it ignores the feedback text.
 */
public final class SilentSink implements Function1<String, Unit> {
    public static final SilentSink instance = new SilentSink();
    @Override
    public final Unit invoke(String feedback) {
        return Unit.INSTANCE;
    }
}
