/*
 * Robolectric tests for deleting, renaming and asking for access on storage that needs the
 * documents tree API, such as an SD card or a USB drive. A fake documents provider, registered
 * under the external-storage authority, serves a cache folder named SDVOL as the card's tree. The
 * saved SD_CARD_PATH points at that folder, so paths under it count as SD card paths. A shadowed
 * media scanner records each scanned path and reports it done at once. Callbacks given to the
 * tasks append to results and must arrive on the main looper, and removed or updated MediaStore
 * rows are read back from the shadow content resolver.
 */
package app.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.event.FileDirItem;

import com.qualedex.music.recorder.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StorageTest.CompletingScanner.class)
public class StorageTest {
    static final String AUTHORITY = "com.android.externalstorage.documents";
    /**
     * The tree URI of the document "SDVOL:", which TreeProvider.file maps to sdRoot itself.
     */
    static final String TREE = DocumentsContract.buildTreeDocumentUri(AUTHORITY, "SDVOL:").toString();

    /** The platform scanner, which Robolectric only records: here it also reports each path done. */
    @Implements(MediaScannerConnection.class)
    public static class CompletingScanner {
        /**
         * Static because shadow methods are static; cleared in setUp so each test sees only its
         * own scans.
         */
        static final List<String> scanned = new ArrayList<>();

        @Implementation
        protected static void scanFile(Context c, String[] paths, String[] types, MediaScannerConnection.OnScanCompletedListener l) {
            for (String path : paths) {
                scanned.add(path);
                l.onScanCompleted(path, null);
            }
        }
    }

    /** A documents provider over a folder, as the external-storage provider serves an SD card. */
    public static class TreeProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance; it is set in setUp before the
         * provider is registered.
         */
        static File root;

