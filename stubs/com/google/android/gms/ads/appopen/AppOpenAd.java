// Stand-in for play-services-ads' com.google.android.gms.ads.appopen.AppOpenAd (no registry here serves the
// SDK): a load reports "no fill" unless a test set MobileAds.testFill.
package com.google.android.gms.ads.appopen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.internal.ads.ka;

public abstract class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    /**
     * Ignores the context, unit, request and orientation the SDK would load with; whether an ad
     * fills follows MobileAds.testFill alone.
     */
    public static void load(Context context, String adUnitId, AdRequest request, int orientation, AppOpenAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (MobileAds.testFill) callback.onAdLoaded(new ka());
            else callback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
        });
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {}
        public void onAdFailedToLoad(LoadAdError error) {}
    }
}
