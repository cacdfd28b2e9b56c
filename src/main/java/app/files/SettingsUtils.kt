package app.files

import android.os.Environment
import androidx.appcompat.app.AppCompatActivity
import app.ui.controller.RecordingsFolderSaver

fun String?.stringEquals(other: String, ignoreCase: Boolean): Boolean = equals(other, ignoreCase)

fun isDirectoryChoiceDisabled(): Boolean = !Environment.getExternalStorageDirectory().canWrite()

fun AppCompatActivity.checkDocument(path: String, callback: RecordingsFolderSaver) {
    if (AppUtils.isSafPath(this, path)) AppUtils.processSafPath(this, path, callback) else callback(true)
}
