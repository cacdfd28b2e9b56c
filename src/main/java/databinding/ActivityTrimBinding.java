/*
 * Adds no fields and no behaviour of its own. Its constructor hands all twenty views straight to
 * TrimBinding, in the same order, so both names refer to one set of views.
 */
package databinding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.qualedex.music.recorder.audioview.MyMarkerView;
import com.qualedex.music.recorder.audioview.MyWaveformView;

/**
 * The trim screen's binding under the name TrimActivity uses; the marker views see it as a
 * TrimBinding.
 */
public final class ActivityTrimBinding extends TrimBinding {
    /**
     * The parameter order must match TrimBinding's constructor. Swapping two of the same type,
     * such as markerEnd and markerStart, still compiles but binds the wrong view.
     */
    public ActivityTrimBinding(ConstraintLayout root, RelativeLayout adView, MyWaveformView audioWaveForm,
            TextView btCancel, TextView btClose, TextView btDone, TextView btEdit, TextView btFastForward,
            TextView btPlay, TextView btRewind, TextView btZoomIn, TextView btZoomOut, ConstraintLayout clControl,
            MyMarkerView markerEnd, MyMarkerView markerStart, TextView tvDrag, TextView tvDuration, TextView tvName,
            TextView txtEndPosition, TextView txtStartPosition) {
        // Every view is stored by the superclass.
        super(root, adView, audioWaveForm, btCancel, btClose, btDone, btEdit, btFastForward, btPlay, btRewind,
                btZoomIn, btZoomOut, clControl, markerEnd, markerStart, tvDrag, tvDuration, tvName, txtEndPosition,
                txtStartPosition);
    }
}
