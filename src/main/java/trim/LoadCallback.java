/*
 * Serves as the loader thread's progress listener and as the UI-thread Runnable that draws the
 * progress. reportProgress stores the percentage in a field and posts itself, and run then paints
 * that field. The activity's startTimeMillis holds the time of the last post.
 */
package trim;

import android.widget.TextView;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.qualedex.music.recorder.TrimActivity;

import audio.AudioLoader;

/**
 * Progress of the audio load: shows the percentage in the loading dialog at most every 100 ms,
 * and keeps the load going while the activity's isInitialized is set.
 */
public final class LoadCallback implements AudioLoader.ProgressListener, Runnable {
    public final TrimActivity activity;
    public final LinearProgressIndicator progressIndicator;
    public final TextView tvProgressPercentage;
    public final int kind;
    private int percent;

    public LoadCallback(TrimActivity activity, LinearProgressIndicator progressIndicator, TextView tvProgressPercentage, int kind) {
        this.activity = activity;
        this.progressIndicator = progressIndicator;
        this.tvProgressPercentage = tvProgressPercentage;
        this.kind = kind;
    }

    @Override
    public final boolean reportProgress(double fraction) {
        switch (this.kind) {
            default:
                TrimActivity trimActivity = this.activity;
                // Dividing nanoTime by 1000000 gives a monotonic millisecond clock that wall-clock
                // changes do not affect.
                long now = System.nanoTime() / 1000000;
                if (now - trimActivity.startTimeMillis > 100) {
                    trimActivity.startTimeMillis = now;
                    // The value is truncated: a fraction of 0.999 shows as 99%.
                    this.percent = (int) (fraction * 100);
                    trimActivity.runOnUiThread(this);
                }
                // Returned on every call, throttled or not, so the load ends once isInitialized is
                // cleared.
                return trimActivity.isInitialized;
        }
    }

    @Override
    public final void run() {
        this.progressIndicator.setProgress(this.percent);
        this.tvProgressPercentage.setText(this.percent + "%");
    }
}
