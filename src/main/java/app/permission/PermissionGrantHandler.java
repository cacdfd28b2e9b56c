/*
 * Handles the outcome of a PermissionDialog request. When it is granted, it passes the current
 * tree URI to onTreeSelected and closes the dialog. When it is refused, it checks the radio button
 * whose id is stored in pendingId.
 */
package app.permission;

import app.files.AppUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PermissionGrantHandler extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final PermissionDialog owner;

    public PermissionGrantHandler(PermissionDialog permissionDialog) {
        super(1);
        this.owner = permissionDialog;
    }

    @Override
    public Unit invoke(Boolean obj) {
        if (((Boolean) obj).booleanValue()) {
            PermissionDialog permissionDialog = this.owner;
            permissionDialog.onTreeSelected.invoke(AppUtils.getCurrentTreeUri(permissionDialog.activity));
            this.owner.dialog.dismiss();
        } else {
            PermissionDialog permissionDialog = this.owner;
            permissionDialog.group.check(permissionDialog.pendingId);
        }
        return Unit.INSTANCE;
    }
}
