package views;

import android.view.View;

public final class ViewHelpers {
    private ViewHelpers() {
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }
}
