/* Stand-in for Google Play Billing 7.x (com.android.billingclient:billing), which is not served here: see BillingClient. */
package com.android.billingclient.api;

public final class PendingPurchasesParams {
    private PendingPurchasesParams() {}

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        public Builder enableOneTimeProducts() { return this; }

        public Builder enablePrepaidPlans() { return this; }

        public PendingPurchasesParams build() { return new PendingPurchasesParams(); }
    }
}
