package app.ads

import install.AppSource

/**
 * Lets the current banner follow a changed ad choice: it requests again with the stored consent, or
 * goes away for a pro or banned user.
 */
internal class AdLifecycleListener(private val manager: AdBannerManager) {
    fun onAdsChanged() {
        if (AppSource.isFromPlayStore(manager.activity)) {
            manager.loadAds(manager.activity, manager.activity.getPersonalizedAds().equals("PERSONALIZED", true))
        }
    }
}
