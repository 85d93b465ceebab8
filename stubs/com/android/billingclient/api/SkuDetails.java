/* Stand-in for the Play Billing Library 3.x, a billing service (no registry serves the 3.x API): called members only. It answers unpaid. */
package com.android.billingclient.api;

/** A product the store sells. */
public class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }
}
