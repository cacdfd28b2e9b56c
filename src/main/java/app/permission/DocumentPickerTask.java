package app.permission;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.qualedex.music.recorder.R;
import com.qualedex.music.recorder.ui.view.CustomRecyclerView;
import com.qualedex.music.recorder.ui.view.CustomScroller;

import app.files.AppUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Folder picker dialog listing the entries of path. A folder tap picks that folder; a file tap
 * picks the file only when selectFiles is set. OK picks the last selection (path at first), and
 * canAddFolder adds a button that creates a folder in path and picks it.
 */
public final class DocumentPickerTask {
    public final AppCompatActivity activity;
    public final String path;
    public final boolean selectFiles;
    public final Function1<String, Unit> onPathPicked;
    public final View view;
    public AlertDialog alertDialog;
    public String pickedPath;

    public DocumentPickerTask(AppCompatActivity activity, String path, boolean selectFiles, boolean canAddFolder, Function1<? super String, Unit> onPathPicked) {
        this.activity = activity;
        this.path = path;
        this.selectFiles = selectFiles;
        this.onPathPicked = (Function1<String, Unit>) onPathPicked;
        this.pickedPath = path;
        view = activity.getLayoutInflater().inflate(R.layout.dialog_filepicker, null);
        CustomScroller scroller = (CustomScroller) view.findViewById(R.id.customscroller_filepicker);
        scroller.setRecyclerView((CustomRecyclerView) view.findViewById(R.id.rv_filepicker));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> close());
        if (canAddFolder) {
            builder.setNeutralButton(R.string.create_new_folder, null);
        }
        alertDialog = builder.create();
        // The new-folder button gets its listener once shown, so a tap does not close the picker.
        AppUtils.showDialog(activity, view, alertDialog, 0, AppUtils.getDisplayPath(activity, path), () -> {
            if (canAddFolder) {
                alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(button ->
                        new CreateFolderDialog(activity, path, new FolderCreatedHandler(this)));
            }
            return Unit.INSTANCE;
        }, 0);
        reload();
    }

    public void select(String path) {
        pickedPath = path;
    }

    public void close() {
        onPathPicked.invoke(pickedPath);
        alertDialog.dismiss();
    }

    public void reload() {
        AppUtils.runInBackground(new PickerCallbacks(this));
    }

    /**
     * Runs action once, after view's next layout.
     */
    public static void onGlobalLayout(View view, Function0<Unit> action) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                action.invoke();
            }
        });
    }
}
