/*
 * Puts a freshly listed folder into the picker dialog. It reaches the DocumentPickerTask through
 * the FileListHandler it was given and swaps the recycler view's adapter for one built from items.
 * It then queues two one-shot actions that run after the next layout of the list and of the
 * scroller.
 */
package app.permission;

import java.util.List;

import app.event.FileDirItem;
import app.filepicker.FilePickerAdapter;

import com.qualedex.music.recorder.R;
import com.qualedex.music.recorder.ui.view.CustomRecyclerView;
import com.qualedex.music.recorder.ui.view.CustomScroller;

/**
 * Shows a listed folder in the picker; the fast scroller follows the new list, then fades.
 */
public final class FileListRunnable implements Runnable {
    public final FileListHandler handler;
    public final List<? extends FileDirItem> items;

    public FileListRunnable(FileListHandler fileListHandler, List<? extends FileDirItem> items) {
        this.handler = fileListHandler;
        this.items = items;
    }

    @Override
    public void run() {
        DocumentPickerTask picker = handler.owner.picker;
        CustomRecyclerView recyclerView = (CustomRecyclerView) picker.view.findViewById(R.id.rv_filepicker);
        CustomScroller scroller = (CustomScroller) picker.view.findViewById(R.id.customscroller_filepicker);
        // Each listing gets a new adapter, so a reload replaces the whole list instead of updating
        // it.
        recyclerView.setAdapter(new FilePickerAdapter(picker.activity, items, recyclerView, new RecordRefreshHandler(picker)));
        DocumentPickerTask.onGlobalLayout(recyclerView, new ScrollSyncAction(picker.view));
        DocumentPickerTask.onGlobalLayout(scroller, new ScrollerHideAction(scroller));
    }
}
