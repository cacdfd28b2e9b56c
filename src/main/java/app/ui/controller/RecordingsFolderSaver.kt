/*
 * Callback for the recordings-folder setting. On a true result it copies CHECKED_DOCUMENT into
 * SAVE_DIRECTORY and shows the folder's display path as the preference summary.
 */
package app.ui.controller

import app.files.getDisplayPath
import app.files.getSharedPref
import com.qualedex.music.recorder.ui.fragment.SettingFragment.SettingPreferences.CheckedDocumentClickListener.CheckedDocumentCallback

class RecordingsFolderSaver(private val callback: CheckedDocumentCallback) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        // A false result leaves both the setting and the summary unchanged.
        if (!granted) return
        val activity = callback.clickListener.activity
        val folder = activity.getSharedPref().getString("CHECKED_DOCUMENT", "")!!
        activity.getSharedPref().edit().putString("SAVE_DIRECTORY", folder).apply()
        callback.clickListener.preference.summary = activity.getDisplayPath(folder)
    }
}
