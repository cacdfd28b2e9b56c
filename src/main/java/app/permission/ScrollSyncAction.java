/*
 * Copies the file-picker list's current vertical scroll offset into the custom scroller, so the
 * scroller's stored position matches the list.
 */
package app.permission;

import android.view.View;

import com.qualedex.music.recorder.R;
import com.qualedex.music.recorder.ui.view.CustomRecyclerView;
import com.qualedex.music.recorder.ui.view.CustomScroller;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ScrollSyncAction extends Lambda<Unit> implements Function0<Unit> {
    public final View view;

    public ScrollSyncAction(View view) {
        super(0);
        this.view = view;
    }

    @Override
    public Unit invoke() {
        CustomScroller customScroller = (CustomScroller) this.view.findViewById(R.id.customscroller_filepicker);
        // computeVerticalScrollOffset gives how far the content has scrolled past the top; for
        // example, it is 0 when the list is at the very top.
        int verticalScrollOffset = ((CustomRecyclerView) this.view.findViewById(R.id.rv_filepicker)).computeVerticalScrollOffset();
        customScroller.setScrollToY(verticalScrollOffset);
        return Unit.INSTANCE;
    }
}
