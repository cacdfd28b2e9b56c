/*
 * Robolectric tests for the folder picker dialog over a temporary folder holding two files and two
 * folders. open builds that layout, starts the picker and polls until the list shows rows, because
 * the listing arrives asynchronously. Rows are then read back by adapter position. The 800dp
 * height keeps all four rows laid out, so each one has a view holder.
 */
package app.permission

import android.content.DialogInterface
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.qualedex.music.recorder.R
import com.qualedex.music.recorder.ui.view.CustomRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp")
class DocumentPickerTaskTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
        .apply { get().setTheme(R.style.AppTheme) }.setup().get()
    /**
     * The last path the picker reported; it stays null until the picker reports one.
     */
    private var picked: String? = null

    private fun open(selectFiles: Boolean = false): DocumentPickerTask {
        val root = tmp.root
        File(root, "b.mp3").writeText("b")
        File(root, "Zeta/x").mkdirs()
        File(root, "a.txt").writeText("a")
        File(root, "Music").mkdir()
        val picker = DocumentPickerTask(activity, root.path, selectFiles, true) { picked = it }
        val list = picker.view.findViewById<CustomRecyclerView>(R.id.rv_filepicker)
        // Polls up to 300 times at 10 ms, about three seconds, idling the main looper each time so
        // the finished listing reaches the list.
        repeat(300) {
            if (list.childCount > 0) return picker
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        throw AssertionError("the folder was never listed")
    }

    private fun DocumentPickerTask.row(position: Int) =
        view.findViewById<CustomRecyclerView>(R.id.rv_filepicker).findViewHolderForAdapterPosition(position)!!.itemView

    private fun DocumentPickerTask.names() = (0 until 4).map {
        row(it).findViewById<TextView>(R.id.tv_list_item_name).text.toString() +
            "|" + row(it).findViewById<TextView>(R.id.tv_list_item_details).text
    }

    @Test
    fun listsFoldersFirstAndAFolderTapReportsThatFolder() {
        val picker = open()
        // Folders come first by name, with their item counts: Music is empty and Zeta holds x.
        // Files follow by extension, mp3 before txt, and each holds one character, so "1 B".
        assertEquals(listOf("Music|0 items", "Zeta|1 item", "b.mp3|1 B", "a.txt|1 B"), picker.names())
        // When files are not selectable, a file tap reports nothing and keeps the dialog open; a
        // folder tap reports that folder and closes the dialog.
        picker.row(2).performClick()
        assertNull(picked)
        assertTrue(picker.alertDialog.isShowing)

        picker.row(1).performClick()
        assertEquals(File(tmp.root, "Zeta").path, picked)
        assertFalse(picker.alertDialog.isShowing)
    }

    @Test
    fun withFilesSelectableAFileTapSelectsItAndOkReportsIt() {
        val picker = open(selectFiles = true)
        // With files selectable, tapping a.txt only selects it; the positive button then reports
        // it.
        picker.row(3).performClick()
        assertNull(picked)
        assertTrue(picker.alertDialog.isShowing)

        picker.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(File(tmp.root, "a.txt").path, picked)
    }

    @Test
    fun newFolderChecksTheNameThenCreatesAndReportsIt() {
        val picker = open()
        // The neutral button opens the new-folder dialog.
        picker.alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val name = dialog.findViewById<EditText>(R.id.folder_name)!!
        // An empty name, a slash and an existing folder's name each show their own message and
        // keep the dialog open.
        for ((text, message) in listOf("" to R.string.please_enter_name, "a/b" to R.string.invalid_name, "Music" to R.string.name_taken)) {
            name.setText(text)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast())
            assertTrue(dialog.isShowing)
        }

        // A valid name creates the folder in the listed folder, reports it and closes both
        // dialogs.
        name.setText("Takes")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(File(tmp.root, "Takes").isDirectory)
        assertEquals(File(tmp.root, "Takes").path, picked)
        assertFalse(dialog.isShowing)
        assertFalse(picker.alertDialog.isShowing)
    }
}
