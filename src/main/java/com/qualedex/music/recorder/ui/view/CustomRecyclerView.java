/*
 * Adds drag-to-select to RecyclerView. setDragSelectActive takes the pressed row, selects it and
 * starts tracking. While the mode is on, dispatchTouchEvent consumes move events and reports each
 * newly entered row together with the start row, the current row and the lowest and highest rows
 * reached. Up or cancel ends the mode, and without a listener from setupDragListener it never
 * starts.
 */
package com.qualedex.music.recorder.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView with drag-select: after setDragSelectActive, dragging over rows reports the
 * range the finger has covered to the SelectionListener.
 */
public class CustomRecyclerView extends RecyclerView {
    public interface SelectionListener {
        void onItemSelected(int position);

        void onRangeSelected(int initialSelection, int lastDraggedIndex, int minReached, int maxReached);
    }

    private SelectionListener dragListener;
    private boolean dragSelectActive;
    private int initialSelection;
    private int lastDraggedIndex;
    private int minReached;
    private int maxReached;

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupDragListener(SelectionListener listener) {
        this.dragListener = listener;
    }

    public void setDragSelectActive(int position) {
        if (dragListener == null) {
            return;
        }
        dragSelectActive = true;
        // All four bounds start at the pressed row.
        initialSelection = lastDraggedIndex = minReached = maxReached = position;
        dragListener.onItemSelected(position);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (dragSelectActive) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE) {
                View child = findChildViewUnder(event.getX(), event.getY());
                // Moves over gaps between rows or past the last row give NO_POSITION and are
                // ignored.
                int position = child == null ? NO_POSITION : getChildAdapterPosition(child);
                // Only a change of row is reported.
                if (position != NO_POSITION && position != lastDraggedIndex) {
                    lastDraggedIndex = position;
                    minReached = Math.min(minReached, position);
                    maxReached = Math.max(maxReached, position);
                    dragListener.onRangeSelected(initialSelection, lastDraggedIndex, minReached, maxReached);
                    // Coming back to the start row resets the extremes, so the next direction
                    // starts fresh. Start at 5, drag to 8 (range 5 to 8), back to 5 (range 5 to
                    // 5), on to 3 (range 3 to 5).
                    if (position == initialSelection) {
                        minReached = maxReached = position;
                    }
                }
                // Consuming the move keeps the list from scrolling during the drag.
                return true;
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                dragSelectActive = false;
            }
        }
        // Down, up and any event outside the mode still reach the RecyclerView.
        return super.dispatchTouchEvent(event);
    }
}
