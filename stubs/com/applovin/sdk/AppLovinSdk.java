// Stand-in for AppLovin's com.applovin.sdk.AppLovinSdk (no registry here serves the SDK): one SDK per
// application; its ads never fill unless a test sets testFill.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AppLovinSdk {
    /** Test hook: while true every MAX ad load fills. Only a test sets it. */
    public static boolean testFill;
    private static AppLovinSdk instance;
    private final Context context;
    private boolean initialized;

    private AppLovinSdk(Context context) {
        this.context = context;
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new AppLovinSdk(app);
        return instance;
    }

    public void initializeSdk(SdkInitializationListener listener) {
        initialized = true;
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration() {}));
    }

    public boolean isInitialized() { return initialized; }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