        static File file(String id) {
            // Everything after the first colon of the id is the path below root: "SDVOL:" gives
            // root itself, and "SDVOL:b.m4a" gives root/b.m4a.
            return new File(root, id.substring(id.indexOf(':') + 1));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String s, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String id = DocumentsContract.getDocumentId(uri);
            // A URI path ending in /children lists the folder's contents; any other URI describes
            // the one document.
            File[] files = uri.getPath().endsWith("/children") ? file(id).listFiles() : new File[]{file(id)};
            for (File f : files) {
                // Child ids append the name, adding a slash unless the parent id ends in a colon:
                // "SDVOL:" + b.m4a gives "SDVOL:b.m4a", and "SDVOL:old" + c.m4a gives
                // "SDVOL:old/c.m4a". The document itself keeps its own id.
                String rowId = f.equals(file(id)) ? id : (id.endsWith(":") ? id : id + "/") + f.getName();
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    // Only mime_type and document_id get special values; every other requested
                    // column, such as the display name, gets the file name. Folders report the
                    // directory MIME type and files report audio/mp4.
                    row[i] = projection[i].equals("mime_type") ? (f.isDirectory() ? DocumentsContract.Document.MIME_TYPE_DIR : "audio/mp4")
                            : projection[i].equals("document_id") ? rowId : f.getName();
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Delete and rename through DocumentsContract arrive here with the document URI under
            // "uri"; any method other than a delete is treated as a rename to _display_name within
            // the same folder.
            File f = file(DocumentsContract.getDocumentId(extras.getParcelable("uri")));
            boolean done = method.equals("android:deleteDocument") ? f.delete()
                    : f.renameTo(new File(f.getParentFile(), extras.getString("_display_name")));
            // Throwing makes a failed delete or rename reach the caller as an error instead of
            // passing as a success.
            if (!done) throw new IllegalStateException(method);
            return new Bundle();
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] args) { return 0; }
    }

    AppCompatActivity activity;
    File sdRoot;
    final List<Boolean> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        sdRoot = new File(activity.getCacheDir(), "SDVOL");
        sdRoot.mkdirs();
        TreeProvider.root = sdRoot;
        // Registering under the real external-storage authority lets tree URIs built from
        // AUTHORITY resolve to TreeProvider.
        Robolectric.setupContentProvider(TreeProvider.class, AUTHORITY);
        StorageUtilsKt.getSharedPref(activity).edit().putString("SD_CARD_PATH", sdRoot.getPath()).apply();
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "docs";
        picker.activityInfo.name = "docs.Picker";
        // Gives the OPEN_DOCUMENT_TREE intent a target, so the request for the tree picker can be
        // started and then observed.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), picker);
        CompletingScanner.scanned.clear();
    }

    /**
     * Builds a Kotlin (Boolean) -> Unit callback that asserts it runs on the main looper and then
     * appends the result.
     */
    kotlin.jvm.functions.Function1<Boolean, Unit> record() {
        return ok -> {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            results.add(ok);
            return Unit.INSTANCE;
        };
    }

    File newFile(File dir, String name) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    static FileDirItem item(File file) {
        return new FileDirItem(file.getPath(), file.getName(), false, 0, 0, 0);
    }

    /**
     * The first selection argument of each MediaStore delete is the file path, so this lists the
     * paths whose rows were removed.
     */
    List<String> deletedRows() {
        List<String> paths = new ArrayList<>();
        for (ShadowContentResolver.DeleteStatement d : shadowOf(activity.getContentResolver()).getDeleteStatements()) {
            paths.add(d.getSelectionArgs()[0]);
        }
        return paths;
    }

    @Test
    public void deleteRemovesPlainFileAndRowAndGoesThroughTreeForSdCard() throws Exception {
        File plain = newFile(Environment.getExternalStorageDirectory(), "Recordings/a.m4a");
        // A plain file in external storage is deleted directly and its MediaStore row is removed.
        new DeleteFileTask(activity, item(plain), false, record()).invoke();
        assertFalse(plain.exists());
        assertTrue(deletedRows().contains(plain.getPath()));
        // a forced delete takes a folder with its files
        File folder = newFile(Environment.getExternalStorageDirectory(), "Recordings/old/c.m4a").getParentFile();
        // The true argument forces removal of a folder that still holds a file.
        new DeleteFileTask(activity, item(folder), true, record()).invoke();
        assertFalse(folder.exists());
        assertTrue(deletedRows().contains(folder.getPath()));

        File onSd = newFile(sdRoot, "b.m4a");
        // An SD card file with no tree granted stays in place; a dialog appears instead, and its
        // OK starts the tree picker with request code 1002.
        new DeleteFileTask(activity, item(onSd), false, record()).invoke();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(onSd.exists());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1002, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // What the main screen does with a granted SD card root.
        StorageUtilsKt.setTreeUri(activity, TREE);
        // Invoking the stored callback with true resumes the deletion, which now goes through the
        // provider and removes the row. Each of the three deletes reports true.
        CallbackHolder.pendingCallback.invoke(true);
        assertFalse(onSd.exists());
        assertTrue(deletedRows().contains(onSd.getPath()));
        assertEquals(List.of(true, true, true), results);
    }

    @Test
    public void renameGoesThroughTreeThenMediaStoreTimestampAndScan() throws Exception {
        // The tree is already granted, so processSafPath runs the rename task at once without
        // asking.
        StorageUtilsKt.setTreeUri(activity, TREE);
        StorageUtilsKt.getSharedPref(activity).edit().putBoolean("KEEP_LAST_MODIFIED", false).apply();
        File old = newFile(sdRoot, "take.m4a");
        String renamed = new File(sdRoot, "talk.m4a").getPath();
        AppUtils.processSafPath(activity, renamed, new RenameTask(activity, old.getPath(), record(), renamed));
        assertFalse(old.exists());
        // The old path is scanned before the new one.
        assertEquals(List.of(old.getPath(), renamed), CompletingScanner.scanned);
        assertTrue(deletedRows().contains(old.getPath()));
        List<ShadowContentResolver.UpdateStatement> updates = shadowOf(activity.getContentResolver()).getUpdateStatements();
        // The two MediaStore updates arrive asynchronously, so the test polls for up to about five
        // seconds (500 × 10 ms).
        for (int i = 0; i < 500 && updates.size() < 2; i++) {
            Thread.sleep(10);
        }
        assertEquals(2, updates.size());
        boolean timestamp = false, row = false;
        // Iterates over a copy in case the list grows meanwhile. One update must set
        // date_modified, and the other must rename the row found by the old path to talk.m4a.
        for (ShadowContentResolver.UpdateStatement u : new ArrayList<>(updates)) {
            timestamp |= u.getContentValues().containsKey("date_modified");
            row |= "talk.m4a".equals(u.getContentValues().getAsString("_display_name")) && old.getPath().equals(u.getSelectionArgs()[0]);
        }
        assertTrue(timestamp && row);

        // Renaming a file that does not exist reports false once the looper has run.
        new RenameTask(activity, new File(sdRoot, "gone.m4a").getPath(), record(), renamed).invoke(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true, false), results);
    }

    @Test
    public void storageAccessDialogShowsImagesAndAsksForSdOrUsbTree() throws Exception {
        // Paths under OTG_PATH count as USB: the dialog shows the OTG image, and OK closes it and
        // starts the tree picker with request code 1003.
        StorageUtilsKt.getSharedPref(activity).edit().putString("OTG_PATH", "/storage/USB1").apply();
        AppUtils.processSafPath(activity, "/storage/USB1/Music", record());
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.confirm_storage_access_title), shadowOf(dialog).getTitle());
        assertNotNull(dialog.findViewById(R.id.iv_write_permissions_dialog_otg));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(1003, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // An SD card path opens the same dialog with the general and SD images.
        AppUtils.processSafPath(activity, sdRoot.getPath() + "/x.m4a", record());
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView image = dialog.findViewById(R.id.iv_write_permissions_dialog);
        ImageView sd = dialog.findViewById(R.id.iv_write_permissions_dialog_sd);
        // The images load asynchronously, so the test idles and polls for up to about five
        // seconds.
        for (int i = 0; i < 500 && (image.getDrawable() == null || sd.getDrawable() == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(image.getDrawable());
        assertNotNull(sd.getDrawable());
        // Cancelling reports false, clears the pending callback and starts no picker.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(false), results);
        assertNull(CallbackHolder.pendingCallback);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void treePathsAndNames() {
        StorageUtilsKt.getSharedPref(activity).edit().putString("OTG_PATH", "/storage/USB1").apply();
        String internal = StorageUtilsKt.getInternalStoragePath(activity);
        // Paths under the SD card or under OTG_PATH need the tree, while isOtgPath holds only
        // under OTG_PATH.
        assertTrue(AppUtils.isSafPath(activity, sdRoot.getPath() + "/a.m4a"));
        assertTrue(AppUtils.isSafPath(activity, "/storage/USB1/a.m4a"));
        assertTrue(AppUtils.isOtgPath(activity, "/storage/USB1"));
        assertFalse(AppUtils.isOtgPath(activity, sdRoot.getPath() + "/a.m4a"));
        // The match is by folder, so "SDVOL2" next to "SDVOL" is not on the card, and internal
        // storage needs no document API.
        assertFalse(AppUtils.isSafPath(activity, sdRoot.getPath() + "2/a.m4a"));
        assertFalse(AppUtils.requiresDocumentApi(activity, internal + "/a.m4a"));

        // Spaces and a dot are allowed, but a slash, a colon, a question mark, ".." or a tab make
        // the name invalid.
        assertTrue(AppUtils.isValidName("Take 1.m4a"));
        for (String bad : new String[]{"a/b", "a:b", "a?", "..", "tab\t"}) {
            assertFalse(bad, AppUtils.isValidName(bad));
        }
    }
}
