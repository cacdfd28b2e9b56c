/*
 * Handles the answer to permission request 1, which PermissionResultHandler chains after request
 * 2. If it is granted, the main views are built through the owner's activity; if it is refused,
 * the permission snackbar is shown.
 */
package app.ui.listeners;

import com.qualedex.music.recorder.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class VisibilityToggle extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final PermissionResultHandler owner;

    public VisibilityToggle(PermissionResultHandler owner) {
        super(1);
        this.owner = owner;
    }

    @Override
    public Unit invoke(Boolean granted) {
        // A null Boolean throws on unboxing.
        if (granted.booleanValue()) {
            MainActivity.setupViews(this.owner.activity);
        } else {
            MainActivity.showPermissionSnackbar(this.owner.activity);
        }
        return Unit.INSTANCE;
    }
}
