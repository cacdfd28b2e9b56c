/*
 * Static helpers shared across screens: toasts and dialogs shown from any thread, theme colors,
 * tinted drawables, and file access. Paths under the stored SD card or OTG root go through a
 * granted document tree found by treeOf; other paths use java.io files. Media store helpers look
 * up, delete and rescan entries by their _data path. Several methods take an int mask whose set
 * bits replace the matching argument with a fixed value.
 */
package app.files;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.documentfile.provider.DocumentFile;

import com.qualedex.music.recorder.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class AppUtils {

    public static void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    public static void setGone(View view) {
        hideView(view);
    }

    public static void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void showToast(Context context, int id) {
        showToast(context, id, Toast.LENGTH_SHORT, 0);
    }

    public static void showToast(final Context context, final int id, int length, int mask) {
        // Bit 2 of mask forces LENGTH_SHORT, whatever length was passed.
        if ((mask & 2) != 0) {
            length = Toast.LENGTH_SHORT;
        }
        showToast(context, context.getString(id), length);
    }

    public static void toast(Context context, int id, int length, int mask) {
        showToast(context, id, length, mask);
    }

    public static void showError(Activity activity, Exception exception, int length, int mask) {
        // Here bit 2 forces LENGTH_LONG instead. The exception's toString fills the
        // an_error_occurred string.
        if ((mask & 2) != 0) {
            length = Toast.LENGTH_LONG;
        }
        showToast(activity, activity.getString(R.string.an_error_occurred, exception.toString()), length);
    }

    public static void showErrorToast(Activity activity, Exception exception, int length, int mask) {
        showError(activity, exception, length, mask);
    }

    private static void showToast(final Context context, final String text, final int length) {
        // Toasts are made on the main thread. From any other thread the same toast is posted to
        // the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, length).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, length).show());
        }
    }

    public static boolean isInternalStorageUri(Uri uri) {
        // Counts only a tree URI from the external storage documents provider whose document id
        // starts with "primary".
        return "com.android.externalstorage.documents".equals(uri.getAuthority())
                && DocumentsContract.getTreeDocumentId(uri).startsWith("primary");
    }

    public static void updateOtgPath(Context context) {
        String partition = StorageUtilsKt.getOtgPartition(context);
        // An empty partition stores an empty OTG path, which isUnder treats as matching nothing.
        StorageUtilsKt.setOtgPath(context, partition.isEmpty() ? "" : "/storage/" + partition);
    }

    private static int getThemeColor(Context context, int attr) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        // An attribute missing from the theme gives 0, which is transparent.
        int color = array.getColor(0, 0);
        array.recycle();
        return color;
    }

    public static int getBackgroundColor(Context context) {
        return getThemeColor(context, android.R.attr.colorBackground);
    }

    public static int getAccentColor(Context context) {
        return getThemeColor(context, androidx.appcompat.R.attr.colorAccent);
    }

    public static int getInactiveColor(Context context) {
        return getThemeColor(context, android.R.attr.textColorSecondary);
    }

    public static int getSelectedColor(Context context) {
        return getAccentColor(context);
    }

    public static int getUnselectedColor(Context context) {
        return getInactiveColor(context);
    }

    public static void applyColorFilter(Drawable drawable, int color) {
        // mutate keeps the filter off other drawables loaded from the same resource, which would
        // otherwise share its state.
        drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static void applyTint(Drawable drawable, int color) {
        applyColorFilter(drawable, color);
    }

    public static Drawable getTintedDrawable(Resources resources, int id, int color, int alpha, int mask) {
        // Bit 4 of mask resets alpha to fully opaque 255.
        if ((mask & 4) != 0) {
            alpha = 255;
        }
        Drawable drawable = ResourcesCompat.getDrawable(resources, id, null).mutate();
        applyColorFilter(drawable, color);
        drawable.setAlpha(alpha);
        return drawable;
    }

    public static boolean hasTreeAccess() {
        return isScopedStorage();
    }

    public static boolean isScopedStorage() {
        // True on Android 10 (API 29) and later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static String getCurrentTreeUri(Activity activity) {
        return StorageUtilsKt.getOtgTreeUri(activity);
    }

    private static boolean isUnder(String path, String root) {
        // For example, root "/storage/AB" matches "/storage/AB" and "/storage/AB/x" but not
        // "/storage/ABC". An empty root never matches.
        return !root.isEmpty() && (path.equals(root) || path.startsWith(root + "/"));
    }

    public static boolean isOtgPath(Activity activity, String path) {
        return isUnder(path, StorageUtilsKt.getOtgPath(activity));
    }

    private static boolean needsTree(Context context, String path) {
        // Paths under the SD card or OTG root need a document tree; any other path does not.
        return isUnder(path, StorageUtilsKt.getSdCardPath(context)) || isUnder(path, StorageUtilsKt.getOtgPath(context));
    }

    public static boolean requiresDocumentApi(Activity activity, String path) {
        return needsTree(activity, path);
    }

    public static boolean needsSafPermission(Activity activity, String path) {
        return needsTree(activity, path);
    }

    public static boolean isSafPath(Activity activity, String path) {
        return needsTree(activity, path);
    }

    public static boolean isPathOnExternalStorage(Activity activity, String path) {
        // Tests against the root returned by getInternalStoragePath.
        return isUnder(path, StorageUtilsKt.getInternalStoragePath(activity));
    }

    public static void handleSafDialog(Activity activity, String path, Function1<? super Boolean, Unit> callback) {
        boolean otg = isOtgPath(activity, path);
        // OTG paths use their own tree grant; all other paths use the SD card's.
        String treeUri = otg ? StorageUtilsKt.getOtgTreeUri(activity) : StorageUtilsKt.getTreeUri(activity);
        if (treeUri.isEmpty()) {
            // With no grant yet, the callback is parked in CallbackHolder and the OTG or SD
            // runnable runs on the UI thread. A second call before the callback is used replaces
            // it.
            CallbackHolder.pendingCallback = callback;
            activity.runOnUiThread(otg ? new OpenTreeFallbackRunnable(activity) : new OpenTreeRunnable(activity));
        } else {
            // A grant already exists, so the callback runs at once with true.
            callback.invoke(true);
        }
    }

    public static void processSafPath(Activity activity, String path, Function1<? super Boolean, Unit> callback) {
        handleSafDialog(activity, path, callback);
    }

    // The tree root, its URI and the path relative to it; null when path needs no tree or none is granted.
    private static String[] treeOf(Context context, String path) {
        String otgPath = StorageUtilsKt.getOtgPath(context);
        // OTG is checked first. A path under neither root falls back to the SD root and then fails
        // the isUnder test below.
        boolean otg = isUnder(path, otgPath);
        String root = otg ? otgPath : StorageUtilsKt.getSdCardPath(context);
        String treeUri = otg ? StorageUtilsKt.getOtgTreeUri(context) : StorageUtilsKt.getTreeUri(context);
        if (!isUnder(path, root) || treeUri.isEmpty()) {
            return null;
        }
        // For example, root "/storage/X" and path "/storage/X/Music/a.mp3/" give relative
        // "Music/a.mp3", with slashes trimmed on both sides.
        String relative = path.substring(root.length()).replaceAll("^/+|/+$", "");
        return new String[]{root, treeUri, relative};
    }

    public static DocumentFile getDocumentFile(Context context, String path) {
        String[] tree = treeOf(context, path);
        if (tree == null) {
            return null;
        }
        DocumentFile document = DocumentFile.fromTreeUri(context, Uri.parse(tree[1]));
        // Looks up one segment at a time with findFile. A missing segment makes document null, so
        // the rest are skipped and null comes back. The root path splits into one empty part, so
        // the tree root itself is returned.
        for (String part : tree[2].split("/")) {
            if (document == null || part.isEmpty()) {
                continue;
            }
            document = document.findFile(part);
        }
        return document;
    }

    public static DocumentFile findDocumentFile(Activity activity, String path) {
        return getDocumentFile(activity, path);
    }

    public static DocumentFile getFastDocumentFile(Context context, String path) {
        String[] tree = treeOf(context, path);
        if (tree == null) {
            return null;
        }
        Uri treeUri = Uri.parse(tree[1]);
        // Appends the relative path to the tree's document id and builds the URI directly. Unlike
        // getDocumentFile, it lists no directory on the way.
        String documentId = DocumentsContract.getTreeDocumentId(treeUri) + tree[2];
        return DocumentFile.fromSingleUri(context, DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId));
    }

    public static boolean isDirectoryPath(Context context, String path) {
        if (needsTree(context, path)) {
            DocumentFile document = getFastDocumentFile(context, path);
            // A null document, meaning no tree was granted, counts as not a directory.
            return document != null && document.isDirectory();
        }
        return new File(path).isDirectory();
    }

    public static boolean deleteRecursively(File file) {
        // listFiles returns null for plain files and unreadable directories, which go straight to
        // delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // A file that is already gone counts as deleted. A failed child delete shows only as the
        // parent's delete failing.
        return file.delete() || !file.exists();
    }

    public static Uri getFilesContentUri() {
        return MediaStore.Files.getContentUri("external");
    }

    /**
     * Builds an audio media URI from an id. getFileUri and deleteFromMediaStore use the files
     * table instead.
     */
    public static Uri getContentUri(int id) {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
    }

    public static void deleteFromMediaStore(Context context, String path) {
        try {
            // Matches rows by their _data column. Any resolver error is swallowed, so callers get
            // no sign of failure.
            context.getContentResolver().delete(getFilesContentUri(), "_data = ?", new String[]{path});
        } catch (Exception e) {
        }
    }

    public static void removeFromMediaStore(Activity activity, String path) {
        deleteFromMediaStore(activity, path);
    }

    public static Uri getFileUri(Activity activity, String path) {
        // try-with-resources closes the cursor even on the early return.
        try (Cursor cursor = activity.getContentResolver().query(getFilesContentUri(), new String[]{"_id"}, "_data = ?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Rebuilds the row's content URI from its _id. With no row, or on error, a file
                // URI of the path is returned.
                return ContentUris.withAppendedId(getFilesContentUri(), cursor.getLong(0));
            }
        } catch (Exception e) {
        }
        return Uri.fromFile(new File(path));
    }

    public static boolean shouldGrantUriPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static String getFilenameFromPath(String path) {
        // lastIndexOf gives -1 for a path without a slash, so the whole string is returned.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getFileName(String path) {
        return getFilenameFromPath(path);
    }

    public static String getParentPath(String path) {
        int slash = path.lastIndexOf('/');
        // The root "/" and paths with no slash both give "/". For example, "/a" gives "/" and
        // "/a/b" gives "/a".
        return slash > 0 ? path.substring(0, slash) : "/";
    }

    public static String getFileExtension(String path) {
        String name = getFilenameFromPath(path);
        int dot = name.lastIndexOf('.');
        // Only the name is searched, so a dot in a folder name is ignored. "a.tar.gz" gives "gz",
        // and a name without a dot gives "".
        return dot == -1 ? "" : name.substring(dot + 1);
    }

    public static String getDisplayPath(Context context, String path) {
        return StorageUtilsKt.getDisplayPath(context, path);
    }

    public static void runInBackground(final Function0<Unit> callback) {
        // On the main thread a new thread is started for the callback; on any other thread it runs
        // inline on the caller's thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(callback::invoke).start();
        } else {
            callback.invoke();
        }
    }

    public static void rescanPaths(Activity activity, List<String> paths, final Function0<Unit> callback) {
        // An empty list calls back at once, as no scan result will arrive to do it.
        if (paths.isEmpty()) {
            if (callback != null) {
                callback.invoke();
            }
            return;
        }
        // The scanner reports each path separately, so an atomic counter fires the callback once,
        // after the last report.
        final AtomicInteger left = new AtomicInteger(paths.size());
        MediaScannerConnection.scanFile(activity.getApplicationContext(), paths.toArray(new String[0]), null, (path, uri) -> {
            if (left.decrementAndGet() == 0 && callback != null) {
                callback.invoke();
            }
        });
    }

    public static void scanPaths(Activity activity, List<String> paths, Function0<Unit> callback) {
        rescanPaths(activity, paths, callback);
    }

    public static void scanPathsRecursively(Activity activity, List<String> paths, Function0<Unit> callback) {
        List<String> all = new ArrayList<>();
        for (String path : paths) {
            // Each root adds itself and everything under it, directories included.
            collectPaths(new File(path), all);
        }
        rescanPaths(activity, all, callback);
    }

    private static void collectPaths(File file, List<String> into) {
        into.add(file.getAbsolutePath());
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                collectPaths(child, into);
            }
        }
    }

    public static String formatFileSize(long size) {
        // Zero and negative sizes both read "0 B".
        if (size <= 0) {
            return "0 B";
        }
        String[] units = {"B", "kB", "MB", "GB", "TB"};
        // index is the power of 1024 at or below size. 1536 gives index 1 and "1.5 kB"; 1023 gives
        // index 0 and "1,023 B".
        int index = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, index)) + " " + units[index];
    }

    public static String formatDuration(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        // Hours appear only when nonzero: 59 gives "00:59" and 3725 gives "1:02:05".
        return hours > 0 ? String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, secs)
                : String.format(Locale.getDefault(), "%02d:%02d", minutes, secs);
    }

    public static String getTimeFormat(Context context) {
        return StorageUtilsKt.getTimeFormat(context);
    }

    public static boolean shouldShowThumbnails(Activity activity) {
        // True only while the activity is neither destroyed nor finishing.
        return !activity.isDestroyed() && !activity.isFinishing();
    }

    public static String textOf(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static boolean isValidName(String name) {
        // Rejects "." and "..", and any name holding a slash, backslash, colon, * ? " < > |, or a
        // control character from 0x00 to 0x1f. An empty name passes this test.
        return !name.equals(".") && !name.equals("..") && !name.matches(".*[/\\\\:*?\"<>|\\x00-\\x1f].*");
    }

    public static void showSoftKeyboard(AlertDialog dialog, EditText editText) {
        // Asks for the keyboard as soon as the window shows, then puts the cursor after the
        // existing text.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
    }

    public static void showDialog(Activity activity, View view, AlertDialog dialog, int titleId, String titleText, Function0<Unit> callback, int mask) {
        // Bits 4, 8 and 16 of mask drop the title id, the title text and the callback.
        if ((mask & 4) != 0) {
            titleId = 0;
        }
        if ((mask & 8) != 0) {
            titleText = "";
        }
        if ((mask & 16) != 0) {
            callback = null;
        }
        // A finishing or destroyed activity gets no dialog and no callback.
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        // A title id wins over title text. With neither, the dialog keeps whatever title it
        // already had.
        if (titleId != 0) {
            dialog.setTitle(titleId);
        } else if (!titleText.isEmpty()) {
            dialog.setTitle(titleText);
        }
        dialog.setView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The callback runs only after show, once the dialog is on screen.
        if (callback != null) {
            callback.invoke();
        }
    }

    public static void setupDialogView(Activity activity, View view, AlertDialog dialog, int titleId, String titleText, Function0<Unit> callback, int mask) {
        showDialog(activity, view, dialog, titleId, titleText, callback, mask);
    }
}
