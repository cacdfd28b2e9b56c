/*
 * Runs on the UI thread. Kind 3 reads pendingLoad, which AudioLoadTask sets only after a
 * successful load. It then either closes the screen, or attaches the audio to the waveform, spans
 * the markers over the whole track, reveals the controls, resumes the banner and draws the
 * markers.
 */
package tasks;

import android.view.View;
import android.widget.Toast;

import com.qualedex.music.recorder.R;
import com.qualedex.music.recorder.TrimActivity;

import ads.AdUtils;
import audio.AudioLoader;
import databinding.ActivityTrimBinding;

/**
 * 2: one frame after a marker took focus. 3: the audio load has ended; shows the loaded audio, or
 * an error and closes the screen when nothing was loaded.
 */
public final class TrimTask implements Runnable {
    public final TrimActivity activity;
    public final int kind;

    public TrimTask(TrimActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        TrimActivity trimActivity = this.activity;
        switch (this.kind) {
            case 2:
                trimActivity.refreshMarkers();
                return;
            // Any kind other than 2 takes this path, not only 3.
            default:
                // The handler is gone once the screen is destroyed
                if (trimActivity.handler == null) {
                    return;
                }
                AudioLoader audio = trimActivity.pendingLoad;
                if (audio == null) {
                    Toast.makeText(trimActivity, R.string.trim_not_audio, Toast.LENGTH_LONG).show();
                    // Restores the orientation saved in originalOrientation before closing, just
                    // as the close button does.
                    trimActivity.setRequestedOrientation(trimActivity.originalOrientation);
                    trimActivity.finish();
                    return;
                }
                ActivityTrimBinding binding = trimActivity.binding;
                binding.audioWaveForm.setAudio(audio);
                // maxScroll is the waveform's full width in pixels at the current zoom. Since
                // endMarker is set to it, the first selection covers the whole audio, for example
                // 0 to 1200 px.
                trimActivity.maxScroll = binding.audioWaveForm.maxPos();
                // getMeasuredWidth returns 0 if the view has not been measured yet. viewWidth
                // drives the half-width centring in TrimClickListener.
                trimActivity.viewWidth = binding.audioWaveForm.getMeasuredWidth();
                trimActivity.startMarker = 0;
                trimActivity.endMarker = trimActivity.maxScroll;
                binding.tvName.setText(audio.name);
                binding.tvDuration.setText("Duration: " + TrimActivity.formatTime(trimActivity, trimActivity.maxScroll));
                // btEdit and btClose are left out of this list; they belong to
                // ControlClickListener's saved state.
                View[] controls = {binding.btCancel, binding.btDone, binding.btZoomIn, binding.btZoomOut,
                        binding.btFastForward, binding.btRewind, binding.btPlay, binding.txtStartPosition,
                        binding.txtEndPosition, binding.markerStart, binding.markerEnd};
                for (View control : controls) {
                    control.setVisibility(View.VISIBLE);
                }
                // Banner personalization follows the stored consent.
                trimActivity.bannerManager.resume(AdUtils.isPersonalized(AdUtils.getConsent(trimActivity)));
                trimActivity.refreshMarkers();
        }
    }
}
