/* Stand-in for the Play Billing Library 3.x, a billing service (no registry serves the 3.x API): called members only. It answers unpaid. */
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
