package ads;

import android.app.Activity;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.qualedex.music.recorder.adutils.OpenAdsManager;

/** When the app-open ad closes: drop it, clear the showing flag, go on and load the next one. */
public final class AdmobShowCallback extends FullScreenContentCallback {
    public final AppOpenAdManagerAdmob manager;
    public final AdCompletion completion;
    public final Activity activity;
    public final OpenAdsManager app;

    public AdmobShowCallback(AppOpenAdManagerAdmob manager, AdCompletion completion, Activity activity, OpenAdsManager app) {
        this.manager = manager;
        this.completion = completion;
        this.activity = activity;
        this.app = app;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        manager.appOpenAd = null;
        manager.isShowingAd = false;
        completion.complete();
        manager.loadAd(activity);
    }
}
