/*
 * Takes the path of a folder just created from the picker, passes it on as the picked path, and
 * then closes the picker's dialog.
 */
package app.permission;

import androidx.appcompat.app.AlertDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FolderCreatedHandler extends Lambda<Unit> implements Function1<String, Unit> {
    public final DocumentPickerTask owner;

    public FolderCreatedHandler(DocumentPickerTask documentPickerTask) {
        super(1);
        this.owner = documentPickerTask;
    }

    @Override
    public Unit invoke(String path) {
        Intrinsics.checkNotNullParameter(path, "it");
        this.owner.onPathPicked.invoke(path);
        AlertDialog alertDialog = this.owner.alertDialog;
        // alertDialog must be assigned before this runs; if it is still null, an
        // uninitialized-property exception is thrown.
        if (alertDialog != null) {
            alertDialog.dismiss();
            return Unit.INSTANCE;
        }
        Intrinsics.throwUninitializedPropertyAccessException("alertDialog");
        throw null;
    }
}
