/*
 * Robolectric tests of RecordFragment, inflated as a view, together with a RecordService built for
 * each test. Clicking a control only queues a service intent, so press() pops that intent and
 * passes it to the service's onStartCommand by hand. waitFor then drains the main looper in real
 * time until the page text shows the result. The test object can also subscribe to EventBus to
 * count AmplitudeEvents.
 */
package com.qualedex.music.recorder.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.event.AmplitudeEvent
import app.files.getRecordingsFolder
import app.files.getSharedPref
import app.recorder.RecordScanListener
import com.qualedex.music.recorder.MainActivity
import com.qualedex.music.recorder.R
import com.qualedex.music.recorder.services.RecordService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.ShadowMediaScannerConnection
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class RecordFragmentTest {
    val app = RuntimeEnvironment.getApplication()
    lateinit var page: RecordFragment
    /**
     * Created but never started by Robolectric; every intent reaches it through an explicit
     * onStartCommand call.
     */
    val service: RecordService = Robolectric.buildService(RecordService::class.java).create().get()
    /**
     * Atomic because EventBus by default calls the subscriber on the posting thread, which need
     * not be the test thread.
     */
    val amplitudes = AtomicInteger()

    @Before
    fun showPage() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        page = LayoutInflater.from(activity).inflate(R.layout.fragment_record, null) as RecordFragment
        activity.setContentView(page)
    }

    @After
    fun tearDown() {
        service.onDestroy()
        (page.parent as ViewGroup).removeView(page)
        // For tests that never registered, EventBus only logs a warning here.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onAmplitude(event: AmplitudeEvent) {
        amplitudes.incrementAndGet()
    }

    // Clicks a control and hands the intent it sends to the service.
    private fun press(id: Int) {
        page.findViewById<Button>(id).performClick()
        // Taking the intent off the shadow's queue means each press consumes the one it sent.
        service.onStartCommand(shadowOf(app).nextStartedService, 0, 1)
    }

    private fun text(id: Int) = page.findViewById<TextView>(id).text.toString()

    private fun waitFor(check: () -> Boolean) {
        // Checks right after each idle and sleeps 50 ms between rounds, about 5 s at most.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun recordCountsPausesResumesAndStopKeepsScannedFile() {
        // commit writes at once, so the service sees 2 channels, 22050 Hz and 64000 bit/s when
        // recording starts.
        app.getSharedPref().edit().putString("AUDIO_CHANNEL", "2").putString("SAMPLING_RATE", "22050").putString("BIT_RATE", "64000").commit()
        press(R.id.bt_record)
        val recorder = shadowOf(service.recorder)
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.state)
        assertEquals(listOf(2, 22050, 64000), listOf(recorder.audioChannels, recorder.audioSamplingRate, recorder.audioEncodingBitRate))
        assertEquals(File(app.getRecordingsFolder()), File(recorder.outputPath).parentFile)
        waitFor { text(R.id.tv_duration) == "00:01" }

        press(R.id.bt_pause)
        val held = service.elapsedSeconds
        Thread.sleep(1300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(held, service.elapsedSeconds)
        assertEquals("Resume", text(R.id.bt_pause))
        press(R.id.bt_pause)
        // Counting goes on from held; with held at 1 the expected text is 00:02, a literal form
        // that fits only values below ten.
        waitFor { text(R.id.tv_duration) == "00:0${held + 1}" }

        // A second record press stops: the recorder is released, the file is handed to the media
        // scanner and the page resets.
        press(R.id.bt_record)
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.state)
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(service.outputPath))
        assertEquals("00:00", text(R.id.tv_duration))
        assertEquals("Record", text(R.id.bt_record))
        // The scan-completed callback is what makes the service stop itself.
        RecordScanListener(service).onScanCompleted(service.outputPath, null)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun pageOfARecreatedMainScreenShowsTheRecordingAndOneTapStopsIt() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        first.get().findViewById<Button>(R.id.bt_record).performClick()
        // Feeds every queued service intent in order until the queue returns null.
        val sent = { generateSequence { shadowOf(app).nextStartedService }.forEach { service.onStartCommand(it, 0, 1) } }
        sent()
        val recorder = shadowOf(service.recorder)
        first.pause().stop().destroy()
        sent()
        // Destroying the first screen turns amplitude sampling off; the recreated screen's intent
        // turns it on again.
        assertTrue(service.amplitudeTimer == null)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        sent()
        assertTrue(service.amplitudeTimer != null)
        val button = activity.findViewById<Button>(R.id.bt_record)
        assertEquals("Stop", button.text.toString())

        button.performClick()
        service.onStartCommand(shadowOf(app).nextStartedService, 0, 2)
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.state)
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(service.outputPath))
        assertEquals("Record", button.text.toString())
    }

    @Test
    fun discardReleasesDeletesAndStopEventResetsPage() {
        press(R.id.bt_record)
        val recorder = shadowOf(service.recorder)
        File(service.outputPath).writeText("audio")
        assertEquals("Stop", text(R.id.bt_record))
        press(R.id.bt_discard)
        waitFor { text(R.id.bt_record) == "Record" }
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.state)
        assertNull(service.recorder)
        assertFalse(File(service.outputPath).exists())
    }

    @Test
    fun stopAmplitudeActionEndsSamplingButNotRecording() {
        EventBus.getDefault().register(this)
        press(R.id.bt_record)
        waitFor { amplitudes.get() > 0 }
        service.onStartCommand(Intent(RecordService.ACT_STOP_AMPLITUDE), 0, 2)
        // The 50 ms pause lets an event already in flight arrive before the reset; the 300 ms
        // after must bring none while recording continues.
        Thread.sleep(50)
        amplitudes.set(0)
        Thread.sleep(300)
        assertEquals(0, amplitudes.get())
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(service.recorder).state)
    }
}
