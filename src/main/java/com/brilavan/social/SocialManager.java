package com.brilavan.social;

import java.util.HashMap;

/**
 * Hands social logins, user-info updates, shares and the WeChat customer service on to the social
 * agent of each platform. The app ships no social agent (no WeChat/QQ SDK), so no platform is
 * supported and each call answers at once with a failed result.
 */
public class SocialManager {
    public static final int RET_FAILED = 0;
    private static final String NO_AGENT = "no social agent";
    private static SocialManager instance;

    public static synchronized SocialManager getInstance() {
        if (instance == null) {
            instance = new SocialManager();
        }
        return instance;
    }

    public boolean isSupportSocialAgent(int platform) {
        return false;
    }

    public void login(int platform, SocialResultCallback callback) {
        callback.onResult(new SocialResult(RET_FAILED, NO_AGENT));
    }

    public void updateUserInfo(int platform, SocialResultCallback callback) {
        callback.onResult(new SocialResult(RET_FAILED, NO_AGENT));
    }

    public void share(HashMap<String, String> params) {
    }

    public void openWxCustomer(String corpId, String url, SocialResultCallback callback) {
        callback.onResult(new SocialResult(RET_FAILED, NO_AGENT));
    }
}
