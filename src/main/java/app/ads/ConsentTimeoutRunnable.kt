package app.ads

import kotlin.jvm.internal.Ref

/** Without an answer on consent by now, non-personalized ads load; the choice is not stored. */
internal class ConsentTimeoutRunnable(private val answered: Ref.BooleanRef, private val callback: EuConsentCallback) : Runnable {
    override fun run() {
        if (!answered.element) {
            answered.element = true
            callback("NON_PERSONALIZED")
        }
    }
}
