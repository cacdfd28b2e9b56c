package trim;

import android.net.Uri;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.qualedex.music.recorder.TrimActivity;

import audio.AudioLoader;
import audio.AudioPlayer;
import tasks.TrimTask;

/**
 * Decodes the audio and prepares its player off the UI thread, then closes the loading dialog and
 * hands over to TrimTask 3 on the UI thread. A failed load leaves pendingLoad null.
 */
public final class AudioLoadTask extends Thread {
    public final TrimActivity activity;
    public final Uri audioUri;
    public final LoadCallback callback;
    public final AlertDialog dialog;

    public AudioLoadTask(TrimActivity activity, Uri audioUri, LoadCallback callback, AlertDialog dialog) {
        this.activity = activity;
        this.audioUri = audioUri;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        TrimActivity trimActivity = this.activity;
        try {
            AudioLoader audio = AudioLoader.create(trimActivity, this.audioUri, this.callback);
            if (audio == null) {
                this.dialog.dismiss();
                return;
            }
            trimActivity.mediaPlayer = new AudioPlayer(trimActivity, this.audioUri);
            // The end marker may lie past the audio's end (a partial last frame), so the end of the
            // file also stops playback
            trimActivity.mediaPlayer.player.setOnCompletionListener(player -> trimActivity.pausePlayback());
            trimActivity.pendingLoad = audio;
        } catch (Exception e) {
            Log.w("AudioLoadTask", "Cannot load " + this.audioUri, e);
        }
        this.dialog.dismiss();
        trimActivity.runOnUiThread(new TrimTask(trimActivity, 3));
    }
}
