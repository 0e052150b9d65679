/*
 * Immutable pair of user id and token that a login success hands to the game and getCurrentUser
 * returns.
 */
package com.elbeto.sdk.union.bridge;

/**
 * <p>描述：联运SDK的用户</p>
 */
public class UserInfo {
    private final String mUserId;
    private final String mToken;

    public UserInfo(String userId, String token) {
        mUserId = userId;
        mToken = token;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getToken() {
        return mToken;
    }
}
