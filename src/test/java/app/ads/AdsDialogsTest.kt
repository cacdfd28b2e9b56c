/*
 * Robolectric tests for the remove-ads offer and the consent list shown to EEA users. They drive
 * the dialogs through Robolectric's record of the latest AlertDialog and idle the main looper so
 * billing and dialog callbacks have run. The purchase test installs its own BillingClient on
 * AdsConfigHolder and records the response code of each purchase update that carries no purchases.
 */
package app.ads

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.qualedex.music.recorder.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AdsDialogsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun latestDialog() = ShadowAlertDialog.getLatestAlertDialog()

    @Test
    fun removeAdsOfferAndAPurchaseAttemptLeaveTheUserUnpaid() {
        val answers = mutableListOf<Int>()
        // Keeping only updates whose purchase list is null means answers holds just the codes of
        // attempts that bought nothing.
        AdsConfigHolder.billClient = BillingClient.newBuilder(activity)
            .setListener { result, purchases -> if (purchases == null) answers += result.responseCode }
            .enablePendingPurchases().build()
        // Connects the replaced client before the offer is shown, so the purchase button works
        // against this client.
        AdsConfigHolder.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {}
            override fun onBillingServiceDisconnected() {}
        })
        activity.showRemoveAdsDialog()
        assertEquals(activity.getString(R.string.remove_ads_offer), shadowOf(latestDialog()).message)
        (latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Exactly one update arrives, and it is USER_CANCELED, so the user is left without the
        // purchase.
        assertEquals(listOf(BillingClient.BillingResponseCode.USER_CANCELED), answers)
    }

    @Test
    fun consentFormStoresTheChoiceAndAdsFreeLeadsToTheOffer() {
        // A German locale places the user inside the EEA, so the banner manager shows the consent
        // list; the finally block restores US so later tests run outside the EEA.
        Locale.setDefault(Locale.GERMANY)
        try {
            shadowOf(activity.packageManager).setInstallSourceInfo(activity.packageName, null, "com.android.vending")
            AdBannerManager(activity, "banner", true, true)
            idle()
            // Item 2 is the ads-free choice: it leaves the stored choice UNKNOWN and opens the
            // remove-ads offer.
            shadowOf(latestDialog()).clickOnItem(2)
            assertEquals("UNKNOWN", activity.getPersonalizedAds())
            assertEquals(activity.getString(R.string.remove_ads_offer), shadowOf(latestDialog()).message)
            val answers = mutableListOf<String>()
            activity.loadConsentForm { answers += it }
            // Item 1 is non-personalized: the choice goes to the callback once and is stored both
            // in preferences and in the consent SDK.
            shadowOf(latestDialog()).clickOnItem(1)
            assertEquals(listOf("NON_PERSONALIZED"), answers)
            assertEquals("NON_PERSONALIZED", activity.getPersonalizedAds())
            assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(activity).consentStatus)
        } finally {
            Locale.setDefault(Locale.US)
        }
    }
}
