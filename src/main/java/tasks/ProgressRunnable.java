package tasks;

import android.os.Handler;
import android.widget.TextView;

import com.qualedex.music.recorder.TrimActivity;

/**
 * The trim screen's frame driver: while the view plays, flings or eases, runs one frame of
 * refreshMarkers; writes the marker labels; then posts itself again until the handler is gone.
 */
public final class ProgressRunnable implements Runnable {
    public final TrimActivity activity;
    public final int kind;
    private int labelFrames;

    public ProgressRunnable(TrimActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default:
                TrimActivity trimActivity = this.activity;
                if (trimActivity.binding.audioWaveForm.initialized) {
                    // A label with a new text is placed again this frame and, once measured, the next one
                    if (setLabel(trimActivity.binding.txtStartPosition, TrimActivity.formatTime(trimActivity, trimActivity.startMarker))
                            | setLabel(trimActivity.binding.txtEndPosition, TrimActivity.formatTime(trimActivity, trimActivity.endMarker))) {
                        this.labelFrames = 2;
                    }
                    boolean placeLabels = this.labelFrames > 0;
                    if (placeLabels) {
                        this.labelFrames--;
                    }
                    if (placeLabels || trimActivity.isPlaying || trimActivity.scrollVelocity != 0
                            || trimActivity.scrollOffset != trimActivity.scrollPosition) {
                        trimActivity.refreshMarkers();
                    }
                }
                Handler handler = trimActivity.handler;
                if (handler != null) {
                    handler.postDelayed(this, 33);
                }
        }
    }

    /** Sets the text only when it changed, so an idle screen is not laid out again every frame. */
    private static boolean setLabel(TextView label, String text) {
        if (text.contentEquals(label.getText())) {
            return false;
        }
        label.setText(text);
        return true;
    }
}
