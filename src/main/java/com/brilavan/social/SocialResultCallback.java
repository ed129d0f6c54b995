package com.brilavan.social;

/** Receives the result of a social login, user-info update or customer-service call. */
public interface SocialResultCallback {
    void onResult(SocialResult result);
}
