package com.elbeto.sdk.union.api;

/**
 * <p>描述：游戏退出监听</p>
 */
public interface OnExitListener {
}
