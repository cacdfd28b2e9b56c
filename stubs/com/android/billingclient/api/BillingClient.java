// Stand-in for Play Billing's com.android.billingclient.api.BillingClient (no registry here serves it):
// it connects, knows the products asked for, and answers unpaid: a purchase flow ends as cancelled and nothing
// is owned, unless a test sets testPurchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    /** Test hook: while true a launched purchase flow buys. Only a test sets it. */
    public static boolean testPurchase;
    /** What the account owns: only a test's purchase adds to it. */
    public static final List<Purchase> owned = new ArrayList<>();
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() { return ready; }

    /**
     * Becomes ready at once and reports OK every time, while the real client binds to the Play
     * service and can report a failure.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku));
        }
        post(() -> responseListener.onSkuDetailsResponse(result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED), ready ? details : null));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return result(BillingResponseCode.SERVICE_DISCONNECTED);
        post(() -> {
            if (testPurchase) {
                Purchase purchase = new Purchase(params.skuDetails.getSku());
                owned.add(purchase);
                listener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase));
            } else {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return result(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>(owned);
        post(() -> responseListener.onQueryPurchasesResponse(result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED), purchases));
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here; the real builder records this, and its build() throws when it was not
         * called, a check this build() skips.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(listener);
        }
    }
}
