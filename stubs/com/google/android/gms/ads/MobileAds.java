// Stand-in for play-services-ads' com.google.android.gms.ads.MobileAds (no registry here serves the SDK).
// Ads never fill unless a test sets testFill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    /** Test hook: while true every ad load fills. Only a test sets it. */
    public static boolean testFill;
    private static InitializationStatus status;

    private MobileAds() {}

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        InitializationStatus done = new InitializationStatus() {};
        status = done;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(done));
    }

    public static InitializationStatus getInitializationStatus() {
        if (status == null) {
            throw new IllegalStateException("MobileAds.initialize() must be called prior to getting initialization status.");
        }
        return status;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }

    public static void disableMediationAdapterInitialization(Context context) {
    }

    /** Test hook: back to an uninitialized SDK that never fills. */
    public static void resetForTest() {
        testFill = false;
        status = null;
    }
}
