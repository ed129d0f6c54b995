/* Stand-in for Google Play Billing 7.x (com.android.billingclient:billing), which is not served here: see BillingClient. */
package com.android.billingclient.api;

/**
 * Always PURCHASED here; Play Billing reads the state from the purchase data, where it may be
 * PENDING.
 */
public final class Purchase {
    private final String productId;
    private final String purchaseToken;
    private final String orderId;
    boolean acknowledged;

    Purchase(String productId, String purchaseToken, String orderId) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
    }

    public int getPurchaseState() { return PurchaseState.PURCHASED; }

    public String getPurchaseToken() { return purchaseToken; }

    public String getOrderId() { return orderId; }

    public boolean isAcknowledged() { return acknowledged; }

    @Override
    public String toString() {
        return "Purchase{orderId='" + orderId + "', productId='" + productId + "'}";
    }

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
