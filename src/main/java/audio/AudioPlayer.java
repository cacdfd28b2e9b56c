package audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

/**
 * Plays the audio at a uri with a prepared MediaPlayer.
 */
public final class AudioPlayer {
    public final MediaPlayer player = new MediaPlayer();

    public AudioPlayer(Context context, Uri uri) throws IOException {
        player.setDataSource(context, uri);
        player.prepare();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /** Position in milliseconds. */
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    /** Plays from the position in milliseconds. */
    public void start(int fromMillis) {
        player.seekTo(fromMillis);
        player.start();
    }
}
