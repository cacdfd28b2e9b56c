package ui;

import android.content.Context;
import android.view.View;

public final class ViewUtils {
    private ViewUtils() {
    }

    /** Density-independent pixels to pixels, rounded: 16 dp at density 2.0 give 32 px. */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void makeClickable(View view) {
        view.setClickable(true);
    }
}
