/*
 * When the write-permission dialog is cancelled, reports false to the pending callback in
 * CallbackHolder, if one is set, and clears it so it runs at most once.
 */
package app.permission;

import android.content.DialogInterface;

import app.files.CallbackHolder;

public final class WritePermissionCancelListener implements DialogInterface.OnCancelListener {
   public static final WritePermissionCancelListener INSTANCE = new WritePermissionCancelListener();

   @Override
   public final void onCancel(DialogInterface dialogInterface) {
      kotlin.jvm.functions.Function1 pendingCallback = CallbackHolder.pendingCallback;
      if (pendingCallback != null) {
         kotlin.Unit result = (kotlin.Unit) pendingCallback.invoke(Boolean.FALSE);
      }

      CallbackHolder.pendingCallback = null;
   }
}
