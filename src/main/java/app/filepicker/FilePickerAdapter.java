/*
 * Lists FileDirItems in the file picker's RecyclerView, built on BaseSelectableAdapter with no
 * menu and no selectable rows. A row's id is the hashCode of the item's path, and positionOfId and
 * getIdAt convert between ids and list positions. Binding hands each row to a FileItemBinder,
 * which reads this adapter's icons, text size, colour and thumbnail setting. Recycling a row
 * cancels any Glide load still pending for its image.
 */
package app.filepicker;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.event.FileDirItem;
import app.files.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.qualedex.music.recorder.R;
import com.qualedex.music.recorder.ui.view.CustomRecyclerView;

import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class FilePickerAdapter extends BaseSelectableAdapter {
    public final List<FileDirItem> files;
    public final Drawable fileIcon;
    public final Drawable folderIcon;
    public float textSize;
    public final boolean showThumbnails;

    public FilePickerAdapter(AppCompatActivity activity, List<? extends FileDirItem> files, CustomRecyclerView recyclerView, Function1<Object, Unit> itemClick) {
        super(activity, recyclerView, null, itemClick);
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(files, "fileItemDirs");
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(itemClick, "itemClick");
        // The given list is stored as is, so row count and positions follow it.
        this.files = (List) files;
        Resources res = activity.getResources();
        Intrinsics.checkNotNullExpressionValue(res, "activity.resources");
        // Both icons are tinted with the inherited text colour so they match the row text.
        this.fileIcon = AppUtils.getTintedDrawable(res, R.drawable.ic_file_vector, this.textColor, 0, 4);
        Resources res2 = activity.getResources();
        Intrinsics.checkNotNullExpressionValue(res2, "activity.resources");
        this.folderIcon = AppUtils.getTintedDrawable(res2, R.drawable.ic_folder_vector, this.textColor, 0, 4);
        this.showThumbnails = AppUtils.shouldShowThumbnails(activity);
        // Both icons are drawn partly transparent, at 180 of 255.
        fileIcon.setAlpha(180);
        folderIcon.setAlpha(180);
        // getDimension returns pixels, which FileItemBinder applies with the pixel unit.
        this.textSize = this.resources.getDimension(R.dimen.bigger_text);
    }

    @Override
    public int getMenuResId() {
        return 0;
    }

    @Override
    public void onMenuItemSelected(int actionItemId) {
    }

    @Override
    public boolean isItemSelectable(int position) {
        return false;
    }

    @Override
    public int positionOfId(int id) {
        // Linear scan that returns the first item whose path hash equals id, or -1. Two paths with
        // the same hashCode both resolve to the earlier position.
        int index = 0;
        for (FileDirItem item : this.files) {
            if (item.path.hashCode() == id) {
                return index;
            }
            index++;
        }
        return -1;
    }

    @Override
    public Integer getIdAt(int position) {
        // Inverse of positionOfId for distinct hashes. A position outside the list throws
        // IndexOutOfBoundsException.
        return ((FileDirItem) this.files.get(position)).path.hashCode();
    }

    @Override
    public int getItemCount() {
        return this.files.size();
    }

    @Override
    public int getRecordCount() {
        return this.files.size();
    }

    @Override
    public void onSelectionStarted() {
    }

    @Override
    public void onSelectionEnded() {
    }

    @Override
    public void updateMenu(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseSelectableAdapter.SelectableViewHolder itemHolder = (BaseSelectableAdapter.SelectableViewHolder) holder;
        Intrinsics.checkNotNullParameter(itemHolder, "holder");
        FileDirItem item = (FileDirItem) this.files.get(position);
        itemHolder.bind(item, true, false, new FileItemBinder(this, item));
        Intrinsics.checkNotNullParameter(itemHolder, "holder");
        View itemView = itemHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
        // The holder is stored as the row view's tag, so code that has only the view can reach its
        // holder.
        itemView.setTag(itemHolder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return this.createHolder(R.layout.filepicker_list_item, parent);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled((BaseSelectableAdapter.SelectableViewHolder) holder);
        // Glide cannot clear requests for a destroyed activity, so the clear is skipped once the
        // activity is finishing or gone.
        if (!this.activity.isDestroyed() && !this.activity.isFinishing()) {
            RequestManager requestManager = Glide.with(this.activity);
            View itemView = holder.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
            ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_list_item);
            Intrinsics.checkNotNull(imageView);
            Objects.requireNonNull(requestManager);
            // Clearing cancels any load still running for this image view, so a reused row does
            // not receive another file's thumbnail.
            requestManager.clear(imageView);
        }

    }
}
