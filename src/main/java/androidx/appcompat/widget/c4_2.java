package androidx.appcompat.widget;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.qualedex.music.recorder.adutils.OpenAdsManager;

/** The app's own AppLovin app-open ad manager: b = an ad is showing, c = the loaded ad, d = the app, e = load. */
public final class c4_2 implements MaxAdListener {
    public boolean b;
    public MaxAppOpenAd c;
    public final OpenAdsManager d;
    private MaxAppOpenAd loading;

    public c4_2(OpenAdsManager app) {
        this.d = app;
    }

    public void e(Activity activity) {
        if (loading != null || c != null) {
            return;
        }
        loading = new MaxAppOpenAd("0000000000000000", activity);
        loading.setListener(this);
        loading.loadAd();
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        c = loading;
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
