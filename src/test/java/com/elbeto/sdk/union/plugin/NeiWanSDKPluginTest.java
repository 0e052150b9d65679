/*
 * Robolectric tests that drive NeiWanSDKPlugin against MCApi, which logs each call under the tag
 * MCApi and answers with the values in its static switches. Before each test a fresh plugin and
 * activity are built, the switches are reset, and whatever the game listeners hear is queued in
 * mHeard. calls(prefix) then reads back which channel calls were made. Tests that sign in start
 * LoginServer, which points usdk.verify.url at itself so the token check has a server to reach.
 */
package com.elbeto.sdk.union.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import com.elbeto.sdk.union.api.OnSdkLoginListener;
import com.elbeto.sdk.union.api.OnSdkLogoutListener;
import com.elbeto.sdk.union.api.OnSdkPayListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.bridge.UserInfo;
import com.elbeto.sdk.union.server.LoginServer;
import com.mchsdk.open.MCApi;
import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NeiWanSDKPluginTest {
    /**
     * Holds, in arrival order, a login's UserInfo or strings such as "loginFailed:<msg>",
     * "paySuccess" and "payFailed:<msg>".
     */
    private final BlockingQueue<Object> mHeard = new LinkedBlockingQueue<>();
    private final Application mApp = RuntimeEnvironment.getApplication();
    private NeiWanSDKPlugin mPlugin;
    private Activity mActivity;

    @Before
    public void setUp() {
        // The switches are static, so each test resets them: pay unpaid ("-1"), init, login and
        // exit answering 1.
        MCApi.sPayCode = "-1";
        MCApi.sInitCode = 1;
        MCApi.sLoginCode = 1;
        MCApi.sExitCode = 1;
        mPlugin = new NeiWanSDKPlugin(mApp);
        mPlugin.setOnSdkLoginListener(new OnSdkLoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                mHeard.add(userInfo);
            }

            @Override
            public void onLoginFailed(String message) {
                mHeard.add("loginFailed:" + message);
            }
        });
        mPlugin.setOnSdkPayListener(new OnSdkPayListener() {
            @Override
            public void onPaySuccess() {
                mHeard.add("paySuccess");
            }

            @Override
            public void onPayFailed(String message) {
                mHeard.add("payFailed:" + message);
            }
        });
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** 渠道SDK替身收到的、以prefix开头的调用 */
    private static List<String> calls(String prefix) {
        // Matched against each message's start, so "init " with its space excludes initApplication
        // and the callback registrations, while "" returns every channel call in order.
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MCApi")) {
            if (item.msg.startsWith(prefix)) {
                calls.add(item.msg);
            }
        }
        return calls;
    }

    private void pay(String serverPayData) {
        PayInfo payInfo = new PayInfo();
        payInfo.setServerPayData(serverPayData);
        mPlugin.pay(mActivity, payInfo);
    }

    @Test
    public void applicationCreateInitsChannelOnlyInMainProcess() {
        // The test expects the first call to init the channel and the second, made once this pid
        // is listed as "<package>:push", not to; that name differs from the package name, so
        // isMainProcess gives false.
        mPlugin.onApplicationCreate(mApp);
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo();
        other.pid = Process.myPid();
        other.processName = mApp.getPackageName() + ":push";
        shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(other));
        mPlugin.onApplicationCreate(mApp);
        assertEquals(1, calls("initApplication").size());
    }

    @Test
    public void lifecycleInitsOnceRegistersCallbacksAndForwards() {
        mPlugin.onCreate(mActivity);
        mPlugin.onStart(mActivity);
        assertEquals(1, calls("init ").size());
        // The init call is expected first, then these three registrations in exactly this order.
        assertEquals("[setLoginCallback, initLogoutCallback, initRealNameAuthenticationCallback]", calls("").subList(1, 4).toString());

        mPlugin.onPause(mActivity);
        mPlugin.onResume(mActivity);
        mPlugin.onStop(mActivity);
        mPlugin.onActivityResult(mActivity, 7, Activity.RESULT_OK, null);
        mPlugin.onDestroy(mActivity);
        // Expected: onPause, onResume, onStop and onActivityResult; MCApi has no onStart, and
        // onDestroy should reach the channel only once the activity is finishing.
        assertEquals(4, calls("on").size());
        // RESULT_OK is -1, so all three arguments are expected unchanged.
        assertEquals("onActivityResult 7 -1 null", calls("onActivityResult").get(0));
        mActivity.finish();
        mPlugin.onDestroy(mActivity);
        assertEquals(1, calls("onDestroy").size());
    }

    @Test
    public void startWithoutCreateInitsOnce() {
        mPlugin.onStart(mActivity);
        mPlugin.onStart(mActivity);
        assertEquals(1, calls("init ").size());
    }

    @Test
    public void loginBeforeCreateInitsThenSignsInThroughServer() throws Exception {
        HttpServer server = LoginServer.start();
        try {
            mPlugin.login(mActivity);
            UserInfo user = (UserInfo) mHeard.poll(10, TimeUnit.SECONDS);
            assertEquals(1, calls("init ").size());
            // The channel logs "startlogin <activity> -> <code> <accountNo>", so the game's user
            // id must equal the channel's account number.
            assertTrue(calls("startlogin").get(0).endsWith(" " + user.getUserId()));
            assertSame(user, mPlugin.getCurrentUser());
            pay("{\"money\":\"6\"}");
            // The login result carried "extra-<accountNo>"; pay must pass it back as extraParam,
            // and the trailing comma keeps "extra-10001" from matching "extra-100012".
            assertTrue(calls("pay ").get(0).contains("extraParam=extra-" + user.getUserId() + ","));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void loginFailsWhenInitOrServerOrChannelFails() throws Exception {
        // Port 0 picks a free port; closing the socket leaves nothing listening, so the token
        // check cannot connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("usdk.verify.url", "http://127.0.0.1:" + closed.getLocalPort() + "/verify");
        }
        // Init answering 0 must stop login with the init-failure message; the next two cases hit
        // the unreachable server and a channel login code of -1.
        MCApi.sInitCode = 0;
        mPlugin.login(mActivity);
        assertEquals("loginFailed:渠道SDK初始化失败", mHeard.poll(10, TimeUnit.SECONDS));
        MCApi.sInitCode = 1;
        mPlugin.login(mActivity);
        assertEquals("loginFailed:登录失败.", mHeard.poll(10, TimeUnit.SECONDS));
        MCApi.sLoginCode = -1;
        mPlugin.login(mActivity);
        assertEquals("loginFailed:登录失败.", mHeard.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void logoutReachesGameListenerOnce() {
        mPlugin.onCreate(mActivity);
        // This first logout comes before any logout listener is set, so only the second may reach
        // mHeard, while stopFloating is expected for both.
        mPlugin.logout(mActivity);
        mPlugin.setOnSdkLogoutListener(new OnSdkLogoutListener() {
            @Override
            public void onLogout(Bundle bundle) {
                mHeard.add("logout");
            }
        });
        mPlugin.logout(mActivity);
        assertEquals(2, calls("stopFloating").size());
        assertEquals("[logout]", mHeard.toString());
    }

    @Test
    public void payAnswersUnpaidUnlessSwitchedToPaid() {
        // poll without a timeout: the answer must arrive before pay returns. money is expected as
        // amount and attach as extendInfo.
        pay("{\"money\":\"6\",\"attach\":\"order-1\"}");
        assertEquals("payFailed:支付失败.", mHeard.poll());
        assertTrue(calls("pay ").get(0).matches("pay amount=6,.*,extendInfo=order-1"));
        MCApi.sPayCode = "0";
        pay("{\"money\":\"6\",\"attach\":\"order-1\"}");
        assertEquals("paySuccess", mHeard.poll());
    }

    @Test
    public void payRejectsMissingDataAndFractionalMoney() {
        // Both are rejected before reaching the channel; the second message is
        // NumberFormatException's text for "1.5", so money must be a whole number.
        pay("");
        pay("{\"money\":\"1.5\"}");
        assertEquals("[payFailed:server pay data is null, payFailed:For input string: \"1.5\"]", mHeard.toString());
        assertEquals(0, calls("pay ").size());
    }

    @Test
    public void roleReportUploadsZerosForEmptyFieldsAndIsCachedForPay() {
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setServerName("一区");
        roleInfo.setRoleId("r9");
        mPlugin.onReportRoleInfo(roleInfo);
        // Null fields are expected as "0", set ones pass through, and playerReserve is fixed text.
        assertEquals("uploadRole serverId=0,serverName=一区,roleId=r9,roleName=0,roleLevel=0,roleCombat=0,playerReserve=其它信息",
                calls("uploadRole").get(0));
        pay("{\"money\":\"6\"}");
        assertTrue(calls("pay ").get(0).contains(",serverName=一区,roleId=r9,"));
    }

    @Test
    public void exitClosesGameOnlyWhenConfirmed() {
        // Exit code 0 must leave the activity open and 1 must finish it, with stopFloating only on
        // the confirmed exit; null role and listener are accepted.
        MCApi.sExitCode = 0;
        mPlugin.exit(mActivity, null, null);
        assertFalse(mActivity.isFinishing());
        MCApi.sExitCode = 1;
        mPlugin.exit(mActivity, null, null);
        assertTrue(mActivity.isFinishing());
        assertEquals(1, calls("stopFloating").size());
    }
}
