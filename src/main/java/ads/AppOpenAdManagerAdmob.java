/*
 * Requests one app-open ad at a time and keeps it until a show callback clears appOpenAd. loadAd
 * returns early while a request runs or an ad waits, so calling it on every start adds no extra
 * requests.
 */
package ads;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.internal.ads.ka;
import com.qualedex.music.recorder.adutils.OpenAdsManager;

/** Loads and holds the AdMob app-open ad; OpenAdsManager shows it. */
public final class AppOpenAdManagerAdmob {
    public final OpenAdsManager app;
    public ka appOpenAd;
    public boolean isShowingAd;
    public boolean isLoadingAd;

    public AppOpenAdManagerAdmob(OpenAdsManager app) {
        this.app = app;
    }

    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    public void loadAd(Activity activity) {
        // The two flags together block a second request. After a show, appOpenAd must be set to
        // null first, or this returns at once.
        if (isLoadingAd || isAdAvailable()) {
            return;
        }
        isLoadingAd = true;
        AdRequest.Builder request = new AdRequest.Builder();
        // AdsState.personalized is read when the request is built, so refresh it before loading.
        // "npa" set to "1" asks AdMob for non-personalized ads.
        if (!AdsState.personalized) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            request.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        AppOpenAd.load(activity, "ca-app-pub-0000000000000000/0000000000", request.build(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Both outcomes clear isLoadingAd; if either left it set, every later
                        // loadAd would return early.
                        isLoadingAd = false;
                        appOpenAd = (ka) ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        isLoadingAd = false;
                    }
                });
    }
}
