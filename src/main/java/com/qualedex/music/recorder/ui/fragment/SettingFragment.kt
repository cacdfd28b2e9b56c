/*
 * Hosts the settings screen inside a custom layout view: when the view is attached, it swaps a
 * preference fragment into the activity's R.id.settings container. The fragment inflates the
 * preference tree, fills unset list values from stored preferences, and wires click listeners for
 * the save folder, restoring defaults, the about screen, removing ads and ad consent. While
 * resumed, it listens to shared preference changes and posts a ClearEvent on the event bus when
 * the date format or 24-hour setting changes. The nested listener classes hold the activity they
 * act on and open dialogs, pickers or activities on click.
 */
package com.qualedex.music.recorder.ui.fragment

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.AttributeSet
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import app.ads.AdHolder
import app.ads.isEea
import app.ads.loadConsentForm
import app.ads.showRemoveAdsDialog
import app.event.ClearEvent
import app.files.checkDocument
import app.files.getDateFormat
import app.files.getDisplayPath
import app.files.getRecordingsFolder
import app.files.getSharedPref
import app.files.isDirectoryChoiceDisabled
import app.files.isPro
import app.permission.DocumentPickerTask
import app.ui.controller.BaseRelativeLayout
import app.ui.controller.RecordingsFolderSaver
import com.qualedex.music.recorder.AboutActivity
import com.qualedex.music.recorder.R
import com.qualedex.music.recorder.ui.view.MyListPreference
import com.qualedex.music.recorder.ui.view.MyPreference
import com.qualedex.music.recorder.ui.view.RemoveAdsPreference
import org.greenrobot.eventbus.EventBus

