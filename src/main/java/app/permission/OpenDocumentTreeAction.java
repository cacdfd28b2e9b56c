/*
 * Opens the system document-tree picker from the permission dialog's activity. The result comes
 * back to that activity under request code 1003.
 */
package app.permission;

import android.content.Intent;

import com.qualedex.music.recorder.R;

import app.files.AppUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OpenDocumentTreeAction extends Lambda<Unit> implements Function0<Unit> {
    public final PermissionDialog owner;

    public OpenDocumentTreeAction(PermissionDialog permissionDialog) {
        super(0);
        this.owner = permissionDialog;
    }

    @Override
    public Unit invoke() {
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
        // If no app handles the plain intent, a wildcard MIME type is added and the intent is
        // resolved again. If it still resolves to nothing, an error toast is shown.
        if (intent.resolveActivity(this.owner.activity.getPackageManager()) == null) {
            intent.setType("*/*");
        }
        if (intent.resolveActivity(this.owner.activity.getPackageManager()) != null) {
            this.owner.activity.startActivityForResult(intent, 1003);
        } else {
            AppUtils.showToast(this.owner.activity, R.string.unknown_error_occurred, 0, 2);
        }
        return Unit.INSTANCE;
    }
}
