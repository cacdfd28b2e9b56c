package com.qualedex.music.recorder

import android.app.Activity
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import d8.StartTask
import j6.ProjectionResult
import q4.CallbackHolder

class PermissionActivity : Activity() {
    lateinit var projectionManager: MediaProjectionManager

    companion object {
        const val INITIAL_STATE = 0
    }

    var launchPending = true

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        
        // Other request codes are ignored.
        if (requestCode == 17) {
            if (resultCode == RESULT_CANCELED) {
                finish()
                // A cancel closes this activity and reports false, storing nothing.
                CallbackHolder.onResult?.invoke(false)
                return
            }
            
            // Keep a copy of the granted result, tagged with its result code
            if (ProjectionResult.resultIntent == null) {
                // Only the first grant is stored; while one is held, later grants are not copied.
                ProjectionResult.resultIntent = data!!.clone() as Intent
                ProjectionResult.resultIntent!!.putExtra("INTENT_RESULT", resultCode)
            }
            
            // Same 50 ms main-thread delay as the first task, but with state 1.
            Handler(Looper.getMainLooper()).postDelayed(StartTask(this, 1), 50)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        projectionManager = getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        setTitle("")

        // Only prompt once
        if (hasFocus && launchPending) {
            // Cleared before posting, so later focus gains post no second task.
            launchPending = false
            
            Handler(Looper.getMainLooper()).postDelayed(StartTask(this, INITIAL_STATE), 50)
        }
    }
}
