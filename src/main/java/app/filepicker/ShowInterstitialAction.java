package app.filepicker;

import app.ads.AdHolder;
import app.files.AppUtils;
import app.files.StorageUtilsKt;

import com.google.android.gms.ads.InterstitialAd;

public final class ShowInterstitialAction extends i.j.c.h_2 implements i.j.b.a<i.f_2> {
    public final RecordsAdapter adapter;

    public ShowInterstitialAction(RecordsAdapter adapter) {
        super(0);
        this.adapter = adapter;
    }

    @Override
    public i.f_2 invoke() {
        // Deletion starts first and is not waited on, so the ad shows while the deletion runs.
        AppUtils.runInBackground(new DeleteRecordsAction(this));
        g.b.c.j_2 activity = this.adapter.activity;
        i.j.c.g_2.e(activity, "$this$showInterstitial");
        InterstitialAd ad = AdHolder.interstitialAd;
        // Shown only when an ad exists, the user is not pro, and the ad has finished loading.
        if (ad != null && !StorageUtilsKt.isPro(activity) && ad.isLoaded()) {
            ad.show();
        }
        return i.f_2.a;
    }
}
