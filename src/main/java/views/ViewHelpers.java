/*
 * Hides a view by forwarding to AppUtils.hideView; the class cannot be instantiated.
 */
package views;

import android.view.View;

import app.files.AppUtils;

public final class ViewHelpers {
    private ViewHelpers() {
    }

    public static void hide(View view) {
        AppUtils.hideView(view);
    }
}
