package com.qualedex.music.recorder.audioview;

/**
 * Checked exception with no message or fields; only its type carries meaning.
 */
public final class AudioFile$InvalidInputException extends Exception {
}
