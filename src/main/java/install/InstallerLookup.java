package install;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/** The app's own installer lookup. */
public final class InstallerLookup {

    /** The package that installed this app, or null when none is known. */
    public static String getInstallerPackageName(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return pm.getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            }
            return pm.getInstallerPackageName(context.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
