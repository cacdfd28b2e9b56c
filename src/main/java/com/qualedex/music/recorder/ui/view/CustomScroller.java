/*
 * Builds a rounded handle and a number bubble in code and keeps them in step with a RecyclerView.
 * setRecyclerView passes the list's scroll events to a ScrollerListener and calls reset after
 * every global layout. setScrollToY recomputes the scroll ranges, clamps the offset and moves the
 * handle to match. Dragging the handle scrolls the list by the gap between the target and current
 * offset and shows the top row's number. On release the handle fades after one second unless it is
 * touched again.
 */
package com.qualedex.music.recorder.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.permission.ScrollerListener;

/**
 * Fast-scroll overlay for a RecyclerView: a handle at the right edge that follows the list's
 * scroll offset (scrollX/scrollY, up to maxX/maxY) and drags the list, with a bubble that shows
 * the top row's number while the handle is held.
 */
public class CustomScroller extends FrameLayout {
    public boolean enabled;
    public final View handle;
    public final TextView bubble;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int scrollX;
    public int scrollY;
    public int maxX;
    public int maxY;
    public RecyclerView recyclerView;

    public CustomScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(0xFF888888);
        shape.setCornerRadius(4 * density);
        handle = new View(context);
        handle.setBackground(shape);
        handle.setVisibility(INVISIBLE);
        // The handle is 8 by 48 dp, at the right edge.
        addView(handle, new LayoutParams((int) (8 * density), (int) (48 * density), Gravity.END));
        bubble = new TextView(context);
        // The bubble is drawn from the same shape state, so it looks like the handle.
        bubble.setBackground(shape.getConstantState().newDrawable());
        bubble.setPadding((int) (12 * density), (int) (4 * density), (int) (12 * density), (int) (4 * density));
        // The bubble is hidden by alpha, not visibility, so it keeps its layout.
        bubble.setAlpha(0f);
        LayoutParams bubbleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END);
        bubbleParams.rightMargin = (int) (16 * density);
        addView(bubble, bubbleParams);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new ScrollerListener(this));
        // Every layout pass rereads the ranges, because a changed list length changes maxY.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this::reset);
    }

    /**
     * Arguments run min, max, value.
     */
    public int clamp(int min, int max, int value) {
        return Math.max(min, Math.min(max, value));
    }

    public void setScrollToY(int y) {
        if (recyclerView != null) {
            // The range minus the visible extent is the furthest the list can scroll; max with 0
            // covers content that fits.
            maxX = Math.max(0, recyclerView.computeHorizontalScrollRange() - recyclerView.computeHorizontalScrollExtent());
            maxY = Math.max(0, recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent());
        }
        // The handle appears only when the list can scroll vertically.
        enabled = maxY > 0;
        scrollY = clamp(0, maxY, y);
        updateHandle();
    }

    public void reset() {
        scrollX = 0;
        setScrollToY(recyclerView == null ? 0 : recyclerView.computeVerticalScrollOffset());
    }

    public void updateHandle() {
        handle.setVisibility(enabled ? VISIBLE : INVISIBLE);
        if (enabled) {
            // maxY is above 0 whenever this runs. For example, a height of 1000, a handle of 100
            // and scrollY 250 of 1000 put the handle at 225.
            handle.setY((getHeight() - handle.getHeight()) * (float) scrollY / maxY);
            bubble.setY(handle.getY());
        }
    }

    public void show() {
        // Dropping the pending hide keeps it from fading a handle that is being held.
        handler.removeCallbacksAndMessages(null);
        handle.animate().cancel();
        handle.setAlpha(1f);
    }

    public void hide() {
        // A held handle stays visible.
        if (!handle.isSelected()) {
            handle.animate().alpha(0f);
        }
    }

    public void scheduleHide() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(this::hide, 1000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Touches off the handle, or any touch while scrolling is off, return false so the
            // views below get them.
            if (!enabled || event.getX() < handle.getX() || event.getY() < handle.getY() || event.getY() > handle.getY() + handle.getHeight()) {
                return false;
            }
            handle.setSelected(true);
            show();
        } else if (action == MotionEvent.ACTION_MOVE && handle.isSelected()) {
            // The finger is taken as the handle's centre. With a height of 1000 and a handle of
            // 100, y 550 gives (550 - 50) / 900, about 0.56 of maxY.
            float fraction = (event.getY() - handle.getHeight() / 2f) / (getHeight() - handle.getHeight());
            recyclerView.scrollBy(0, clamp(0, maxY, (int) (fraction * maxY)) - scrollY);
            View top = recyclerView.getChildAt(0);
            // One-based number of the top visible row, or 0 when no row is shown.
            bubble.setText(String.valueOf(top == null ? 0 : recyclerView.getChildAdapterPosition(top) + 1));
            bubble.setAlpha(1f);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            handle.setSelected(false);
            bubble.setAlpha(0f);
            scheduleHide();
        }
        // After a press on the handle, the rest of the gesture is consumed here.
        return true;
    }
}
