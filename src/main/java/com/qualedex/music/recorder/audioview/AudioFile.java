/*
 * Declares an empty checked exception type nested in an empty holder class.
 */
package com.qualedex.music.recorder.audioview;

public final class AudioFile {
    public static final class InvalidInputException extends Exception {
    }
}
