/*
 * Exercises the trim screen under Robolectric on a generated WAV file. wav() writes the file and
 * registers its PCM through StartApp.feedWav, and start() opens the screen on that URI. loaded()
 * then pumps the main looper until the background load ends. The tests read and set the activity's
 * markers, scroll fields and waveform view directly. They drive the screen with clicks, touch and
 * key events and by advancing the looper clock, then check labels, player position, saved files,
 * toasts and the banner.
 */
package com.qualedex.music.recorder;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.qualedex.music.recorder.audioview.MyWaveformView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import app.files.StorageUtilsKt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrimActivityTest {
    /** 8192 samples of 16-bit mono PCM at 8 kHz (1.024 s, 8 frames) in a WAV file, fed to the stand-ins. */
    private static Uri wav() throws Exception {
        return wav(8192);
    }

    private static Uri wav(int samples) throws Exception {
        // A 44-byte header plus 2 bytes per sample: 8192 samples give 16428 bytes, and the RIFF
        // size field is the total less 8, here 16420.
        ByteBuffer bytes = ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
        // After the tags come PCM format 1, one channel, 8000 Hz, 16000 bytes per second (8000 ×
        // 2), 2-byte blocks and 16 bits, then the data size.
        bytes.put("RIFF".getBytes()).putInt(36 + 2 * samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(2 * samples);
        for (int i = 0; i < samples; i++) {
            // A ramp of i × 3 cast to short, so it wraps instead of clamping; sample 10923 gives
            // 32769, stored as -32767.
            bytes.putShort((short) (i * 3));
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "take.wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes.array());
        }
        Uri uri = Uri.fromFile(file);
        StartApp.feedWav(uri);
        return uri;
    }

    private static TrimActivity start(Uri uri) {
        return Robolectric.buildActivity(TrimActivity.class, new Intent().setData(uri)).setup().get();
    }

    /** Runs the UI thread until the load has ended on it. */
    private static TrimActivity loaded(TrimActivity activity) throws InterruptedException {
        // Runs at most 1000 rounds of 10 ms, about 10 s. The sleep gives the load thread real
        // time, and idle() runs what it has posted. A finishing screen also ends the wait, so a
        // failed load returns at once.
        for (int i = 0; i < 1000 && activity.binding.btPlay.getVisibility() != View.VISIBLE && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static void frames(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void touch(View view, int action, float x) {
        // Robolectric's SystemClock.sleep advances its paused clock, so each event is stamped
        // later than the one before.
        SystemClock.sleep(10);
        view.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 10, 0));
    }

    @Test
    public void opensRecordingAfterTheLoadingDialog() throws Exception {
        Uri uri = wav();
        CountDownLatch decoder = new CountDownLatch(1);
        // Registered after wav() registered its own. This decoder holds each buffer until the
        // latch opens, so the dialog at 0% and the hidden play button can be checked before the
        // load finishes.
        ShadowMediaCodec.addDecoder("audio/raw", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> {
            try {
                decoder.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            out.put(in);
        }));
        TrimActivity activity = start(uri);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView percentage = dialog.findViewById(R.id.tv_progress_percentage);
        assertTrue(dialog.isShowing());
        assertEquals("0%", percentage.getText().toString());
        assertEquals(View.INVISIBLE, activity.binding.btPlay.getVisibility());
        Thread.sleep(150);
        decoder.countDown();
        loaded(activity);

        assertFalse(dialog.isShowing());
        // After the load, the percentage shows a nonzero whole number with no leading zero.
        assertTrue(percentage.getText().toString().matches("[1-9][0-9]*%"));
        assertEquals("take.wav", activity.binding.tvName.getText().toString());
        // 8192 samples at 8000 Hz is 1.024 s.
        assertEquals("Duration: 00:00:01.024", activity.binding.tvDuration.getText().toString());
        assertTrue(activity.binding.audioWaveForm.initialized);
        // The selection starts as the whole waveform, from pixel 0 to the view's width.
        assertEquals(activity.binding.audioWaveForm.getWidth(), activity.endMarker);
        assertEquals(0, activity.startMarker);
        for (View view : new View[]{activity.binding.markerStart, activity.binding.markerEnd, activity.binding.btDone,
                activity.binding.btZoomIn, activity.binding.btCancel}) {
            assertEquals(View.VISIBLE, view.getVisibility());
        }
        assertEquals(View.INVISIBLE, activity.binding.btEdit.getVisibility());
    }

    @Test
    public void formatTimePadsMillisToThreeDigits() throws Exception {
        TrimActivity activity = loaded(start(wav()));
        MyWaveformView waveForm = activity.binding.audioWaveForm;
        // These fields are set by hand before formatTime runs; the expected strings show that,
        // with them, the argument reads as milliseconds.
        waveForm.sampleRate = 1000;
        waveForm.samplesPerFrame = 1;
        waveForm.zoomFactors[0] = 1.0;
        // 3723045 ms is 3600000 (1 h) + 120000 (2 min) + 3000 (3 s) + 45, with the millis padded
        // to 045.
        assertEquals("01:02:03.045", TrimActivity.formatTime(activity, 3723045));
        assertEquals("00:00:00.005", TrimActivity.formatTime(activity, 5));
        assertEquals("00:00:00.120", TrimActivity.formatTime(activity, 120));
    }

    @Test
    public void markersMoveByDragAndDpadWithinTheAudio() throws Exception {
        TrimActivity activity = loaded(start(wav()));
        View start = activity.binding.markerStart;
        View end = activity.binding.markerEnd;
        touch(start, MotionEvent.ACTION_DOWN, 100);
        // The marker moves by the finger's travel from the down point: 150 − 100 = 50, starting
        // from pixel 0.
        touch(start, MotionEvent.ACTION_MOVE, 150);
        touch(start, MotionEvent.ACTION_UP, 150);
        assertEquals(50, activity.startMarker);
        assertEquals(View.GONE, activity.binding.tvDrag.getVisibility());

        touch(end, MotionEvent.ACTION_DOWN, 700);
        // Pulled far left, the end marker stops at the start marker, 50, and goes no lower.
        touch(end, MotionEvent.ACTION_MOVE, -5000);
        assertEquals(50, activity.endMarker);
        touch(end, MotionEvent.ACTION_UP, -5000);

        // One D-pad step is one pixel. Moving the start right past an equal end pushes the end to
        // 51, and moving the end back left to 50 takes the start with it.
        start.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(51, activity.startMarker);
        assertEquals(51, activity.endMarker);
        end.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(50, activity.startMarker);
        assertEquals(50, activity.endMarker);
        end.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertFalse(end.isPressed());

        frames(100);
        assertEquals(TrimActivity.formatTime(activity, 50), activity.binding.txtStartPosition.getText().toString());
        assertEquals(TrimActivity.formatTime(activity, 50), activity.binding.txtEndPosition.getText().toString());
    }

    @Test
    public void playRunsFromStartMarkerAndPausesAtEndMarker() throws Exception {
        TrimActivity activity = loaded(start(wav()));
        MyWaveformView waveForm = activity.binding.audioWaveForm;
        // Positions are compared with pixelsToMillis of the marker rather than with 200, because
        // the round trip through pixels need not return exactly 200.
        activity.startMarker = waveForm.millisToPixels(200);
        activity.endMarker = waveForm.millisToPixels(800);
        activity.binding.btPlay.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals("Pause", activity.binding.btPlay.getText().toString());
        assertEquals(waveForm.pixelsToMillis(activity.startMarker), activity.mediaPlayer.getCurrentPosition());

        activity.binding.btRewind.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(waveForm.pixelsToMillis(activity.startMarker), activity.mediaPlayer.getCurrentPosition());
        // 300 ms after starting near 200 ms is still short of the end near 800 ms, so playback
        // must go on.
        frames(300);
        assertTrue(activity.isPlaying);
        activity.binding.btFastForward.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Fast-forward seeks to playEndMillis, and 100 ms more of looper time must then stop
        // playback and restore the Play label.
        assertEquals(activity.playEndMillis, activity.mediaPlayer.getCurrentPosition());
        frames(100);
        assertFalse(activity.isPlaying);
        assertEquals("Play", activity.binding.btPlay.getText().toString());
    }

    @Test
    public void playOfTheWholeSelectionEndsAtTheFileEnd() throws Exception {
        // 8000 samples: 1.000 s, so the last frame is partial and the end marker lies past the end
        TrimActivity activity = loaded(start(wav(8000)));
        activity.binding.btPlay.performClick();
        // 1500 ms covers the 1000 ms file, so playback has stopped at the file's end even though
        // the end marker lies past it.
        frames(1500);
        assertFalse(activity.isPlaying);
        assertEquals("Play", activity.binding.btPlay.getText().toString());
    }

    @Test
    public void zoomKeepsMarkerTimesAndTheViewDragsAndFlings() throws Exception {
        TrimActivity activity = loaded(start(wav()));
        MyWaveformView waveForm = activity.binding.audioWaveForm;
        int width = activity.maxScroll;
        activity.startMarker = waveForm.millisToPixels(256);
        activity.endMarker = waveForm.millisToPixels(768);
        activity.binding.btZoomIn.performClick();
        activity.binding.btZoomIn.performClick();
        // Each zoom-in doubles the scroll range, so two clicks give 4 × the zoom-0 range.
        assertEquals(4 * width, activity.maxScroll);
        assertEquals(256, waveForm.pixelsToMillis(activity.startMarker), 1);
        assertEquals(768, waveForm.pixelsToMillis(activity.endMarker), 1);

        activity.binding.btFastForward.performClick();
        // Fast-forward scrolls so that the end marker sits at the middle of the view.
        assertEquals(activity.endMarker - activity.viewWidth / 2, activity.scrollPosition);
        touch(waveForm, MotionEvent.ACTION_DOWN, 400);
        touch(waveForm, MotionEvent.ACTION_MOVE, 300);
        // Moving the finger 100 px left, from 400 to 300, puts the offset 100 px past the pending
        // position.
        assertEquals(activity.pendingPosition + 100, activity.scrollOffset);
        touch(waveForm, MotionEvent.ACTION_UP, 0);
        // Lifting at x 0 continues the leftward swipe and leaves a positive fling velocity, which
        // 1 s of looper time decays to 0.
        assertTrue(activity.scrollVelocity > 0);
        frames(1000);
        assertEquals(0, activity.scrollVelocity);

        for (int i = 0; i < 3; i++) {
            // Three zoom-outs after two zoom-ins end at level 0, since the extra click stays
            // there. The start marker still maps to 256 ms within 2 ms.
            activity.binding.btZoomOut.performClick();
        }
        assertEquals(0, waveForm.zoomLevel);
        assertEquals(256, waveForm.pixelsToMillis(activity.startMarker), 2);
    }

    @Test
    public void doneSavesForProOnlyAndCancelLeaves() throws Exception {
        TrimActivity activity = loaded(start(wav()));
        File folder = new File(StorageUtilsKt.getRecordingsFolder(activity));
        Dialog loading = ShadowDialog.getLatestDialog();
        activity.binding.btDone.performClick();
        // Without pro or the free-trim flag, Done opens a new dialog instead of saving, and the
        // recordings folder stays empty.
        assertNotSame(loading, ShadowDialog.getLatestDialog());
        assertFalse(folder.exists() && folder.list().length > 0);

        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("IS_PRO", true).apply();
        activity.binding.btDone.performClick();
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("take_trim_"));
        // 16384 bytes is 8192 samples × 2 bytes, the input's PCM size with the whole file
        // selected.
        assertEquals(16384, saved[0].length());
        assertEquals("Saved as " + saved[0].getName(), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.binding.btEdit.getVisibility());
        activity.binding.btEdit.performClick();
        assertEquals(View.VISIBLE, activity.binding.btDone.getVisibility());
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("IS_PRO", false)
                .putBoolean("IS_TRIM_FREE", true).apply();
        Thread.sleep(5);
        activity.binding.btDone.performClick();
        assertEquals(2, folder.list().length);

        activity.binding.btCancel.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    @Test
    public void bannerOnlyForPlayStoreInstallsWithoutPro() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With com.android.vending as the install source and no pro, the screen adds a banner;
        // once pro is set, a new screen adds none.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), null, "com.android.vending");
        Uri uri = wav();
        TrimActivity activity = loaded(start(uri));
        assertSame(activity.bannerManager.adView, activity.binding.adView.getChildAt(0));
        assertEquals("1", activity.bannerManager.adView.lastRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        // The control bar's bottom margin is set to the banner's height in pixels.
        assertEquals(activity.bannerManager.adView.getAdSize().getHeightInPixels(activity),
                ((ViewGroup.MarginLayoutParams) activity.binding.clControl.getLayoutParams()).bottomMargin);

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("IS_PRO", true).apply();
        assertEquals(0, loaded(start(uri)).binding.adView.getChildCount());
    }

    @Test
    public void fileThatIsNotAudioShowsErrorAndCloses() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not audio".getBytes());
        }
        // loaded() also returns once the screen is finishing, which is how this failed load ends.
        TrimActivity activity = loaded(start(Uri.fromFile(file)));
        assertTrue(activity.isFinishing());
        assertEquals("This file cannot be opened as audio", ShadowToast.getTextOfLatestToast());
    }
}
