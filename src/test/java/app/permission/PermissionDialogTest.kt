/*
 * Tests PermissionDialog's storage choice. With USB chosen, OK starts the tree picker with request
 * code 1003 and leaves a pending callback, and that callback's result decides what follows. False
 * moves the selection back to internal storage and keeps the dialog open. True, after the OTG tree
 * URI is stored, passes that URI to the dialog's callback and closes it.
 */
package app.permission

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import androidx.appcompat.app.AppCompatActivity
import app.files.CallbackHolder
import app.files.setOtgTreeUri
import com.qualedex.music.recorder.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionDialogTest {
    @Test
    fun okWithUsbAsksForTheTreeAndTheResultClosesOrGoesBack() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .apply { get().setTheme(R.style.AppTheme) }.setup().get()
        // Gives the tree-picker intent a target activity so it can be started and observed.
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_OPEN_DOCUMENT_TREE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "docs"; name = "docs.Picker" } })
        val trees = mutableListOf<String>()
        val permission = PermissionDialog(activity) { trees += it }
        val ok = permission.dialog.getButton(DialogInterface.BUTTON_POSITIVE)

        permission.group.check(R.id.rb_usb_storage)
        ok.performClick()
        assertEquals(1003, shadowOf(activity).nextStartedActivityForResult.requestCode)
        CallbackHolder.pendingCallback!!.invoke(false)
        assertEquals(R.id.rb_internal_storage, permission.group.checkedRadioButtonId)
        assertTrue(permission.dialog.isShowing)

        permission.group.check(R.id.rb_usb_storage)
        ok.performClick()
        // Stores the tree URI the picked result would leave before the callback is told it
        // succeeded.
        activity.setOtgTreeUri("content://com.android.externalstorage.documents/tree/1A2B-3C4D%3A")
        CallbackHolder.pendingCallback!!.invoke(true)
        assertEquals(listOf("content://com.android.externalstorage.documents/tree/1A2B-3C4D%3A"), trees)
        assertFalse(permission.dialog.isShowing)
    }
}
