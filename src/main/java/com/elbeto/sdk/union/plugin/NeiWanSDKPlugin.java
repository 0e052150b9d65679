/*
 * Connects the framework's plugin hooks for lifecycle, login, payment, role reporting and exit to
 * a channel SDK reached through MCApiFactory.getMCApi(). The activity's first onCreate, or onStart
 * if onCreate never ran, starts the channel init. login waits for that init through a stored chain
 * listener and then opens the channel login. The login callback passes uid and token to a
 * background token check, which sets the current user and tells the framework the result. Shared
 * state carries data between calls: the init state, the extra parameter from login that pay
 * reuses, and cached role fields from role reports that fill empty fields in pay.
 */
package com.elbeto.sdk.union.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.bridge.AbsSDKPlugin;
import com.elbeto.sdk.union.bridge.UserInfo;
import com.mchsdk.open.AuthenticationResult;
import com.mchsdk.open.GPExitResult;
import com.mchsdk.open.GPUserResult;
import com.mchsdk.open.IGPExitObsv;
import com.mchsdk.open.IGPSDKInitObsv;
import com.mchsdk.open.IGPUserObsv;
import com.mchsdk.open.LogoutCallback;
import com.mchsdk.open.MCApiFactory;
import com.mchsdk.open.OrderInfo;
import com.mchsdk.open.PayCallback;
import com.mchsdk.open.RealNameAuthenticationCallback;
import com.mchsdk.open.UploadRoleCallBack;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * <p>描述：内玩渠道插件</p>
 */
public class NeiWanSDKPlugin extends AbsSDKPlugin {
    /**
     * Moves from UN_INIT to INIT_ING when init starts, then to INIT_SUCCESS or INIT_FAIL in
     * mInitCallback. INIT_SUCCESS answers callers at once, INIT_ING makes them wait for the
     * pending result, and UN_INIT or INIT_FAIL start the init again.
     */
    private SDKInitState mSDKInitState = SDKInitState.UN_INIT;

    public enum SDKInitState {
        UN_INIT,
        INIT_ING,
        INIT_SUCCESS,
        INIT_FAIL
    }

    public NeiWanSDKPlugin(Context context) {
        super(context);
    }

    /**
     * Application中，Context初始化后执行<br>
     *
     * @param app
     */
    @Override
    public void onApplicationCreate(Application app) {
        // The channel's application-level init runs only in the main process, not in every process
        // the app starts.
        if (MainProcessUtil.isMainProcess(app)) {
            MCApiFactory.getMCApi().initApplication(app);
        }
    }

    /**
     * USDK框架初始化成功后执行<br>
     */
    @Override
    public void onUSDKInit() {
        debug("onUSDKInit");
    }

    @Override
    public void onCreate(Activity activity) {
        debug("onCreate");
        onCreateInvoke = true;
        // A null listener means no login is waiting yet; a login that arrives while this init is
        // running puts its own listener in place.
        initChannelSDK(activity, null);
    }

    private boolean onCreateInvoke;

    @Override
    public void onStart(Activity activity) {
        // Starts the init here if the framework never delivered onCreate. The flag is set before
        // the call, so a later onStart does not start it again.
        if (!onCreateInvoke) {
            onCreateInvoke = true;
            onCreate(activity);
        }
        debug("onStart");
    }

    @Override
    public void onRestart(Activity activity) {
        debug("onRestart");
    }

