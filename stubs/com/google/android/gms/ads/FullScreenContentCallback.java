// Stand-in for play-services-ads' com.google.android.gms.ads.FullScreenContentCallback (no registry here serves the SDK).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {}
    public void onAdDismissedFullScreenContent() {}
}
