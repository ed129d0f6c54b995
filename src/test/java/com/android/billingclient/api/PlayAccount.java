package com.android.billingclient.api;

/** Test-only switch of the billing stand-in: pays purchase flows, and gives the account an owned purchase. */
public final class PlayAccount {
    private PlayAccount() {
    }

    public static void setPaid(boolean paid) {
        BillingClient.paid = paid;
    }

    public static void own(String productId) {
        synchronized (BillingClient.owned) {
            BillingClient.owned.add(new Purchase(productId, "token-own-" + productId, "GPA.own-" + productId));
        }
    }

    public static int owned() {
        synchronized (BillingClient.owned) {
            return BillingClient.owned.size();
        }
    }

    public static void clear() {
        synchronized (BillingClient.owned) {
            BillingClient.owned.clear();
        }
        BillingClient.paid = false;
    }
}
