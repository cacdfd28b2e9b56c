/*
 * On each run, reads the recorder's peak amplitude and posts it as an AmplitudeEvent on the
 * default EventBus. Runs are skipped while the service is paused or has no recorder.
 */
package app.recorder;

import android.media.MediaRecorder;

import app.event.AmplitudeEvent;

import com.qualedex.music.recorder.services.RecordService;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;

import java.util.TimerTask;

public final class AmplitudeSampler extends TimerTask {
    public final RecordService service;

    public AmplitudeSampler(RecordService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (this.service.recorder != null && !this.service.isPaused) {
            EventBus eventBus = EventBus.getDefault();
            MediaRecorder recorder = this.service.recorder;
            Intrinsics.checkNotNull(recorder);
            // getMaxAmplitude returns the peak since its previous call, so each event covers one
            // timer period.
            int maxAmplitude = recorder.getMaxAmplitude();
            eventBus.post(new AmplitudeEvent(maxAmplitude));
        }

    }
}
