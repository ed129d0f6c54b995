/* Stand-in for Google Play Billing 7.x (com.android.billingclient:billing), which is not served here: see BillingClient. */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
