/*
 * Keeps the ad settings in the app's shared preferences: the consent under PERSONALIZED_ADS, a
 * running click count under ADS_CLICKS and the last click time. It also shows the consent and
 * remove-ads dialogs that write them.
 */
package app.ads

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import app.files.getSharedPref
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.qualedex.music.recorder.R

/** A user who clicked ads this often gets none any more. */
private const val MAX_ADS_CLICKS = 5

val Context.isEea: Boolean
    get() = ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown

/**
 * Falls back to "UNKNOWN" when nothing is stored yet.
 */
fun Context.getPersonalizedAds(): String = getSharedPref().getString("PERSONALIZED_ADS", "UNKNOWN")!!

fun Context.setPersonalizedAds(consent: String) {
    getSharedPref().edit().putString("PERSONALIZED_ADS", consent).apply()
    // ConsentStatus.valueOf throws for any string that is not one of its constant names, so pass
    // only "UNKNOWN", "PERSONALIZED" or "NON_PERSONALIZED".
    ConsentInformation.getInstance(this).consentStatus = ConsentStatus.valueOf(consent)
}

/** Counts a click on an ad and returns its time. */
fun recordAdsClick(context: Context): Long {
    val prefs = context.getSharedPref()
    // Reads, increments and writes back. With MAX_ADS_CLICKS at 5, a stored 4 becomes 5 and
    // isNotBanned turns false.
    prefs.edit().putInt("ADS_CLICKS", prefs.getInt("ADS_CLICKS", 0) + 1).apply()
    return System.currentTimeMillis()
}

fun Context.setLastAdsClick(time: Long) = getSharedPref().edit().putLong("LAST_ADS_CLICK", time).apply()

fun Activity.getLastInterstitialClick(): Long = getSharedPref().getLong("LAST_ADS_CLICK", 0L)

/** Whether threshold minutes have passed since this time. */
fun Long.isCooldownElapsed(threshold: Int): Boolean = System.currentTimeMillis() - this >= threshold * 60_000L

fun Context.isNotBanned(): Boolean = getSharedPref().getInt("ADS_CLICKS", 0) < MAX_ADS_CLICKS

/** Asks how ads are shown: personalized or non-personalized is stored; ADS_FREE stores nothing. */
fun Activity.loadConsentForm(cb: (String) -> Unit) {
    val choices = arrayOf("PERSONALIZED", "NON_PERSONALIZED", "ADS_FREE")
    AlertDialog.Builder(this)
        .setTitle(R.string.consent_form_title)
        .setItems(R.array.consent_choices) { _, which ->
            if (which < 2) setPersonalizedAds(choices[which])
            // The banner is told even for ADS_FREE. It then reloads with whatever consent was
            // stored before.
            AdsConfigHolder.lifecycleListener?.onAdsChanged()
            cb(choices[which])
        }
        .show()
}

fun Activity.showRemoveAdsDialog() {
    AlertDialog.Builder(this)
        .setMessage(R.string.remove_ads_offer)
        .setPositiveButton(R.string.remove_ads_buy) { _, _ -> AdsConfigHolder.purchaseRemoveAds(this) }
        .setNegativeButton(R.string.cancel, null)
        .show()
}
