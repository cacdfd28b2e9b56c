package audio;

/**
 * Listener of the waveform view. The view calls its owner's fields and methods directly, so the
 * interface has no methods of its own.
 */
public interface WaveFormListener {
}
