/*
 * Base for lists whose rows can be multi-selected. Subclasses map positions to stable ids and
 * supply the menu. The adapter keeps the selected ids, the running action mode and an anchor row.
 * Creating the mode calls onSelectionStarted. Ending it, by the user or because the selection
 * emptied, clears everything and calls onSelectionEnded.
 */
package app.filepicker;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import com.qualedex.music.recorder.ui.view.CustomRecyclerView;
import com.qualedex.music.recorder.ui.view.CustomScroller;

import java.util.Iterator;
import java.util.LinkedHashSet;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * List adapter with a selection mode: a long press starts an action mode with getMenuResId()'s
 * menu and the selection count as its title; while it runs, taps toggle rows instead of calling
 * itemClick. Rows are selected by id (getIdAt), so a selection survives list changes.
 */
public abstract class BaseSelectableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final AppCompatActivity activity;
    public final CustomRecyclerView recyclerView;
    public final CustomScroller scroller;
    public final Function1<Object, Unit> itemClick;
    public final Resources resources;
    public final int textColor;
    /**
     * Holds ids, not positions, in insertion order; a null id from getIdAt is never added.
     */
    public final LinkedHashSet<Integer> selected = new LinkedHashSet<>();
    /**
     * The same set as selected, not a copy, so changes made through either name show in both.
     */
    public final LinkedHashSet<Integer> selectedIds = selected;
    /**
     * Position of the last long press; -1 means none, and selectAll and clearSelection set it back
     * to -1.
     */
    public int anchorPosition = -1;
    /**
     * Non-null exactly while the selection mode runs. Taps check it to choose between toggling a
     * row and calling itemClick.
     */
    public ActionMode actionMode;

    private final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(getMenuResId(), menu);
            onSelectionStarted();
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            updateMenu(menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            onMenuItemSelected(item.getItemId());
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Set to null before clearSelection, so that call skips its own finish and the mode
            // does not end twice.
            actionMode = null;
            clearSelection();
            onSelectionEnded();
        }
    };

    public BaseSelectableAdapter(AppCompatActivity activity, CustomRecyclerView recyclerView, CustomScroller scroller, Function1<Object, Unit> itemClick) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.scroller = scroller;
        this.itemClick = itemClick;
        this.resources = activity.getResources();
        // Reads the theme's primary text color once, falling back to black when the theme lacks
        // it. The TypedArray must be recycled after use.
        TypedArray colors = activity.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        this.textColor = colors.getColor(0, Color.BLACK);
        colors.recycle();
        if (scroller != null) {
            scroller.setRecyclerView(recyclerView);
        }
    }

    public abstract int getMenuResId();

    public abstract void onMenuItemSelected(int itemId);

    public abstract boolean isItemSelectable(int position);

    public abstract int positionOfId(int id);

    public abstract Integer getIdAt(int position);

    public abstract int getRecordCount();

    public abstract void onSelectionStarted();

    public abstract void onSelectionEnded();

    public abstract void updateMenu(Menu menu);

    public RecyclerView.ViewHolder createHolder(int layoutRes, ViewGroup parent) {
        return new SelectableViewHolder(activity.getLayoutInflater().inflate(layoutRes, parent, false));
    }

    public void selectItem(boolean select, int position, boolean updateTitle) {
        if (!isItemSelectable(position)) {
            return;
        }
        Integer id = getIdAt(position);
        // notifyItemChanged runs only when the set really changed. For example, selecting an id
        // that is already selected repaints nothing.
        if (id != null && (select ? selected.add(id) : selected.remove(id))) {
            notifyItemChanged(position);
        }
        if (updateTitle) {
            updateTitle();
        }
    }

    public void selectAll() {
        // Each row goes through selectItem, so unselectable rows and null ids are skipped. The
        // title is updated once at the end rather than once per row.
        for (int position = 0; position < getRecordCount(); position++) {
            selectItem(true, position, false);
        }
        anchorPosition = -1;
        updateTitle();
    }

    public void clearSelection() {
        selected.clear();
        anchorPosition = -1;
        // Every row repaints, because any of them may have shown as selected.
        notifyDataSetChanged();
        if (actionMode != null) {
            // Finishing leads to onDestroyActionMode, which sets actionMode to null before calling
            // back here. The second pass therefore ends without finishing again.
            actionMode.finish();
        }
    }

    /**
     * Drops selected ids whose rows are gone; an emptied selection ends the selection mode.
     */
    public void updateEmptyState() {
        // The iterator's remove is needed; removing from the set inside a for-each would throw
        // ConcurrentModificationException.
        Iterator<Integer> ids = selected.iterator();
        while (ids.hasNext()) {
            if (positionOfId(ids.next()) == -1) {
                ids.remove();
            }
        }
        // updateTitle ends the mode when nothing is left, for example after the last selected row
        // is deleted.
        updateTitle();
    }

    private void updateTitle() {
        if (actionMode == null) {
            return;
        }
        if (selected.isEmpty()) {
            actionMode.finish();
        } else {
            // For example, 3 of 12 rows selected shows "3 / 12". invalidate reruns
            // onPrepareActionMode, so updateMenu can fit the menu to the new count.
            actionMode.setTitle(selected.size() + " / " + getRecordCount());
            actionMode.invalidate();
        }
    }

    public class SelectableViewHolder extends RecyclerView.ViewHolder {
        public SelectableViewHolder(View view) {
            super(view);
        }

        public void bind(Object item, boolean allowSingleClick, boolean allowLongClick, Function2<? super View, ? super Integer, Unit> binder) {
            // binder gets the layout position at bind time. The listeners read
            // getBindingAdapterPosition only at click time, because the row may have moved since
            // binding.
            binder.invoke(itemView, getLayoutPosition());
            if (allowSingleClick) {
                itemView.setOnClickListener(view -> {
                    int position = getBindingAdapterPosition();
                    if (actionMode == null) {
                        itemClick.invoke(item);
                    } else if (position != RecyclerView.NO_POSITION) {
                        // Toggles the row: a selected id is removed, any other is added.
                        selectItem(!selected.contains(getIdAt(position)), position, true);
                    }
                });
            }
            if (allowLongClick) {
                itemView.setOnLongClickListener(view -> {
                    int position = getBindingAdapterPosition();
                    // Returning false leaves the press unhandled, for a row that has left the
                    // adapter or cannot be selected.
                    if (position == RecyclerView.NO_POSITION || !isItemSelectable(position)) {
                        return false;
                    }
                    if (actionMode == null) {
                        // Only the first long press starts a mode; later presses reuse it.
                        actionMode = activity.startSupportActionMode(actionModeCallback);
                    }
                    // A second long press selects every row between it and the anchor.
                    if (anchorPosition == -1 || anchorPosition == position) {
                        // On the first press, or a press on the anchor again, the recycler view's
                        // drag selection takes over from this row.
                        recyclerView.setDragSelectActive(position);
                    } else {
                        // For example, with the anchor at 2, a press at 6 selects rows 2 through
                        // 6, both ends included. The anchor then moves to 6.
                        for (int row = Math.min(anchorPosition, position); row <= Math.max(anchorPosition, position); row++) {
                            selectItem(true, row, true);
                        }
                    }
                    anchorPosition = position;
                    return true;
                });
            }
        }
    }
}
