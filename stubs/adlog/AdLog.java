// Stand-in for play-services-ads' internal logger.
package adlog;

import android.util.Log;

public final class AdLog {
    private AdLog() {}

    public static void error(String message) {
        Log.e("Ads", message);
    }

    public static void errorWithCause(String message, Throwable cause) {
        Log.e("Ads", message, cause);
    }
}
