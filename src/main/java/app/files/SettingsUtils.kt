/*
 * Settings-screen storage checks, and the gate a chosen recordings folder passes before it is
 * saved.
 */
package app.files

import android.os.Environment
import androidx.appcompat.app.AppCompatActivity
import app.ui.controller.RecordingsFolderSaver

fun isDirectoryChoiceDisabled(): Boolean = !Environment.getExternalStorageDirectory().canWrite()

fun AppCompatActivity.checkDocument(path: String, callback: RecordingsFolderSaver) {
    // Paths that AppUtils does not treat as SAF get the callback with true at once, so no grant
    // step runs.
    if (AppUtils.isSafPath(this, path)) AppUtils.processSafPath(this, path, callback) else callback(true)
}
