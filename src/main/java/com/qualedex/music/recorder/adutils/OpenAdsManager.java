/*
 * Runs as the Application object and shows an app-open ad when the process returns to the
 * foreground. It uses the AdMob manager for Play Store installs and the AppLovin manager for all
 * others. onCreate picks the network from the install source, initializes that SDK unless the
 * install status is "UNKNOWN" or the user is ad-free, registers for activity callbacks and process
 * lifecycle events, and creates the matching manager. onActivityStarted keeps currentActivity on
 * the latest started activity, and onMoveToBackground stamps lastBackgroundTimeMillis.
 * onMoveToForeground reads both fields, a stored foreground count and preference values to decide
 * whether to show a loaded ad, start a load, or do nothing.
 */
package com.qualedex.music.recorder.adutils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.ads.ka;

import ads.AdCompletion;
import ads.AdmobShowCallback;
import ads.AdsConfig;
import ads.AdsInitListener;
import ads.AdsState;
import ads.AppOpenAdManagerAdmob;
import ads.AppOpenManagerApplovin;
import ads.ApplovinInitListener;
import ads.ApplovinAdListener;

import helpers.AppHelper;

import install.AppSource;
import install.InstallerLookup;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import prefs.AppPrefs;

/**
 * onCreate assigns only one of the two manager fields, chosen by AppSource.isFromPlayStore, and
 * onMoveToForeground and onActivityStarted pick their manager with the same test.
 */
