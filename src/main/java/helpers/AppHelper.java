package helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

import app.files.StorageUtilsKt;

public final class AppHelper {
    private static final Map<String, String> reportKeys = new LinkedHashMap<>();

    public static boolean isAdFree(Context context) {
        return StorageUtilsKt.isPro(context);
    }

    public static SharedPreferences getPreferences(Context context) {
        return StorageUtilsKt.getSharedPref(context);
    }

    /** A key sent with every later report. */
    public static void setReportKey(String key, String value, Context context) {
        reportKeys.put(key, value);
    }

    /** Reports a non-fatal error with the keys set so far. */
    public static void reportException(Context context, Throwable error) {
        Log.w("AppHelper", "Non-fatal " + reportKeys, error);
    }
}
