/* Stand-in for Google Play Billing 7.x (com.android.billingclient:billing), which is not served here: see BillingClient. */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/** A product as the stand-in answers it: the asked id and type, one plain fixed price, one offer. */
public final class ProductDetails {
    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() { return productId; }

    public String getProductType() { return productType; }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() { return new OneTimePurchaseOfferDetails(); }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return Collections.singletonList(new SubscriptionOfferDetails(productId + "-offer"));
    }

    @Override
    public String toString() {
        return "ProductDetails{productId='" + productId + "', productType='" + productType + "'}";
    }

    public static final class OneTimePurchaseOfferDetails {
        public String getPriceCurrencyCode() { return "USD"; }

        public long getPriceAmountMicros() { return 990000L; }
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(String offerToken) { this.offerToken = offerToken; }

        public String getOfferToken() { return offerToken; }
    }
}
