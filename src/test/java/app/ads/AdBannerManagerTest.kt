/*
 * Robolectric tests that build an AdBannerManager on a plain activity and judge each outcome by
 * the request its ad view last received: whether a banner was asked for at all, and whether the
 * request carries the non-personalized extra. Each test idles the main looper so work the manager
 * posts has run, and it reads stored preferences such as the pro flag and the personalization
 * choice. Setup resets the ads SDK test state and forces a US locale, which keeps the user outside
 * the EEA. Teardown unregisters from the EventBus and clears the shared interstitial so no test
 * sees another's state.
 */
package app.ads

import android.app.Activity
import android.os.Looper
import android.view.View
import app.files.getSharedPref
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.MobileAds
import com.qualedex.music.recorder.ads.getLastBannerClick
import com.qualedex.music.recorder.ads.isCooldownElapsed
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AdBannerManagerTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh activity.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Counts AdsPlaceholder events, and only while this instance is registered, between setUp and
     * tearDown.
     */
    private var placeholders = 0

    @Subscribe
    fun onPlaceholder(event: AdsPlaceholder) {
        placeholders++
    }

    @Before
    fun setUp() {
        MobileAds.resetForTest()
        Locale.setDefault(Locale.US)
        // Registration must happen before any banner is built, or placeholder events posted during
        // the build would be missed.
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        // AdHolder.interstitialAd is static, so a loaded or failed interstitial would otherwise
        // carry over into the next test.
        AdHolder.interstitialAd = null
        MobileAds.resetForTest()
    }

    /**
     * Marks the app as installed from the Play Store; without this the manager makes no request at
     * all, as the first assertion below shows.
     */
    private fun fromPlayStore() = shadowOf(activity.packageManager).setInstallSourceInfo(activity.packageName, null, "com.android.vending")

    /**
     * Idling the main looper runs the work the constructor posts, so lastRequest reflects the
     * finished decision.
     */
    private fun banner() = AdBannerManager(activity, "banner", true, true).also { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * Reads the "npa" value from the AdMob network extras of the last request: "1" for a
     * non-personalized request, null when none was set. The !! fails the test if no request was
     * made.
     */
    private fun npa(manager: AdBannerManager) =
        manager.adView.lastRequest!!.getNetworkExtrasBundle(AdMobAdapter::class.java)?.getString("npa")

    @Test
    fun noRequestForANonStoreInstallAProOrABannedUser() {
        // With no install source set yet, nothing is requested.
        assertNull(banner().adView.lastRequest)
        fromPlayStore()
        activity.getSharedPref().edit().putBoolean("IS_PRO", true).commit()
        assertNull(banner().adView.lastRequest)
        activity.getSharedPref().edit().putBoolean("IS_PRO", false).commit()
        // each click on an ad counts; five of them ban the user
        repeat(5) { recordAdsClick(activity) }
        assertNull(banner().adView.lastRequest)
    }

    @Test
    fun unknownConsentOutsideTheEeaLoadsPersonalizedAndTheFailurePostsAPlaceholder() {
        fromPlayStore()
        val manager = banner()
        // With consent unknown and a US locale, the stored choice becomes PERSONALIZED and the
        // request has no npa extra. The banner stays visible while its failed load posts exactly
        // one placeholder.
        assertEquals("PERSONALIZED", activity.getPersonalizedAds())
        assertNull(npa(manager))
        assertEquals(View.VISIBLE, manager.adView.visibility)
        assertEquals(1, placeholders)
        // a stored non-personalized choice skips consent and asks without personalization; with the
        // SDK started the interstitial is requested too, and one whose load failed is asked again
        activity.setPersonalizedAds("NON_PERSONALIZED")
        // Cleared so that the interstitial checked below is the one this banner requested.
        AdHolder.interstitialAd = null
        assertEquals("1", npa(banner()))
        assertFalse(AdHolder.interstitialAd!!.isLoaded)
        // Once test fill is on, building another banner asks again for the interstitial that
        // failed to load, and it now reports loaded.
        MobileAds.testFill = true
        banner()
        assertTrue(AdHolder.interstitialAd!!.isLoaded)
    }

    @Test
    fun withoutAConsentAnswerWithinOneSecondNonPersonalizedAdsLoad() {
        fromPlayStore()
        val manager = AdBannerManager(activity, "banner", true, true)
        // Finishing the activity before the looper runs means no consent answer ever arrives, so
        // nothing is requested at first.
        activity.finish()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(manager.adView.lastRequest)
        // After one second of looper time the manager gives up waiting and asks for
        // non-personalized ads, while the stored choice stays UNKNOWN.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("1", npa(manager))
        assertEquals("UNKNOWN", activity.getPersonalizedAds())
    }

    @Test
    fun aBannerClickRecordsItsTime() {
        fromPlayStore()
        banner().adView.adListener.onAdLeftApplication()
        // The click time is stored in milliseconds; the check allows one minute of slack.
        assertTrue(System.currentTimeMillis() - getLastBannerClick(activity) < 60_000)
        // The cooldown is given in minutes: right after the click 15 minutes have not passed, and
        // a click 15 × 60,000 ms earlier counts as elapsed, so the boundary itself counts as
        // elapsed.
        assertFalse(isCooldownElapsed(getLastBannerClick(activity), 15))
        assertTrue(isCooldownElapsed(getLastBannerClick(activity) - 15 * 60_000, 15))
    }
}
