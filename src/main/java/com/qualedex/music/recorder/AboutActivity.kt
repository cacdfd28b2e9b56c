/*
 * Shows the about screen; on creation the activity only inflates its layout and does nothing else.
 */
package com.qualedex.music.recorder

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class AboutActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
    }
}
