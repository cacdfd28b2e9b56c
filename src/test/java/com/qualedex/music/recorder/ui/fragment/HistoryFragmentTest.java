/*
 * Robolectric tests of HistoryFragment, the page that lists recordings, plays them and acts on a
 * selection. MediaStoreFake answers for the media store under the "media" authority: its static
 * paths list gives each file the id of its position plus one, and it carries out delete and rename
 * by id. record() writes a file into the recordings folder, adds it to that list and gives the
 * metadata shadow its duration. Files meant for the first load must be made before open(), which
 * inflates the page and drains the main looper. Tests then click, long-press, move a finger or
 * pick action-mode items, and check the adapter's records, playingId, selected and actionMode
 * along with the row views.
 */
package com.qualedex.music.recorder.ui.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdHolder;
import app.event.ClearEvent;
import app.event.StopEvent;
import app.files.StorageUtilsKt;
import app.filepicker.RecordsAdapter;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.qualedex.music.recorder.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * row() depends on the rows it asks for being laid out, and a fixed screen size keeps that the
 * same from run to run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HistoryFragmentTest {
    /** The device's media store as far as the page reaches it: ids of paths, delete and rename by id. */
    public static class MediaStoreFake extends ContentProvider {
        /**
         * Index i holds the path of the file with id i + 1. It is static because Robolectric
         * creates the provider itself, so tests reach the same list through the class. setUp
         * clears it so ids start at 1 in each test, and a delete leaves its entry in place, so
         * other files keep their ids.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the selection and reads only the first argument as a path: a listed path
            // gives one row holding its index plus one, so the second file recorded gets _id 2.
            // Null arguments or an unknown path give an empty cursor.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            if (args != null && paths.contains(args[0])) {
                cursor.addRow(new Object[]{paths.indexOf(args[0]) + 1});
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Acts only on the selection "_id = ?", and any other selection returns 0. The id in
            // args[0] maps back to index id - 1, and the count is 1 only when the file was really
            // deleted; an id past the list throws IndexOutOfBoundsException.
            return "_id = ?".equals(selection) && new File(paths.get(Integer.parseInt(args[0]) - 1)).delete() ? 1 : 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            int index = (int) ContentUris.parseId(uri) - 1;
            File file = new File(paths.get(index));
            paths.set(index, file.getParent() + "/" + values.getAsString("_display_name"));
            return file.renameTo(new File(paths.get(index))) ? 1 : 0;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
    }

    private File folder;
    private AppCompatActivity activity;
    /**
     * HistoryFragment is a view here: open() takes it as the first child of the activity's content
     * frame.
     */
    private HistoryFragment page;

    @Before
    public void setUp() {
        // These statics outlive a test, so the path list, the held interstitial and the ads state
        // are reset before anything is built.
        MediaStoreFake.paths.clear();
        AdHolder.interstitialAd = null;
        MobileAds.resetForTest();
        Robolectric.setupContentProvider(MediaStoreFake.class, "media");
        // Every media source reports 10000 ms and no preparation delay, which gives the seek bar
        // its maximum of 10000.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
        // record() writes into this folder before the page exists, so it is created here.
        folder = new File(StorageUtilsKt.getRecordingsFolder(activity));
        folder.mkdirs();
    }

    /**
     * Makes a listable recording: bytes zero bytes, a modification time given in seconds and
     * stored in milliseconds, an id equal to the list's new size, and a duration the retriever
     * shadow returns as text. record("new.m4a", 1536, 1_700_000_000L, 65000) gives a 1536-byte
     * file dated 1_700_000_000_000 ms lasting 65000 ms.
     */
    private File record(String name, int bytes, long modifiedSeconds, int durationMs) throws Exception {
        File file = new File(folder, name);
        Files.write(file.toPath(), new byte[bytes]);
        file.setLastModified(modifiedSeconds * 1000);
        MediaStoreFake.paths.add(file.getPath());
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        return file;
    }

    private void open() {
        activity.setContentView(R.layout.fragment_history);
        page = (HistoryFragment) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(getMainLooper()).idle();
    }

    private RecordsAdapter adapter() {
        return HistoryFragment.getAdapter(page);
    }

    private View row(int position) {
        // Advances looper time 20 ms so pending layout runs first; a row with no bound holder
        // gives null here and the call throws.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        RecyclerView list = page.findViewById(R.id.rv_records);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        page.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void menu(int id) {
        // Needs selection mode, begun by a long press; with no action mode this throws
        // NullPointerException.
        adapter().actionMode.getMenu().performIdentifierAction(id, 0);
        shadowOf(getMainLooper()).idle();
    }

    private int progress() {
        return ((SeekBar) page.findViewById(R.id.sb_player)).getProgress();
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of a 10 ms real sleep and a looper drain, about 5 s, for work finished
        // on other threads; the last assert fails the test if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void drag(int position) {
        // A single ACTION_MOVE at x = 10 and the row's vertical centre, sent to the RecyclerView,
        // is what these tests use to extend the range begun by a long press.
        View target = row(position);
        float y = target.getTop() + target.getHeight() / 2f;
        page.findViewById(R.id.rv_records).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 10, y, 0));
    }

    private AlertDialog confirm(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        return dialog;
    }

    @Test
    public void listShowsTitleDateDurationAndSize() throws Exception {
        // With yyyy-MM-dd and a 24-hour clock a row shows the date, a comma and HH:mm, here
        // formatted in the JVM's default zone.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("DATE_FORMAT", "yyyy-MM-dd").putBoolean("USE_24_HOUR_FORMAT", true).apply();
        record("old.m4a", 10, 1_600_000_000L, 5000);
        record("new.m4a", 1536, 1_700_000_000L, 65000);
        open();
        View first = row(0);
        assertEquals("new.m4a", text(first, R.id.tv_recording_title));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd, HH:mm", Locale.ENGLISH).format(new Date(1_700_000_000_000L)), text(first, R.id.tv_recording_date));
        // 65000 ms is 65 s, shown as 01:05; 1536 bytes is 1.5 × 1024, shown as 1.5 kB.
        assertEquals("01:05", text(first, R.id.tv_record_duration));
        assertEquals("1.5 kB", text(first, R.id.tv_recording_size));
        assertEquals("old.m4a", text(row(1), R.id.tv_recording_title));
        assertEquals(View.GONE, page.findViewById(R.id.tv_no_records).getVisibility());
    }

    @Test
    public void tapPlaysAndTheControlsWalkThroughTheRecordings() throws Exception {
        // Times 300, 200 and 100 order the rows a, b, c.
        record("a.m4a", 10, 300, 10000);
        record("b.m4a", 10, 200, 10000);
        record("c.m4a", 10, 100, 10000);
        open();
        // With nothing played yet, play/pause starts the first recording, as next does.
        click(R.id.bt_play);
        assertEquals(adapter().records.get(0).id, adapter().playingId);
        row(2).performClick();
        assertEquals(adapter().records.get(2).id, adapter().playingId);
        // The maximum is setUp's 10000 ms; one second of looper time should move the position to
        // 900 or more.
        assertEquals(10000, ((SeekBar) page.findViewById(R.id.sb_player)).getMax());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        int playing = progress();
        assertTrue(playing >= 900);
        click(R.id.bt_play);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(playing, progress());
        // Forward adds 5000 ms; two rewinds from about 6000 ms must land exactly on 0, not below.
        click(R.id.bt_forward);
        assertEquals(playing + 5000, progress());
        click(R.id.bt_rewind);
        click(R.id.bt_rewind);
        assertEquals(0, progress());
        click(R.id.bt_play);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(progress() >= 900);
        // Next from c, the last row, wraps to a; previous from a wraps back to c.
        click(R.id.bt_next);
        assertEquals(adapter().records.get(0).id, adapter().playingId);
        click(R.id.bt_next);
        assertEquals(adapter().records.get(1).id, adapter().playingId);
        click(R.id.bt_previous);
        assertEquals(adapter().records.get(0).id, adapter().playingId);
        click(R.id.bt_previous);
        assertEquals(adapter().records.get(2).id, adapter().playingId);
    }

    @Test
    public void longPressSelectsAndDragSelectsARange() throws Exception {
        for (int i = 0; i < 4; i++) {
            record("r" + i + ".m4a", 10, 100 - i, 1000);
        }
        open();
        // With one row selected, rename and open-with show; a tap on a second row adds it and
        // hides both.
        row(0).performLongClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(adapter().actionMode.getMenu().findItem(R.id.act_rename).isVisible());
        assertTrue(adapter().actionMode.getMenu().findItem(R.id.act_open_with).isVisible());
        row(1).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(adapter().actionMode.getMenu().findItem(R.id.act_rename).isVisible());
        assertFalse(adapter().actionMode.getMenu().findItem(R.id.act_open_with).isVisible());
        menu(R.id.act_select_all);
        assertEquals(4, adapter().selected.size());
        adapter().actionMode.finish();
        shadowOf(getMainLooper()).idle();
        assertTrue(adapter().selected.isEmpty());

        row(0).performLongClick();
        // Moving to row 2 after a long press on row 0 selects rows 0 to 2; moving back to row 1
        // shrinks it to rows 0 and 1, and row 2's frame loses its selected state.
        drag(2);
        assertEquals(3, adapter().selected.size());
        drag(1);
        assertEquals(2, adapter().selected.size());
        assertTrue(adapter().selected.contains(adapter().records.get(1).id));
        assertTrue(row(1).findViewById(R.id.recording_frame).isSelected());
        assertFalse(row(2).findViewById(R.id.recording_frame).isSelected());
    }

    @Test
    public void deleteAsksThenRemovesFilesAndRows() throws Exception {
        File a = record("a.m4a", 10, 300, 1000);
        File b = record("b.m4a", 10, 200, 1000);
        File c = record("c.m4a", 10, 100, 1000);
        open();
        row(1).performClick();
        row(1).performLongClick();
        menu(R.id.act_delete);
        confirm("Are you sure you want to delete \"b.m4a\"?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After b is deleted the list is a, c and playback has moved to c, the row that took b's
        // place.
        waitFor(() -> adapter().getItemCount() == 2 && adapter().playingId == adapter().records.get(1).id);
        assertFalse(b.exists());
        assertEquals("c.m4a", adapter().records.get(1).title);

        row(0).performLongClick();
        menu(R.id.act_select_all);
        menu(R.id.act_delete);
        // With two selected, the prompt gives a count instead of a name.
        confirm("Are you sure you want to delete 2 recordings?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> page.findViewById(R.id.tv_no_records).getVisibility() == View.VISIBLE);
        assertFalse(a.exists() || c.exists());
        assertEquals(0, adapter().getItemCount());
    }

    @Test
    public void renameShareAndOpenWith() throws Exception {
        record("a.m4a", 10, 200, 1000);
        record("b.m4a", 10, 100, 1000);
        open();
        // a was recorded first, so its uri ends in id 1.
        row(0).performLongClick();
        menu(R.id.act_open_with);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("content://media/external/file/1"), view.getData());
        menu(R.id.act_share);
        // Share arrives wrapped in a chooser, so the send intent is read from its EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse("content://media/external/file/1"), share.getParcelableExtra(Intent.EXTRA_STREAM));
        menu(R.id.act_select_all);
        menu(R.id.act_share);
        share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // In selection mode a tap toggles, so this drops b and leaves a alone, bringing rename
        // back.
        row(1).performClick();
        menu(R.id.act_rename);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.et_rename_record_title);
        // The field starts with the name minus its extension, and the extension is kept on the new
        // name.
        assertEquals("a", name.getText().toString());
        name.setText("talk");
        // a loaded interstitial shows after the rename
        MobileAds.testFill = true;
        InterstitialAd ad = AdHolder.interstitialAd = new InterstitialAd(activity);
        ad.loadAd(null);
        shadowOf(getMainLooper()).idle();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> new File(folder, "talk.m4a").exists() && !dialog.isShowing() && !ad.isLoaded());
        assertFalse(new File(folder, "a.m4a").exists());
        assertEquals("talk.m4a", text(row(0), R.id.tv_recording_title));
        assertNull(adapter().actionMode);
    }

    @Test
    public void eventsReloadTheList() throws Exception {
        // Epoch second 1_700_000_000 falls in November 2023 in every time zone, so with pattern
        // yyyy the date begins "2023, ".
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("DATE_FORMAT", "yyyy").apply();
        record("a.m4a", 10, 1_700_000_000L, 1000);
        open();
        assertTrue(text(row(0), R.id.tv_recording_date).startsWith("2023, "));
        // This newer file is listed only after a StopEvent makes the page reload, and it becomes
        // row 0.
        record("b.m4a", 10, 1_800_000_000L, 1000);
        EventBus.getDefault().post(new StopEvent());
        shadowOf(getMainLooper()).idle();
        assertEquals("b.m4a", text(row(0), R.id.tv_recording_title));
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("DATE_FORMAT", "MM/yyyy").apply();
        // The new pattern reaches the rows through the ClearEvent reload; a is now row 1 and shows
        // 11/2023.
        EventBus.getDefault().post(new ClearEvent());
        shadowOf(getMainLooper()).idle();
        assertTrue(text(row(1), R.id.tv_recording_date).startsWith("11/2023, "));
    }
}
