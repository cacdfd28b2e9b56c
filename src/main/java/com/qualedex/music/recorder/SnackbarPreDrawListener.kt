package com.qualedex.music.recorder

import android.view.View
import android.view.ViewTreeObserver

/**
 * Brings the shown snackbar in front of the pages and the banner once, just before it is drawn.
 */
class SnackbarPreDrawListener(val snackbarView: View) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        snackbarView.viewTreeObserver.removeOnPreDrawListener(this)
        snackbarView.bringToFront()
        return true
    }
}
