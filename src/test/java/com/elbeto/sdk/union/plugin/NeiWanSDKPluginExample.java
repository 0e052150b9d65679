/*
 * Runs the plugin end to end as a Robolectric test, acting as the game. It starts the login server
 * and wires login, pay and logout listeners that print "GAME:" lines. It then walks through
 * application create, activity lifecycle, login, role report, pay, logout and exit. Nothing is
 * asserted; the printed lines and the forwarded Android log are the output.
 */
package com.elbeto.sdk.union.plugin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.elbeto.sdk.union.api.OnSdkLoginListener;
import com.elbeto.sdk.union.api.OnSdkLogoutListener;
import com.elbeto.sdk.union.api.OnSdkPayListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.bridge.UserInfo;
import com.elbeto.sdk.union.server.LoginServer;
import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * 示例：扮演游戏宿主，依次走一遍插件的各项功能
 */
@RunWith(RobolectricTestRunner.class)
public class NeiWanSDKPluginExample {
    @Test
    public void run() throws Exception {
        // Sends Android Log output, including the plugin's USDK debug lines and the channel's call
        // log, to the console beside the GAME lines.
        ShadowLog.stream = System.out;
        HttpServer server = LoginServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Counted down on success and on failure, so the wait after login ends either way; its
        // boolean result is ignored, so after 10 seconds the run goes on regardless.
        final CountDownLatch loggedIn = new CountDownLatch(1);
        NeiWanSDKPlugin plugin = new NeiWanSDKPlugin(app);
        plugin.setOnSdkLoginListener(new OnSdkLoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                System.out.println("GAME: login success, userId=" + userInfo.getUserId());
                loggedIn.countDown();
            }

            @Override
            public void onLoginFailed(String message) {
                System.out.println("GAME: login failed: " + message);
                loggedIn.countDown();
            }
        });
        plugin.setOnSdkPayListener(new OnSdkPayListener() {
            @Override
            public void onPaySuccess() {
                System.out.println("GAME: pay success");
            }

            @Override
            public void onPayFailed(String message) {
                System.out.println("GAME: pay failed: " + message);
            }
        });
        plugin.setOnSdkLogoutListener(new OnSdkLogoutListener() {
            @Override
            public void onLogout(Bundle bundle) {
                System.out.println("GAME: logged out");
            }
        });
        plugin.onApplicationCreate(app);

        // Built after the plugin, so its creation reaches the plugin's activity list.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onCreate(activity);
        plugin.onStart(activity);
        plugin.onResume(activity);

        plugin.login(activity);
        loggedIn.await(10, TimeUnit.SECONDS);

        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setServerId("1");
        roleInfo.setServerName("一区");
        roleInfo.setRoleId("1001");
        roleInfo.setRoleName("勇者");
        plugin.onReportRoleInfo(roleInfo);

        PayInfo payInfo = new PayInfo();
        payInfo.setServerPayData("{\"money\":\"6\",\"attach\":\"order-1\"}");
        plugin.pay(activity, payInfo);

        plugin.logout(activity);
        // Null listener; with the exit switch at its default of 1 the exit is confirmed, which the
        // next line shows as the activity finishing.
        plugin.exit(activity, roleInfo, null);
        System.out.println("GAME: activity finishing: " + activity.isFinishing());
        // Stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }
}
