/*
 * Restores full opacity and sets the matching visibility flag, so posting it later undoes a fade.
 * Only the start case restores a label's alpha; the end case leaves txtEndPosition as it is.
 */
package trim;

import com.qualedex.music.recorder.TrimActivity;

/**
 * Shows again a marker that refreshMarkers faded out: 0 the start marker and its label, 1 the end
 * marker.
 */
public final class MarkerShowRunnable implements Runnable {
    public final TrimActivity activity;
    public final int kind;

    public MarkerShowRunnable(TrimActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        TrimActivity trimActivity = this.activity;
        switch (this.kind) {
            case 0:
                trimActivity.binding.markerStart.setAlpha(1.0f);
                trimActivity.binding.txtStartPosition.setAlpha(1.0f);
                trimActivity.startMarkerVisible = true;
                return;
            // Any kind other than 0 shows the end marker.
            default:
                trimActivity.binding.markerEnd.setAlpha(1.0f);
                trimActivity.endMarkerVisible = true;
        }
    }
}
