package app.ads

import android.app.Activity

/**
 * Receives the consent found for the banner: an unknown one is asked for in the EEA and counts as
 * personalized elsewhere; the form's choice reaches the banner through AdLifecycleListener.
 */
internal class EuConsentCallback(val activity: Activity, val activityToAdBanner: AdBannerManager) : (String) -> Unit {
    override fun invoke(consent: String) {
        if (consent != "UNKNOWN") {
            activityToAdBanner.loadAds(activity, consent == "PERSONALIZED")
        } else if (activity.isEea) {
            activity.loadConsentForm { if (it == "ADS_FREE") activity.showRemoveAdsDialog() }
        } else {
            activity.setPersonalizedAds("PERSONALIZED")
            activityToAdBanner.loadAds(activity, true)
        }
    }
}
