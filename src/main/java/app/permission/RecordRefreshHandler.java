/*
 * Reacts to a picked entry in DocumentPickerTask. A directory is selected and the picker closes. A
 * file is selected and the list reloaded only when selectFiles is true; otherwise the pick does
 * nothing.
 */
package app.permission;

import app.event.FileDirItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RecordRefreshHandler extends Lambda<Unit> implements Function1<Object, Unit> {
    public final DocumentPickerTask owner;

    public RecordRefreshHandler(DocumentPickerTask documentPickerTask) {
        super(1);
        this.owner = documentPickerTask;
    }

    @Override
    public Unit invoke(Object obj) {
        Intrinsics.checkNotNullParameter(obj, "it");
        // The argument must be a FileDirItem; anything else throws ClassCastException.
        FileDirItem fileDirItem = (FileDirItem) obj;
        if (fileDirItem.isDirectory) {
            this.owner.select(fileDirItem.path);
            this.owner.close();
        } else {
            DocumentPickerTask documentPickerTask = this.owner;
            if (documentPickerTask.selectFiles) {
                documentPickerTask.select(fileDirItem.path);
                this.owner.reload();
            }
        }
        return Unit.INSTANCE;
    }
}
