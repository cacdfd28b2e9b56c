/*
 * Java-facing wrappers that hand an Activity to the Kotlin storage helpers for the default
 * preferences and the IS_PRO flag.
 */
package app.files;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

public final class PrefsUtils {

    public static SharedPreferences getPrefs(Activity activity) {
        return StorageUtilsKt.getSharedPref(activity);
    }

    public static boolean isAdFree(AppCompatActivity activity) {
        return StorageUtilsKt.isPro(activity);
    }
}
