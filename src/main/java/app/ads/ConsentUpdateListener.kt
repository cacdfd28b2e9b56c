package app.ads

import android.app.Activity
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentStatus
import kotlin.jvm.internal.Ref

/** Hands the consent status on, unless the timeout came first or the activity is going. */
internal class ConsentUpdateListener(
    private val activity: Activity,
    private val answered: Ref.BooleanRef,
    private val callback: EuConsentCallback,
) : ConsentInfoUpdateListener {
    override fun onConsentInfoUpdated(consentStatus: ConsentStatus) = answer(consentStatus.name)

    override fun onFailedToUpdateConsentInfo(reason: String) = answer("NON_PERSONALIZED")

    private fun answer(consent: String) {
        if (answered.element || activity.isFinishing) return
        answered.element = true
        callback(consent)
    }
}
