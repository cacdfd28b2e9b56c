package app.ui.callback

import com.google.android.material.tabs.TabLayout

/**
 * Runs onSelected for the tab gaining selection and onUnselected for the one losing it.
 */
class TabSelectionListener(val onSelected: (TabLayout.Tab) -> Unit, val onUnselected: (TabLayout.Tab) -> Unit) :
    TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) = onSelected.invoke(tab)

    override fun onTabUnselected(tab: TabLayout.Tab) = onUnselected.invoke(tab)

    override fun onTabReselected(tab: TabLayout.Tab) { }
}
