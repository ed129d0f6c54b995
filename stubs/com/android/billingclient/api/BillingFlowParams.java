/* Stand-in for Google Play Billing 7.x (com.android.billingclient:billing), which is not served here: see BillingClient. */
package com.android.billingclient.api;

import java.util.List;

/**
 * Builders here keep whatever they are given and check nothing, whereas Play Billing's builders
 * throw when the product list is empty or a product's details are missing.
 */
public final class BillingFlowParams {
    private final String obfuscatedAccountId;
    private final String obfuscatedProfileId;
    private final List<ProductDetailsParams> productDetailsParamsList;

    private BillingFlowParams(String accountId, String profileId, List<ProductDetailsParams> list) {
        this.obfuscatedAccountId = accountId;
        this.obfuscatedProfileId = profileId;
        this.productDetailsParamsList = list;
    }

    public String getObfuscatedAccountId() { return obfuscatedAccountId; }

    public String getObfuscatedProfileId() { return obfuscatedProfileId; }

    public List<ProductDetailsParams> getProductDetailsParamsList() { return productDetailsParamsList; }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private String accountId;
        private String profileId;
        private List<ProductDetailsParams> list;

        public Builder setObfuscatedAccountId(String accountId) { this.accountId = accountId; return this; }

        public Builder setObfuscatedProfileId(String profileId) { this.profileId = profileId; return this; }

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) { this.list = list; return this; }

        public BillingFlowParams build() { return new BillingFlowParams(accountId, profileId, list); }
    }

    public static final class ProductDetailsParams {
        private final ProductDetails productDetails;
        private final String offerToken;

        private ProductDetailsParams(ProductDetails productDetails, String offerToken) {
            this.productDetails = productDetails;
            this.offerToken = offerToken;
        }

        public ProductDetails getProductDetails() { return productDetails; }

        public String getOfferToken() { return offerToken; }

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private ProductDetails productDetails;
            private String offerToken;

            public Builder setProductDetails(ProductDetails productDetails) { this.productDetails = productDetails; return this; }

            public Builder setOfferToken(String offerToken) { this.offerToken = offerToken; return this; }

            public ProductDetailsParams build() { return new ProductDetailsParams(productDetails, offerToken); }
        }
    }
}