    @Override
    public void onPause(Activity activity) {
        debug("onPause");
        MCApiFactory.getMCApi().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        debug("onResume");
        MCApiFactory.getMCApi().onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        debug("onStop");
        MCApiFactory.getMCApi().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        // isFinishing is false when the activity is only being recreated, for example on rotation.
        // In that case the channel SDK is not torn down.
        if (activity.isFinishing()) {
            debug("onDestroy");
            MCApiFactory.getMCApi().onDestroy();
        } else {
            debug("onDestroy activity not finish");
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        debug("onNewIntent");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        debug("onActivityResult");
        MCApiFactory.getMCApi().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void login(final Activity activity) {
        debug("login");
        // If init has already succeeded, startlogin runs at once; otherwise it runs when
        // mInitCallback reports success. On a failed init, login fails with the init message. The
        // login result arrives later in mLoginCallback.
        initChannelSDK(activity, new OnEventChainListener() {
            @Override
            public void onExecute(boolean success, String message) {
                if (success) {
                    MCApiFactory.getMCApi().startlogin(activity);
                } else {
                    notifyLoginFailed(message);
                }
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        debug("logout");
        // The outcome is reported to mLogoutCallback, which mInitCallback registers after a
        // successful init.
        MCApiFactory.getMCApi().loginout(activity);
    }

    /**
     * Set from each channel login result and copied as is into every order; it stays null until a
     * channel login succeeds.
     */
    String mSDKExtraParam;

    @Override
    public void pay(Activity activity, PayInfo payInfo) {
        debug("pay");
        String serverPayData = payInfo.getServerPayData();
        // Without server pay data no order can be built, so the failure is reported at once.
        if (TextUtils.isEmpty(serverPayData)) {
            notifyPayFailed("server pay data is null");
            return;
        }
        try {
            // The server data must be a JSON object such as {"money":"6","attach":"abc"}, giving
            // amount "6" and extendInfo "abc". optString returns "" for a missing key, so a
            // missing money makes parseInt throw, and the catch below reports the failure.
            JSONObject job = new JSONObject(serverPayData);
            //{"money":"1","attach":"xxxx"}
            String amount = job.optString("money");
            String extendInfo = job.optString("attach");
            // 动态产品名称
            String productName = !TextUtils.isEmpty(payInfo.getProductName()) ? payInfo.getProductName() : "游戏充值";
            // 动态等级
            String roleLevel = !TextUtils.isEmpty(payInfo.getRoleLevel()) ? payInfo.getRoleLevel() : "0";
            //动态区服
            String serverId;
            // Each of the four server and role fields uses the value cached by onReportRoleInfo
            // only when the caller's value is empty and the cache is not. Otherwise the caller's
            // value is kept, even if it is empty.
            if (TextUtils.isEmpty(payInfo.getServerId()) && !TextUtils.isEmpty(mCacheServerId)) {
                debug("CP支付传的区服id为空，用缓存的区服id代替");
                serverId = mCacheServerId;
            } else {
                serverId = payInfo.getServerId();
            }
            String serverName;
            if (TextUtils.isEmpty(payInfo.getServerName()) && !TextUtils.isEmpty(mCacheServerName)) {
                debug("CP支付传的区服名为空，用缓存的区服名代替");
                serverName = mCacheServerName;
            } else {
                serverName = payInfo.getServerName();
            }
            //动态角色
            String roleId;
            if (TextUtils.isEmpty(payInfo.getRoleId()) && !TextUtils.isEmpty(mCacheRoleId)) {
                debug("CP支付传的角色id为空，用缓存的角色id代替");
                roleId = mCacheRoleId;
            } else {
                roleId = payInfo.getRoleId();
            }
            String roleName;
            if (TextUtils.isEmpty(payInfo.getRoleName()) && !TextUtils.isEmpty(mCacheRoleName)) {
                debug("CP支付传的角色名为空，用缓存的角色名代替");
                roleName = mCacheRoleName;
            } else {
                roleName = payInfo.getRoleName();
            }
            OrderInfo orderInfo = new OrderInfo();
            orderInfo.setProductName(productName);
            orderInfo.setProductDesc("游戏充值");
            // "6" becomes 6. A decimal such as "1.5" or an empty string throws
            // NumberFormatException, which the catch turns into a pay failure.
            orderInfo.setAmount(Integer.parseInt(amount));
            orderInfo.setServerName(serverName);
            orderInfo.setGameServerId(serverId);
            orderInfo.setRoleName(roleName);
            orderInfo.setRoleId(roleId);
            orderInfo.setRoleLevel(roleLevel);
            orderInfo.setGoodsReserve("其它信息");
            /**
             * 其它参数
             */
            orderInfo.setExtra_param(mSDKExtraParam);
            orderInfo.setExtendInfo(extendInfo);
            // The result arrives asynchronously in mPayCallback, which reports success only for
            // code "0".
            MCApiFactory.getMCApi().pay(activity, orderInfo, mPayCallback);
        } catch (Exception e) {
            e.printStackTrace();
            debug("pay->catch->" + e.getMessage());
            // Uses a generic message when the exception has no message of its own.
            notifyPayFailed(TextUtils.isEmpty(e.getMessage()) ? "支付失败." : e.getMessage());
        }
    }

    /**
     * 提交角色信息
     */
    @Override
    public void onReportRoleInfo(RoleInfo roleInfo) {
        if (roleInfo != null) {
            debug("BingHuoSDKPlugin.onReportRoleInfo->" + roleInfo.getType());
            //缓存角色信息，支付的时候用的到
            mCacheServerId = roleInfo.getServerId();
            mCacheServerName = roleInfo.getServerName();
            mCacheRoleId = roleInfo.getRoleId();
            mCacheRoleName = roleInfo.getRoleName();

            debug("缓存角色信息->cacheServerId=" + mCacheServerId + ",cacheServerName=" + mCacheServerName + ",cacheRoleId=" + mCacheRoleId + ",cacheRoleName=" + mCacheRoleName);
        } else {
            debug("BingHuoSDKPlugin.onReportRoleInfo->null");
        }
        // Called for null too; reportRoleInfo returns early in that case.
        reportRoleInfo(roleInfo);
    }

    private String mCacheServerId, mCacheServerName, mCacheRoleId, mCacheRoleName;

    /**
     * 退出游戏
     */
    @Override
    public void exit(final Activity activity, RoleInfo roleInfo, final OnExitListener onExitListener) {
        debug("退出");
        // Only result code 1, the confirm button, stops the floating window, finishes all
        // activities and kills the process. Any other code is only logged, and the game keeps
        // running.
        MCApiFactory.getMCApi().exitDialog(activity, new IGPExitObsv() {
            @Override
            public void onExitFinish(GPExitResult gpExitResult) {
                debug("BingHuoSDKPlugin.onExitFinish->resultCode:" + gpExitResult.mResultCode);
                if (gpExitResult.mResultCode == 1) {
                    debug("BingHuoSDKPlugin.onExitFinish->点击了退出程序确认弹窗中确定按钮");
                    MCApiFactory.getMCApi().stopFloating(activity);
                    finishAllActivity();
                    killProcess();
                } else {
                    debug("BingHuoSDKPlugin.onExitFinish->调⽤退出弹窗失败");
                }
            }
        });
    }

    /**
     * token验证
     *
     * @param uid   当前登录玩家唯一标识
     * @param token 验证成功后，返回的token
     */
    private void tokenCheck(final String uid, final String token) {
        // tokenVerify returns its response directly, so it runs on a new thread rather than on the
        // callback's thread. The success and failure notifications are sent from this worker
        // thread. A null response or any exception becomes a generic login failure.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Hashtable<String, Object> params = new Hashtable<>();
                    params.put("token", token);
                    params.put("user_id", uid);
                    TokenVerifyResponse resp = tokenVerify(getCurrentActivity(), uid, params);
                    if (resp != null) {
                        if (resp.isSuccess()) {
                            // The current user is set before notifying, so listeners that read it
                            // see the new user.
                            UserInfo userInfo = createUsdkUserInfo(resp);
                            setCurrentUser(userInfo);
                            notifyLoginSuccess(userInfo);
                        } else {
                            notifyLoginFailed(resp.getRespMsg());
                        }
                    } else {
                        notifyLoginFailed("登录失败.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyLoginFailed("登录失败.");
                }
            }
        }).start();
    }

    /**
     * 登录回调
     */
    private final IGPUserObsv mLoginCallback = new IGPUserObsv() {
        @Override
        public void onFinish(GPUserResult gpUserResult) {
            debug("MCApiFactory.startlogin.onFinish->errCode:" + gpUserResult.getmErrCode());
            // Only -1 and 1 are handled. Any other code reports neither success nor failure, so
            // the login stays unanswered.
            switch (gpUserResult.getmErrCode()) {
                case -1: // 登录失败
                    debug("MCApiFactory.startlogin.onFinish->sdk登录失败");
                    notifyLoginFailed("登录失败.");
                    break;
                case 1: // 获取到用户信息
                    String uid = gpUserResult.getAccountNo();
                    String token = gpUserResult.getToken();
                    int ageStatus = gpUserResult.getAgeStatus();
                    String birthday = gpUserResult.getBirthday();
                    // Stored before the token check finishes, so an order placed after this point
                    // carries the new extra parameter even if verification later fails.
                    mSDKExtraParam = gpUserResult.getExtra_param();
                    debug("MCApiFactory.startlogin.onFinish->sdk登录成功->userId:" + uid + ",ageStatus:" + ageStatus + ",birthday:" + birthday + ",extraParam:" + mSDKExtraParam);
                    tokenCheck(uid, token);
                    break;
            }
        }
    };

    /**
     * sdk注销回调
     */
    private final LogoutCallback mLogoutCallback = new LogoutCallback() {
        @Override
        public void logoutResult(String loginOutCode) {
            // "1" means the channel logout succeeded: the floating window is stopped and the game
            // gets an empty Bundle. Any other code is only logged.
            if ("1".equals(loginOutCode)) {
                MCApiFactory.getMCApi().stopFloating(getCurrentActivity());
                if (getOnSdkLogoutListener() != null) {
                    debug("MCApiFactory.logoutResult->通知游戏登出");
                    getOnSdkLogoutListener().onLogout(new Bundle());
                } else {
                    debug("MCApiFactory.logoutResult->getOnSdkLogoutListener() is null");
                }
            } else {
                debug("MCApiFactory.logoutResult->注销失败");
            }
        }
    };
    /**
     * 支付回调
     */
    private final PayCallback mPayCallback = new PayCallback() {
        @Override
        public void callback(String errorCode) {
            debug("MCApiFactory.pay.callback->errorCode:" + errorCode);
            // Unlike the logout and role-upload callbacks, which treat "1" as success, payment
            // succeeds only on "0". Any other value, null included, is a failure.
            if ("0".equals(errorCode)) {
                debug("MCApiFactory.pay.callback->支付成功");
                notifyPaySuccess();
            } else {
                debug("MCApiFactory.pay.callback->支付失败");
                notifyPayFailed("支付失败.");
            }
        }
    };
    /**
     * 上传角色信息回调
     */
    private final UploadRoleCallBack mUploadRoleCallBack = new UploadRoleCallBack() {
        @Override
        public void onUploadComplete(final String resultCode) {
            // Upload results are only logged; nothing is reported back to the framework.
            if ("1".equals(resultCode)) {
                debug("MCApiFactory.uploadRole.onUploadComplete->上传角色成功");
            } else {
                debug("MCApiFactory.uploadRole.onUploadComplete->上传角色失败");
            }
        }
    };

    /**
     * 实名认证的回调
     */
    private final RealNameAuthenticationCallback mRealNameCallback = new RealNameAuthenticationCallback() {
        @Override
        public void authenticationResult(AuthenticationResult authenticationResult) {
            // The authentication result is only logged; its contents are not read.
            debug("MCApiFactory.authenticationResult");
        }
    };
    /**
     * SDK初始化回调
     */
    private final IGPSDKInitObsv mInitCallback = new IGPSDKInitObsv() {
        @Override
        public void onInitFinish(int result) {
            debug("MCApiFactory.onInitFinish->result:" + result);
            // 1 is success; on any other code init fails and the next login starts it again.
            if (result != 1) {
                // Setting INIT_FAIL lets the next initChannelSDK call start the init again. A
                // waiting login gets false, and the login fails with this message.
                mSDKInitState = SDKInitState.INIT_FAIL;
                if (mOnLoginEventChainListener != null) {
                    mOnLoginEventChainListener.onExecute(false, "渠道SDK初始化失败");
                }
                return;
            }
            // The login, logout and real-name callbacks are registered only here, so they are in
            // place before the chain listener below calls startlogin.
            mSDKInitState = SDKInitState.INIT_SUCCESS;
            MCApiFactory.getMCApi().setLoginCallback(mLoginCallback);
            MCApiFactory.getMCApi().initLogoutCallback(mLogoutCallback);
            MCApiFactory.getMCApi().initRealNameAuthenticationCallback(mRealNameCallback);
            if (mOnLoginEventChainListener != null) {
                mOnLoginEventChainListener.onExecute(true, "渠道SDK初始化成功");
            }
        }
    };

    /**
     * 上报角色信息
     */
    private void reportRoleInfo(RoleInfo roleInfo) {
        if (roleInfo == null) {
            return;
        }
        // Each empty field is sent as the string "0", never as empty or null; for example, a
        // missing role level is uploaded as "0".
        String serverId = "0";
        if (!TextUtils.isEmpty(roleInfo.getServerId())) {
            serverId = roleInfo.getServerId();
        }
        String serverName = "0";
        if (!TextUtils.isEmpty(roleInfo.getServerName())) {
            serverName = roleInfo.getServerName();
        }
        String roleId = "0";
        if (!TextUtils.isEmpty(roleInfo.getRoleId())) {
            roleId = roleInfo.getRoleId();
        }
        String roleName = "0";
        if (!TextUtils.isEmpty(roleInfo.getRoleName())) {
            roleName = roleInfo.getRoleName();
        }
        String roleLevel = "0";
        if (!TextUtils.isEmpty(roleInfo.getRoleLevel())) {
            roleLevel = roleInfo.getRoleLevel();
        }
        String rolePower = "0";
        if (!TextUtils.isEmpty(roleInfo.getRolePower())) {
            rolePower = roleInfo.getRolePower();
        }
        com.mchsdk.open.RoleInfo sdkRoleInfo = new com.mchsdk.open.RoleInfo();
        sdkRoleInfo.setServerId(serverId);
        sdkRoleInfo.setServerName(serverName);
        sdkRoleInfo.setRoleName(roleName);
        sdkRoleInfo.setRoleId(roleId);
        sdkRoleInfo.setRoleLevel(roleLevel);
        sdkRoleInfo.setRoleCombat(rolePower);
        sdkRoleInfo.setPlayerReserve("其它信息");
        // The upload result goes to mUploadRoleCallBack.
        MCApiFactory.getMCApi().uploadRole(sdkRoleInfo, mUploadRoleCallBack);
    }

    private OnEventChainListener mOnLoginEventChainListener;

    /**
     * SDK初始化
     */
    private void initChannelSDK(Activity activity, final OnEventChainListener listener) {
        // Stored before the state check, so the listener of the most recent call is the one
        // mInitCallback notifies when an init in progress finishes.
        mOnLoginEventChainListener = listener;
        // Already initialized, so the listener is answered at once and no second init starts.
        if (mSDKInitState == SDKInitState.INIT_SUCCESS) {
            if (listener != null) {
                listener.onExecute(true, "渠道SDK已初始化成功");
            }
        } else if (mSDKInitState == SDKInitState.INIT_ING) {
            // An init is already running; its result reaches the listener just stored, and no
            // second init starts.
            debug("渠道SDK正在初始化，请稍候");
        } else {
            initChannelSDK(activity);
        }
    }

    /**
     * SDK初始化
     */
    private void initChannelSDK(Activity activity) {
        // The state is set before the asynchronous init starts, so a repeat call in the meantime
        // waits instead of starting another init.
        mSDKInitState = SDKInitState.INIT_ING;
        MCApiFactory.getMCApi().init(activity, true, mInitCallback);
    }
}
