/*
 * Loads the audio file named by the launching intent's data URI, draws its waveform with a start
 * and an end marker, and drives playback and scrolling over it. onCreate binds every view, wires
 * the buttons to ControlClickListener and TrimClickListener instances, hides the controls and
 * shows a non-cancelable progress dialog while AudioLoadTask runs. refreshMarkers turns the player
 * position into a waveform pixel, advances fling or eased scrolling, hands the selection and
 * offset to the waveform view, and moves the marker and label views through layout margins.
 * Markers, scroll fields and maxScroll are waveform pixels at the current zoom, while
 * playEndMillis and player positions are milliseconds.
 */
package com.qualedex.music.recorder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.qualedex.music.recorder.audioview.MyMarkerView;
import com.qualedex.music.recorder.audioview.MyWaveformView;

import ads.AdUtils;
import audio.AudioLoader;
import audio.AudioPlayer;
import audio.MarkerListener;
import audio.WaveFormListener;
import banner.BannerManager;
import databinding.ActivityTrimBinding;
import kotlin.jvm.internal.Intrinsics;
import strings.StringHelper;
import tasks.ProgressRunnable;
import text.TextHelper;
import trim.AudioLoadTask;
import trim.ControlClickListener;
import trim.LoadCallback;
import trim.MarkerShowRunnable;
import trim.TrimClickListener;
import ui.ViewUtils;
import views.ViewLookup;

public final class TrimActivity extends AppCompatActivity implements WaveFormListener, MarkerListener {
    public static final int DEFAULT_MODE = 0;
    public AudioPlayer mediaPlayer;
    public Uri audioUri;
    public BannerManager bannerManager;
    public ActivityTrimBinding binding;
    public AudioLoader pendingLoad;
    /**
     * Set from System.nanoTime() divided by 1,000,000 when loading starts, so it is a monotonic
     * millisecond count and not a wall-clock time.
     */
    public long startTimeMillis;
    /**
     * Posted to the handler 100 ms after onCreate and removed again in onDestroy; it is final so
     * the removal targets the same instance that was posted.
     */
    public final ProgressRunnable progressRunnable = new ProgressRunnable(this, 4);
    public int maxDuration;
    public int minDuration;
    public boolean isInitialized;
    public boolean isLoaded;
    public int originalOrientation;

    public float density;

    /**
     * While true, setScrollPosition ignores requests and refreshMarkers neither flings nor eases
     * the offset.
     */
    public boolean dragging;
    public float touchOffset;
    /**
     * Fling speed: each refreshMarkers call moves by a thirtieth of it and lowers its magnitude by
     * 80 until it reaches 0.
     */
    public int scrollVelocity;

    /**
     * The offset the waveform is actually drawn at; refreshMarkers moves it towards scrollPosition
     * or along a fling.
     */
    public int scrollOffset;
    /**
     * Requested scroll target, kept within 0 and maxScroll minus half the view width by
     * setScrollPosition.
     */
    public int scrollPosition;
    /**
     * Upper bound in waveform pixels used by the scroll clamps and by clampPosition.
     */
    public int maxScroll;

    public int viewWidth;
    /**
     * Start and end of the selection in waveform pixels; refreshMarkers copies both into the
     * waveform view and formats them with formatSeconds.
     */
    public int startMarker;
    public int endMarker;
    public int markerVerticalOffset;
    public int endMarkerVerticalOffset;
    /**
     * Mirror whether a marker is shown at full alpha, so refreshMarkers only hides once and only
     * queues a MarkerShowRunnable when a marker is hidden.
     */
    public boolean startMarkerVisible;
    public boolean endMarkerVisible;

    /**
     * Pixel offsets derived from the display density in onCreate, used to place the markers and
     * their labels relative to the marker pixels.
     */
    public int startMarkerOffset;
    public int endMarkerOffset;
    public int startLabelOffset;
    public int endLabelOffset;
    public int startLabelTopOffset;
    public int endLabelTopOffset;

    public boolean isPlaying;
    public int lastPlayPosition;
    public int pendingPosition;
    public int lastSeekPosition;
    /**
     * Playback stop point in milliseconds; refreshMarkers calls pausePlayback once the player
     * position reaches it.
     */
    public int playEndMillis;
    /**
     * Created in onCreate and set to null in onDestroy; later checkNotNull calls on it would throw
     * after destruction.
     */
    public Handler handler;

