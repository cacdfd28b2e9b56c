/*
 * Starts the background deletion of the selected records, then shows the shared interstitial ad if
 * one is loaded and the user is not pro. The deletion is queued before the ad is shown, so it does
 * not wait for the ad.
 */
package app.filepicker;

import app.ads.AdHolder;
import app.files.AppUtils;
import app.files.StorageUtilsKt;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.InterstitialAd;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ShowInterstitialAction extends Lambda<Unit> implements Function0<Unit> {
    public final RecordsAdapter adapter;

    public ShowInterstitialAction(RecordsAdapter adapter) {
        super(0);
        this.adapter = adapter;
    }

    @Override
    public Unit invoke() {
        AppUtils.runInBackground(new DeleteRecordsAction(this));
        AppCompatActivity activity = this.adapter.activity;
        Intrinsics.checkNotNullParameter(activity, "$this$showInterstitial");
        InterstitialAd ad = AdHolder.interstitialAd;
        if (ad != null && !StorageUtilsKt.isPro(activity) && ad.isLoaded()) {
            ad.show();
        }
        return Unit.INSTANCE;
    }
}
