/*
 * Keeps the app's storage settings in the default SharedPreferences and turns storage paths into
 * labels for display. Setters use apply, so the in-memory value changes at once and the disk write
 * happens later. getDisplayPath matches a path against the roots given by getInternalStoragePath,
 * getSdCardPath and getOtgPath.
 */
package app.files

import android.content.Context
import android.content.SharedPreferences
import android.os.Environment
import android.text.format.DateFormat
import androidx.preference.PreferenceManager
import com.qualedex.music.recorder.R

fun Context.getSharedPref(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)

val Context.isPro: Boolean
    get() = getSharedPref().getBoolean("IS_PRO", false)

fun Context.getInternalStoragePath(): String = Environment.getExternalStorageDirectory().absolutePath.trimEnd('/')

fun Context.getSdCardPath(): String {
    // A stored SD_CARD_PATH wins; the path is worked out from the app's external files dirs only
    // when that value is empty.
    val stored = getSharedPref().getString("SD_CARD_PATH", "")!!
    if (stored.isNotEmpty()) return stored
    val internal = getInternalStoragePath()
    // An app dir such as /storage/1234-ABCD/Android/data/<package>/files is cut back to
    // /storage/1234-ABCD. Null entries are dropped and the internal root is skipped; if no other
    // root is found, the result is an empty string.
    return getExternalFilesDirs(null).filterNotNull().map { it.absolutePath.substringBefore("/Android/data") }
        .firstOrNull { it != internal } ?: ""
}

fun Context.getTreeUri(): String = getSharedPref().getString("TREE_URI", "")!!

fun Context.setTreeUri(uri: String) = getSharedPref().edit().putString("TREE_URI", uri).apply()

fun Context.getOtgTreeUri(): String = getSharedPref().getString("OTG_TREE_URI", "")!!

fun Context.setOtgTreeUri(uri: String) = getSharedPref().edit().putString("OTG_TREE_URI", uri).apply()

fun Context.getOtgPartition(): String = getSharedPref().getString("OTG_PARTITION", "")!!

fun Context.setOtgPartition(partition: String) = getSharedPref().edit().putString("OTG_PARTITION", partition).apply()

fun Context.getOtgPath(): String = getSharedPref().getString("OTG_PATH", "")!!

fun Context.setOtgPath(path: String) = getSharedPref().edit().putString("OTG_PATH", path).apply()

fun Context.getDateFormat(): String = getSharedPref().getString("DATE_FORMAT", "dd.MM.yyyy")!!

fun Context.getTimeFormat(): String =
    if (getSharedPref().getBoolean("USE_24_HOUR_FORMAT", DateFormat.is24HourFormat(this))) "HH:mm" else "h:mm a"

fun Context.getRecordingsFolder(): String =
    getSharedPref().getString("SAVE_DIRECTORY", null) ?: "${getInternalStoragePath()}/Recordings"

fun Context.getDisplayPath(path: String): String {
    val trimmed = path.trimEnd('/')
    for ((root, name) in listOf(getInternalStoragePath() to R.string.internal, getSdCardPath() to R.string.sd_card, getOtgPath() to R.string.usb)) {
        // Empty roots are skipped, and the slash check keeps /storage/emulated/01 from matching
        // the root /storage/emulated/0. For example, /storage/emulated/0/Music/ becomes the
        // internal label followed by /Music.
        if (root.isNotEmpty() && (trimmed == root || trimmed.startsWith("$root/"))) {
            return getString(name) + trimmed.substring(root.length)
        }
    }
    return path
}