    /**
     * Converts a pixel position to hours:minutes:seconds.millis via the waveform's pixelsToMillis,
     * or returns "" until the waveform is initialized. Hours wrap at 24. Example: 3,723,045 ms
     * gives 1 h, 62 % 60 = 2 min, 3723 % 60 = 3 s and 45 ms, printed as "01:02:03.045".
     */
    public static final String formatTime(TrimActivity activity, int pixels) {
        MyWaveformView waveFormView = activity.binding.audioWaveForm;
        String timeString;
        if (waveFormView.initialized) {
            int millis = waveFormView.pixelsToMillis(pixels);
            String milliseconds = String.valueOf(millis % 1000);
            String seconds = String.valueOf(millis / 1000 % 60);
            String minutes = String.valueOf(millis / 60000 % 60);
            String hours = String.valueOf(millis / 3600000 % 24);
            // Each field under 10 gets one leading zero; milliseconds get "00" below 10 and "0"
            // below 100, so 7 becomes "007" and 45 becomes "045".
            String hoursText = Integer.parseInt(hours) < 10 ? TextHelper.concat("0", hours) : hours;
            String minutesText = Integer.parseInt(minutes) < 10 ? TextHelper.concat("0", minutes) : minutes;
            String secondsText = Integer.parseInt(seconds) < 10 ? TextHelper.concat("0", seconds) : seconds;
            String millisText = Integer.parseInt(milliseconds) < 100 ? StringHelper.join(Integer.parseInt(milliseconds) < 10 ? "00" : "0", milliseconds) : milliseconds;
            timeString = TextHelper.appendAndBuild(new StringBuilder().append(hoursText).append(":").append(minutesText)
                    .append(":").append(secondsText), ".", millisText);
        } else {
            timeString = "";
        }
        return timeString;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Consent is read before super.onCreate so the banner manager is built first with the
        // matching personalization flag.
        boolean isPersonalized = AdUtils.isPersonalized(AdUtils.getConsent(this));
        this.bannerManager = new BannerManager(
                this,
                "ca-app-pub-0000000000000000/0000000000",
                "0000000000000000",
                isPersonalized,
                2);

        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_trim, null, false);
        ActivityTrimBinding binding = null;
        int missingId;
        // Resolve every view of the layout, remembering the id of the first one that is absent
        findViews:
        {
            // missingId is updated before each lookup, so a break leaves it naming the first
            // absent view, which the exception below reports by resource name.
            missingId = R.id.ad_view;
            RelativeLayout adView = (RelativeLayout) ViewLookup.findChildViewById(R.id.ad_view, root);
            if (adView == null) {
                break findViews;
            }
            missingId = R.id.audio_wave_form;
            MyWaveformView audioWaveForm = (MyWaveformView) ViewLookup.findChildViewById(R.id.audio_wave_form, root);
            if (audioWaveForm == null) {
                break findViews;
            }
            missingId = R.id.bt_cancel;
            TextView btCancel = (TextView) ViewLookup.findChildViewById(R.id.bt_cancel, root);
            if (btCancel == null) {
                break findViews;
            }
            missingId = R.id.bt_close;
            TextView btClose = (TextView) ViewLookup.findChildViewById(R.id.bt_close, root);
            if (btClose == null) {
                break findViews;
            }
            missingId = R.id.bt_done;
            TextView btDone = (TextView) ViewLookup.findChildViewById(R.id.bt_done, root);
            if (btDone == null) {
                break findViews;
            }
            missingId = R.id.bt_edit;
            TextView btEdit = (TextView) ViewLookup.findChildViewById(R.id.bt_edit, root);
            if (btEdit == null) {
                break findViews;
            }
            missingId = R.id.bt_fast_forward;
            TextView btFastForward = (TextView) ViewLookup.findChildViewById(R.id.bt_fast_forward, root);
            if (btFastForward == null) {
                break findViews;
            }
            missingId = R.id.bt_play;
            TextView btPlay = (TextView) ViewLookup.findChildViewById(R.id.bt_play, root);
            if (btPlay == null) {
                break findViews;
            }
            missingId = R.id.bt_rewind;
            TextView btRewind = (TextView) ViewLookup.findChildViewById(R.id.bt_rewind, root);
            if (btRewind == null) {
                break findViews;
            }
            missingId = R.id.bt_zoom_in;
            TextView btZoomIn = (TextView) ViewLookup.findChildViewById(R.id.bt_zoom_in, root);
            if (btZoomIn == null) {
                break findViews;
            }
            missingId = R.id.bt_zoom_out;
            TextView btZoomOut = (TextView) ViewLookup.findChildViewById(R.id.bt_zoom_out, root);
            if (btZoomOut == null) {
                break findViews;
            }
            missingId = R.id.cl_control;
            ConstraintLayout clControl = (ConstraintLayout) ViewLookup.findChildViewById(R.id.cl_control, root);
            if (clControl == null) {
                break findViews;
            }
            missingId = R.id.cl_duration;
            // These four views are only checked for presence and are not passed to the binding.
            if (ViewLookup.findChildViewById(R.id.cl_duration, root) == null) {
                break findViews;
            }
            missingId = R.id.clp_loading;
            if (ViewLookup.findChildViewById(R.id.clp_loading, root) == null) {
                break findViews;
            }
            missingId = R.id.marker_end;
            MyMarkerView markerEnd = (MyMarkerView) ViewLookup.findChildViewById(R.id.marker_end, root);
            if (markerEnd == null) {
                break findViews;
            }
            missingId = R.id.marker_start;
            MyMarkerView markerStart = (MyMarkerView) ViewLookup.findChildViewById(R.id.marker_start, root);
            if (markerStart == null) {
                break findViews;
            }
            missingId = R.id.progress_bar;
            if (ViewLookup.findChildViewById(R.id.progress_bar, root) == null) {
                break findViews;
            }
            missingId = R.id.rl_rl;
            if (ViewLookup.findChildViewById(R.id.rl_rl, root) == null) {
                break findViews;
            }
            missingId = R.id.tv_drag;
            TextView tvDrag = (TextView) ViewLookup.findChildViewById(R.id.tv_drag, root);
            if (tvDrag == null) {
                break findViews;
            }
            missingId = R.id.tv_duration;
            TextView tvDuration = (TextView) ViewLookup.findChildViewById(R.id.tv_duration, root);
            if (tvDuration == null) {
                break findViews;
            }
            missingId = R.id.tv_name;
            TextView tvName = (TextView) ViewLookup.findChildViewById(R.id.tv_name, root);
            if (tvName == null) {
                break findViews;
            }
            missingId = R.id.txt_end_position;
            TextView txtEndPosition = (TextView) ViewLookup.findChildViewById(R.id.txt_end_position, root);
            if (txtEndPosition == null) {
                break findViews;
            }
            missingId = R.id.txt_start_position;
            TextView txtStartPosition = (TextView) ViewLookup.findChildViewById(R.id.txt_start_position, root);
            if (txtStartPosition == null) {
                break findViews;
            }
            // Reached only when every lookup succeeded; the inflated root itself is cast to
            // ConstraintLayout.
            binding = new ActivityTrimBinding((ConstraintLayout) root, adView, audioWaveForm, btCancel, btClose,
                    btDone, btEdit, btFastForward, btPlay, btRewind, btZoomIn, btZoomOut, clControl, markerEnd,
                    markerStart, tvDrag, tvDuration, tvName, txtEndPosition, txtStartPosition);
        }
        if (binding == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
        }
        this.binding = binding;
        setContentView(root);

