package j6

import android.content.Intent

/**
 * The first granted screen-capture result, kept for the whole process.
 */
object ProjectionResult {
    var resultIntent: Intent? = null
}
