/*
 * Every property runs findViewById on each read instead of caching the view. The file-level
 * suppression only silences the naming inspection for the underscore names.
 */
@file:Suppress("ObjectPropertyName")
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.qualedex.music.recorder.R

// The views of activity_main that MainActivity reads by their ids.
val Activity.view_pager: ViewPager get() = findViewById(R.id.view_pager)
val Activity.tabs_holder: TabLayout get() = findViewById(R.id.tabs_holder)
val Activity.main_layout: View get() = findViewById(R.id.main_layout)
val Activity.ad_view: ViewGroup get() = findViewById(R.id.ad_view)
/**
 * This is the only nullable property, so a missing id gives null; the non-null ones throw a
 * NullPointerException instead.
 */
val Activity.bt_remove_ads: View? get() = findViewById(R.id.bt_remove_ads)
