/*
 * Holds one interstitial for the whole process; it is null until assigned.
 */
package app.ads

import com.google.android.gms.ads.InterstitialAd

object AdHolder {
    @JvmField
    var interstitialAd: InterstitialAd? = null
}
