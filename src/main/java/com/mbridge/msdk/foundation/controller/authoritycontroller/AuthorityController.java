/*
 * Keeps one process-wide set of per-key collection switches, plus the mode, COPPA, status and info
 * values, all read and written through the single INSTANCE. The concurrent map and the volatile
 * fields let any thread change them, and a key that was never set counts as allowed.
 */
package com.mbridge.msdk.foundation.controller.authoritycontroller;

import java.util.concurrent.ConcurrentHashMap;

/** What the user allows the SDK to collect, per authority key (allowed unless the app denies it). */
public class AuthorityController {
    private static final AuthorityController INSTANCE = new AuthorityController();
    private final ConcurrentHashMap<String, Boolean> authorities = new ConcurrentHashMap<>();
    private volatile int authorityMode;
    /**
     * Stays -1 until setCoppaFlag is called; no other value is assigned here.
     */
    private volatile int coppaFlag = -1;
    private volatile int authorityStatus = 1;
    private volatile String authorityInfo;

    public static AuthorityController getInstance() {
        return INSTANCE;
    }

    public void setAuthority(String key, boolean allowed) {
        authorities.put(key, allowed);
    }

    public boolean hasAuthority(String key) {
        // ConcurrentHashMap rejects null keys, so a null key is treated as having no entry rather
        // than being looked up, and therefore reads as allowed.
        Boolean v = key == null ? null : authorities.get(key);
        return v == null || v;
    }

    public boolean isAllowed(String key) {
        return hasAuthority(key);
    }

    public boolean checkAuthority(String key) {
        return hasAuthority(key);
    }

    public int getAuthorityMode() { return authorityMode; }
    public void setAuthorityMode(int mode) { authorityMode = mode; }
    public int getCoppaFlag() { return coppaFlag; }
    public void setCoppaFlag(int flag) { coppaFlag = flag; }
    public int getAuthorityStatus() { return authorityStatus; }
    public void setAuthorityStatus(int status) { authorityStatus = status; }
    public String getAuthorityInfo() { return authorityInfo; }
    public void setAuthorityInfo(String info) { authorityInfo = info; }
}
