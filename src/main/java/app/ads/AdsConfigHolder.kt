/*
 * Shares the billing client and the current banner's AdLifecycleListener across the process.
 * billClient must be assigned before startConnection or purchaseRemoveAds, since reading an unset
 * lateinit throws.
 */
package app.ads

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetailsParams

/**
 * The billing client of the main screen and the listener of the current banner manager.
 */
object AdsConfigHolder {
    const val REMOVE_ADS_SKU = "remove_ads"

    lateinit var billClient: BillingClient
    internal var lifecycleListener: AdLifecycleListener? = null

    fun startConnection(listener: BillingClientStateListener) = billClient.startConnection(listener)

    fun purchaseRemoveAds(activity: Activity) {
        val params = SkuDetailsParams.newBuilder().setSkusList(listOf(REMOVE_ADS_SKU))
            .setType(BillingClient.SkuType.INAPP).build()
        // The product details are fetched first because the billing flow needs them. A failed
        // query, or a missing product, quietly shows nothing.
        billClient.querySkuDetailsAsync(params) { result, details ->
            val skuDetails = details?.firstOrNull()
            if (result.responseCode == BillingClient.BillingResponseCode.OK && skuDetails != null) {
                billClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build())
            }
        }
    }
}
