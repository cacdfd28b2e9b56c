package app.permission

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.qualedex.music.recorder.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfirmDialogTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
        .apply { get().setTheme(R.style.AppTheme) }.setup().get()
    private var runs = 0

    private fun confirm(message: String) = ConfirmDialog(activity, message, 0, 0, 0, { runs++ }, 28).dialog

    @Test
    fun showsTheMessageAndOnlyThePositiveButtonRunsTheActionOnce() {
        val no = confirm("Delete \"take.m4a\"?")
        assertEquals("Delete \"take.m4a\"?", no.findViewById<TextView>(R.id.tv_message)!!.text.toString())
        assertEquals(activity.getString(R.string.no), no.getButton(DialogInterface.BUTTON_NEGATIVE).text)
        no.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(no.isShowing)
        assertEquals(0, runs)

        val yes = confirm("")
        assertEquals(activity.getString(R.string.proceed_with_deletion), yes.findViewById<TextView>(R.id.tv_message)!!.text.toString())
        yes.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(yes.isShowing)
        assertEquals(1, runs)
    }
}
