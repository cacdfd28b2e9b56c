/*
 * Holds the trim screen's views in public final fields that are set once in the constructor. The
 * references never change afterwards, although the views themselves stay mutable. Callers read the
 * fields directly; there are no getters.
 */
package databinding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.qualedex.music.recorder.audioview.MyMarkerView;
import com.qualedex.music.recorder.audioview.MyWaveformView;

/**
 * The views of the trim screen's layout (activity_trim), looked up once by TrimActivity.
 */
public class TrimBinding {
    public final ConstraintLayout root;
    public final RelativeLayout adView;
    /**
     * This view provides the pixel-to-millisecond conversions and the zoom state that the trim
     * listeners read.
     */
    public final MyWaveformView audioWaveForm;
    public final TextView btCancel;
    public final TextView btClose;
    public final TextView btDone;
    public final TextView btEdit;
    public final TextView btFastForward;
    public final TextView btPlay;
    public final TextView btRewind;
    public final TextView btZoomIn;
    public final TextView btZoomOut;
    public final ConstraintLayout clControl;
    /**
     * Fields and parameters are in alphabetical order, so "end" comes before "start" for both the
     * markers and their labels.
     */
    public final MyMarkerView markerEnd;
    public final MyMarkerView markerStart;
    public final TextView tvDrag;
    /**
     * TrimTask writes "Duration: " plus the formatted length here.
     */
    public final TextView tvDuration;
    /**
     * TrimTask sets this to the loaded audio's name.
     */
    public final TextView tvName;
    /**
     * ProgressRunnable rewrites both position labels only when their text changes.
     */
    public final TextView txtEndPosition;
    public final TextView txtStartPosition;

    /**
     * There are no null checks: a null view is stored as given and only fails when a caller uses
     * it.
     */
    public TrimBinding(ConstraintLayout root, RelativeLayout adView, MyWaveformView audioWaveForm, TextView btCancel,
            TextView btClose, TextView btDone, TextView btEdit, TextView btFastForward, TextView btPlay,
            TextView btRewind, TextView btZoomIn, TextView btZoomOut, ConstraintLayout clControl,
            MyMarkerView markerEnd, MyMarkerView markerStart, TextView tvDrag, TextView tvDuration, TextView tvName,
            TextView txtEndPosition, TextView txtStartPosition) {
        this.root = root;
        this.adView = adView;
        this.audioWaveForm = audioWaveForm;
        this.btCancel = btCancel;
        this.btClose = btClose;
        this.btDone = btDone;
        this.btEdit = btEdit;
        this.btFastForward = btFastForward;
        this.btPlay = btPlay;
        this.btRewind = btRewind;
        this.btZoomIn = btZoomIn;
        this.btZoomOut = btZoomOut;
        this.clControl = clControl;
        this.markerEnd = markerEnd;
        this.markerStart = markerStart;
        this.tvDrag = tvDrag;
        this.tvDuration = tvDuration;
        this.tvName = tvName;
        this.txtEndPosition = txtEndPosition;
        this.txtStartPosition = txtStartPosition;
    }
}
