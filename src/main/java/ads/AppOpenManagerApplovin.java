/*
 * Keeps at most one AppLovin app-open ad. loadAd starts a request only when none is pending and
 * none is held. As that request's listener, this object moves the loaded ad into appOpenAd.
 */
package ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.qualedex.music.recorder.adutils.OpenAdsManager;

/** The app's own AppLovin app-open ad manager: loads and holds the ad; OpenAdsManager shows it. */
public final class AppOpenManagerApplovin implements MaxAdListener {
    public boolean isShowingAd;
    public MaxAppOpenAd appOpenAd;
    public final OpenAdsManager app;
    private MaxAppOpenAd loading;

    public AppOpenManagerApplovin(OpenAdsManager app) {
        this.app = app;
    }

    public void loadAd(Activity activity) {
        // loading doubles as the in-flight flag, so a failed load must set it to null for the next
        // call to retry.
        if (loading != null || appOpenAd != null) {
            return;
        }
        loading = new MaxAppOpenAd("0000000000000000", activity);
        loading.setListener(this);
        loading.loadAd();
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // The same object moves from loading to appOpenAd, so a held ad blocks any new request
        // until it is cleared.
        appOpenAd = loading;
        loading = null;
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        loading = null;
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
    }

    @Override
    public void onAdHidden(MaxAd ad) {
    }
}
