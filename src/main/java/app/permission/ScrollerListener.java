/*
 * Drives a CustomScroller from a RecyclerView's scroll events. It shows the scroller while the
 * user drags and hides it when scrolling stops. It also adds each scroll delta to the scroller's
 * own position, clamps that position, and then moves the handle.
 */
package app.permission;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualedex.music.recorder.ui.view.CustomScroller;

import kotlin.jvm.internal.Intrinsics;

public final class ScrollerListener extends RecyclerView.OnScrollListener {
    public final CustomScroller scroller;

    public ScrollerListener(CustomScroller customScroller) {
        this.scroller = customScroller;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int i) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        CustomScroller customScroller = this.scroller;
        // A disabled scroller is hidden on any state change. State 1 is dragging and 0 is idle,
        // and settling (2) changes nothing.
        if (!customScroller.enabled) {
            customScroller.hide();
        } else if (i == 1) {
            customScroller.show();
        } else if (i == 0) {
            customScroller.hide();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        Intrinsics.checkNotNullParameter(recyclerView, "rv");
        CustomScroller customScroller = this.scroller;
        if (customScroller.enabled) {
            View view = customScroller.handle;
            Intrinsics.checkNotNull(view);
            // While the handle is not held, the bubble is hidden and cleared, and every pending
            // task on the scroller's handler is dropped.
            if (!view.isSelected()) {
                TextView bubble = this.scroller.bubble;
                if (bubble != null) {
                    bubble.setAlpha(0.0f);
                }
                TextView bubbleLabel = this.scroller.bubble;
                if (bubbleLabel != null) {
                    bubbleLabel.setText("");
                }
                this.scroller.handler.removeCallbacksAndMessages((Object) null);
            }
            int scrollX = customScroller.scrollX + dx;
            customScroller.scrollX = scrollX;
            customScroller.scrollY += dy;
            // Clamping keeps both offsets within [0, max]; for example, with maxY 500, scrollY 480
            // and dy 40, the sum 520 becomes 500.
            customScroller.scrollX = (int) customScroller.clamp(0, customScroller.maxX, scrollX);
            CustomScroller scrollerRef = this.scroller;
            scrollerRef.scrollY = (int) scrollerRef.clamp(0, scrollerRef.maxY, scrollerRef.scrollY);
            this.scroller.updateHandle();
        }
    }
}
