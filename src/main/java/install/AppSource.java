package install;

import android.content.Context;

/** Where the app was installed from: the Play Store, another store, or unknown (no installer). */
public final class AppSource {

    public static String getStatus(Context context) {
        String installer = InstallerLookup.getInstallerPackageName(context);
        if (installer == null) {
            return "UNKNOWN";
        }
        return installer.equals("com.android.vending") ? "PLAY_STORE" : "OTHER_STORE";
    }

    public static boolean isFromPlayStore(Context context) {
        return getStatus(context).equals("PLAY_STORE");
    }
}
