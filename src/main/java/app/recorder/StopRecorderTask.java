/*
 * Stops and releases the service's MediaRecorder, clears the service's reference to it, deletes
 * the file at outputPath and posts a StopEvent on the default EventBus.
 */
package app.recorder;

import android.media.MediaRecorder;

import app.event.StopEvent;

import com.qualedex.music.recorder.services.RecordService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public final class StopRecorderTask extends Lambda<Unit> implements Function0<Unit> {
    public final RecordService service;

    public StopRecorderTask(RecordService service) {
        super(0);
        this.service = service;
    }

    @Override
    public Unit invoke() {
        try {
            MediaRecorder mediaRecorder = this.service.recorder;
            if (mediaRecorder != null) {
                mediaRecorder.stop();
                mediaRecorder.reset();
                mediaRecorder.release();
            }
        } catch (Exception e) {
            MediaRecorder mediaRecorder = this.service.recorder;
            if (mediaRecorder != null) {
                mediaRecorder.release();
            }
        }

        // Cleared even after a failure, so AmplitudeSampler stops reading from it.
        this.service.recorder = null;

        new File(this.service.outputPath).delete();

        EventBus.getDefault().post(new StopEvent());

        return Unit.INSTANCE;
    }
}
