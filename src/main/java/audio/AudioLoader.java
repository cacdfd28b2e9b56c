/*
 * Turns an audio file into a per-frame level envelope, and cuts a time range out of a file without
 * re-encoding it. create feeds compressed samples from MediaExtractor into a MediaCodec decoder
 * and reads the output as 16-bit PCM, averaging each channel group and keeping each frame's peak.
 * copy hands the extractor's samples straight to a MediaMuxer. Both pick their track with
 * selectAudioTrack and release the native objects in finally.
 */
package audio;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.qualedex.music.recorder.audioview.AudioFile;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Arrays;

/**
 * An audio file decoded into one level per frame of SAMPLES_PER_FRAME samples: the loudest sample
 * of the frame, channels mixed.
 */
public final class AudioLoader {
    /**
     * At 44100 Hz one frame spans 1024 / 44100, about 23 ms, so a 60-second file gives about 2584
     * levels.
     */
    public static final int SAMPLES_PER_FRAME = 1024;

    /** Told the decoded fraction (0 to 1) now and then; decoding stops when it returns false. */
    public interface ProgressListener {
        boolean reportProgress(double fraction);
    }

    public final String name;
    public final int sampleRate;
    /**
     * Values run from 0 to 32768, since each level is the magnitude of an averaged short.
     */
    public final int[] levels;

    private AudioLoader(String name, int sampleRate, int[] levels) {
        this.name = name;
        this.sampleRate = sampleRate;
        this.levels = levels;
    }

    /**
     * Decodes the audio at the uri with MediaExtractor and MediaCodec. Returns null when the
     * listener stops it; a file without an audio track, or with no samples, is not audio.
     */
    public static AudioLoader create(Context context, Uri uri, ProgressListener listener)
            throws IOException, AudioFile.InvalidInputException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(context, uri, null);
            MediaFormat format = selectAudioTrack(extractor);
            if (format == null) {
                throw new AudioFile.InvalidInputException();
            }
            int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            long durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();

            // Starts with room for 256 frames, doubles whenever it fills, and is trimmed to the
            // real count at the end.
            int[] levels = new int[256];
            int frames = 0;
            int peak = 0;
            int samplesInFrame = 0;
            long samples = 0;
            boolean inputDone = false;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                if (!inputDone) {
                    // Waits up to 10000 microseconds. A negative index means no input buffer is
                    // free yet, and this pass only drains output.
                    int input = codec.dequeueInputBuffer(10000);
                    if (input >= 0) {
                        int size = extractor.readSampleData(codec.getInputBuffer(input), 0);
                        // The extractor has no more samples, so an empty buffer flagged end of
                        // stream is queued once. After that the loop only drains output.
                        if (size < 0) {
                            codec.queueInputBuffer(input, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(input, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int output = codec.dequeueOutputBuffer(info, 10000);
                if (output == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The decoder's output can differ from the track's format, so the channel
                    // count used for mixing is taken from it.
                    channels = codec.getOutputFormat().getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                } else if (output >= 0) {
                    ByteBuffer data = codec.getOutputBuffer(output);
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    // The valid region runs from info.offset to offset plus size, and is read as
                    // shorts in native byte order.
                    ShortBuffer pcm = data.order(ByteOrder.nativeOrder()).asShortBuffer();
                    while (pcm.remaining() >= channels) {
                        int sum = 0;
                        for (int c = 0; c < channels; c++) {
                            sum += pcm.get();
                        }
                        // Channels are averaged before taking the magnitude: stereo samples 1000
                        // and -3000 sum to -2000, averaging -1000, which gives a level of 1000.
                        peak = Math.max(peak, Math.abs(sum / channels));
                        samples++;
                        // The 1024th sample of a frame closes it: the frame's peak is stored and
                        // both counters reset.
                        if (++samplesInFrame == SAMPLES_PER_FRAME) {
                            if (frames == levels.length) {
                                levels = Arrays.copyOf(levels, frames * 2);
                            }
                            levels[frames++] = peak;
                            peak = 0;
                            samplesInFrame = 0;
                        }
                    }
                    // The buffer goes back to the codec before the end-of-stream check, so the
                    // last buffer is released too.
                    codec.releaseOutputBuffer(output, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                    // Decoded time divided by duration: 22050 samples at 44100 Hz of a
                    // 1,000,000-microsecond file give 0.5. The result is capped at 1, and it stays
                    // 0 when the format has no duration.
                    double fraction = durationUs > 0 ? Math.min(1.0, samples * 1e6 / sampleRate / durationUs) : 0;
                    if (!listener.reportProgress(fraction)) {
                        // The finally block still runs after this return, so the codec and
                        // extractor are released.
                        return null;
                    }
                }
            }
            if (samplesInFrame > 0) {
                // A partial last frame gets its own level: 2500 samples make two full frames of
                // 1024 and a third frame from the last 452.
                levels = Arrays.copyOf(levels, frames + 1);
                levels[frames++] = peak;
            }
            if (frames == 0) {
                // Reached only when the decoder produced no samples at all.
                throw new AudioFile.InvalidInputException();
            }
            return new AudioLoader(displayName(context, uri), sampleRate, Arrays.copyOf(levels, frames));
        } finally {
            if (codec != null) {
                codec.release();
            }
            extractor.release();
        }
    }

    /**
     * Copies the compressed samples from startUs to endUs of the audio at the uri into a new MPEG-4
     * file at path, without decoding them.
     */
    public static void copy(Context context, Uri uri, String path, long startUs, long endUs) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(context, uri, null);
            MediaFormat format = selectAudioTrack(extractor);
            if (format == null) {
                throw new IOException("No audio track in " + uri);
            }
            muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int track = muxer.addTrack(format);
            muxer.start();
            // Seeks to the sync sample at or before startUs. Samples read before startUs are
            // skipped below and not written.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                    ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 1 << 20);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                buffer.clear();
                int size = extractor.readSampleData(buffer, 0);
                long time = extractor.getSampleTime();
                // Stops at the end of the data or at the first sample past endUs. A sample exactly
                // at endUs is still copied.
                if (size < 0 || time > endUs) {
                    break;
                }
                if (time >= startUs) {
                    buffer.rewind();
                    // Timestamps are shifted so the output starts at 0: with startUs 2,000,000, a
                    // sample at 2,023,000 is written at 23,000.
                    info.set(0, size, time - startUs, extractor.getSampleFlags());
                    muxer.writeSampleData(track, buffer, info);
                }
                extractor.advance();
            }
            muxer.stop();
        } finally {
            if (muxer != null) {
                muxer.release();
            }
            extractor.release();
        }
    }

    /** Selects the first audio track and returns its format, or null when there is none. */
    private static MediaFormat selectAudioTrack(MediaExtractor extractor) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                // Selecting the track is what makes later readSampleData calls return its samples.
                extractor.selectTrack(i);
                return format;
            }
        }
        return null;
    }

    /** The name a content provider gives the uri, else the last segment of its path. */
    private static String displayName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME},
                null, null, null)) {
            // A null or empty cursor falls back to the uri's last path segment, and the try block
            // closes any cursor it got.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return uri.getLastPathSegment();
    }
}