class SettingFragment constructor(context: Context, attributeSet: AttributeSet): BaseRelativeLayout(context, attributeSet) {
    /**
     * Both lifecycle hooks are no-ops; all state lives in the fragment placed on attach.
     */
    override fun release() { }
    override fun refresh() { }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The view's context must be an AppCompatActivity, since the fragment manager comes from
        // it; the transaction is skipped while the activity is destroyed or finishing.
        val activity = context as AppCompatActivity
        if (!activity.isDestroyed && !activity.isFinishing) {
            val manager = activity.supportFragmentManager
            with(manager.beginTransaction()) {
                // replace drops any fragment already in the container, so attaching the view again
                // yields one fresh SettingPreferences rather than stacked copies.
                replace(R.id.settings, SettingPreferences())
                commit()
            }
        }
    }

    class SettingPreferences : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * This removes the listener that onResume adds. Keep the two paired so the fragment is never
         * registered twice or left registered.
         */
        override fun onPause() {
            super.onPause()
            preferenceManager.sharedPreferences!!.unregisterOnSharedPreferenceChangeListener(this)
        }

        override fun onResume() {
            super.onResume()
            // Registration is redone on each resume. The visibility updates below repeat those
            // made in onCreatePreferences, so they pick up any change of isPro or isEea that
            // happened while the fragment was paused.
            preferenceManager.sharedPreferences!!.registerOnSharedPreferenceChangeListener(this)

            // Update remove ad value
            val removeAds = findPreference("REMOVE_ADS") as RemoveAdsPreference?
            removeAds?.setVisible(!requireContext().isPro)

            // Update ads preferences
            val adsPreferences = findPreference("ADS_PREFERENCES") as MyPreference?
            adsPreferences?.setVisible(requireContext().isEea && !requireContext().isPro)
        }

        /**
         * Both keys change how dates are rendered, so a ClearEvent is posted for either. Any other
         * key, including a null key, matches neither branch, because Kotlin's nullable equals
         * returns false for null, and nothing is posted.
         */
        override fun onSharedPreferenceChanged(preferences: SharedPreferences, key: String?) {
            if (key.equals("DATE_FORMAT", false))
                EventBus.getDefault().post(ClearEvent())
            else if (key.equals("USE_24_HOUR_FORMAT", false))
                EventBus.getDefault().post(ClearEvent())
        }

        /**
         * Each list lookup below uses a non-nullable cast, so root_preferences must define
         * AUDIO_CHANNEL, SAMPLING_RATE, BIT_RATE and DATE_FORMAT as MyListPreference. The other
         * keys are looked up as nullable and skipped when absent.
         */
        override fun onCreatePreferences(bundle: Bundle?, rootKey: String?) {
            // Inflate the preference hierarchy from XML
            setPreferencesFromResource(R.xml.root_preferences, rootKey)

            // Apply stored values to list preferences that have no value yet
            (findPreference<Preference>("AUDIO_CHANNEL") as MyListPreference).apply {
                if (value == null) {
                    // Example: with no stored AUDIO_CHANNEL, getString returns the fallback "1",
                    // and that becomes the selected value; the same pattern gives 44100 and 128000
                    // below.
                    setValue(requireContext().getSharedPref().getString("AUDIO_CHANNEL", "1"))
                }
            }
            (findPreference<Preference>("SAMPLING_RATE") as MyListPreference).apply {
                if (value == null) {
                    setValue(requireContext().getSharedPref().getString("SAMPLING_RATE", "44100"))
                }
            }
            (findPreference<Preference>("BIT_RATE") as MyListPreference).apply {
                if (value == null) {
                    setValue(requireContext().getSharedPref().getString("BIT_RATE", "128000"))
                }
            }
            (findPreference<Preference>("DATE_FORMAT") as MyListPreference).apply {
                if (value == null) {
                    // The date format fallback comes from getDateFormat rather than from a
                    // literal.
                    setValue(requireContext().getDateFormat())
                }
            }

            // requireActivity throws if the fragment is detached. The activity is handed to every
            // listener so that clicks can open dialogs and screens after this method returns.
            val activity = requireActivity() as AppCompatActivity
            // Save directory
            (findPreference("SAVE_DIRECTORY") as MyPreference?).apply {
                // When directory choice is disabled, the preference gets setVisible(false) and no click
                // listener. Otherwise it shows the current recordings folder's display path.
                if (!isDirectoryChoiceDisabled()) {
                    this?.setSummary(activity.getDisplayPath(activity.getRecordingsFolder()))
                    // The listener keeps the preference, so it is reachable from the picker
                    // callback through clickListener.
                    this?.let { it.onPreferenceClickListener = CheckedDocumentClickListener(activity, it) }
                } else
                    this?.setVisible(false)
            }

            // Restore default
            (findPreference("RESTORE_SETTING") as MyPreference?)?.onPreferenceClickListener = RestoreClickListener(activity, this)

            // About
            (findPreference("ABOUT") as MyPreference?)?.onPreferenceClickListener = ActionClickListener(0, activity)

            // Remove ads
            (findPreference("REMOVE_ADS") as RemoveAdsPreference?)?.onPreferenceClickListener = ActionClickListener(1, activity)
            (findPreference("REMOVE_ADS") as RemoveAdsPreference?)?.setVisible(!requireContext().isPro)

            // Ads preferences
            (findPreference("ADS_PREFERENCES") as MyPreference?)?.onPreferenceClickListener = AdsPreferenceClickListener(activity)
            (findPreference("ADS_PREFERENCES") as MyPreference?)?.setVisible(requireContext().isEea && !requireContext().isPro)
        }

        /**
         * Shows a yes/no confirmation dialog, and only the positive button resets settings.
         * Returning false leaves the click unconsumed under the Preference click contract.
         */
        class RestoreClickListener constructor(val activity: AppCompatActivity, val fragment: SettingPreferences)
            : Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference): Boolean {
                AlertDialog.Builder(activity).create().apply {
                    setTitle(activity.getString(R.string.restore_default_title))
                    setMessage(activity.getString(R.string.restore_default_message))
                    setCancelable(false) // This blocks the 'BACK' button
                    setCanceledOnTouchOutside(true)

                    // The confirm listener receives both the dialog, whose context reaches the
                    // default preferences, and this click listener, whose activity and fragment it
                    // needs after the reset.
                    setButton(DialogInterface.BUTTON_POSITIVE, activity.resources.getString(R.string.yes),
                        RestoreConfirmListener(this, this@RestoreClickListener))
                    setButton(DialogInterface.BUTTON_NEGATIVE, activity.resources.getString(R.string.no),
                        RestoreCancelListener(this))

                }.show()

                return false
            }

            /**
             * Dismisses through the dialog held at construction rather than the dialogInterface
             * argument; here both refer to the same dialog.
             */
            class RestoreCancelListener constructor(val dialog: AlertDialog): DialogInterface.OnClickListener {
                override fun onClick(dialogInterface: DialogInterface, which: Int) {
                    dialog.dismiss()
                }
            }

            class RestoreConfirmListener constructor(
                val dialog: AlertDialog,
                private val clickListener: RestoreClickListener
            ) : DialogInterface.OnClickListener {
                override fun onClick(dialogInterface: DialogInterface, which: Int) {
                    // clear() removes every key in the default shared preferences, and apply()
                    // updates the in-memory values at once while writing to disk in the
                    // background, so the recreate that follows rebuilds the screen from defaults.
                    PreferenceManager
                        .getDefaultSharedPreferences(dialog.context).edit()
                        .clear().apply()
                    // This order is required: if the activity were recreated before clearing, the
                    // new screen could read the old values.
                    clickListener.activity.recreate()

                    // Show interstitial ads
                    val context = clickListener.fragment.requireContext()
                    // The interstitial is shown only when one is held, it is already loaded and
                    // the user is not pro; otherwise the reset finishes without an ad.
                    val ad = AdHolder.interstitialAd
                    if (ad != null && !context.isPro && ad.isLoaded)
                        ad.show()
                }
            }
        }

        /**
         * Opens a document picker rooted at the current recordings folder and hands the chosen URI
         * to CheckedDocumentCallback.
         */
        class CheckedDocumentClickListener constructor(val activity: AppCompatActivity, val preference: MyPreference)
            : Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference): Boolean {
                DocumentPickerTask(activity, activity.getRecordingsFolder(), false, true,
                    CheckedDocumentCallback())
                return false
            }

            inner class CheckedDocumentCallback : (String) -> Unit {
                /**
                 * Exposes the enclosing listener, with its activity and preference, to code that
                 * receives this callback, such as RecordingsFolderSaver.
                 */
                val clickListener get() = this@CheckedDocumentClickListener
                /**
                 * The URI is stored under CHECKED_DOCUMENT before checkDocument runs, so the
                 * stored value is already in place whatever the check does next.
                 */
                override fun invoke(documentUri: String) {
                    // Save document uri
                    activity.getSharedPref()
                        .edit().putString("CHECKED_DOCUMENT", documentUri).apply()
                    // Check document
                    activity.checkDocument(documentUri, RecordingsFolderSaver(this))
                }
            }
        }

        /**
         * Opens the consent form and offers the remove-ads dialog only when the form reports
         * ADS_FREE; any other consent string does nothing.
         */
        class AdsPreferenceClickListener constructor(private val activity: AppCompatActivity): Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference): Boolean {
                activity.loadConsentForm(AdsFreeCallback())
                return false
            }

            inner class AdsFreeCallback : (String) -> Unit {
                override fun invoke(consent: String) {
                    if (consent == "ADS_FREE")
                        activity.showRemoveAdsDialog()
                }
            }
        }

        /**
         * action selects the behavior: 0 opens AboutActivity, 1 shows the remove-ads dialog, and
         * any other value throws. target must be an AppCompatActivity for both handled actions,
         * since it is cast before use.
         */
        class ActionClickListener constructor(val action: Int, val target: Any)
            : Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference): Boolean {
                when (action) {
                    0 -> (target as AppCompatActivity).startActivity(
                        Intent(target, AboutActivity::class.java))
                    1 -> (target as AppCompatActivity).showRemoveAdsDialog()
                    else -> throw NullPointerException()
                }

                return false
            }
        }
    }
}
