/*
 * Handles the trim screen's done, play/pause and edit buttons, chosen by kind; the two-argument
 * constructor fixes kind to 2. Done converts the marker pixels to times on the waveform's scale
 * and writes a new .m4a file into the recordings folder through AudioLoader.copy. It then swaps
 * done and cancel for edit and close, and edit swaps them back. Play starts the player at the
 * start marker and records playEndMillis for the end marker.
 */
package trim;

import android.view.View;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.qualedex.music.recorder.R;
import com.qualedex.music.recorder.TrimActivity;
import com.qualedex.music.recorder.audioview.MyWaveformView;

import java.io.File;

import app.ads.AdsPrefsKt;
import app.files.StorageUtilsKt;
import audio.AudioLoader;
import audio.AudioPlayer;
import databinding.ActivityTrimBinding;

/**
 * 0 done: saves the selection as a new recording, for a pro user or one with the free-trim grant
 * only; anyone else gets the remove-ads offer. 1 play/pause. 2 edit (the (binding, activity) form):
 * back from the saved state to editing.
 */
public final class ControlClickListener implements View.OnClickListener {
    public final TrimActivity activity;
    public final ActivityTrimBinding binding;
    public final int kind;

    public ControlClickListener(TrimActivity activity, ActivityTrimBinding binding, int kind) {
        this.activity = activity;
        this.binding = binding;
        this.kind = kind;
    }

    public ControlClickListener(ActivityTrimBinding binding, TrimActivity activity) {
        this(activity, binding, 2);
    }

    @Override
    public final void onClick(View view) {
        TrimActivity trimActivity = this.activity;
        MyWaveformView waveFormView = binding.audioWaveForm;
        // Any kind other than 0 or 1 falls through to edit.
        switch (this.kind) {
            case 0:
                // The free-trim flag comes from the default SharedPreferences, not from the store
                // returned by StorageUtilsKt.getSharedPref, and it defaults to false.
                if (!StorageUtilsKt.isPro(trimActivity)
                        && !PreferenceManager.getDefaultSharedPreferences(trimActivity).getBoolean("IS_TRIM_FREE", false)) {
                    AdsPrefsKt.showRemoveAdsDialog(trimActivity);
                    return;
                }
                trimActivity.pausePlayback();
                String name = trimActivity.pendingLoad.name;
                // Only the last extension is removed, and only when the dot is not the first
                // character. For example, "song.v2.mp3" becomes "song.v2", while ".hidden" stays
                // ".hidden".
                int dot = name.lastIndexOf('.');
                File folder = new File(StorageUtilsKt.getRecordingsFolder(trimActivity));
                // For example, "song.mp3" becomes "song_trim_" plus the current epoch milliseconds
                // plus ".m4a". The timestamp keeps repeated saves apart unless two happen in the
                // same millisecond.
                File file = new File(folder, (dot > 0 ? name.substring(0, dot) : name) + "_trim_" + System.currentTimeMillis() + ".m4a");
                try {
                    folder.mkdirs();
                    // The bounds are passed to copy in microseconds, as pixelsToMillis times
                    // 1000L; for example, 2500 ms becomes 2500000. The long literal makes the
                    // product a long, so it cannot overflow an int.
                    AudioLoader.copy(trimActivity, trimActivity.audioUri, file.getPath(),
                            waveFormView.pixelsToMillis(trimActivity.startMarker) * 1000L,
                            waveFormView.pixelsToMillis(trimActivity.endMarker) * 1000L);
                } catch (Exception e) {
                    // Removes any partly written file, so a failed save leaves no output behind.
                    file.delete();
                    Toast.makeText(trimActivity, R.string.trim_save_failed, Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(trimActivity, trimActivity.getString(R.string.trim_saved, file.getName()), Toast.LENGTH_LONG).show();
                // Enters the saved state: edit and close replace done and cancel. INVISIBLE keeps
                // the hidden buttons' layout space.
                binding.btDone.setVisibility(View.INVISIBLE);
                binding.btCancel.setVisibility(View.INVISIBLE);
                binding.btEdit.setVisibility(View.VISIBLE);
                binding.btClose.setVisibility(View.VISIBLE);
                return;
            case 1:
                AudioPlayer audioPlayer = trimActivity.mediaPlayer;
                // A tap while playing pauses. This check comes before the null player check, so
                // pausing never depends on it.
                if (trimActivity.isPlaying) {
                    trimActivity.pausePlayback();
                    return;
                }
                if (audioPlayer == null) {
                    return;
                }
                // Fast-forward in TrimClickListener also caps its seeks at playEndMillis.
                trimActivity.playEndMillis = waveFormView.pixelsToMillis(trimActivity.endMarker);
                audioPlayer.start(waveFormView.pixelsToMillis(trimActivity.startMarker));
                // While isPlaying is set, ProgressRunnable redraws the markers on every frame.
                trimActivity.isPlaying = true;
                binding.btPlay.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_trim_pause, 0, 0);
                binding.btPlay.setText(trimActivity.getString(R.string.pause));
                trimActivity.refreshMarkers();
                return;
            default:
                // Returns to editing, the reverse of the saved state.
                binding.btDone.setVisibility(View.VISIBLE);
                binding.btCancel.setVisibility(View.VISIBLE);
                binding.btEdit.setVisibility(View.INVISIBLE);
                binding.btClose.setVisibility(View.INVISIBLE);
        }
    }
}
