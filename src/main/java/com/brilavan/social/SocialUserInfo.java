/*
 * Holds a social login user's openid, nickname and token on top of SocialResult. It exposes them
 * through accessors, a text form and a string map.
 */
package com.brilavan.social;

import android.text.TextUtils;

import StringDecoder.StringDecoder;
import format.StringBuilderAppender;

import java.util.HashMap;

/**
 * 用户社交信息
 */
public class SocialUserInfo extends SocialResult {
    /**
     * 用户ID
     */
    public String openid;
    /**
     * 用户昵称
     */
    public String nickname;
    /**
     * 鉴权token
     */
    public String token;


    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }


    /**
     * Returns an empty string when openid is null or empty, so callers never get null.
     */
    public String getAccountId(){
        if (!TextUtils.isEmpty(openid)){
            return openid;
        }
        return "";
    }


    @Override
    public String toString() {
        // Openid and token are quoted here, and the nickname and closing "'}" go to
        // StringBuilderAppender. Fields from SocialResult are not included.
        return StringBuilderAppender.appendToString(new StringBuilder()
                .append(StringDecoder.decode(119, new byte[]{})).append(openid).append('\'')
                .append(StringDecoder.decode(113, new byte[]{})).append(token).append('\'')
                .append(StringDecoder.decode(132, new byte[]{})), nickname, "'}");
    }

    @Override
    public void getHashMap(HashMap<String, String> map) {
        // The parent fills its entries first. Each field below is added only when non-empty, so a
        // blank value adds no key at all rather than an empty one.
        super.getHashMap(map);
        if (!TextUtils.isEmpty(openid)) {
            map.put(StringDecoder.decode(199, new byte[]{}), openid);
        }
        if (!TextUtils.isEmpty(nickname)) {
            map.put(StringDecoder.decode(0xF3, new byte[]{}), nickname);
        }
        if (!TextUtils.isEmpty(token)) {
            map.put(StringDecoder.decode(0x18, new byte[]{}), token);
        }
    }
}