        Intent intent = getIntent();
        // May be null; the checkNotNull before loading throws if the activity was started without
        // data.
        audioUri = intent.getData();

        // Banner height is the ad size in pixels when ads are enabled and a size is set, and 50 dp
        // in every other case.
        int adHeightPx;
        if (AdUtils.isAdsEnabled(this)) {
            AdSize adSize = bannerManager.adView.getAdSize();
            if (adSize != null) {
                adHeightPx = adSize.getHeightInPixels(this);
            } else {
                adHeightPx = ViewUtils.dpToPx(this, 50);
            }
        } else {
            adHeightPx = ViewUtils.dpToPx(this, 50);
        }
        this.bannerManager.attach(binding.adView, binding.clControl, adHeightPx);

        binding.audioWaveForm.setWaveFormListener(this);

        // Each button gets its own listener instance; the integer passed to ControlClickListener
        // or TrimClickListener is what tells the instances apart.
        ControlClickListener audioViewClickListener = new ControlClickListener(this, binding, 0);
        binding.btDone.setOnClickListener(audioViewClickListener);

        TrimClickListener trimClickListener1 = new TrimClickListener(this, 0);
        binding.btFastForward.setOnClickListener(trimClickListener1);

        TrimClickListener trimClickListener2 = new TrimClickListener(this, 1);
        binding.btRewind.setOnClickListener(trimClickListener2);

