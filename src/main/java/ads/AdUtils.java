package ads;

import android.content.Context;

import app.ads.AdsPrefsKt;
import app.files.StorageUtilsKt;
import install.AppSource;

/**
 * The ad consent and gate as the trim screen reads them.
 */
public final class AdUtils {
    private AdUtils() {
    }

    /** The stored consent: "UNKNOWN", "PERSONALIZED" or "NON_PERSONALIZED". */
    public static String getConsent(Context context) {
        return AdsPrefsKt.getPersonalizedAds(context);
    }

    public static boolean isPersonalized(String consent) {
        return "PERSONALIZED".equalsIgnoreCase(consent);
    }

    /**
     * Banners are for installs from the Play Store whose users neither bought pro nor got banned
     * for too many ad clicks.
     */
    public static boolean isAdsEnabled(Context context) {
        return !StorageUtilsKt.isPro(context) && AdsPrefsKt.isNotBanned(context) && AppSource.isFromPlayStore(context);
    }
}
