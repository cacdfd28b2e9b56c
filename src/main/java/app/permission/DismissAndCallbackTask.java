/*
 * Runs on the UI thread after a rename: it calls the rename dialog's callback and then dismisses
 * that dialog, reaching both through the RenameAction chain.
 */
package app.permission;

public final class DismissAndCallbackTask implements Runnable {
    public final RenameAction owner;

    public DismissAndCallbackTask(RenameAction renameAction) {
        this.owner = renameAction;
    }

    @Override
    public final void run() {
        this.owner.listener.setup.renameDialog.callback.invoke();
        this.owner.listener.setup.dialog.dismiss();
    }
}
