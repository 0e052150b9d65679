/*
 * Base for a channel plugin: subclasses implement the abstract lifecycle, login, logout, pay, role
 * report and exit hooks, and report results through the protected notify helpers, which forward to
 * whichever login or pay listener the game set. The constructor registers an Application lifecycle
 * callback that keeps a creation-ordered list of live activities, read by getCurrentActivity and
 * finishAllActivity. tokenVerify posts a form to the URL in the system property usdk.verify.url
 * and wraps a 200 reply in TokenVerifyResponse. From that reply, createUsdkUserInfo builds the
 * UserInfo a subclass can store with setCurrentUser.
 */
package com.elbeto.sdk.union.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;

import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.OnSdkLoginListener;
import com.elbeto.sdk.union.api.OnSdkLogoutListener;
import com.elbeto.sdk.union.api.OnSdkPayListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * <p>描述：渠道插件基类</p>
 */
public abstract class AbsSDKPlugin {
    private static final String TAG = "USDK";
    /** 登录服务器校验地址的设置名 */
    private static final String VERIFY_URL_KEY = "usdk.verify.url";
    /**
     * Live activities in creation order, filled and emptied by the callback below; copy-on-write,
     * so finishAllActivity iterates a snapshot that removals during the loop cannot disturb.
     */
    private final List<Activity> mActivities = new CopyOnWriteArrayList<>();
    private OnSdkLoginListener mOnSdkLoginListener;
    private OnSdkPayListener mOnSdkPayListener;
    private OnSdkLogoutListener mOnSdkLogoutListener;
    private UserInfo mCurrentUser;

    /**
     * The application context must be an Application or the cast throws. Only activities created
     * after this point are tracked, and the callback is never unregistered.
     */
    public AbsSDKPlugin(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivities.remove(activity);
            }
        });
    }

    public abstract void onApplicationCreate(Application app);

    public abstract void onUSDKInit();

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void pay(Activity activity, PayInfo payInfo);

    public abstract void onReportRoleInfo(RoleInfo roleInfo);

    public abstract void exit(Activity activity, RoleInfo roleInfo, OnExitListener onExitListener);

    protected void debug(String message) {
        Log.d(TAG, message);
    }

    /**
     * Each setter replaces the single listener held; with none set, or null, the notify helpers
     * below drop the event without error.
     */
    public void setOnSdkLoginListener(OnSdkLoginListener listener) {
        mOnSdkLoginListener = listener;
    }

    public void setOnSdkPayListener(OnSdkPayListener listener) {
        mOnSdkPayListener = listener;
    }

    public void setOnSdkLogoutListener(OnSdkLogoutListener listener) {
        mOnSdkLogoutListener = listener;
    }

    /**
     * Logout has no notify helper; a subclass calls this getter and must handle null when the game
     * set no listener.
     */
    public OnSdkLogoutListener getOnSdkLogoutListener() {
        return mOnSdkLogoutListener;
    }

    protected void notifyLoginSuccess(UserInfo userInfo) {
        if (mOnSdkLoginListener != null) {
            mOnSdkLoginListener.onLoginSuccess(userInfo);
        }
    }

    protected void notifyLoginFailed(String message) {
        if (mOnSdkLoginListener != null) {
            mOnSdkLoginListener.onLoginFailed(message);
        }
    }

    protected void notifyPaySuccess() {
        if (mOnSdkPayListener != null) {
            mOnSdkPayListener.onPaySuccess();
        }
    }

    protected void notifyPayFailed(String message) {
        if (mOnSdkPayListener != null) {
            mOnSdkPayListener.onPayFailed(message);
        }
    }

    public UserInfo getCurrentUser() {
        return mCurrentUser;
    }

    protected void setCurrentUser(UserInfo userInfo) {
        mCurrentUser = userInfo;
    }

    /** 最近创建且未销毁的Activity */
    public Activity getCurrentActivity() {
        // Example: A created then B gives B; after B is destroyed, A; with nothing alive, null.
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    protected void finishAllActivity() {
        // finish() only asks each activity to close; entries leave the list later, in
        // onActivityDestroyed.
        for (Activity activity : mActivities) {
            activity.finish();
        }
    }

    protected void killProcess() {
        Process.killProcess(Process.myPid());
    }

    /** 向登录服务器校验token，非200应答返回null */
    protected TokenVerifyResponse tokenVerify(Activity activity, String uid, Hashtable<String, Object> params) throws Exception {
        // Every param becomes a percent-encoded form field, its value turned to text by
        // String.valueOf; user_id=10001 and token=abc give user_id=10001&token=abc, in whatever
        // order the Hashtable iterates.
        Uri.Builder form = new Uri.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            form.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // uid is only logged; the server sees just the params.
        debug("tokenVerify->uid:" + uid);
        // The URL is read from the system property on every call, so it must be set before the
        // first check; LoginServer.start sets it.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty(VERIFY_URL_KEY)).openConnection();
        try {
            // A 10-second connect or read timeout, a refused connection or a reply that is not
            // JSON throws out of this method instead of returning null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Closing the stream completes the request body before the response code is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.build().getEncodedQuery().getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return new TokenVerifyResponse(new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)));
        } finally {
            // Runs on every path, including the null return and exceptions.
            connection.disconnect();
        }
    }

    protected UserInfo createUsdkUserInfo(TokenVerifyResponse response) {
        // Uses the server's user id and token, not the channel's, and does not check isSuccess;
        // for a failed reply both are empty strings.
        return new UserInfo(response.getUserId(), response.getToken());
    }

    /**
     * 登录服务器的校验应答
     */
    public static class TokenVerifyResponse {
        private final boolean mSuccess;
        private final String mRespMsg;
        private final String mUserId;
        private final String mToken;

        /**
         * Missing keys give false or "", never null; {"success":false,"msg":"token is empty"}
         * yields success false, that message, and empty user id and token.
         */
        TokenVerifyResponse(JSONObject json) {
            mSuccess = json.optBoolean("success");
            mRespMsg = json.optString("msg");
            mUserId = json.optString("user_id");
            mToken = json.optString("token");
        }

        public boolean isSuccess() {
            return mSuccess;
        }

        public String getRespMsg() {
            return mRespMsg;
        }

        public String getUserId() {
            return mUserId;
        }

        public String getToken() {
            return mToken;
        }
    }
}
