// Stand-in of the channel SDK (com.mchsdk.open), which cannot be had here: it logs every call
// with what it received and answers at once, as a signed-in player who leaves when asked.
package com.mchsdk.open;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import java.util.UUID;

public class MCApi {
    private static final String TAG = "MCApi";
    /** Test-only switches; the stand-in answers pay unpaid unless a test sets "0". */
    public static String sPayCode = "-1";
    public static int sInitCode = 1;
    public static int sLoginCode = 1;
    public static int sExitCode = 1;
    private static int sAccountNo = 10000;
    private IGPUserObsv mLoginCallback;
    private LogoutCallback mLogoutCallback;
    private RealNameAuthenticationCallback mRealNameCallback;

    public void initApplication(Application app) {
        Log.d(TAG, "initApplication " + app);
    }

    public void init(Activity activity, boolean isLandscape, IGPSDKInitObsv callback) {
        Log.d(TAG, "init " + activity + " " + isLandscape);
        callback.onInitFinish(sInitCode);
    }

    public void setLoginCallback(IGPUserObsv callback) {
        Log.d(TAG, "setLoginCallback");
        mLoginCallback = callback;
    }

    public void initLogoutCallback(LogoutCallback callback) {
        Log.d(TAG, "initLogoutCallback");
        mLogoutCallback = callback;
    }

    public void initRealNameAuthenticationCallback(RealNameAuthenticationCallback callback) {
        Log.d(TAG, "initRealNameAuthenticationCallback");
        mRealNameCallback = callback;
    }

    public void startlogin(Activity activity) {
        String accountNo = String.valueOf(++sAccountNo);
        Log.d(TAG, "startlogin " + activity + " -> " + sLoginCode + " " + accountNo);
        mLoginCallback.onFinish(new GPUserResult(sLoginCode, accountNo, UUID.randomUUID().toString(), "extra-" + accountNo));
    }

    public void loginout(Activity activity) {
        Log.d(TAG, "loginout " + activity);
        mLogoutCallback.logoutResult("1");
    }

    public void pay(Activity activity, OrderInfo orderInfo, PayCallback callback) {
        Log.d(TAG, "pay " + orderInfo);
        callback.callback(sPayCode);
    }

    public void uploadRole(RoleInfo roleInfo, UploadRoleCallBack callback) {
        Log.d(TAG, "uploadRole " + roleInfo);
        callback.onUploadComplete("1");
    }

    public void exitDialog(Activity activity, IGPExitObsv callback) {
        Log.d(TAG, "exitDialog " + activity + " -> " + sExitCode);
        callback.onExitFinish(new GPExitResult(sExitCode));
    }

    public void stopFloating(Activity activity) {
        Log.d(TAG, "stopFloating " + activity);
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity);
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity);
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "onStop " + activity);
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
    }
}
