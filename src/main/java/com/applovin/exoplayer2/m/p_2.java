package com.applovin.exoplayer2.m;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

/** The app's AppLovin start listener: nothing waits for the SDK. */
public final class p_2 implements AppLovinSdk.SdkInitializationListener {

    public p_2(int kind) {
    }

    @Override
    public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
    }
}
