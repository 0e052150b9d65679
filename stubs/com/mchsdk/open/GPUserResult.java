// Stand-in of the channel SDK (com.mchsdk.open), which cannot be had here.
package com.mchsdk.open;

public class GPUserResult {
    private final int mErrCode;
    private final String mAccountNo;
    private final String mToken;
    private final String mExtraParam;

    public GPUserResult(int errCode, String accountNo, String token, String extraParam) {
        mErrCode = errCode;
        mAccountNo = accountNo;
        mToken = token;
        mExtraParam = extraParam;
    }

    public int getmErrCode() {
        return mErrCode;
    }

    public String getAccountNo() {
        return mAccountNo;
    }

    public String getToken() {
        return mToken;
    }

    public int getAgeStatus() {
        return 2;
    }

    public String getBirthday() {
        return "";
    }

    public String getExtra_param() {
        return mExtraParam;
    }
}
