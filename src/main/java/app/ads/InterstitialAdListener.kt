package app.ads

import android.app.Activity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest

/** Records a click on the interstitial and loads the next one when it closes. */
class InterstitialAdListener(private val adRequest: AdRequest, private val activity: Activity) : AdListener() {
    override fun onAdClosed() {
        AdHolder.interstitialAd?.loadAd(adRequest)
    }

    override fun onAdLeftApplication() {
        activity.setLastAdsClick(recordAdsClick(activity))
    }
}
