/*
 * Turns a remove-ads purchase into pro status: it stores IS_PRO and hides the banner and the
 * remove-ads button. New purchases come here, and so do owned ones through BillingInitCallback.
 */
package app.ads

import app.files.AppUtils
import app.files.getSharedPref
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.qualedex.music.recorder.MainActivity
import com.qualedex.music.recorder.R

/**
 * A bought remove-ads product makes the user pro: IS_PRO is stored and the ads go away.
 */
class PurchaseListener(val activity: MainActivity) : PurchasesUpdatedListener {
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // A non-OK result or a null list changes nothing.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK || purchases == null) return
        // Only a purchase in the PURCHASED state whose skus include the remove-ads product counts;
        // a pending one does not.
        if (purchases.any { it.purchaseState == Purchase.PurchaseState.PURCHASED && AdsConfigHolder.REMOVE_ADS_SKU in it.skus }) {
            activity.getSharedPref().edit().putBoolean("IS_PRO", true).apply()
            AppUtils.setGone(activity.bannerManager.adView)
            activity.findViewById<android.view.View>(R.id.bt_remove_ads)?.let { AppUtils.setGone(it) }
        }
    }
}
