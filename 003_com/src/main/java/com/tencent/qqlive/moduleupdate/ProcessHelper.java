package com.tencent.qqlive.moduleupdate;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * Name of the current process, so that each process keeps its own update settings and files.
 */
public class ProcessHelper {
    public static String getProcessName(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        } catch (Throwable e) {
            ModuleLog.log("ProcessHelper.java", 0, 6, "ModuleUpdate", e.toString());
        }
        return "";
    }
}
