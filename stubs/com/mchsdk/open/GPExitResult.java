// Stand-in of the channel SDK (com.mchsdk.open), which cannot be had here.
package com.mchsdk.open;

public class GPExitResult {
    public int mResultCode;

    public GPExitResult(int resultCode) {
        mResultCode = resultCode;
    }
}
