/*
 * Tells the service that the scan finished by calling onScanFinished(true), whatever path or URI
 * is reported, including a null URI.
 */
package app.recorder;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.qualedex.music.recorder.services.RecordService;

public final class RecordScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final RecordService service;

    public RecordScanListener(RecordService service) {
        this.service = service;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        this.service.onScanFinished(true);
    }
}
