/*
 * Handles the answer to permission request 2. If it is granted and tree access already exists, the
 * main views are built. If it is granted without tree access, request 1 follows, and
 * VisibilityToggle handles that answer. If it is refused, the permission snackbar is shown.
 */
package app.ui.listeners;

import com.qualedex.music.recorder.MainActivity;

import app.files.AppUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PermissionResultHandler extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final MainActivity activity;

    public PermissionResultHandler(MainActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public Unit invoke(Boolean args) {
        if (((Boolean) args).booleanValue()) {
            if (AppUtils.hasTreeAccess()) {
                MainActivity.setupViews(this.activity);
            } else {
                MainActivity mainActivity = this.activity;
                VisibilityToggle toggle = new VisibilityToggle(this);
                int i = MainActivity.STARTING_TAB;
                mainActivity.requestPermission(1, toggle);
            }
        } else {
            MainActivity.showPermissionSnackbar(this.activity);
        }
        return Unit.INSTANCE;
    }
}
