package app.ads

import android.widget.FrameLayout
import app.files.AppUtils
import com.qualedex.music.recorder.MainActivity
import com.qualedex.music.recorder.R

/**
 * Hides the main screen's buffer view when its delay has passed.
 */
class BufferViewHider(val activity: MainActivity) : Runnable {
    override fun run() {
        activity.findViewById<FrameLayout>(R.id.buffer_view)?.let { AppUtils.hideView(it) }
    }
}