        ControlClickListener audioViewClickListener1 = new ControlClickListener(this, binding, 1);
        binding.btPlay.setOnClickListener(audioViewClickListener1);

        TrimClickListener trimClickListener3 = new TrimClickListener(this, 2);
        binding.btZoomIn.setOnClickListener(trimClickListener3);

        TrimClickListener trimClickListener4 = new TrimClickListener(this, 3);
        binding.btZoomOut.setOnClickListener(trimClickListener4);

        ControlClickListener audioViewClickListener2 = new ControlClickListener(binding, this);
        binding.btEdit.setOnClickListener(audioViewClickListener2);

        TrimClickListener trimClickListener5 = new TrimClickListener(this, 4);
        binding.btCancel.setOnClickListener(trimClickListener5);

        TrimClickListener trimClickListener6 = new TrimClickListener(this, 5);
        binding.btClose.setOnClickListener(trimClickListener6);

        // The no-argument Handler binds to the looper of the creating thread, here the main
        // thread, so posted runnables run on the UI thread.
        this.handler = new Handler();

        isLoaded = false;

        ActivityTrimBinding binding2 = this.binding;
        binding2.audioWaveForm.setWaveFormListener(this);
        ActivityTrimBinding binding3 = this.binding;
        binding3.markerStart.setListener(this);
        ActivityTrimBinding binding4 = this.binding;
        binding4.markerStart.setAlpha(1.0F);
        ActivityTrimBinding binding5 = this.binding;
        binding5.markerStart.setFocusable(true);
        ActivityTrimBinding binding6 = this.binding;
        binding6.markerStart.setFocusableInTouchMode(true);

        // Set true to match the full alpha just applied, which refreshMarkers compares against
        // before hiding or re-showing a marker.
        startMarkerVisible = true;
        ActivityTrimBinding binding7 = this.binding;
        binding7.markerEnd.setListener(this);
        ActivityTrimBinding binding8 = this.binding;
        binding8.markerEnd.setAlpha(1.0F);
        ActivityTrimBinding binding9 = this.binding;
        binding9.markerEnd.setFocusable(true);
        ActivityTrimBinding binding10 = this.binding;
        binding10.markerEnd.setFocusableInTouchMode(true);

        endMarkerVisible = true;

        // Example at density 2.0: start marker offset 35, end marker offset 39, both vertical
        // offsets 12, start label offset 40, start label top -2, end label offset 38 and end label
        // top -80 pixels; casts truncate, so 17.5 at density 1.5 gives 26.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;
        startMarkerOffset = (int) (17.5 * density);
        endMarkerOffset = (int) (19.5 * density);
        endMarkerVerticalOffset = markerVerticalOffset = (int) (6 * density);
        startLabelOffset = (int) (20 * density);
        startLabelTopOffset = (int) (-1 * density);
        endLabelOffset = (int) (19 * density);
        endLabelTopOffset = (int) (-40 * density);

        Handler handler = this.handler;
        Intrinsics.checkNotNull(handler);
        // First run of progressRunnable comes 100 ms after creation.
        handler.postDelayed(progressRunnable, 100);

