package banner;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import ads.AdUtils;

/**
 * One adaptive banner for an activity: shown and loaded only while AdUtils.isAdsEnabled allows it,
 * non-personalized unless the consent says personalized.
 */
public final class BannerManager {
    public final Activity activity;
    public final AdView adView;
    public boolean personalized;

    public BannerManager(Activity activity, String adUnitId, String fallbackAdUnitId, boolean personalized, int kind) {
        this.activity = activity;
        this.personalized = personalized;
        this.adView = new AdView(activity);
        this.adView.setAdUnitId(adUnitId);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        this.adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity,
                (int) (metrics.widthPixels / metrics.density)));
    }

    /**
     * Puts the banner into the container, keeps the content heightPx above the screen's bottom, and
     * loads an ad.
     */
    public void attach(RelativeLayout container, ConstraintLayout content, int heightPx) {
        if (!AdUtils.isAdsEnabled(this.activity)) {
            return;
        }
        container.addView(this.adView);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
        params.bottomMargin = heightPx;
        content.setLayoutParams(params);
        load();
    }

    public void pause() {
        this.adView.pause();
    }

    /** Resumes the banner; a consent changed meanwhile loads a new ad with it. */
    public void resume(boolean personalized) {
        this.adView.resume();
        if (personalized != this.personalized && this.adView.getParent() != null) {
            this.personalized = personalized;
            load();
        }
    }

    public void destroy() {
        this.adView.destroy();
    }

    private void load() {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (!this.personalized) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        this.adView.loadAd(builder.build());
    }
}
