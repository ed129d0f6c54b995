/*
 * Stand-in for Google Play Billing 7.x (com.android.billingclient:billing), which is not served here.
 * It connects and answers unpaid: no purchases are owned, product queries answer each asked product
 * with a plain fixed price, and a purchase flow opens and ends without payment (USER_CANCELED).
 * Only a test sets it to paid ({@link #paid}, package-private: set by code among the tests in this
 * package); then a flow ends with one purchased purchase, owned until consumed.
 * Answers come on the main looper, as the real client's do.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    /** Set only by tests (package-private): purchase flows end paid. */
    static volatile boolean paid;

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** The purchases the Play account owns and has not consumed (none unless a test set it paid). */
    static final List<Purchase> owned = new ArrayList<>();
    private static int orders;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public BillingResult isFeatureSupported(String feature) {
        return result(BillingResponseCode.OK, "");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.getProductList()) {
            details.add(new ProductDetails(p.getProductId(), p.getProductType()));
        }
        main.post(() -> l.onProductDetailsResponse(result(BillingResponseCode.OK, ""), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!paid) {
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "not paid"), null));
            return result(BillingResponseCode.OK, "");
        }
        String productId = params.getProductDetailsParamsList().get(0).getProductDetails().getProductId();
        orders++;
        Purchase purchase = new Purchase(productId, "token-" + orders, "GPA.0000-" + orders);
        synchronized (owned) {
            owned.add(purchase);
        }
        main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(purchase)));
        return result(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        List<Purchase> list;
        synchronized (owned) {
            list = new ArrayList<>(owned);
        }
        main.post(() -> l.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), list));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        boolean had = settle(params.getPurchaseToken(), true);
        main.post(() -> l.onConsumeResponse(result(had ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED, ""),
                params.getPurchaseToken()));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        boolean had = settle(params.getPurchaseToken(), false);
        main.post(() -> l.onAcknowledgePurchaseResponse(result(had ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED, "")));
    }

    /** Consumes (removes) or acknowledges the owned purchase with this token; false when none is owned. */
    private boolean settle(String token, boolean consume) {
        synchronized (owned) {
            for (Purchase p : owned) {
                if (p.getPurchaseToken().equals(token)) {
                    if (consume) {
                        owned.remove(p);
                    } else {
                        p.acknowledged = true;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int NETWORK_ERROR = 12;
    }

}
