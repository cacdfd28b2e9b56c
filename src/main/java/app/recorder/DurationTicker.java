/*
 * On each unpaused run, adds one to the service's elapsed-second counter and posts the new total
 * as a DurationEvent; paused runs change nothing.
 */
package app.recorder;

import app.event.DurationEvent;

import com.qualedex.music.recorder.services.RecordService;

import org.greenrobot.eventbus.EventBus;

import java.util.TimerTask;

public final class DurationTicker extends TimerTask {
    public final RecordService service;

    public DurationTicker(RecordService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (!this.service.isPaused) {
            int seconds = this.service.elapsedSeconds;
            // For example, 4 becomes 5 and DurationEvent(5) is posted.
            this.service.elapsedSeconds = seconds + 1;
            EventBus.getDefault().post(new DurationEvent(this.service.elapsedSeconds));
        }

    }
}
