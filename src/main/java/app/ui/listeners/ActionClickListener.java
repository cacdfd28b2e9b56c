/*
 * On click, asks MainActivity for permission request 2 and passes a PermissionResultHandler, which
 * continues setup once the answer arrives.
 */
package app.ui.listeners;

import android.view.View;

import com.qualedex.music.recorder.MainActivity;

import java.util.Objects;

public final class ActionClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ActionClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        int i = MainActivity.STARTING_TAB;
        Objects.requireNonNull(mainActivity);
        mainActivity.requestPermission(2, new PermissionResultHandler(mainActivity));
    }
}
