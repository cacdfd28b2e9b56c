// Stand-in for play-services-ads' internal concrete AppOpenAd (obfuscated name ka), with the internals the
// Application reaches into: a (the remote ad, u2 = show) and b (its callback holder, c = the content callback).
// Showing displays nothing: it reports the ad shown, then dismissed, and an ad shows once.
package com.google.android.gms.internal.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.dynamic.IObjectWrapper;

public final class ka extends AppOpenAd {
    public final Remote a = new Remote();
    public final Callbacks b = new Callbacks();

    public static final class Callbacks {
        public FullScreenContentCallback c;
    }

    public static final class Remote {
        private boolean shown;

        public void u2(IObjectWrapper activity, Callbacks callbacks) throws RemoteException {
            if (shown) throw new RemoteException("The ad has already been shown.");
            shown = true;
            FullScreenContentCallback callback = callbacks.c;
            if (callback == null) return;
            callback.onAdShowedFullScreenContent();
            new Handler(Looper.getMainLooper()).post(callback::onAdDismissedFullScreenContent);
        }
    }
}
