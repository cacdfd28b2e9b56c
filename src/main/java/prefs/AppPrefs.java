/*
 * Reads and writes two values in the shared preferences from StorageUtilsKt.getSharedPref, and
 * every method goes through get.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.files.StorageUtilsKt;

public final class AppPrefs {

    public static SharedPreferences get(Context context) {
        return StorageUtilsKt.getSharedPref(context);
    }

    /** How often the app came to the foreground while app-open ads were on. */
    public static int getForegroundCount(Context context) {
        // Returns 0 when no count has been stored yet.
        return get(context).getInt("open_ads_foreground_count", 0);
    }

    /**
     * apply() updates the in-memory value at once and writes to disk asynchronously.
     */
    public static void setForegroundCount(int count, Context context) {
        get(context).edit().putInt("open_ads_foreground_count", count).apply();
    }

    /**
     * Stored under its own key and also saved with apply().
     */
    public static void setFromOverlay(Context context, boolean fromOverlay) {
        get(context).edit().putBoolean("IS_FROM_OVERLAY", fromOverlay).apply();
    }
}
