package install;

import android.content.Context;

import com.bumptech.glide.c_2;

/** Where the app was installed from: the Play Store, another store, or unknown (no installer). */
public final class AppSource {

    public static String getStatus(Context context) {
        String installer = c_2.l(context);
        if (installer == null) {
            return "UNKNOWN";
        }
        return installer.equals("com.android.vending") ? "PLAY_STORE" : "OTHER_STORE";
    }

    public static boolean isFromPlayStore(Context context) {
        return getStatus(context).equals("PLAY_STORE");
    }
}
