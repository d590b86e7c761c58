/*
 * Wraps a native proxy library: init runs once, startProxyTask turns a parameter object into a
 * task id, and that id is then used to fetch the proxy URL, read the task's error code or stop the
 * task. Every native call is wrapped in a Throwable catch, so a native failure, such as a missing
 * library, is only logged and the method returns a default value. Only init and unInit check or
 * change the initialized flag; the task methods call native code without checking it.
 */
package com.tencent.qqlive.multimedia.tvkplayer.proxy.proxynative;

import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;

public class TVKProxyManagerNative {
    private static final String TAG = "MediaPlayerMgr[TVKProxyManagerNative.java]";
    /**
     * This is true only after native_init returned 0, and it makes repeated init calls and
     * unbalanced unInit calls no-ops.
     */
    private boolean mInitSucceed = false;
    private int mNativeContext = 0;

    public native int native_init();

    public native void native_unInit();

    public native int native_startProxyTask(TVKProxyTaskParams params);

    public native void native_stopProxyTask(int taskId);

    public native String native_getProxyUrl(int taskId);

    public native int native_getProxyTaskErrorCode(int taskId);

    public void init() {
        if (mInitSucceed) {
            return;
        }
        try {
            int ret = native_init();
            if (ret != 0) {
                Logger.e(TAG, "Init proxy manager failed , ret =" + ret);
            }
            // An exception skips this assignment, leaving the flag false so a later init tries
            // again.
            mInitSucceed = (0 == ret);
        } catch (Throwable e) {
            Logger.e(TAG, "Init proxy manager, has exception:" + e.toString());
        }
    }

    public void unInit() {
        if (!mInitSucceed) {
            return;
        }
        // The flag is cleared before the native call, so even if it throws, the manager counts as
        // uninitialized and a second unInit does nothing.
        mInitSucceed = false;
        try {
            native_unInit();
        } catch (Throwable e) {
            Logger.e(TAG, "UnInit proxy manager, has exception:" + e.toString());
        }
    }

    public boolean isInit() {
        return mInitSucceed;
    }

    public int startProxyTask(TVKProxyTaskParams params) {
        if (null == params) {
            Logger.e(TAG, "Start proxy task failed, params is invalid");
            return -1;
        }

        // This stays -1 when the native call throws, the same value returned for null params.
        int taskId = -1;
        try {
            taskId = native_startProxyTask(params);
        } catch (Throwable e) {
            Logger.e(TAG, "Start proxy task, has exception: " + e.toString());
        }

        return taskId;
    }

    public void stopProxyTask(int taskId) {
        try {
            native_stopProxyTask(taskId);
        } catch (Throwable e) {
            Logger.e(TAG, "Stop proxy task, has exception:" + e.toString());
        }
    }

    public String getProxyUrl(int taskId) {
        // This is "" only when the native call throws; whatever the native method returns, null
        // included, is passed straight through.
        String proxyUrl = "";
        try {
            proxyUrl = native_getProxyUrl(taskId);
        } catch (Throwable e) {
            Logger.e(TAG, "Get proxy url, has exception:" + e.toString());
        }
        return proxyUrl;
    }

    public int getProxyTaskErrorCode(int taskId) {
        // A throw leaves this at 0, which cannot be told apart from a native result of 0.
        int errCode = 0;
        try {
            errCode = native_getProxyTaskErrorCode(taskId);
        } catch (Throwable e) {
            Logger.e(TAG, "Get proxy task error code, has exception:" + e.toString());
        }
        return errCode;
    }
}
