package com.brilavan.core.common.router.listener;

/** Replies of the anti-addiction service (certification, account level): the result JSON. */
public interface AntiAddictionCallback {
    void onResult(String result);
}
