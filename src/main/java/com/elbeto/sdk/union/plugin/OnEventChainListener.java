/*
 * Passes one step's outcome, a success flag and message, to the next.
 */
package com.elbeto.sdk.union.plugin;

/**
 * <p>描述：事件链监听，上一步完成后执行下一步</p>
 */
public interface OnEventChainListener {
    void onExecute(boolean success, String message);
}
