package ads

import android.content.Context
import app.ads.getPersonalizedAds

/** The ad state read again on every start: whether app-open requests may be personalized. */
object AdsState {
    @JvmField
    var personalized = false

    @JvmStatic
    fun refresh(context: Context) {
        personalized = context.getPersonalizedAds() == "PERSONALIZED"
    }
}
