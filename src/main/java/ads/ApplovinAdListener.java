/*
 * Finishes an AppLovin app-open show. On hide it clears the manager's showing flag and held ad,
 * lets the activity go on through the completion, then asks the same manager to load the next ad
 * for that activity. Load and display events do nothing here.
 */
package ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.qualedex.music.recorder.adutils.OpenAdsManager;

/** When the AppLovin app-open ad is hidden: drop it, clear the showing flag, go on and load the next one. */
public final class ApplovinAdListener implements MaxAdListener {
    public final AppOpenManagerApplovin manager;
    public final OpenAdsManager app;
    public final AdCompletion completion;
    public final Activity activity;

    public ApplovinAdListener(AppOpenManagerApplovin manager, OpenAdsManager app, AdCompletion completion, Activity activity) {
        this.manager = manager;
        this.app = app;
        this.completion = completion;
        this.activity = activity;
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        manager.isShowingAd = false;
        // appOpenAd must be null before loadAd, whose guard returns early while an ad is held.
        manager.appOpenAd = null;
        completion.complete();
        manager.loadAd(activity);
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
    }
}
