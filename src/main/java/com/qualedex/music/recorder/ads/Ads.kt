/*
 * Top-level wrappers that forward to the app.ads and app.files extension functions, so callers
 * pass the context or activity as a plain argument. getLastBannerClick reads the stored time of
 * the last banner click and gives 0 when none was stored.
 */
package com.qualedex.music.recorder.ads

import android.app.Activity
import android.content.Context
import app.ads.getPersonalizedAds
import app.ads.isCooldownElapsed
import app.ads.isNotBanned
import app.ads.showRemoveAdsDialog
import app.files.getSharedPref

fun getLastBannerClick(context: Context): Long = context.getSharedPref().getLong("LAST_BANNER_CLICK", 0L)

fun isCooldownElapsed(lastClick: Long, threshold: Int): Boolean = lastClick.isCooldownElapsed(threshold)

fun isNotBanned(context: Context): Boolean = context.isNotBanned()

fun getPersonalizedAds(context: Context): String = context.getPersonalizedAds()

fun showRemoveAdsDialog(activity: Activity) = activity.showRemoveAdsDialog()
