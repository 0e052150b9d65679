/*
 * Tells the game whether a payment succeeded or why it failed.
 */
package com.elbeto.sdk.union.api;

/**
 * <p>描述：支付结果监听</p>
 */
public interface OnSdkPayListener {
    void onPaySuccess();

    void onPayFailed(String message);
}
