/*
 * Turns drag-selection callbacks from CustomRecyclerView into selectItem calls on the adapter. A
 * single position is simply selected. A range callback compares the new position with the old
 * bounds, selects the span between them and deselects the positions the drag has left. The
 * adapter's anchorPosition is cleared whenever oldMax differs from newCount.
 */
package app.filepicker;

import com.qualedex.music.recorder.ui.view.CustomRecyclerView;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public final class SelectionRangeListener implements CustomRecyclerView.SelectionListener {
    public final BaseSelectableAdapter adapter;

    public SelectionRangeListener(BaseSelectableAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemSelected(int position) {
        this.adapter.selectItem(true, position, true);
    }

    @Override
    public void onRangeSelected(int newPosition, int oldMin, int oldMax, int newCount) {
        BaseSelectableAdapter adapter = this.adapter;
        // Negative bounds are clamped to 0 so no range below starts before the first row.
        int clampedMin = Math.max(0, oldMin);
        int clampedMax = Math.max(0, oldMax);
        Objects.requireNonNull(adapter);
        if (newPosition == clampedMin) {
            // deselect the whole range except the start position
            IntProgression range = new IntRange(clampedMax, newCount);
            ArrayList<Object> toDeselect = new ArrayList<>();
            Iterator iterator = range.iterator();
            while (iterator.hasNext()) {
                Object value = iterator.next();
                if (((Number) value).intValue() != newPosition) {
                    toDeselect.add(value);
                }
            }
            for (Object value : toDeselect) {
                adapter.selectItem(false, ((Number) value).intValue(), true);
            }
        } else if (clampedMin > newPosition) {
            // Dragging above the old minimum selects from the new position through it, e.g.
            // newPosition 2 and oldMin 5 select 2 to 5.
            for (int position = newPosition; position <= clampedMin; position++) {
                adapter.selectItem(true, position, true);
            }

            // Rows after the old minimum, up to newCount, are then deselected.
            if (newCount > -1 && newCount > clampedMin) {
                IntProgression range = new IntRange(clampedMin + 1, newCount);
                ArrayList<Object> toDeselect = new ArrayList<>();
                Iterator iterator = range.iterator();
                while (iterator.hasNext()) {
                    Object value = iterator.next();
                    if (((Number) value).intValue() != newPosition) {
                        toDeselect.add(value);
                    }
                }
                for (Object value : toDeselect) {
                    adapter.selectItem(false, ((Number) value).intValue(), true);
                }
            }

            if (clampedMax > -1) {
                // Positions from the old maximum up to just before the new position are
                // deselected; the loop is empty when clampedMax is at least newPosition.
                for (int position = clampedMax; position < newPosition; position++) {
                    adapter.selectItem(false, position, true);
                }
            }
        } else {
            // Dragging below the old minimum selects from it to the new position. Example: oldMin
            // 2, oldMax 2, newPosition 5, newCount 7 selects 2 to 5, and the loop further down
            // deselects 6 and 7.
            for (int position = clampedMin; position <= newPosition; position++) {
                adapter.selectItem(true, position, true);
            }

            if (clampedMax > -1 && clampedMax < clampedMin) {
                // until excludes its end, so this covers clampedMax up to clampedMin - 1.
                IntProgression range = RangesKt.until(clampedMax, clampedMin);
                ArrayList<Object> toDeselect = new ArrayList<>();
                Iterator iterator = range.iterator();
                while (iterator.hasNext()) {
                    Object value = iterator.next();
                    if (((Number) value).intValue() != newPosition) {
                        toDeselect.add(value);
                    }
                }
                for (Object value : toDeselect) {
                    adapter.selectItem(false, ((Number) value).intValue(), true);
                }
            }

            if (newCount > -1) {
                for (int position = newPosition + 1; position <= newCount; position++) {
                    adapter.selectItem(false, position, true);
                }
            }
        }

        // When the range end has moved, the stored anchor no longer matches, so it is reset to -1.
        if (oldMax != newCount) {
            this.adapter.anchorPosition = -1;
        }

    }
}
