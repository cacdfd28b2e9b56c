package app.ads

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.qualedex.music.recorder.MainActivity

/**
 * Once billing is connected, purchases the account already owns are handed to the main screen's
 * purchase listener, so a bought remove-ads is restored.
 */
class BillingInitCallback(val activity: MainActivity) : BillingClientStateListener {
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            AdsConfigHolder.billClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { result, purchases ->
                PurchaseListener(activity).onPurchasesUpdated(result, purchases)
            }
        }
    }

    override fun onBillingServiceDisconnected() { }
}
