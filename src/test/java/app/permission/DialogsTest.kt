/*
 * Robolectric tests for the confirmation and rename dialogs on an AppCompat activity themed with
 * AppTheme. Each click is followed by idling the main looper so dismissals and posted work finish
 * before the assertions.
 */
package app.permission

import android.content.DialogInterface
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.event.RecordItem
import com.qualedex.music.recorder.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * The theme is set on the activity before setup creates it, since AppCompat dialogs need an
     * AppCompat theme.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
        .apply { get().setTheme(R.style.AppTheme) }.setup().get()
    private var runs = 0

    /**
     * The dialog's action increments runs, so runs counts how many times it fired.
     */
    private fun confirm(message: String) = ConfirmDialog(activity, message, 0, 0, 0, { runs++ }, 28).dialog

    private fun click(button: android.widget.Button) {
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun confirmShowsTheMessageAndOnlyThePositiveButtonRunsTheActionOnce() {
        // The message is shown as given, and the negative button closes the dialog without running
        // the action.
        val no = confirm("Delete \"take.m4a\"?")
        assertEquals("Delete \"take.m4a\"?", no.findViewById<TextView>(R.id.tv_message)!!.text.toString())
        assertEquals(activity.getString(R.string.no), no.getButton(DialogInterface.BUTTON_NEGATIVE).text)
        click(no.getButton(DialogInterface.BUTTON_NEGATIVE))
        assertFalse(no.isShowing)
        assertEquals(0, runs)

        // An empty message falls back to the proceed_with_deletion text, and the positive button
        // runs the action exactly once.
        val yes = confirm("")
        assertEquals(activity.getString(R.string.proceed_with_deletion), yes.findViewById<TextView>(R.id.tv_message)!!.text.toString())
        click(yes.getButton(DialogInterface.BUTTON_POSITIVE))
        assertFalse(yes.isShowing)
        assertEquals(1, runs)
    }

    @Test
    fun renameRefusesEmptyAndInvalidNames() {
        val record = RecordItem(7, "take.m4a", tmp.newFile("take.m4a").path, 0, 0, 1)
        RenameDialog(activity, record) { runs++ }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val title = dialog.findViewById<EditText>(R.id.et_rename_record_title)!!
        // The title field starts with the file name without its extension.
        assertEquals("take", title.text.toString())
        // A blank name shows please_enter_name and a name with a colon shows invalid_name; in both
        // cases the dialog stays open.
        for ((text, message) in listOf(" " to R.string.please_enter_name, "a:b" to R.string.invalid_name)) {
            title.setText(text)
            click(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
            assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast())
            assertTrue(dialog.isShowing)
        }
    }
}
