package app.filepicker

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.ui.controller.BaseRelativeLayout
import com.qualedex.music.recorder.MainActivity
import com.qualedex.music.recorder.R

/**
 * The main screen's three pages: record, recordings, settings. Each page is inflated from its
 * layout; fragments holds the pages that exist, by position.
 */
class MainPagerAdapter(val activity: MainActivity) : PagerAdapter() {
    val layouts = intArrayOf(R.layout.fragment_record, R.layout.fragment_history, R.layout.fragment_setting)
    val fragments = arrayOfNulls<BaseRelativeLayout>(layouts.size)

    override fun getCount() = layouts.size

    override fun isViewFromObject(view: View, item: Any) = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = activity.layoutInflater.inflate(layouts[position], container, false) as BaseRelativeLayout
        container.addView(page)
        fragments[position] = page
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
        fragments[position] = null
    }
}
