/*
 * Behaves exactly as ListPreference; its two-argument constructor is the one that preference XML
 * inflation calls.
 */
package com.qualedex.music.recorder.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.preference.ListPreference

class MyListPreference(context: Context, attrs: AttributeSet) : ListPreference(context, attrs)
