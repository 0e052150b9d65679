/*
 * Receives the channel's sign-out, along with a Bundle.
 */
package com.elbeto.sdk.union.api;

import android.os.Bundle;

/**
 * <p>描述：渠道登出监听</p>
 */
public interface OnSdkLogoutListener {
    void onLogout(Bundle bundle);
}
