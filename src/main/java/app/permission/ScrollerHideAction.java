/*
 * Wraps one call that asks the given CustomScroller to schedule its hiding, for use where a
 * callback with no arguments is expected.
 */
package app.permission;

import com.qualedex.music.recorder.ui.view.CustomScroller;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ScrollerHideAction extends Lambda<Unit> implements Function0<Unit> {
    public final CustomScroller scroller;

    public ScrollerHideAction(CustomScroller customScroller) {
        super(0);
        this.scroller = customScroller;
    }

    @Override
    public Unit invoke() {
        this.scroller.scheduleHide();
        return Unit.INSTANCE;
    }
}
