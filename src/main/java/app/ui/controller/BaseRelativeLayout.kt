package app.ui.controller

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * A page of the main screen's pager: the screen calls onActivityResumed and onActivityDestroyed,
 * which refresh and release the page.
 */
abstract class BaseRelativeLayout(context: Context, attributeSet: AttributeSet) : RelativeLayout(context, attributeSet) {
    abstract fun release()

    abstract fun refresh()

    fun onActivityResumed() = refresh()

    fun onActivityDestroyed() = release()
}
