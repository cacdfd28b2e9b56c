/*
 * One listener class serves six buttons, chosen by kind. The markers and scroll are kept in pixels
 * on the activity, and seeking and zooming convert them with pixelsToMillis and millisToPixels so
 * they keep their times across a change of scale. Cancel and close share the default branch:
 * pause, release the player, restore the saved orientation, then finish.
 */
package trim;

import android.view.View;

import com.qualedex.music.recorder.TrimActivity;
import com.qualedex.music.recorder.audioview.MyWaveformView;

import audio.AudioPlayer;

/**
 * Trim screen buttons: 0 fast-forward, 1 rewind, 2 zoom in, 3 zoom out, 4 cancel, 5 close.
 */
public final class TrimClickListener implements View.OnClickListener {
    public final TrimActivity activity;
    public final int kind;

    public TrimClickListener(TrimActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        TrimActivity trimActivity = this.activity;
        MyWaveformView waveFormView = trimActivity.binding.audioWaveForm;
        AudioPlayer audioPlayer = trimActivity.mediaPlayer;
        switch (this.kind) {
            case 0:
                // Playing: 5 s on, up to the end marker. Otherwise the view goes to the end marker.
                if (trimActivity.isPlaying) {
                    // For example, at 12000 ms with playEndMillis at 15000, the seek goes to 15000
                    // instead of 17000.
                    audioPlayer.player.seekTo(Math.min(audioPlayer.getCurrentPosition() + 5000, trimActivity.playEndMillis));
                } else {
                    // Subtracting half the view width centres the end marker: with endMarker at
                    // 900 and a width of 400, the view scrolls to 700.
                    trimActivity.setScrollPosition(trimActivity.endMarker - (trimActivity.viewWidth / 2));
                }
                return;
            case 1:
                // Playing: 5 s back, down to the start marker. Otherwise the view goes to the start marker.
                if (trimActivity.isPlaying) {
                    // The lower bound is the start marker in milliseconds, so a press near the
                    // start lands on the marker instead of 0.
                    audioPlayer.player.seekTo(Math.max(audioPlayer.getCurrentPosition() - 5000,
                            waveFormView.pixelsToMillis(trimActivity.startMarker)));
                } else {
                    trimActivity.setScrollPosition(trimActivity.startMarker - (trimActivity.viewWidth / 2));
                }
                return;
            case 2:
            case 3:
                // For example, zooming out from level 0 gives -1 and returns; the new level must
                // be a valid index into zoomFactors.
                int zoomLevel = waveFormView.zoomLevel + (this.kind == 2 ? 1 : -1);
                if (!waveFormView.initialized || zoomLevel < 0 || zoomLevel >= waveFormView.zoomFactors.length) {
                    return;
                }
                // Markers and the view's centre keep their times on the new scale
                int startMillis = waveFormView.pixelsToMillis(trimActivity.startMarker);
                int endMillis = waveFormView.pixelsToMillis(trimActivity.endMarker);
                // This is the time at the view's centre (scrollOffset plus half the width), so
                // zooming keeps the same moment in the middle.
                int centreMillis = waveFormView.pixelsToMillis(trimActivity.scrollOffset + (trimActivity.viewWidth / 2));
                waveFormView.zoomLevel = zoomLevel;
                trimActivity.maxScroll = waveFormView.maxPos();
                trimActivity.startMarker = trimActivity.clampPosition(waveFormView.millisToPixels(startMillis));
                trimActivity.endMarker = trimActivity.clampPosition(waveFormView.millisToPixels(endMillis));
                // With scrollVelocity at zero, ProgressRunnable's per-frame check sees no fling
                // after the rescale.
                trimActivity.scrollVelocity = 0;
                trimActivity.setScrollPosition(waveFormView.millisToPixels(centreMillis) - (trimActivity.viewWidth / 2));
                // Setting scrollOffset equal to scrollPosition leaves no eased scroll between the
                // old scale and the new one.
                trimActivity.scrollOffset = trimActivity.scrollPosition;
                trimActivity.refreshMarkers();
                return;
            default:
                trimActivity.pausePlayback();
                // mediaPlayer is null if loading never created a player. Clearing it after release
                // makes the play button's null check skip the released player.
                if (audioPlayer != null) {
                    audioPlayer.player.release();
                    trimActivity.mediaPlayer = null;
                }
                trimActivity.setRequestedOrientation(trimActivity.originalOrientation);
                trimActivity.finish();
        }
    }
}
