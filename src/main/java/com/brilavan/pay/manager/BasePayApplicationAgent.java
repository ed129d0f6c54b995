package com.brilavan.pay.manager;

import android.app.Application;
import android.content.Context;

/** A pay channel's application part: PayManagerImpl hands it the application's start. */
public abstract class BasePayApplicationAgent {
    public abstract int getPayType();

    public void attachBaseContext(Application application, Context base) {
    }

    public void onCreate(Application application) {
    }
}