        // Controls stay hidden until the audio has been loaded
        binding.btCancel.setVisibility(View.INVISIBLE);
        // Every control and both markers start invisible while loading.
        binding.btDone.setVisibility(View.INVISIBLE);
        binding.btZoomIn.setVisibility(View.INVISIBLE);
        binding.btZoomOut.setVisibility(View.INVISIBLE);
        binding.btFastForward.setVisibility(View.INVISIBLE);
        binding.btRewind.setVisibility(View.INVISIBLE);
        binding.btEdit.setVisibility(View.INVISIBLE);
        binding.btClose.setVisibility(View.INVISIBLE);
        binding.btPlay.setVisibility(View.INVISIBLE);
        binding.txtStartPosition.setVisibility(View.INVISIBLE);
        binding.txtEndPosition.setVisibility(View.INVISIBLE);
        this.binding.markerStart.setVisibility(View.INVISIBLE);
        this.binding.markerEnd.setVisibility(View.INVISIBLE);

        // Placeholder until a real duration is known.
        binding.tvDuration.setText("Duration: " + "00:00:00.000");
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();

        ActivityTrimBinding binding11 = this.binding;

        Uri audioUri = this.audioUri;
        Intrinsics.checkNotNull(audioUri);
        startTimeMillis = System.nanoTime() / 1000000;
        isInitialized = true;

