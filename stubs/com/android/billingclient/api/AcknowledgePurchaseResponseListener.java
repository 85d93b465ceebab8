/* Stand-in for the Play Billing Library 3.x, a billing service (no registry serves the 3.x API): called members only. It answers unpaid. */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
