// Stand-in for Play Billing's com.android.billingclient.api.Purchase: a bought product.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;

public final class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public ArrayList<String> getSkus() { return new ArrayList<>(Collections.singletonList(sku)); }
    /**
     * A fixed value here; the library also reports pending purchases.
     */
    public int getPurchaseState() { return PurchaseState.PURCHASED; }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }
}
