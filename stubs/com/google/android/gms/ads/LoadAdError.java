// Stand-in for play-services-ads' com.google.android.gms.ads.LoadAdError (no registry here serves the SDK).
package com.google.android.gms.ads;

public class LoadAdError {
    public LoadAdError(int code, String message) {
    }
}
