package app.files

import android.os.Environment
import androidx.appcompat.app.AppCompatActivity
import app.ui.controller.RecordingsFolderSaver

fun String?.stringEquals(other: String, ignoreCase: Boolean): Boolean = equals(other, ignoreCase)

fun isDirectoryChoiceDisabled(): Boolean = Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED

fun AppCompatActivity.checkDocument(path: String, callback: RecordingsFolderSaver) {
    if (AppUtils.isSafPath(this, path)) AppUtils.processSafPath(this, path, callback) else callback(true)
}
