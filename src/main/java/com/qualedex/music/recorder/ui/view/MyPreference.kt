/*
 * Behaves exactly as Preference; its two-argument constructor is the one that preference XML
 * inflation calls.
 */
package com.qualedex.music.recorder.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference

class MyPreference(context: Context, attrs: AttributeSet) : Preference(context, attrs)
