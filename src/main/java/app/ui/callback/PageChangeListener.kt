package app.ui.callback

import androidx.viewpager.widget.ViewPager

/**
 * Hands the index of each newly selected page to onPageSelected.
 */
class PageChangeListener(val onPageSelected: (Int) -> Unit) : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) { }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }

    override fun onPageSelected(position: Int) = onPageSelected.invoke(position)
}
