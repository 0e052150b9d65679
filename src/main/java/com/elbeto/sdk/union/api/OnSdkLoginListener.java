/*
 * Delivers a login result to the game: a UserInfo or failure message.
 */
package com.elbeto.sdk.union.api;

import com.elbeto.sdk.union.bridge.UserInfo;

/**
 * <p>描述：登录结果监听</p>
 */
public interface OnSdkLoginListener {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed(String message);
}
