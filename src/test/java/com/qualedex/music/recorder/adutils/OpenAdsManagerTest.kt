/*
 * Tests the app's Application object, an OpenAdsManager, under Robolectric. start() sets the
 * installer the package manager reports, runs onCreate again and gives the app an unstarted
 * activity as its current one. foreground() moves the app to the foreground once and returns the
 * stored foreground count. The tests check which ad SDK starts for which installer and user, how
 * prefs change at start, and which conditions stop counting or showing an app-open ad.
 */
package com.qualedex.music.recorder.adutils

import android.app.Activity
import android.content.Intent
import android.os.Looper
import app.files.getSharedPref
import com.applovin.sdk.AppLovinSdk
import com.google.android.gms.ads.MobileAds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import prefs.AppPrefs

@RunWith(RobolectricTestRunner::class)
class OpenAdsManagerTest {
    private val app = RuntimeEnvironment.getApplication() as OpenAdsManager
    private val prefs = app.getSharedPref()

    @Before
    @After
    fun reset() {
        MobileAds.resetForTest()
        AppLovinSdk.testFill = false
    }

    private fun start(installer: String?) {
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, null, installer)
        app.onCreate()
        app.currentActivity = Robolectric.buildActivity(Activity::class.java).get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Success of this call is taken as the sign that MobileAds was initialized.
     */
    private fun admobStarted() = runCatching { MobileAds.getInitializationStatus() }.isSuccess

    private fun foreground(): Int {
        app.onMoveToForeground()
        return AppPrefs.getForegroundCount(app)
    }

    @Test
    fun startRevokesFreeTrimReportsTheInstallerAndSetsUpTheSdkOfTheSource() {
        prefs.edit().putBoolean("IS_TRIM_FREE", true).commit()
        start("com.other.store")
        // A non-Play installer without pro clears the grant, logs the installer under the tag
        // AppHelper and starts AppLovin rather than AdMob.
        assertFalse(prefs.getBoolean("IS_TRIM_FREE", true))
        val report = ShadowLog.getLogsForTag("AppHelper").last()
        assertEquals("Not installed from Play Store", report.throwable.message)
        assertTrue(report.msg.contains("installer_package=com.other.store"))
        assertTrue(AppLovinSdk.getInstance(app).isInitialized)
        assertFalse(admobStarted())
    }

    @Test
    fun sdksStartOnlyForAKnownSourceAndAUserWithAds() {
        start(null)
        assertFalse(admobStarted() || AppLovinSdk.getInstance(app).isInitialized)
        // a pro key keeps the free-trim grant, and a pro user gets no SDK
        prefs.edit().putBoolean("IS_PRO", true).putBoolean("IS_TRIM_FREE", true).commit()
        start("com.android.vending")
        assertTrue(prefs.getBoolean("IS_TRIM_FREE", false))
        assertFalse(admobStarted())
        prefs.edit().putBoolean("IS_PRO", false).commit()
        start("com.android.vending")
        assertTrue(admobStarted())
    }

    @Test
    fun foregroundLoadsWhenNothingIsLoadedAndShowsAFilledAdOnce() {
        start("com.android.vending")
        val manager = app.appOpenAdManagerAdmob
        // The first foreground counts 1 and starts a load, which leaves no ad while test fill is
        // off.
        assertEquals(1, foreground())
        assertTrue(manager.isLoadingAd)
        idle()
        assertFalse(manager.isAdAvailable)
        MobileAds.testFill = true
        foreground()
        idle()
        val ad = manager.appOpenAd
        assertNotNull(ad)
        // With an ad loaded, the third foreground shows it. A fourth while it shows is not
        // counted, and after dismissal a new ad object replaces the shown one.
        assertEquals(3, foreground())
        assertTrue(manager.isShowingAd)
        assertEquals(3, foreground())
        idle()
        assertFalse(manager.isShowingAd)
        assertNotSame(ad, manager.appOpenAd)
    }

    @Test
    fun gatesStopTheAppOpenAdInTheirOrder() {
        start("com.android.vending")
        val manager = app.appOpenAdManagerAdmob
        val activity = app.currentActivity
        MobileAds.testFill = true
        foreground()
        idle()
        prefs.edit().putBoolean("IS_PRO", true).commit()
        // Each gate below leaves the count at 1, so pro, open_ads off, the overlay flag and a
        // missing activity are all checked before counting. The overlay flag is also cleared.
        assertEquals(1, foreground())
        prefs.edit().putBoolean("IS_PRO", false).putBoolean("open_ads", false).commit()
        assertEquals(1, foreground())
        prefs.edit().putBoolean("open_ads", true).putBoolean("IS_FROM_OVERLAY", true).commit()
        assertEquals(1, foreground())
        assertFalse(prefs.getBoolean("IS_FROM_OVERLAY", true))
        app.currentActivity = null
        assertEquals(1, foreground())
        // counted from here on, but not shown
        app.currentActivity = activity
        prefs.edit().putLong("open_ads_count", 4).commit()
        // A stored open_ads_count of 4, a background time of now and a PermissionActivity in front
        // each let the count rise but stop the ad.
        assertEquals(2, foreground())
        prefs.edit().remove("open_ads_count").commit()
        app.lastBackgroundTimeMillis = System.currentTimeMillis()
        assertEquals(3, foreground())
        app.lastBackgroundTimeMillis = 0
        val intent = Intent().setClassName(app, app.packageName + ".PermissionActivity")
        app.currentActivity = Robolectric.buildActivity(Activity::class.java, intent).get()
        assertEquals(4, foreground())
        assertFalse(manager.isShowingAd)
        app.currentActivity = activity
        foreground()
        // With every gate passed, the loaded ad shows.
        assertTrue(manager.isShowingAd)
    }

    @Test
    fun appLovinPathShowsAFilledAdOnceToo() {
        start("com.other.store")
        val manager = app.appOpenManagerApplovin
        AppLovinSdk.testFill = true
        foreground()
        idle()
        assertNotNull(manager.appOpenAd)
        foreground()
        assertTrue(manager.isShowingAd)
        idle()
        assertFalse(manager.isShowingAd)
    }
}
