package com.qualedex.music.recorder.adutils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.appcompat.widget.c4_2;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;
import com.bumptech.glide.c_2;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.internal.ads.ka;

import adclient.ClientFactory;
import adclient.ClientHolder;
import adclient.ServiceLoader;
import adclient.SettingsManager;
import adclient.SettingsService;

import adlog.AdLog;

import adrequest.RequestSettings;

import ads.AdCompletion;
import ads.AdmobShowCallback;
import ads.AdsConfig;
import ads.AdsInitListener;
import ads.AdsState;
import ads.AppOpenAdManagerAdmob;
import ads.ApplovinAdListener;

import helpers.AppHelper;

import install.AppSource;

import java.util.ArrayList;

import prefs.AppPrefs;

import remote.RemoteWrapper;

import text.TextCompare;

import util.Checks;

/**
 * Application that shows an app-open ad when the process returns to the foreground. It uses AdMob
 * when installed from the Play Store and AppLovin otherwise, and tracks the current activity
 * through its own activity callbacks.
 */
public final class OpenAdsManager extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    public static final int INITIAL_STATE = 0;
    public Activity currentActivity;
    public AppOpenAdManagerAdmob appOpenAdManagerAdmob;
    public c4_2 appOpenManagerApplovin;
    public long lastBackgroundTimeMillis;

    /**
     * Runs on every process ON_START. Ad state is refreshed before any gate, so it happens even
     * when no ad is shown.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void onMoveToForeground() {
        AdsState.INSTANCE.getClass();
        AdsState.refresh(this);
        // An "UNKNOWN" source status or the ad-free state suppresses ads entirely, matching the
        // SDK initialization gate in onCreate.
        if (TextCompare.areSame(AppSource.getStatus(this), "UNKNOWN") || AppHelper.isAdFree(this)) {
            return;
        }
        if (!AppPrefs.get(this).getBoolean("open_ads", true)) {
            return;
        }
        // The IS_FROM_OVERLAY flag skips exactly one foreground. It is cleared at that point, so
        // the next return is eligible again.
        if (AppSource.isFromPlayStore(this)) {
            if (!AppPrefs.get(this).getBoolean("IS_FROM_OVERLAY", false)) {
                Activity activity = this.currentActivity;
                if (activity != null) {
                    AppOpenAdManagerAdmob admobManager = this.appOpenAdManagerAdmob;
                    if (admobManager == null) {
                        Checks.throwUninitialized("appOpenAdManagerAdmob");
                        throw null;
                    }
                    AdCompletion adRequest = new AdCompletion(activity, 0);
                    // Leaving early while an ad is on screen also keeps the foreground counter
                    // from rising for the ad's own start/stop cycle.
                    if (admobManager.isShowingAd) {
                        return;
                    }
                    OpenAdsManager app = admobManager.app;
                    // The counter rises on every eligible foreground, including ones where no ad
                    // is loaded or the later gates reject the show.
                    int foregroundCount = AppPrefs.getForegroundCount(app) + 1;
                    AppPrefs.setForegroundCount(foregroundCount, app);
                    // With nothing loaded, this foreground only starts a load. The next foreground
                    // can show it.
                    if (!admobManager.isAdAvailable()) {
                        adRequest.complete();
                        admobManager.loadAd(activity);
                        return;
                    }
                    Checks.checkParameter(app, "<this>");
                    long openAdsCount = AppPrefs.get(app).getLong("open_ads_count", 3L);
                    Checks.checkParameter(app, "<this>");
                    // With the default open_ads_count of 3, an ad is allowed once the counter
                    // reaches 2. The first foreground (counter 1) never shows one. This method
                    // never resets the counter.
                    if (AppPrefs.getForegroundCount(app) < openAdsCount - 1) {
                        return;
                    }
                    Checks.checkParameter(app, "<this>");
                    long intervalSeconds = AppPrefs.get(app).getLong("open_ads_interval", 15L);
                    app.getClass();
                    // Interval is measured from the last ON_STOP. Example: default 15 s, back
                    // after 10 s means 10000 < 15000, so no ad. lastBackgroundTimeMillis starts at
                    // 0, so the first foreground passes this check.
                    if (System.currentTimeMillis() - app.lastBackgroundTimeMillis < intervalSeconds * 1000 || AdsConfig.excludedActivities.contains(activity.getLocalClassName())) {
                        return;
                    }
                    ka appOpenAd = admobManager.appOpenAd;
                    Checks.checkNotNull(appOpenAd);
                    AdmobShowCallback showCallback = new AdmobShowCallback(admobManager, adRequest, activity, app);
                    // The show callback must be attached before the show call so it receives the
                    // ad's events.
                    appOpenAd.b.c = showCallback;
                    // Marked showing before the remote call, so re-entrant starts return early and
                    // onActivityStarted keeps currentActivity unchanged.
                    admobManager.isShowingAd = true;
                    ka appOpenAd2 = admobManager.appOpenAd;
                    Checks.checkNotNull(appOpenAd2);
                    try {
                        appOpenAd2.a.u2(new RemoteWrapper(activity), appOpenAd2.b);
                        return;
                    } catch (RemoteException e2) {
                        AdLog.errorWithCause("#007 Could not call remote method.", e2);
                        admobManager.isShowingAd = false;
                        return;
                    }
                }
                return;
            }
            AppPrefs.setFromOverlay(this, false);
            return;
        }
        // AppLovin path follows the same gates as the AdMob path. Field b is the showing flag, and
        // c holds the loaded ad, which is null when none is loaded.
        if (!AppPrefs.get(this).getBoolean("IS_FROM_OVERLAY", false)) {
            Activity activity2 = this.currentActivity;
            if (activity2 != null) {
                c4_2 applovinManager = this.appOpenManagerApplovin;
                if (applovinManager == null) {
                    Checks.throwUninitialized("appOpenManagerApplovin");
                    throw null;
                }
                AdCompletion appAdRequest = new AdCompletion(activity2, 1);
                if (applovinManager.b) {
                    return;
                }
                OpenAdsManager openAdsManager = (OpenAdsManager) applovinManager.d;
                int foregroundCount = AppPrefs.getForegroundCount(openAdsManager) + 1;
                AppPrefs.setForegroundCount(foregroundCount, openAdsManager);
                if (applovinManager.c == null) {
                    appAdRequest.complete();
                    applovinManager.e(activity2);
                    return;
                }
                OpenAdsManager countOwner = (OpenAdsManager) applovinManager.d;
                Checks.checkParameter(countOwner, "<this>");
                long openAdsCount = AppPrefs.get(countOwner).getLong("open_ads_count", 3L);
                Checks.checkParameter(countOwner, "<this>");
                if (AppPrefs.getForegroundCount(countOwner) < openAdsCount - 1) {
                    return;
                }
                OpenAdsManager intervalOwner = (OpenAdsManager) applovinManager.d;
                Checks.checkParameter(intervalOwner, "<this>");
                long intervalSeconds = AppPrefs.get(intervalOwner).getLong("open_ads_interval", 15L);
                intervalOwner.getClass();
                if (System.currentTimeMillis() - intervalOwner.lastBackgroundTimeMillis < intervalSeconds * 1000 || AdsConfig.excludedActivities.contains(activity2.getLocalClassName())) {
                    return;
                }
                MaxAppOpenAd maxAppOpenAd = (MaxAppOpenAd) applovinManager.c;
                if (maxAppOpenAd != null) {
                    maxAppOpenAd.setListener(new ApplovinAdListener(applovinManager, (OpenAdsManager) applovinManager.d, appAdRequest, activity2));
                }
                // Flag set before showAd for the same reason as isShowingAd above.
                applovinManager.b = true;
                MaxAppOpenAd maxAppOpenAd2 = (MaxAppOpenAd) applovinManager.c;
                Checks.checkNotNull(maxAppOpenAd2);
                maxAppOpenAd2.showAd();
                return;
            }
            return;
        }
        AppPrefs.setFromOverlay(this, false);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void onMoveToBackground() {
        // Read by the interval check on the next foreground.
        this.lastBackgroundTimeMillis = System.currentTimeMillis();
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        Checks.checkParameter(activity, "activity");
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        Checks.checkParameter(activity, "activity");
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        Checks.checkParameter(activity, "activity");
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        Checks.checkParameter(activity, "activity");
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Checks.checkParameter(activity, "activity");
        Checks.checkParameter(outState, "outState");
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        Checks.checkParameter(activity, "activity");
        // While an ad is showing, currentActivity keeps the activity that was current when the
        // show began.
        if (AppSource.isFromPlayStore(activity)) {
            AppOpenAdManagerAdmob admobManager = this.appOpenAdManagerAdmob;
            if (admobManager != null) {
                if (admobManager == null) {
                    Checks.throwUninitialized("appOpenAdManagerAdmob");
                    throw null;
                }
                if (admobManager.isShowingAd) {
                    return;
                }
            }
            this.currentActivity = activity;
            return;
        }
        c4_2 applovinManager = this.appOpenManagerApplovin;
        if (applovinManager != null) {
            if (applovinManager == null) {
                Checks.throwUninitialized("appOpenManagerApplovin");
                throw null;
            }
            if (applovinManager.b) {
                return;
            }
        }
        this.currentActivity = activity;
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        Checks.checkParameter(activity, "activity");
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        // Without an IS_PRO key, IS_TRIM_FREE is forced to false on every launch.
        if (!AppHelper.getPreferences(this).contains("IS_PRO")) {
            AppHelper.getPreferences(this).edit().putBoolean("IS_TRIM_FREE", false).apply();
        }
        // Reports the installer package when the app did not come from the Play Store.
        if (!AppHelper.getPreferences(this).contains("IS_PRO") && !AppSource.isFromPlayStore(this)) {
            // Thrown and caught at once only to get a stack trace to report. An absent installer
            // is recorded as the text "null".
            try {
                throw new Exception("Not installed from Play Store");
            } catch (Exception e2) {
                String installerPackage = c_2.l(this);
                if (installerPackage == null) {
                    installerPackage = "null";
                }
                AppHelper.setReportKey("installer_package", installerPackage, this);
                AppHelper.reportException(this, e2);
            }
        }
        // SDKs are initialized only when the source status is known and ads are not disabled.
        if (!TextCompare.areSame(AppSource.getStatus(this), "UNKNOWN") && !AppHelper.isAdFree(this)) {
            if (AppSource.isFromPlayStore(this)) {
                // Test device ids are copied into a fresh list, so the request settings do not
                // hold AdsConfig's list.
                ArrayList arrayList = new ArrayList();
                ArrayList arrayList2 = AdsConfig.testDeviceIds;
                arrayList.clear();
                if (arrayList2 != null) {
                    arrayList.addAll(arrayList2);
                }
                MobileAds.b(new RequestSettings(-1, -1, (String) null, arrayList));
                // Turns off mediation adapter initialization before the SDK starts.
                SettingsManager settingsManager = SettingsManager.getInstance();
                // The settings service is created lazily under the lock, so concurrent callers
                // share one instance.
                synchronized (settingsManager.lock) {
                    if (settingsManager.service == null) {
                        ClientFactory factory = ClientHolder.instance.factory;
                        settingsManager.service = (SettingsService) new ServiceLoader(factory, this).load(this, false);
                    }
                    try {
                        ((SettingsService) settingsManager.service).disableMediationAdapterInitialization();
                    } catch (RemoteException e3) {
                        AdLog.error("Unable to disable mediation adapter initialization.");
                    }
                }
                MobileAds.a(this, new AdsInitListener());
            } else {
                AppLovinSdk.getInstance(this).initializeSdk(new com.applovin.exoplayer2.m.p_2(2));
            }
        }
        // Managers are created whatever the ad state, so the uninitialized checks in
        // onMoveToForeground do not fire for ad-free users.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        if (AppSource.isFromPlayStore(this)) {
            this.appOpenAdManagerAdmob = new AppOpenAdManagerAdmob(this);
        } else {
            this.appOpenManagerApplovin = new c4_2(this);
        }
        AdsState.INSTANCE.getClass();
        AdsState.refresh(this);
    }
}
