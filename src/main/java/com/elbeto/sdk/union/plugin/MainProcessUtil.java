/*
 * Checks whether the calling process is the app's main one by finding its pid among running
 * processes.
 */
package com.elbeto.sdk.union.plugin;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * <p>描述：主进程判断</p>
 */
public class MainProcessUtil {
    /** 当前进程名与包名相同即为主进程 */
    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        // Also false when no listed process has this pid.
        return false;
    }
}
