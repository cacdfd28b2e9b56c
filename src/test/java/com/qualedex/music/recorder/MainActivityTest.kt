/*
 * Robolectric tests for MainActivity: the microphone permission flow, the tab pager, tree URIs
 * returned by the storage picker, the rating prompt, and what resume and destroy do. start grants
 * RECORD_AUDIO before building, so the activity opens straight to its tabs. askMicrophone instead
 * lets the activity ask and answers request code 101 itself. Helpers read the tabs, the pager, tab
 * icon tints and all text under a view.
 */
package com.qualedex.music.recorder

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.ads.AdsPlaceholder
import app.files.AppUtils
import app.files.CallbackHolder
import app.files.getOtgPartition
import app.files.getOtgTreeUri
import app.files.getRecordingsFolder
import app.files.getTreeUri
import app.files.setTreeUri
import com.codemybrainsout.ratingdialog.RatingDialog
import com.google.android.material.tabs.TabLayout
import com.qualedex.music.recorder.services.RecordService
import com.qualedex.music.recorder.ui.fragment.HistoryFragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    val app = RuntimeEnvironment.getApplication()
    /**
     * "%3A" is the encoded colon, so this is the root of volume 1A2B-3C4D with nothing after the
     * colon; appending a folder name makes it a non-root tree.
     */
    val sdRoot = "content://com.android.externalstorage.documents/tree/1A2B-3C4D%3A"
    val usbRoot = "content://com.android.externalstorage.documents/tree/ABCD-0001%3A"

    fun start(): MainActivity {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the startup work that was posted during setup.
        idle()
        return activity
    }

    fun askMicrophone(grant: Boolean): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())
        // The grant must be in place before the result is delivered, since the activity may check
        // the permission again when handling it.
        if (grant) shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(101, request.requestedPermissions, intArrayOf(result))
        idle()
        return activity
    }

    /**
     * idleFor advances the looper clock: 0 runs only what is due now, and a positive value also
     * runs work delayed by up to that long.
     */
    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Collects the text of every TextView under view, depth first.
     */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun tabs(activity: Activity) = activity.findViewById<TabLayout>(R.id.tabs_holder)

    fun pager(activity: Activity) = activity.findViewById<ViewPager>(R.id.view_pager)

    /**
     * The !! fails the test if the tab or its icon is missing.
     */
    fun tint(activity: Activity, tab: Int) = tabs(activity).getTabAt(tab)!!.icon!!.colorFilter

    @Test
    fun startHidesBufferAndGrantedMicrophoneShowsThreeTabs() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val buffer = activity.findViewById<View>(R.id.buffer_view)
        // The buffer view shows at first, and any AdsPlaceholder event hides it; no tabs exist
        // until the microphone is granted.
        assertEquals(View.VISIBLE, buffer.visibility)
        EventBus.getDefault().post(AdsPlaceholder())
        assertEquals(View.GONE, buffer.visibility)
        assertEquals(0, tabs(activity).tabCount)

        val started = askMicrophone(grant = true)
        // After the grant and 2.5 s of looper time, the buffer is gone and the three tabs each
        // have an icon.
        idle(2500)
        assertEquals(View.GONE, started.findViewById<View>(R.id.buffer_view).visibility)
        assertEquals(3, tabs(started).tabCount)
        (0..2).forEach { assertNotNull(tabs(started).getTabAt(it)!!.icon) }
    }

    @Test
    fun deniedMicrophoneOffersAllowWhichAsksAgain() {
        val activity = askMicrophone(grant = false)
        assertEquals(0, tabs(activity).tabCount)
        val snackbar = texts(activity.window.decorView)
        // Either capitalization of the action text is accepted.
        assertTrue(snackbar.containsAll(listOf("Permission denied", "ALLOW")) || snackbar.containsAll(listOf("Permission denied", "Allow")))
        val first = shadowOf(activity).lastRequestedPermission
        activity.window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        // A new request object after the click shows that the permission was asked again.
        assertNotSame(first, shadowOf(activity).lastRequestedPermission)
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun tabsShowTheirPagesTintIconsAndBackReturnsToTheFirst() {
        val activity = start()
        val selected = PorterDuffColorFilter(AppUtils.getSelectedColor(activity), PorterDuff.Mode.SRC_IN)
        val unselected = PorterDuffColorFilter(AppUtils.getUnselectedColor(activity), PorterDuff.Mode.SRC_IN)
        // Selecting tab 2 moves the pager there and tints its icon with the selected color, while
        // tab 0 gets the unselected color.
        tabs(activity).getTabAt(2)!!.select()
        assertEquals(2, pager(activity).currentItem)
        assertEquals(selected, tint(activity, 2))
        assertEquals(unselected, tint(activity, 0))

        // Back on a later page returns to page 0 without finishing; back on page 0 finishes the
        // activity.
        activity.onBackPressed()
        assertEquals(0, pager(activity).currentItem)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun storagePicksStoreRemovableRootsAndRefuseOthers() {
        val activity = start()
        val results = mutableListOf<Boolean>()
        // Stores a fresh pending callback, starts the tree picker with the given request code, and
        // feeds back the result with uri as its data. Here 1002 is the SD card and 1003 is USB.
        fun pick(request: Int, uri: String?, code: Int = Activity.RESULT_OK) {
            CallbackHolder.pendingCallback = { results.add(it) }
            activity.startActivityForResult(Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), request)
            shadowOf(activity).receiveResult(Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), code, uri?.let { Intent().setData(Uri.parse(it)) })
        }
        pick(1002, sdRoot)
        assertEquals(sdRoot, activity.getTreeUri())
        pick(1003, usbRoot)
        assertEquals(usbRoot, activity.getOtgTreeUri())
        // The OTG partition is the part of the tree's document id before the colon.
        assertEquals("ABCD-0001", activity.getOtgPartition())
        assertEquals(listOf(true, true), results)

        // Choosing the SD card's tree for USB is refused with a toast, and the USB tree is kept.
        pick(1003, sdRoot)
        assertEquals(activity.getString(R.string.same_sd_card_usb), ShadowToast.getTextOfLatestToast())
        assertEquals(usbRoot, activity.getOtgTreeUri())

        // Drains the queue of started activities so the assertion below sees only what this pick
        // started.
        shadowOf(activity).nextStartedActivityForResult
        // A folder inside the card instead of its root is refused with a toast, and the picker is
        // started again.
        pick(1002, "content://com.android.externalstorage.documents/tree/1A2B-3C4D%3AMusic")
        assertEquals(activity.getString(R.string.wrong_root_selected_sd), ShadowToast.getTextOfLatestToast())
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(activity).nextStartedActivityForResult.intent.action)

        pick(1002, null, Activity.RESULT_CANCELED)
        // The three later picks add only two false results, and the stored SD tree survives both
        // the refused and the cancelled pick.
        assertEquals(listOf(true, true, false, false), results)
        assertEquals(sdRoot, activity.getTreeUri())
    }

    @Test
    fun ratingDialogShowsOnTheThirdSession() {
        // The prompt is absent on the first two starts and shown on the third, so the session
        // count carries across the activities built within this test.
        repeat(2) {
            start()
            assertFalse(ShadowDialog.getLatestDialog() is RatingDialog)
        }
        start()
        val dialog = ShadowDialog.getLatestDialog() as RatingDialog
        assertTrue(dialog.isShowing)
    }

    @Test
    fun resumeRefreshesPagesAndLeavingStopsAmplitudeSampling() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // A recording written after setup shows up in the history page, index 1, once pause and
        // resume have run, and tab 0's icon is tinted with the accent color.
        File(activity.getRecordingsFolder()).apply { mkdirs() }.resolve("late.m4a").writeBytes(ByteArray(10))
        controller.pause().resume()
        idle()
        val history = (pager(activity).adapter as app.filepicker.MainPagerAdapter).fragments[1] as HistoryFragment
        assertTrue(texts(history).any { it.startsWith("late") })
        assertEquals(PorterDuffColorFilter(AppUtils.getAccentColor(activity), PorterDuff.Mode.SRC_IN), tint(activity, 0))

        // Destroying the activity unregisters it from the EventBus and sends RecordService the
        // stop-amplitude action.
        controller.pause().stop().destroy()
        assertFalse(EventBus.getDefault().isRegistered(activity))
        val intent = shadowOf(app).nextStartedService
        assertEquals(RecordService::class.java.name, intent.component!!.className)
        assertEquals("com.qualedex.music.recorder.ACT_STOP_AMPLITUDE", intent.action)
    }
}