public final class OpenAdsManager extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    public static final int INITIAL_STATE = 0;
    /**
     * Stays null until the first activity starts, and onMoveToForeground does nothing while it is
     * null.
     */
    public Activity currentActivity;
    public AppOpenAdManagerAdmob appOpenAdManagerAdmob;
    public AppOpenManagerApplovin appOpenManagerApplovin;
    /**
     * Wall-clock time of the last process ON_STOP; it is 0 until the first stop, so the interval
     * gate always passes on the first foreground after launch.
     */
    public long lastBackgroundTimeMillis;

    /**
     * Runs on every process ON_START. The gates come in this order: install status and ad-free,
     * the open_ads switch, the overlay flag, a current activity, no ad already showing, then,
     * after the foreground count is bumped, ad availability, the count threshold, the background
     * interval and the excluded-activity list.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void onMoveToForeground() {
        AdsState.INSTANCE.getClass();
        // The refresh comes before every gate, so it happens even when no ad follows.
        AdsState.refresh(this);
        if (Intrinsics.areEqual(AppSource.getStatus(this), "UNKNOWN") || AppHelper.isAdFree(this)) {
            return;
        }
        // open_ads defaults to true, so ads stay on unless the preference is stored as false.
        if (!AppPrefs.get(this).getBoolean("open_ads", true)) {
            return;
        }
        if (AppSource.isFromPlayStore(this)) {
            // A set IS_FROM_OVERLAY flag uses up this foreground with no ad, and the flag is
            // cleared so the next foreground goes through the normal gates.
            if (!AppPrefs.get(this).getBoolean("IS_FROM_OVERLAY", false)) {
                Activity activity = this.currentActivity;
                if (activity != null) {
                    AppOpenAdManagerAdmob admobManager = this.appOpenAdManagerAdmob;
                    if (admobManager == null) {
                        // Kotlin's uninitialized-property exception is thrown if onCreate did not
                        // create the AdMob manager.
                        Intrinsics.throwUninitializedPropertyAccessException("appOpenAdManagerAdmob");
                        throw null;
                    }
                    AdCompletion adRequest = new AdCompletion(activity, 0);
                    if (admobManager.isShowingAd) {
                        return;
                    }
                    OpenAdsManager app = admobManager.app;
                    // The count is stored before availability is checked, so foregrounds that only
                    // trigger a load still count toward the threshold.
                    int foregroundCount = AppPrefs.getForegroundCount(app) + 1;
                    AppPrefs.setForegroundCount(foregroundCount, app);
                    if (!admobManager.isAdAvailable()) {
                        // With nothing loaded, the completion object is finished at once and a
                        // load starts; this foreground shows no ad and a later one can.
                        adRequest.complete();
                        admobManager.loadAd(activity);
                        return;
                    }
                    Intrinsics.checkNotNullParameter(app, "<this>");
                    long openAdsCount = AppPrefs.get(app).getLong("open_ads_count", 3L);
                    Intrinsics.checkNotNullParameter(app, "<this>");
                    // With the default open_ads_count of 3, an ad needs a stored count of at least
                    // 2: the first foreground stores 1 and returns here, and the second stores 2
                    // and goes on.
                    if (AppPrefs.getForegroundCount(app) < openAdsCount - 1) {
                        return;
                    }
                    Intrinsics.checkNotNullParameter(app, "<this>");
                    long intervalSeconds = AppPrefs.get(app).getLong("open_ads_interval", 15L);
                    app.getClass();
                    // The interval is in seconds: with the default 15, at least 15000 ms must pass
                    // since the last ON_STOP, so a return after 10 s shows nothing. Activities
                    // whose local class name is in AdsConfig.excludedActivities never get an ad.
                    if (System.currentTimeMillis() - app.lastBackgroundTimeMillis < intervalSeconds * 1000 || AdsConfig.excludedActivities.contains(activity.getLocalClassName())) {
                        return;
                    }
                    ka appOpenAd = admobManager.appOpenAd;
                    Intrinsics.checkNotNull(appOpenAd);
                    AdmobShowCallback showCallback = new AdmobShowCallback(admobManager, adRequest, activity, app);
                    appOpenAd.b.c = showCallback;
                    // isShowingAd is set before the show call, so another ON_START returns early
                    // and onActivityStarted leaves currentActivity alone while the ad is up.
                    admobManager.isShowingAd = true;
                    try {
                        appOpenAd.a.u2(ObjectWrapper.wrap(activity), appOpenAd.b);
                        return;
                    } catch (RemoteException e2) {
                        Log.e("Ads", "#007 Could not call remote method.", e2);
                        admobManager.isShowingAd = false;
                        return;
                    }
                }
                return;
            }
            AppPrefs.setFromOverlay(this, false);
            return;
        }
        // AppLovin path follows the same gates as the AdMob path. appOpenAd holds the loaded ad, which
        // is null when none is loaded.
        if (!AppPrefs.get(this).getBoolean("IS_FROM_OVERLAY", false)) {
            Activity activity2 = this.currentActivity;
            if (activity2 != null) {
                AppOpenManagerApplovin applovinManager = this.appOpenManagerApplovin;
                if (applovinManager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("appOpenManagerApplovin");
                    throw null;
                }
                AdCompletion appAdRequest = new AdCompletion(activity2, 1);
                if (applovinManager.isShowingAd) {
                    return;
                }
                OpenAdsManager openAdsManager = applovinManager.app;
                // Counting uses the same AppPrefs methods as the AdMob branch.
                int foregroundCount = AppPrefs.getForegroundCount(openAdsManager) + 1;
                AppPrefs.setForegroundCount(foregroundCount, openAdsManager);
                // Load-and-return path, as in the AdMob branch.
                if (applovinManager.appOpenAd == null) {
                    appAdRequest.complete();
                    applovinManager.loadAd(activity2);
                    return;
                }
                Intrinsics.checkNotNullParameter(openAdsManager, "<this>");
                long openAdsCount = AppPrefs.get(openAdsManager).getLong("open_ads_count", 3L);
                Intrinsics.checkNotNullParameter(openAdsManager, "<this>");
                if (AppPrefs.getForegroundCount(openAdsManager) < openAdsCount - 1) {
                    return;
                }
                Intrinsics.checkNotNullParameter(openAdsManager, "<this>");
                long intervalSeconds = AppPrefs.get(openAdsManager).getLong("open_ads_interval", 15L);
                openAdsManager.getClass();
                if (System.currentTimeMillis() - openAdsManager.lastBackgroundTimeMillis < intervalSeconds * 1000 || AdsConfig.excludedActivities.contains(activity2.getLocalClassName())) {
                    return;
                }
                MaxAppOpenAd maxAppOpenAd = applovinManager.appOpenAd;
                if (maxAppOpenAd != null) {
                    // A new listener is attached before each show so it carries the current
                    // activity and completion object.
                    maxAppOpenAd.setListener(new ApplovinAdListener(applovinManager, openAdsManager, appAdRequest, activity2));
                }
                applovinManager.isShowingAd = true;
                Intrinsics.checkNotNull(maxAppOpenAd);
                maxAppOpenAd.showAd();
                return;
            }
            return;
        }
        AppPrefs.setFromOverlay(this, false);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void onMoveToBackground() {
        // Read by the interval gate on the next ON_START.
        this.lastBackgroundTimeMillis = System.currentTimeMillis();
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(outState, "outState");
    }

    /**
     * The activity is recorded unless the matching manager reports isShowingAd; a manager that is
     * still null does not block the update.
     */
    @Override
    public final void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (AppSource.isFromPlayStore(activity)) {
            AppOpenAdManagerAdmob admobManager = this.appOpenAdManagerAdmob;
            if (admobManager != null) {
                if (admobManager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("appOpenAdManagerAdmob");
                    throw null;
                }
                if (admobManager.isShowingAd) {
                    return;
                }
            }
            this.currentActivity = activity;
            return;
        }
        AppOpenManagerApplovin applovinManager = this.appOpenManagerApplovin;
        if (applovinManager != null) {
            if (applovinManager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("appOpenManagerApplovin");
                throw null;
            }
            if (applovinManager.isShowingAd) {
                return;
            }
        }
        this.currentActivity = activity;
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public final void onCreate() {
        // Callbacks are registered first, before any SDK work or manager creation.
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        // IS_TRIM_FREE is forced to false whenever IS_PRO has never been stored.
        if (!AppHelper.getPreferences(this).contains("IS_PRO")) {
            AppHelper.getPreferences(this).edit().putBoolean("IS_TRIM_FREE", false).apply();
        }
        // Reports the installer package when the app did not come from the Play Store.
        if (!AppHelper.getPreferences(this).contains("IS_PRO") && !AppSource.isFromPlayStore(this)) {
            // The exception is thrown and caught on the spot so reportException receives a thrown
            // exception, with the installer package set as a report key; a null installer is
            // recorded as the string "null".
            try {
                throw new Exception("Not installed from Play Store");
            } catch (Exception e2) {
                String installerPackage = InstallerLookup.getInstallerPackageName(this);
                if (installerPackage == null) {
                    installerPackage = "null";
                }
                AppHelper.setReportKey("installer_package", installerPackage, this);
                AppHelper.reportException(this, e2);
            }
        }
        if (!Intrinsics.areEqual(AppSource.getStatus(this), "UNKNOWN") && !AppHelper.isAdFree(this)) {
            if (AppSource.isFromPlayStore(this)) {
                // The test device ids are copied into a new list, and a null
                // AdsConfig.testDeviceIds gives an empty list.
                ArrayList arrayList = new ArrayList();
                ArrayList arrayList2 = AdsConfig.testDeviceIds;
                arrayList.clear();
                if (arrayList2 != null) {
                    arrayList.addAll(arrayList2);
                }
                MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(arrayList).build());
                // Turns off mediation adapter initialization before the SDK starts.
                MobileAds.disableMediationAdapterInitialization(this);
                MobileAds.initialize(this, new AdsInitListener());
            } else {
                // Installs from any other source initialize AppLovin instead of AdMob.
                AppLovinSdk.getInstance(this).initializeSdk(new ApplovinInitListener());
            }
        }
        // The observer is added whatever the ad status, since onMoveToForeground repeats the
        // status and ad-free checks on each ON_START.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // One manager is always created, even when no SDK was initialized above.
        if (AppSource.isFromPlayStore(this)) {
            this.appOpenAdManagerAdmob = new AppOpenAdManagerAdmob(this);
        } else {
            this.appOpenManagerApplovin = new AppOpenManagerApplovin(this);
        }
        AdsState.INSTANCE.getClass();
        // AdsState is refreshed last, after the manager exists.
        AdsState.refresh(this);
    }
}
