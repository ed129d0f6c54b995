package com.brilavan.core.kinetic.api;

import android.app.Application;
import android.content.Context;

/** The SDK's start: the application hands its base-context and create callbacks here. */
public class DNSDK {
    private static Application sApplication;

    public static void applicationAttachBaseContext(Application application, Context base) {
        sApplication = application;
    }

    public static void applicationOnCreate(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }
}
