package app.permission;

import android.content.DialogInterface;

import app.files.CallbackHolder;

public final class WritePermissionCancelListener implements DialogInterface.OnCancelListener {
   public static final WritePermissionCancelListener INSTANCE = new WritePermissionCancelListener();

   @Override
   public final void onCancel(DialogInterface dialogInterface) {
      // Cancelling counts as a refusal. Any pending callback receives false and is then cleared,
      // so it fires at most once.
      i.j.b.l_2 pendingCallback = CallbackHolder.pendingCallback;
      if (pendingCallback != null) {
         i.f_2 result = (i.f_2) pendingCallback.c(Boolean.FALSE);
      }

      CallbackHolder.pendingCallback = null;
   }
}
