/*
 * Runs a MediaRecorder inside a started service that intents carrying the ACT_ actions control.
 * startRecording writes an .m4a file named after the current time, starts a one-second
 * DurationTicker and a 100 ms AmplitudeSampler, and posts a sticky ToggleEvent(false); togglePause
 * flips the recorder and posts the sticky ToggleEvent again. stopRecording cancels the timers,
 * removes the sticky event, releases the recorder, starts a media scan and posts StopEvent.
 * onScanFinished then posts ClearEvent and stops the service if no new recording has begun.
 */
package com.qualedex.music.recorder.services

import android.app.Service
import android.content.Intent
import android.media.MediaRecorder
import android.media.MediaScannerConnection
import android.os.IBinder
import android.widget.Toast
import app.event.ClearEvent
import app.event.StopEvent
import app.event.ToggleEvent
import app.files.AppUtils
import app.files.getRecordingsFolder
import app.files.getSharedPref
import app.recorder.AmplitudeSampler
import app.recorder.DurationTicker
import app.recorder.RecordScanListener
import app.recorder.StopRecorderTask
import com.qualedex.music.recorder.R
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer

/**
 * Records into a new file of the recordings folder with the stored audio settings. The record
 * page drives it with the actions below; a kept recording is scanned before the service stops.
 */
class RecordService : Service() {
    companion object {
        const val ACT_RECORD = "com.qualedex.music.recorder.ACT_RECORD"
        const val ACT_TOGGLE_PAUSE = "com.qualedex.music.recorder.ACT_TOGGLE_PAUSE"
        const val ACT_STOP = "com.qualedex.music.recorder.ACT_STOP"
        const val ACT_DISCARD = "com.qualedex.music.recorder.ACT_DISCARD"
        const val ACT_STOP_AMPLITUDE = "com.qualedex.music.recorder.ACT_STOP_AMPLITUDE"
        const val ACT_START_AMPLITUDE = "com.qualedex.music.recorder.ACT_START_AMPLITUDE"
    }

    @JvmField var recorder: MediaRecorder? = null
    @JvmField var isPaused = false
    @JvmField var elapsedSeconds = 0
    @JvmField var outputPath = ""
    var durationTimer: Timer? = null
    var amplitudeTimer: Timer? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            // A second record request while a recording runs is ignored.
            ACT_RECORD -> if (recorder == null) startRecording()
            ACT_TOGGLE_PAUSE -> togglePause()
            ACT_STOP -> stopRecording()
            ACT_DISCARD -> if (recorder != null) discardRecording()
            ACT_STOP_AMPLITUDE -> {
                amplitudeTimer?.cancel()
                amplitudeTimer = null
                // With no recording left, nothing keeps the service busy, so it stops.
                if (recorder == null) stopSelf()
            }
            // Restarts level sampling for a record page that came back. The null check keeps a
            // second sampler from starting, and without a recording the service stops instead.
            ACT_START_AMPLITUDE -> if (recorder == null) stopSelf() else if (amplitudeTimer == null) sampleAmplitude()
        }
        // The system does not restart the service after killing it.
        return START_NOT_STICKY
    }

    @Suppress("DEPRECATION")
    fun startRecording() {
        val folder = File(getRecordingsFolder())
        folder.mkdirs()
        // The name is the start time as year_month_day_hour_minute_second in US digits.
        outputPath = File(folder, SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US).format(Date()) + ".m4a").absolutePath
        val mediaRecorder = MediaRecorder()
        try {
            // Settings are stored as strings. A non-numeric value makes toInt throw, which ends in
            // the failure path below. Source, format and encoder are set in this order before
            // prepare, as MediaRecorder requires.
            val prefs = getSharedPref()
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mediaRecorder.setAudioChannels(prefs.getString("AUDIO_CHANNEL", "1")!!.toInt())
            mediaRecorder.setAudioSamplingRate(prefs.getString("SAMPLING_RATE", "44100")!!.toInt())
            mediaRecorder.setAudioEncodingBitRate(prefs.getString("BIT_RATE", "128000")!!.toInt())
            mediaRecorder.setOutputFile(outputPath)
            mediaRecorder.prepare()
            mediaRecorder.start()
        } catch (e: Exception) {
            // On any failure the recorder is released and StopEvent is posted so the record page
            // resets its buttons, then the service stops.
            mediaRecorder.release()
            Toast.makeText(this, R.string.unknown_error_occurred, Toast.LENGTH_SHORT).show()
            EventBus.getDefault().post(StopEvent())
            stopSelf()
            return
        }
        recorder = mediaRecorder
        isPaused = false
        elapsedSeconds = 0
        // The first tick comes after one second, then one every second.
        durationTimer = Timer().apply { scheduleAtFixedRate(DurationTicker(this@RecordService), 1000, 1000) }
        sampleAmplitude()
        // Sticky, so a record page that registers later still learns that an unpaused recording
        // runs.
        EventBus.getDefault().postSticky(ToggleEvent(false))
    }

    fun sampleAmplitude() {
        amplitudeTimer = Timer().apply { scheduleAtFixedRate(AmplitudeSampler(this@RecordService), 0, 100) }
    }

    fun togglePause() {
        // Ignored while nothing records.
        val mediaRecorder = recorder ?: return
        if (isPaused) mediaRecorder.resume() else mediaRecorder.pause()
        isPaused = !isPaused
        EventBus.getDefault().postSticky(ToggleEvent(isPaused))
    }

    fun stopRecording() {
        cancelTimers()
        // Without a recorder there is nothing to save, and the service only stops.
        val mediaRecorder = recorder ?: return stopSelf()
        try {
            // MediaRecorder.stop throws when no valid audio was captured, for example when it is
            // stopped right after starting. The error is dropped and the file is still released
            // and scanned.
            mediaRecorder.stop()
        } catch (e: Exception) {
        }
        mediaRecorder.release()
        recorder = null
        // The service is not stopped here, so it stays alive while the scan runs.
        MediaScannerConnection.scanFile(this, arrayOf(outputPath), null, RecordScanListener(this))
        EventBus.getDefault().post(StopEvent())
    }

    fun discardRecording() {
        cancelTimers()
        // The recorder is handed to StopRecorderTask on a background thread, and the service stops
        // at once without a scan.
        AppUtils.runInBackground(StopRecorderTask(this))
        stopSelf()
    }

    fun onScanFinished(success: Boolean) {
        // The recordings page reloads, so the scanned file is listed under its media store id.
        EventBus.getDefault().post(ClearEvent())
        // A recording started since the stop keeps the service running.
        if (recorder == null) stopSelf()
    }

    /** Ends the timers and the sticky ToggleEvent (paused or not) that tells a record page that a recording runs. */
    fun cancelTimers() {
        EventBus.getDefault().removeStickyEvent(ToggleEvent::class.java)
        durationTimer?.cancel()
        amplitudeTimer?.cancel()
        durationTimer = null
        amplitudeTimer = null
    }

    override fun onDestroy() {
        // Timers and the sticky event go with the service even when it ends without a stop action.
        cancelTimers()
        super.onDestroy()
    }
}
