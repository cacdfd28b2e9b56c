/*
 * Robolectric tests of the settings screen, where fragment_setting hosts
 * SettingFragment.SettingPreferences under R.id.settings in an AppCompat activity. open() inflates
 * the layout and drains the main looper before looking the fragment up. Tests write values through
 * getSharedPref, click preferences and dialog entries, and read back stored values, summaries and
 * visibility. Date changes show as ClearEvents counted by this object, requests for access on a
 * removable volume leave a callback in CallbackHolder.pendingCallback, and the default locale is
 * changed per test and restored afterwards.
 */
package com.qualedex.music.recorder.ui.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import app.event.ClearEvent
import app.files.CallbackHolder
import app.files.getSharedPref
import com.qualedex.music.recorder.AboutActivity
import com.qualedex.music.recorder.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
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
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp")
class SettingFragmentTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * The controller is kept so tests can pause and resume the activity and see whether restoring
     * defaults replaced it; the theme is set before setup creates the activity.
     */
    private val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        .apply { get().setTheme(R.style.AppTheme) }.setup()
    private val activity = controller.get()
    private val prefs = activity.getSharedPref()
    private val locale = Locale.getDefault()
    private var clears = 0

    @Subscribe
    fun onClear(event: ClearEvent) {
        clears++
    }

    @After
    fun reset() {
        Locale.setDefault(locale)
        CallbackHolder.pendingCallback = null
    }

    private fun open(): SettingFragment.SettingPreferences {
        activity.setContentView(R.layout.fragment_setting)
        idle()
        return activity.supportFragmentManager.findFragmentById(R.id.settings) as SettingFragment.SettingPreferences
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The !! throws NullPointerException when no preference has that key.
     */
    private fun SettingFragment.SettingPreferences.pref(key: String) = findPreference<Preference>(key)!!

    private fun latestDialog() = ShadowDialog.getLatestDialog()

    @Test
    fun showsEveryPreferenceFillsEmptyListsAndStoresAChoiceForTheRecorder() {
        // A stored choice survives; the other list preferences start empty and get their defaults,
        // 1, 128000 and dd.MM.yyyy.
        prefs.edit().putString("SAMPLING_RATE", "22050").commit()
        val page = open()
        for (key in listOf("REMOVE_ADS", "AUDIO_CHANNEL", "SAMPLING_RATE", "BIT_RATE", "DATE_FORMAT",
                "USE_24_HOUR_FORMAT", "SAVE_DIRECTORY", "RESTORE_SETTING", "ABOUT"))
            assertTrue(key, page.pref(key).isVisible)
        assertEquals(listOf("1", "22050", "128000", "dd.MM.yyyy"),
            listOf("AUDIO_CHANNEL", "SAMPLING_RATE", "BIT_RATE", "DATE_FORMAT").map { (page.pref(it) as ListPreference).value })

        page.pref("BIT_RATE").performClick()
        idle()
        val list = (latestDialog() as androidx.appcompat.app.AlertDialog).listView
        // The fifth entry of the bit-rate list stores 256000 and sets the summary to 256 kbps.
        list.performItemClick(list.getChildAt(4), 4, 4)
        idle()
        assertEquals("256000", prefs.getString("BIT_RATE", null))
        assertEquals("256 kbps", page.pref("BIT_RATE").summary)
    }

    @Test
    fun dateFormatAnd24HourChangesPostClearEvent() {
        val page = open()
        EventBus.getDefault().register(this)
        // The date format and the 24-hour switch each post one ClearEvent and the audio channel
        // none, so the count is 2; unregistering in finally keeps a failed run off the shared
        // default bus.
        try {
            (page.pref("DATE_FORMAT") as ListPreference).value = "yyyy-MM-dd"
            page.pref("USE_24_HOUR_FORMAT").performClick()
            (page.pref("AUDIO_CHANNEL") as ListPreference).value = "2"
        } finally {
            EventBus.getDefault().unregister(this)
        }
        assertEquals(2, clears)
    }

    /** Opens the picker from the page and taps its only entry, the folder Music. */
    private fun pickMusic(page: SettingFragment.SettingPreferences): String {
        // Callers first set SAVE_DIRECTORY to the temporary root, so the picker opens there with
        // Music as its one child. The list fills after a delay, so this polls up to 300 times at
        // 10 ms, about 3 s.
        File(tmp.root, "Music").mkdir()
        page.pref("SAVE_DIRECTORY").performClick()
        val list = latestDialog().findViewById<RecyclerView>(R.id.rv_filepicker)
        repeat(300) {
            if (list.childCount > 0) {
                list.getChildAt(0).performClick()
                idle()
                return File(tmp.root, "Music").path
            }
            Thread.sleep(10)
            idle()
        }
        throw AssertionError("the picker never listed the folder")
    }

    @Test
    fun saveFolderOpensThePickerThereAndAPickBecomesTheRecordingsFolder() {
        prefs.edit().putString("SAVE_DIRECTORY", tmp.root.path).commit()
        val page = open()
        assertEquals(tmp.root.path, page.pref("SAVE_DIRECTORY").summary)

        val music = pickMusic(page)
        // A pick is stored as both the checked document and the save folder, and the summary shows
        // the full path.
        assertEquals(music, prefs.getString("CHECKED_DOCUMENT", null))
        assertEquals(music, prefs.getString("SAVE_DIRECTORY", null))
        assertEquals(music, page.pref("SAVE_DIRECTORY").summary)
    }

    @Test
    fun aFolderOnARemovableVolumeWithoutTreeAccessAsksForItFirst() {
        // SD_CARD_PATH on the same root puts the picked folder on a removable volume; without
        // access the pick is held back, SAVE_DIRECTORY keeps the old root and a dialog asks.
        prefs.edit().putString("SAVE_DIRECTORY", tmp.root.path).putString("SD_CARD_PATH", tmp.root.path).commit()
        val page = open()
        val music = pickMusic(page)
        assertEquals(tmp.root.path, prefs.getString("SAVE_DIRECTORY", null))
        assertTrue(latestDialog().isShowing)

        // Only after the held callback gets true is the pick stored, and the summary names the
        // volume by the sd_card string plus the path below its root.
        CallbackHolder.pendingCallback!!.invoke(true)
        assertEquals(music, prefs.getString("SAVE_DIRECTORY", null))
        assertEquals(activity.getString(R.string.sd_card) + "/Music", page.pref("SAVE_DIRECTORY").summary)
    }

    @Test
    fun restoreDefaultsAsksThenClearsAndRecreatesOrJustDismisses() {
        val page = open()
        prefs.edit().putString("BIT_RATE", "64000").commit()
        page.pref("RESTORE_SETTING").performClick()
        val ask = latestDialog() as AlertDialog
        // The negative button only closes the prompt, so the changed bit rate stays.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(ask.isShowing)
        assertEquals("64000", prefs.getString("BIT_RATE", null))

        page.pref("RESTORE_SETTING").performClick()
        (latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Confirming restores the default 128000 and recreates the activity, so the controller now
        // holds a new instance.
        assertEquals("128000", prefs.getString("BIT_RATE", null))
        assertNotSame(activity, controller.get())
    }

    @Test
    fun aboutRemoveAdsAndAdsPreferencesForAFreeUserInTheEea() {
        Locale.setDefault(Locale.GERMANY)
        val page = open()
        page.pref("ABOUT").performClick()
        assertEquals(AboutActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        page.pref("REMOVE_ADS").performClick()
        assertEquals(activity.getString(R.string.remove_ads_offer),
            shadowOf(latestDialog() as AlertDialog).message)

        // With a German default locale the ads preferences entry shows; a US locale hides it in
        // the next test.
        assertTrue(page.pref("ADS_PREFERENCES").isVisible)
        page.pref("ADS_PREFERENCES").performClick()
        val form = latestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.consent_form_title), shadowOf(form).title)
        // The third consent-form item leads to the same remove-ads offer.
        shadowOf(form).clickOnItem(2)
        assertEquals(activity.getString(R.string.remove_ads_offer), shadowOf(latestDialog() as AlertDialog).message)
    }

    @Test
    fun adsEntriesHideForAProUserOrOutsideTheEea() {
        Locale.setDefault(Locale.US)
        assertFalse(open().pref("ADS_PREFERENCES").isVisible)
        prefs.edit().putBoolean("IS_PRO", true).commit()
        Locale.setDefault(Locale.GERMANY)
        // Pausing and resuming makes the page check again; a pro user sees neither ads entry, even
        // with a German locale.
        controller.pause().resume()
        val page = activity.supportFragmentManager.findFragmentById(R.id.settings) as SettingFragment.SettingPreferences
        assertFalse(page.pref("REMOVE_ADS").isVisible)
        assertFalse(page.pref("ADS_PREFERENCES").isVisible)
    }

    @Test
    fun saveFolderHidesWhenSharedStorageCannotBeWritten() {
        // External storage pointing at a folder that does not exist hides the save folder entry.
        ShadowEnvironment.setExternalStorageDirectory(File(tmp.root, "absent").toPath())
        assertFalse(open().pref("SAVE_DIRECTORY").isVisible)
    }
}
