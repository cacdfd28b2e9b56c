package d8

import com.qualedex.music.recorder.PermissionActivity
import q4.CallbackHolder

/**
 * State 0 asks for the screen-capture intent (request 17); state 1 reports the grant and closes the screen.
 */
class StartTask(val activity: PermissionActivity, val state: Int) : Runnable {
    override fun run() {
        if (state == PermissionActivity.INITIAL_STATE) {
            activity.startActivityForResult(activity.projectionManager.createScreenCaptureIntent(), 17)
        } else {
            CallbackHolder.onResult?.invoke(true)
            activity.finish()
        }
    }
}
