// Stand-in for AppLovin's com.applovin.mediation.ads.MaxAppOpenAd (no registry here serves the SDK): a load
// reports "no fill" unless a test set AppLovinSdk.testFill; showing displays nothing and reports the ad
// displayed, then hidden.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

public class MaxAppOpenAd implements MaxAd {
    private final String adUnitId;
    private MaxAdListener listener;
    private boolean ready;

    public MaxAppOpenAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) { this.listener = listener; }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = AppLovinSdk.testFill;
            if (listener == null) return;
            if (ready) listener.onAdLoaded(this);
            else listener.onAdLoadFailed(adUnitId, new MaxError() { });
        });
    }

    public void showAd() {
        if (!ready) return;
        ready = false;
        if (listener == null) return;
        MaxAdListener shownTo = listener;
        shownTo.onAdDisplayed(this);
        new Handler(Looper.getMainLooper()).post(() -> shownTo.onAdHidden(this));
    }
}
