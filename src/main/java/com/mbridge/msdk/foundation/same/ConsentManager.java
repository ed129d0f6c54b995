package com.mbridge.msdk.foundation.same;

/** The user's consent as the app set it (null: not set). */
public class ConsentManager {
    private static final ConsentManager INSTANCE = new ConsentManager();
    private volatile Boolean consent;

    public static ConsentManager getInstance() {
        return INSTANCE;
    }

    public Boolean getConsent() {
        return consent;
    }

    public void setConsent(Boolean consent) {
        this.consent = consent;
    }
}
