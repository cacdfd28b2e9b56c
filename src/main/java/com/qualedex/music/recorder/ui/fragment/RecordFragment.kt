/*
 * Keeps isRecording and isPaused in step with RecordService. Clicks send intents and change the
 * flags at once, and events from the service then correct them. The sticky ToggleEvent arrives as
 * soon as the page registers, which restores the state of a page attached mid-recording. StopEvent
 * resets the flags and zeros the time and level display. The page listens to events only between
 * attach and detach.
 */
package com.qualedex.music.recorder.ui.fragment

import android.content.Context
import android.content.Intent
import android.text.format.DateUtils
import android.util.AttributeSet
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import app.event.AmplitudeEvent
import app.event.DurationEvent
import app.event.StopEvent
import app.event.ToggleEvent
import app.ui.controller.BaseRelativeLayout
import com.qualedex.music.recorder.R
import com.qualedex.music.recorder.services.RecordService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The microphone page: record/stop, pause/resume and discard drive RecordService, which reports
 * the elapsed time, the level and the stop through EventBus.
 */
class RecordFragment constructor(context: Context, attributeSet: AttributeSet) : BaseRelativeLayout(context, attributeSet) {
    var isRecording = false
    var isPaused = false

    override fun release() { }
    override fun refresh() { }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<Button>(R.id.bt_record).setOnClickListener {
            // One button starts and stops. Starting sets isRecording right away; stopping leaves
            // it to the StopEvent from the service, which also comes when starting fails.
            sendAction(if (isRecording) RecordService.ACT_STOP else RecordService.ACT_RECORD)
            if (!isRecording) {
                isRecording = true
                updateButtons()
            }
        }
        findViewById<Button>(R.id.bt_pause).setOnClickListener {
            if (isRecording) {
                sendAction(RecordService.ACT_TOGGLE_PAUSE)
                // A local guess; the ToggleEvent the service posts then sets isPaused from the
                // recorder's real state.
                isPaused = !isPaused
                updateButtons()
            }
        }
        findViewById<Button>(R.id.bt_discard).setOnClickListener {
            if (isRecording) sendAction(RecordService.ACT_DISCARD)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    fun sendAction(action: String) {
        // Every action is a startService intent that the service handles in onStartCommand.
        context.startService(Intent(context, RecordService::class.java).setAction(action))
    }

    fun updateButtons() {
        findViewById<Button>(R.id.bt_record).setText(if (isRecording) R.string.stop else R.string.record)
        findViewById<Button>(R.id.bt_pause).setText(if (isPaused) R.string.resume else R.string.pause)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDuration(event: DurationEvent) {
        // For example, 75 seconds shows as 01:15.
        findViewById<TextView>(R.id.tv_duration).text = DateUtils.formatElapsedTime(event.seconds.toLong())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAmplitude(event: AmplitudeEvent) {
        findViewById<ProgressBar>(R.id.pb_amplitude).progress = event.amplitude
    }

    /** A page that comes up while RecordService records takes its state and restarts the level. */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onToggle(event: ToggleEvent) {
        // After a record click isRecording is already true, so sampling is not asked for twice.
        // Only a page that learns of a recording from the sticky event, such as one attached
        // later, asks the service to restart the level samples.
        if (!isRecording) sendAction(RecordService.ACT_START_AMPLITUDE)
        isRecording = true
        isPaused = event.enabled
        updateButtons()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStop(event: StopEvent) {
        isRecording = false
        isPaused = false
        updateButtons()
        // Reuses the handlers to show zero time and an empty level bar.
        onDuration(DurationEvent(0))
        onAmplitude(AmplitudeEvent(0))
    }
}
