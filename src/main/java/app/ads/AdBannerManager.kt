/*
 * Builds an AdMob banner view, sized either from explicit dimensions or as an anchored adaptive
 * banner, and decides in its constructor whether and how to request ads. Ads are pursued only when
 * the activity is not pro, passes isNotBanned, and was installed by the Play Store package. If the
 * stored personalization choice is "UNKNOWN", a consent info update is started, with a delayed
 * runnable and the listener sharing one BooleanRef; otherwise loadAds runs directly. loadAds
 * passes the request built by prepareRequest to loadBanner and the shared interstitial. If
 * anything in that path throws, it initializes the SDK through MobileAdsInitListener instead.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import androidx.preference.PreferenceManager
import app.files.AppUtils
import app.files.isPro
import com.google.ads.consent.ConsentInformation
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.mopub.common.MoPub
import com.unity3d.ads.metadata.MetaData
import kotlin.jvm.internal.Ref

internal class AdBannerManager constructor(
    val activity: Activity,
    bannerId: String,
    val isAdsEnabled: Boolean,
    val isInterstitialEnabled: Boolean,
    width: Int = 0,
    height: Int = 0,
) {
    /**
     * Declared before the init block so that createAdaptiveSize can read adView.width; at that
     * point the view is not laid out, so the width is 0 and the screen width is used.
     */
    var adView: AdView = AdView(activity).apply {
        adUnitId = bannerId
    }

    init {
        // set size depending on width & height
        if (width == 0 && height == 0) {
            // Only the pair 0,0 selects the adaptive size; a call with width 320 and height 0
            // takes the fixed AdSize branch.
            adView.setAdSize(createAdaptiveSize())
        } else {
            adView.setAdSize(AdSize(width, height))
        }

        if (!activity.isPro() && activity.isNotBanned()) {
            // verify that the app is installed from GooglePlay
            val packName: String = activity.packageName
            var installer: String?
            try {
                val pm: PackageManager = activity.packageManager
                // API 30 and later read the installer from getInstallSourceInfo; older versions
                // use getInstallerPackageName. A null installer, such as for a sideloaded APK,
                // fails the comparison below, so no ads load.
                installer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    pm.getInstallSourceInfo(packName).installingPackageName
                } else {
                    pm.getInstallerPackageName(packName)
                }
            } catch (error: PackageManager.NameNotFoundException) {
                installer = ""
            }

            // make sure to only show Ads when installed from GooglePlay
            if ("com.android.vending" == installer) {
                // Case-insensitive, so "unknown" also takes the consent path.
                if (activity.getPersonalizedAds().equals("UNKNOWN", true)) {
                    val pubIds = arrayOf("pub-0000000000000000")

                    val eeaCallback = EuConsentCallback(activity, activityToAdBanner = this)
                    // runs the timeout handling one second from now
                    val timeout = Ref.BooleanRef()
                    // Posted before the consent request starts, so the runnable and
                    // ConsentUpdateListener both see the same timeout flag.
                    Handler(Looper.getMainLooper()).postDelayed(ConsentTimeoutRunnable(timeout, eeaCallback), 1000L)

                    val consentInformation = ConsentInformation.getInstance(activity)
                    // Each configured test device ID is registered with the consent SDK before the
                    // update request.
                    for (e in AdTestDevices.testDeviceIds) {
                        consentInformation.addTestDevice(e)
                    }

                    val consentUpdateListener =
                        ConsentUpdateListener(activity, timeout, eeaCallback)

                    consentInformation.requestConsentInfoUpdate(pubIds, consentUpdateListener)
                } else {
                    // Any other stored value, compared ignoring case, loads non-personalized ads.
                    if (activity.getPersonalizedAds()
                            .equals("PERSONALIZED", true)
                    ) {
                        loadAds(activity, true)
                    } else {
                        loadAds(activity, false)
                    }
                }
            }
        }

        // Registered on every construction, including for pro, banned or non-Play installs.
        AdsConfigHolder.lifecycleListener = AdLifecycleListener(this)
    }

    fun createAdaptiveSize(): AdSize {
        // Determine the screen width to use for the ad width.
        // If the ad hasn't been laid out, default to the full screen width.
        val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density

        // Example: widthPixels 1080 at density 2.75 gives 392.7, truncated to an ad width of 392
        // dp.
        var adWidthPixels = adView.width.toFloat()
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }

        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
    }

    fun loadBanner(context: Context, adRequest: AdRequest?) {
        // A null request comes from prepareRequest for pro or banned users, and those users take
        // the hide branch.
        if (!context.isPro() && adRequest != null && isAdsEnabled) {
            AppUtils.showView(adView)

            adView.adListener = object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    super.onAdFailedToLoad(error)
                    // Both a failed load and a successful load post an AdsPlaceholder event on the
                    // default EventBus.
                    org.greenrobot.eventbus.EventBus.getDefault()
                        .post(AdsPlaceholder())
                }

                override fun onAdLeftApplication() {
                    super.onAdLeftApplication()
                    // Both branches record the click time the same way; they differ only in the
                    // preference key that stores it.
                    if (isInterstitialEnabled) {
                        val now = recordAdsClick(context)
                        context.setLastAdsClick(now)
                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                            .putLong("LAST_BANNER_CLICK", now)
                            .apply()
                    } else {
                        val now = recordAdsClick(context)
                        context.setLastAdsClick(now)
                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                            .putLong("LAST_BANNER_NOTIF_CLICK", now)
                            .apply()
                    }
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    org.greenrobot.eventbus.EventBus.getDefault().post(AdsPlaceholder())
                }
            }
            adView.loadAd(adRequest)
        } else if (adView.visibility != View.GONE) {
            adView.destroy();
            AppUtils.hideView(adView)
        }
    }

    fun prepareRequest(personalized: Boolean, block: (AdRequest?) -> Unit) {
        var adRequest: AdRequest? = null
        val ads = AdTestDevices.testDeviceIds

        // Test device configuration is applied before the pro and banned check, so it is set for
        // every user.
        MobileAds.setRequestConfiguration(RequestConfiguration.Builder().setTestDeviceIds(ads).build())

        if (!activity.isPro() && activity.isNotBanned()) {
            val data = MetaData(activity)
            // The personalization choice is passed as the GDPR consent flag to the Unity and MoPub
            // SDKs as well as AdMob; the MoPub manager may be null, so its grant and revoke calls
            // are null-safe.
            data.set("gdpr.consent", personalized)
            data.commit()

            MoPub.getPersonalInformationManager().let {
                if (personalized) it?.grantConsent() else it?.revokeConsent()
            }

            adRequest = AdRequest.Builder().apply {
                if (!personalized) {
                    val extras = Bundle()
                    extras.putString("npa", "1") //that means PERSONALIZED ads to be DISABLED
                    addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                }
            }.build()
        }

        // The block runs synchronously in every case, receiving null when the user is pro or
        // banned.
        block.invoke(adRequest)
    }

    fun loadAds(context: Activity, personalized: Boolean) {
        try {
            // throws when the status is not available; the SDK is then initialized below
            MobileAds.getInitializationStatus()
            prepareRequest(personalized) {
                // Banner
                loadBanner(context, it)

                // Interstitial
                if (isInterstitialEnabled) {
                    val lastClick = context.getLastInterstitialClick()
                    // Interstitials load only after the last interstitial click passes the
                    // cooldown with a threshold of 15, and only when a request exists.
                    val periodPassed = lastClick.isCooldownElapsed(threshold = 15)
                    if (periodPassed && it != null) {
                        // AdHolder keeps a single interstitial shared across managers; it is
                        // created once and afterwards only reloaded.
                        val mIAd = AdHolder.interstitialAd
                        if (mIAd == null) {
                            // if null initialize
                            AdHolder.interstitialAd =
                                InterstitialAd(context).apply {
                                    adUnitId = "ca-app-pub-0000000000000000/0000000000"
                                    adListener = InterstitialAdListener(it, context)
                                    loadAd(it)
                                }
                        } else {
                            // if not loaded and not loading either, load it again
                            if (!mIAd.isLoaded) {
                                val currentAd = AdHolder.interstitialAd
                                    ?: throw UninitializedPropertyAccessException("interstitialAd")
                                // Reloading only when the ad is neither loaded nor loading avoids
                                // issuing overlapping requests.
                                if (!currentAd.isLoading) {
                                    currentAd.loadAd(it)
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // initialize the SDK when its status is not available
            prepareRequest(personalized) {
                // On the fallback path nothing loads here; the request and this manager go to
                // MobileAdsInitListener for use after initialization.
                MobileAds.initialize(context, MobileAdsInitListener(this, it))
            }
        }
    }
}
