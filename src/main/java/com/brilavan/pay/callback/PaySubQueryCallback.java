package com.brilavan.pay.callback;

/** Told the subscription query's answer: the server's message (or an error) and whether it succeeded. */
public interface PaySubQueryCallback {
    void onResult(String msg, boolean success);
}
