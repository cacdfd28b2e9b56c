// Stand-in for play-services-ads' com.google.android.gms.ads.AdListener (no registry here serves the SDK).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(LoadAdError error) {}
    public void onAdLeftApplication() {}
    public void onAdClosed() {}
}
