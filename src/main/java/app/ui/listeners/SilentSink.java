package app.ui.listeners;

import c.d.a.a;

/**
 * Implements a.b with a method that ignores its string argument.
 */
public final class SilentSink implements a.b {
    public static final SilentSink instance = new SilentSink();
    @Override
    public final void a(String string) {

    }
}
