package app.ads

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

/** Loads the banner with the prepared request once the SDK is ready. */
internal class MobileAdsInitListener(private val manager: AdBannerManager, private val adRequest: AdRequest?) :
    OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) {
        manager.loadBanner(manager.activity, adRequest)
    }
}