        // The dialog cannot be dismissed by back or by touching outside; the dialog goes to
        // AudioLoadTask and its indicator and percentage text go to LoadCallback.
        View progressView = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);
        LinearProgressIndicator progressIndicator = progressView.findViewById(R.id.progress_indicator);
        TextView tvProgressPercentage = progressView.findViewById(R.id.tv_progress_percentage);

        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this);
        dialogBuilder.setView(progressView);
        AlertDialog progressDialog = dialogBuilder.create();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // Banner is paused for the duration of the load.
        bannerManager.pause();

        LoadCallback callback = new LoadCallback(this, progressIndicator, tvProgressPercentage, 0);
        AudioLoadTask task = new AudioLoadTask(this, audioUri, callback, progressDialog);
        // Started only after the dialog is showing, so the callback has a visible dialog to
        // update.
        task.start();

        binding11.btEdit.setVisibility(View.INVISIBLE);
        binding11.btClose.setVisibility(View.INVISIBLE);
        ViewUtils.makeClickable(binding11.btZoomOut);
        ViewUtils.makeClickable(binding11.btZoomIn);
        ViewUtils.makeClickable(binding11.btPlay);
        ViewUtils.makeClickable(binding11.btFastForward);
        ViewUtils.makeClickable(binding11.btRewind);
        ViewUtils.makeClickable(binding11.btDone);
        ViewUtils.makeClickable(binding11.btCancel);
        ViewUtils.makeClickable(binding11.markerStart);
        ViewUtils.makeClickable(binding11.markerEnd);
        ViewUtils.makeClickable(binding11.txtStartPosition);
        ViewUtils.makeClickable(binding11.txtEndPosition);
        // Orientation requested before the lock is kept in originalOrientation.
        originalOrientation = getRequestedOrientation();
        // Lock the current orientation while the audio is being edited
        setRequestedOrientation(14);
    }

    @Override
    public final void onDestroy() {
        // Tears down the banner and the player, then removes progressRunnable before clearing the
        // handler so no queued run fires after destruction.
        this.bannerManager.destroy();
        if (this.mediaPlayer != null) {
            this.mediaPlayer.player.release();
        }
        if (this.handler != null) {
            this.handler.removeCallbacks(this.progressRunnable);
        }
        this.handler = null;
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        this.bannerManager.pause();
        super.onPause();
    }

    @Override
    public final void onResume() {
        // Consent is read again on each resume, so a change made while paused applies to the
        // banner.
        this.bannerManager.resume(AdUtils.isPersonalized(AdUtils.getConsent(this)));
        super.onResume();
    }

    /**
     * Formats a pixel position as seconds with two decimals, rounding hundredths by adding 0.5,
     * and returns "" until the waveform is initialized. Seconds are not folded into minutes, so 75
     * s prints as "75.00". Example: 12.345 s gives hundredths 35 and "12.35"; 5.07 s gives
     * "05.07".
     */
    public final String formatSeconds(int pixels) {
        ActivityTrimBinding binding = this.binding;
        String timeString = "";
        if (binding.audioWaveForm.initialized) {
            double seconds2 = binding.audioWaveForm.pixelsToSeconds(pixels);
            int seconds3 = (int) seconds2;
            int hundredths = (int) (((seconds2 - seconds3) * 100) + 0.5d);
            // Only rounding of a fraction near 1 reaches 100, e.g. 3.996 s gives 100, which
            // carries into the seconds and leaves 0, printed as "04.00".
            if (hundredths >= 100) {
                seconds3++;
                hundredths -= 100;
                if (hundredths < 10) {
                    hundredths *= 10;
                }
            }
            if (hundredths < 10) {
                timeString = seconds3 < 10 ? "0" + seconds3 + ".0" + hundredths : seconds3 + ".0" + hundredths;
            } else {
                timeString = seconds3 < 10 ? "0" + seconds3 + "." + hundredths : seconds3 + "." + hundredths;
            }
        }
        return timeString;
    }

    /**
     * Resets the play button to its play icon and label, pauses the player if it is playing,
     * passes -1 to setPlayback and clears isPlaying.
     */
    public final synchronized void pausePlayback() {
        ActivityTrimBinding binding = this.binding;
        binding.btPlay.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_play_arrow, 0, 0);
        ActivityTrimBinding binding2 = this.binding;
        binding2.btPlay.setText(getString(R.string.play));

        AudioPlayer audioPlayer = this.mediaPlayer;
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            AudioPlayer audioPlayer2 = this.mediaPlayer;
            Intrinsics.checkNotNull(audioPlayer2);
            if (audioPlayer2.isPlaying()) {
                audioPlayer2.player.pause();
            }
        }
        ActivityTrimBinding binding3 = this.binding;
        binding3.audioWaveForm.setPlayback(-1);
        isPlaying = false;
    }

    /**
     * Example: width 1000, maxScroll 3000 and offset 2800 give 2800 + 500 > 3000, so the target
     * becomes 2500. The lower clamp runs last, so when maxScroll is below half the width the
     * result is 0.
     */
    public final void setScrollPosition(int offset) {
        if (dragging) {
            return;
        }
        scrollPosition = offset;
        int margin = viewWidth / 2;
        if (margin + scrollPosition > maxScroll) {
            scrollPosition = maxScroll - (viewWidth / 2);
        }
        if (scrollPosition < 0) {
            scrollPosition = 0;
        }
    }

    /**
     * Each call advances scrolling by one step and re-lays out the markers, so smooth motion
     * depends on it being called repeatedly.
     */
    public final synchronized void refreshMarkers() {
        if (isPlaying) {
            AudioPlayer audioPlayer = this.mediaPlayer;
            Intrinsics.checkNotNull(audioPlayer);
            int position = audioPlayer.getCurrentPosition();
            ActivityTrimBinding binding = this.binding;
            MyWaveformView waveFormView = binding.audioWaveForm;
            double zoomFactor = waveFormView.zoomFactors[waveFormView.zoomLevel];
            // Milliseconds to pixels: ms × sampleRate × zoom ÷ (samplesPerFrame × 1000), rounded
            // by +0.5. Example: 2000 ms at 44100 Hz, zoom 1.0 and 1024 samples per frame gives
            // 86.13, so pixel 86.
            int playbackPixel = (int) (position * 1.0d * waveFormView.sampleRate * zoomFactor
                    / (waveFormView.samplesPerFrame * 1000.0d) + 0.5d);
            waveFormView.setPlayback(playbackPixel);

            // Targets a scroll that keeps the playback pixel in the middle of the view.
            setScrollPosition(playbackPixel - (viewWidth / 2));
            if (position >= playEndMillis) {
                pausePlayback();
            }
        }
        int endLabelLeft = 0;
        if (!dragging) {
            if (scrollVelocity != 0) {
                // Fling: move by a fraction of the velocity and let it decay
                int flingDelta = scrollVelocity / 30;
                // Example: velocity 300 moves 10 px and drops to 220, then 7 px and 140, then 4 px
                // and 60, then 2 px and 0 because 60 is within ±80.
                if (scrollVelocity > 80) {
                    scrollVelocity -= 80;
                } else if (scrollVelocity < -80) {
                    scrollVelocity += 80;
                } else {
                    scrollVelocity = 0;
                }
                scrollOffset += flingDelta;
                // Hitting either end stops the fling at once.
                if (scrollOffset + (viewWidth / 2) > maxScroll) {
                    scrollOffset = maxScroll - (viewWidth / 2);
                    scrollVelocity = 0;
                }
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                    scrollVelocity = 0;
                }
                // Keeps the target equal to the offset so easing does not pull back once the fling
                // ends.
                scrollPosition = scrollOffset;
            } else {
                // Ease the offset towards the requested scroll position
                int delta = scrollPosition - scrollOffset;
                // Gaps over 10 px close by a tenth per call (integer division), smaller gaps by 1
                // px; e.g. a gap of 250 moves 25, a gap of 10 moves 1.
                int step;
                if (delta > 10) {
                    step = delta / 10;
                } else if (delta > 0) {
                    step = 1;
                } else if (delta >= -10) {
                    step = delta < 0 ? -1 : 0;
                } else {
                    step = delta / 10;
                }
                scrollOffset += step;
            }
        }
        ActivityTrimBinding binding3 = this.binding;
        MyWaveformView waveFormView2 = binding3.audioWaveForm;
        int start = startMarker;
        int end = endMarker;
        int offset = scrollOffset;
        // The waveform reads these fields when it redraws, so they are set before invalidate.
        waveFormView2.selectionStart = start;
        waveFormView2.selectionEnd = end;
        waveFormView2.offset = offset;
        waveFormView2.invalidate();
        ActivityTrimBinding binding4 = this.binding;
        // Accessibility descriptions carry the marker times from formatSeconds.
        binding4.markerStart.setContentDescription(" Start Marker" + formatSeconds(startMarker));
        ActivityTrimBinding binding5 = this.binding;
        binding5.markerEnd.setContentDescription(" End Marker" + formatSeconds(endMarker));

        // Left edge of the start marker; once the whole marker is left of the view it is hidden
        // through alpha and pinned at 0, and when it returns a MarkerShowRunnable is queued on the
        // handler instead of run inline.
        int startMarkerLeft = startMarker - scrollOffset - startMarkerOffset;
        ActivityTrimBinding binding6 = this.binding;
        if (binding6.markerStart.getWidth() + startMarkerLeft >= 0) {
            if (!startMarkerVisible) {
                Handler handler = this.handler;
                Intrinsics.checkNotNull(handler);
                Runnable runnable = new MarkerShowRunnable(this, 0);
                handler.postDelayed(runnable, 0);
            }
        } else {
            if (startMarkerVisible) {
                ActivityTrimBinding binding7 = this.binding;
                binding7.markerStart.setAlpha(0.0f);
                ActivityTrimBinding binding8 = this.binding;
                binding8.txtStartPosition.setAlpha(0.0f);
                startMarkerVisible = false;
            }
            startMarkerLeft = 0;
        }
        // The start label's test uses the start marker's width, not the label's.
        int startLabelLeft = startMarker - scrollOffset - startLabelOffset;
        ActivityTrimBinding binding9 = this.binding;
        if (binding9.markerStart.getWidth() + startLabelLeft < 0) {
            startLabelLeft = 0;
        }
        int endMarkerStart = endMarker - scrollOffset;
        ActivityTrimBinding binding10 = this.binding;
        // The end marker is placed by its right side: its width is subtracted and endMarkerOffset
        // added back.
        int endMarkerLeft = endMarkerStart - binding10.markerEnd.getWidth() + endMarkerOffset;
        ActivityTrimBinding binding11 = this.binding;
        if (binding11.markerEnd.getWidth() + endMarkerLeft >= 0) {
            if (!endMarkerVisible) {
                Handler handler2 = this.handler;
                Intrinsics.checkNotNull(handler2);
                Runnable runnable2 = new MarkerShowRunnable(this, 1);
                handler2.postDelayed(runnable2, 0);
            }
        } else {
            if (endMarkerVisible) {
                ActivityTrimBinding binding12 = this.binding;
                binding12.markerEnd.setAlpha(0.0f);
                endMarkerVisible = false;
            }
            endMarkerLeft = 0;
        }
        int endLabelStart = endMarker - scrollOffset;
        ActivityTrimBinding binding13 = this.binding;
        // endLabelLeft stays 0 unless the candidate passes the same test against the end marker's
        // width.
        int endLabelCandidate = endLabelStart - binding13.txtEndPosition.getWidth() + endLabelOffset;
        ActivityTrimBinding binding14 = this.binding;
        if (binding14.markerEnd.getWidth() + endLabelCandidate >= 0) {
            endLabelLeft = endLabelCandidate;
        }
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both dimensions.
        int widthSpec = -2;
        int heightSpec = -2;
        ViewGroup.MarginLayoutParams layoutParamsStart = new RelativeLayout.LayoutParams(widthSpec, heightSpec);
        // Left margin is the computed position plus 16 dp; top sits at half the waveform's
        // measured height plus the vertical offset; right and bottom margins are minus the view's
        // own width and height.
        int markerLeft = startMarkerLeft + ViewUtils.dpToPx(this, 16);
        ActivityTrimBinding binding15 = this.binding;
        int markerTop = (binding15.audioWaveForm.getMeasuredHeight() / 2) + markerVerticalOffset;
        ActivityTrimBinding binding16 = this.binding;
        int markerRight = -binding16.markerStart.getWidth();
        ActivityTrimBinding binding17 = this.binding;
        layoutParamsStart.setMargins(markerLeft, markerTop, markerRight, -binding17.markerStart.getHeight());
        ActivityTrimBinding binding18 = this.binding;
        binding18.markerStart.setLayoutParams(layoutParamsStart);

        layoutParamsStart = new RelativeLayout.LayoutParams(widthSpec, heightSpec);
        // Start label sits 16 dp in and at startLabelTopOffset from the top, which is -1 dp.
        int labelLeft = startLabelLeft + ViewUtils.dpToPx(this, 16);
        int labelTop = startLabelTopOffset;
        ActivityTrimBinding binding19 = this.binding;
        int labelRight = -binding19.txtStartPosition.getWidth();
        ActivityTrimBinding binding20 = this.binding;
        layoutParamsStart.setMargins(labelLeft, labelTop, labelRight, -binding20.txtStartPosition.getHeight());
        ActivityTrimBinding binding21 = this.binding;
        binding21.txtStartPosition.setLayoutParams(layoutParamsStart);

        layoutParamsStart = new RelativeLayout.LayoutParams(widthSpec, heightSpec);
        int endMarkerLeftPx = endMarkerLeft + ViewUtils.dpToPx(this, 16);
        ActivityTrimBinding binding22 = this.binding;
        int endMarkerTop = binding22.audioWaveForm.getMeasuredHeight() / 2 + endMarkerVerticalOffset;
        ActivityTrimBinding binding23 = this.binding;
        int endMarkerRight = -binding23.markerEnd.getWidth();
        ActivityTrimBinding binding24 = this.binding;
        layoutParamsStart.setMargins(endMarkerLeftPx, endMarkerTop, endMarkerRight, -binding24.markerEnd.getHeight());
        ActivityTrimBinding binding25 = this.binding;
        binding25.markerEnd.setLayoutParams(layoutParamsStart);

        layoutParamsStart = new RelativeLayout.LayoutParams(widthSpec, heightSpec);
        int endLabelLeftPx = endLabelLeft + ViewUtils.dpToPx(this, 16);
        ActivityTrimBinding binding26 = this.binding;
        int measuredHeight = binding26.audioWaveForm.getMeasuredHeight();
        ActivityTrimBinding binding27 = this.binding;
        // endLabelTopOffset is negative, so this adds 40 dp; at density 2 with a 400 px waveform
        // and a 30 px label the top is 400 - 30 + 80 = 450.
        int endLabelTop = measuredHeight - binding27.txtEndPosition.getHeight() - endLabelTopOffset;
        ActivityTrimBinding binding28 = this.binding;
        int endRightMargin = -binding28.txtEndPosition.getWidth();
        ActivityTrimBinding binding29 = this.binding;
        layoutParamsStart.setMargins(endLabelLeftPx, endLabelTop, endRightMargin, -binding29.txtEndPosition.getHeight());
        ActivityTrimBinding binding30 = this.binding;
        binding30.txtEndPosition.setLayoutParams(layoutParamsStart);
    }

    /**
     * Bounds a pixel position to 0 through maxScroll; e.g. -5 gives 0 and maxScroll + 20 gives
     * maxScroll.
     */
    public final int clampPosition(int pos) {
        if (pos < 0) {
            return 0;
        }
        if (pos > maxScroll) {
            return maxScroll;
        }
        return pos;
    }
}
