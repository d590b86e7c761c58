/*
 * Hands out the module's download manager, play manager and encrypted file IO, and tracks the
 * binding to the separate play service. getPlayManager picks an implementation from the config. It
 * can return the in-process singleton, a wrapper around the bound service's AIDL binder, or a
 * simple fallback. The ServiceConnection stores or clears that binder and notifies weakly held
 * listeners. After a disconnect it rebinds at once. All state is static. The synchronized methods
 * share the class lock, but the connection callbacks and a few getters change or read fields
 * without it.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.TVKDownloadManagerImpl;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.TVKPlayManagerImpl;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.TVKSimplePlayManagerImpl;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.TVKTencentDownloadProxy;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.client.TVKPlayManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.service.TVKPlayService;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKEncryptFileIO;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

// 模块内部工厂管理类 对模块内部提供 获取DownloadManager 和 PlayManager的接口
public class TVKFactoryManager {

    private static final String TAG = "downloadProxy";
    private static final String FILE_NAME = "TVKFactoryManager.java";

    /**
     * Listeners are held weakly, so registering does not keep them alive. Cleared references stay
     * in the list and are skipped when notifying.
     */
    private static List<WeakReference<ITVKPlayManagerServiceListener>> serviceListener
            = new ArrayList<>();

    public static final int JAVA_DW_LIB = 3;
    public static final int PLAY = 101;

    /**
     * Version string that, when reported by the bound service, makes getPlayManager swap the AIDL
     * wrapper for the simple implementation.
     */
    public static final String DEFAULT_VERSION = "<default>";

    /**
     * Cleared by deinit so the next getDownloadManager call builds a fresh instance instead of
     * reusing the old one.
     */
    private static boolean hasDownloadManger = false;
    /**
     * Set once the current binder has been wrapped. It stops getPlayManager from rebuilding the
     * wrapper, and the disconnect callback clears it.
     */
    private static boolean mUseAIDL = false;

    private static ITVKDownloadManager downloadManager;
    private static ITVKPlayManager playManagerOut;
    private static ITVKEncryptFileIO encryptFileIO;
    private static ITVKPlayManagerAIDL playManagerAIDL;

    /**
     * Returns the AIDL-backed manager when a binder is connected, otherwise a simple fallback,
     * unless the config turns the service off.
     */
    public static synchronized ITVKPlayManager getPlayManager() {

        // With the service option off, the in-process singleton is used and no AIDL state is
        // touched.
        if (!TVKDownloadProxyConfig.getInstance().getIsUseService())
            return getPlayManagerService();

        // Past the check above the service option is on, so this reduces to "no manager yet or
        // binder not wrapped yet". A fallback created while unbound is therefore replaced on a
        // later call once a binder arrives.
        if (playManagerOut == null
                || (TVKDownloadProxyConfig.getInstance().getIsUseService() && !mUseAIDL)) { // 看AIDL是否有连接过

            if (TVKDownloadProxyConfig.getInstance().getIsUseService() && playManagerAIDL != null) {
                playManagerOut = new TVKPlayManager(playManagerAIDL);

                try {
                    // Cross-process calls; if any throws, the catch keeps the new wrapper and
                    // still marks AIDL as used.
                    String playversion = playManagerOut.getCurrentVersion();
                    TVKUtils.printTag(FILE_NAME, 0, android.util.Log.INFO, TAG, "new playManagerOut ,version " + (TextUtils.isEmpty(playversion) ? "null" : playversion));
                    // 确保AIDL与proxy的环境一致
                    playManagerOut.setServerConfig(TVKDownloadProxyConfig.getInstance()
                            .getServerConfig());
                    playManagerOut
                            .setUpdateModuleServerConfig(TVKDownloadProxyConfig.getInstance()
                                    .getUpdateServeConfig());

                    // Example: the service reports "<default>", so the simple implementation is
                    // stored. mUseAIDL still becomes true, so it is kept until a disconnect resets
                    // the flag.
                    if (!TextUtils.isEmpty(playversion)) {
                        // 版本为默认值时改用简单实现
                        if (DEFAULT_VERSION.equals(playversion)) {
                            playManagerOut = new TVKSimplePlayManagerImpl();
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                mUseAIDL = true;
                return playManagerOut;
            }

            // No binder yet: the fallback is returned but mUseAIDL stays false, so the next call
            // checks for a binder again.
            playManagerOut = new TVKSimplePlayManagerImpl();
        }
        return playManagerOut;
    }

    public static synchronized ITVKEncryptFileIO getEncryptFileIO() {
        if (encryptFileIO == null) {
            encryptFileIO = new TVKEncryptFileIO();
        }
        return encryptFileIO;
    }

    /**
     * Holder class: the instance is created when getPlayManagerService first touches it, and JVM
     * class initialisation runs that only once.
     */
    private static class PlayManagerHolder {
        public static ITVKPlayManager instance = new TVKPlayManagerImpl();
    }

    public static ITVKPlayManager getPlayManagerService() {
        return PlayManagerHolder.instance;
    }

    /**
     * A new instance replaces the old one whenever deinit has cleared the flag; the previous
     * instance is simply dropped.
     */
    public static synchronized ITVKDownloadManager getDownloadManager() {
        if (downloadManager == null || !hasDownloadManger) {
            downloadManager = new TVKDownloadManagerImpl();
            hasDownloadManger = true;
        }

        return downloadManager;
    }

    public static synchronized void deinit() {
        hasDownloadManger = false;
    }

    /**
     * Shared connection object, used both to bind and to unbind, so both calls must pass this same
     * instance.
     */
    private static ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Converts the raw IBinder into the AIDL interface. mUseAIDL is left untouched here,
            // and the wrapper is built on the next getPlayManager call.
            playManagerAIDL = ITVKPlayManagerAIDL.Stub.asInterface(service);

            TVKUtils.printTag(FILE_NAME, 0, android.util.Log.INFO, TAG,
                    "on service connected");
            if (playManagerAIDL == null) {
                Log.d("test", "playManagerAIDL is null");
                TVKUtils.printTag(FILE_NAME, 0, android.util.Log.INFO, TAG,
                        "playManagerAIDL is null");
            } else {
                Log.d("test", "playManagerAIDL not null");
                // Only listeners still alive are told; a null binder notifies no one.
                for (int i = 0; i < serviceListener.size(); i++) {
                    WeakReference<ITVKPlayManagerServiceListener> weakListener = serviceListener
                            .get(i);
                    ITVKPlayManagerServiceListener listener = weakListener == null ? null
                            : weakListener.get();
                    if (listener != null) {
                        listener.onServiceConnected();
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            TVKUtils.printTag(FILE_NAME, 0, android.util.Log.INFO, TAG,
                    "on service dis connected");
            Log.d("test", "on service dis connected");
            // Clearing the binder, the flag and the cached manager makes getPlayManager fall back
            // to the simple implementation until the rebind below reconnects.
            playManagerAIDL = null;
            setUseAIDL(false);
            playManagerOut = null;

            for (int i = 0; i < serviceListener.size(); i++) {
                WeakReference<ITVKPlayManagerServiceListener> weakListener = serviceListener
                        .get(i);
                ITVKPlayManagerServiceListener listener = weakListener == null ? null
                        : weakListener.get();
                if (listener != null) {
                    listener.onServiceDisconnected();
                }
            }

            // 重新连接
            ensurePlayManagerService();
        }
    };

    public static synchronized void setUseAIDL(boolean inited) {
        mUseAIDL = inited;
    }

    /**
     * Reads the binder field without the class lock; it is written from the connection callbacks.
     */
    public static boolean isCacheServiceConnected() {
        return playManagerAIDL != null;
    }

    public static synchronized boolean getUseAIDL() {
        return mUseAIDL;
    }

    public static void unInitPlayManagerService() {
        Context context = TVKTencentDownloadProxy.getApplicationContext();
        if (context != null) {
            context.unbindService(mConnection);
        }
    }

    /**
     * Starts the service before binding so it keeps running independently of this binding. The
     * result is true whenever the calls did not throw, even if bindService reported failure. It is
     * false only without a context or on an exception.
     */
    public static boolean ensurePlayManagerService() {
        Context context = TVKTencentDownloadProxy.getApplicationContext() == null ? null : TVKTencentDownloadProxy
                .getApplicationContext().getApplicationContext();
        TVKUtils.printTag(FILE_NAME, 0, android.util.Log.INFO, TAG,
                "ensurePlayManagerService" + (context == null ? "context is null" : "ok"));
        if (context != null) {
            try {
                Intent intent = new Intent(context, TVKPlayService.class);

                context.startService(intent);
                if (!context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)) {
                    TVKUtils.printTag(FILE_NAME, 0, android.util.Log.INFO, TAG,
                            "on service bindService failed");
                }
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Null is ignored; the same listener can be added more than once, and each copy is notified.
     */
    public static synchronized void setPlayManagerServiceListener(
            ITVKPlayManagerServiceListener listener) {
        if (listener == null) {
            TVKUtils.printTag(FILE_NAME, 0, android.util.Log.INFO, TAG,
                    "setPlayManagerServiceListener is null ");
            return;
        }
        WeakReference<ITVKPlayManagerServiceListener> weakListener = new WeakReference<ITVKPlayManagerServiceListener>(
                listener);
        serviceListener.add(weakListener);
    }

    /**
     * Compares by identity and removes only the first matching entry, so a listener added twice
     * needs two calls.
     */
    public static synchronized void removePlayManagerServiceListener(
            ITVKPlayManagerServiceListener listener) {
        for (int i = 0; i < serviceListener.size(); i++) {
            if (serviceListener.get(i).get() == listener) {
                serviceListener.remove(i);
                break;
            }
        }
    }

    public static boolean getIsUseService() {
        return TVKDownloadProxyConfig.getInstance().getIsUseService();
    }
}
