// Stand-in for Play Billing's com.android.billingclient.api.SkuDetails.
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() { return sku; }
}
