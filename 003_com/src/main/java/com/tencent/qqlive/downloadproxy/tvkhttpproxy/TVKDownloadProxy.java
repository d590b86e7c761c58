/*
 * Starts and configures a download component reached through TVKDownloadFacade, keeping its state
 * in static fields. initDownload finds the cache and internal directories and reads the stored
 * config, which it applies through setServerConfig. It starts a handler thread whose looper the
 * facade uses, and then calls getLocalInit. That method parses the config, merges it into the host
 * config on TV builds, initializes the facade and pushes user data through setConfig. initDownload
 * then registers a screen receiver and starts a thread that polls memory, and deInit undoes both.
 * saveServerConfig stores the httpproxy_config section through TVKConfigStorage, which
 * initDownload reads.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadListener;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.TVKDownloadFacadeEnum;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.TVKTencentDownloadProxy;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKConfigStorage;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKFileSystem;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKUtils;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKVcSystemInfo;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo.TVKCGIConfig;
import com.tencent.qqlive.downloadproxy.tvkp2pproxy.TVKDownloadFacade;
import com.tencent.qqlive.moduleupdate.ModuleUpdater;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载相关管理类。
 */
public class TVKDownloadProxy
{
   private static final String TAG = "downloadProxy";
    private static final String FILE_NAME = "TVKDownloadProxy.java";
   
    
    /**
     * Set only as the last step of initDownload, so later calls return at once until deInit clears
     * it.
     */
    private static boolean isInit = false;
    
    /**
     * Written by setServerConfig from "ckey_version". Because optInt yields 0 for a missing key,
     * any config whose httpproxy_config object lacks that key resets it to 0.
     */
    private static int cKeyVer = 0;
    /**
     * When true, getLocalInit merges the local httpproxy_config into the host config before the
     * facade is initialized.
     */
    public static boolean isTv = false;
    /**
     * Written from "hevclv" by getLocalInit, setServerConfig and saveServerConfig; only the value
     * 1 sets it true, and it stays true while no config carries the key.
     */
    private static boolean isHevc = true;
    // 定义handlerThread
    private static HandlerThread handlerThread = null;

    private static ITVKDownloadListener mDownloadListener = null;

    private static boolean mIsWifiOn = false;

    /**
     * Kept so deInit can unregister the receiver that initDownload registered.
     */
    private static BroadcastReceiver mScreenReceiver = null;

    /**
     * Kept so deInit can interrupt the memory polling loop.
     */
    private static Thread mMemoryThread = null;

    public static synchronized void initDownload() {
        // Returns only when already initialized, or when the proxy reports it is not initialized
        // and also has no application context; the proxy's init state alone does not stop it.
        if (isInit || (!TVKTencentDownloadProxy.isInit() && TVKTencentDownloadProxy.getApplicationContext() == null)) {
            return;
        }

        File downLoaderCacheDir = null;
        File downLoaderInernalDir = null;
        // If either lookup throws, that directory stays null and reaches getLocalInit as a null
        // path through the ternaries below.
        try {
            downLoaderCacheDir = TVKFileSystem.getProperCacheDirectory(TVKTencentDownloadProxy.getApplicationContext(),
                    "download");
            downLoaderInernalDir = TVKFileSystem.getInternalDirectory(TVKTencentDownloadProxy.getApplicationContext(), "download");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        String config = TVKConfigStorage.getDownProxyConfig(TVKTencentDownloadProxy.getApplicationContext());
        TVKUtils.printTag(FILE_NAME, 434, Log.INFO, TAG,
                "download-->QQLiveDownloader::initDownloadDir()" + downLoaderCacheDir + downLoaderInernalDir + config);

        // Applies the stored config before the facade exists, so cKeyVer and isHevc are set early;
        // getLocalInit applies the possibly merged config again.
        setServerConfig(config);

        // deInit does not stop this thread, so it is created once and reused by every later
        // initDownload.
        if (handlerThread == null) {
            handlerThread = new HandlerThread("DownloadFacadeHandlerThread");
            handlerThread.setPriority(Thread.NORM_PRIORITY);
            handlerThread.start();
        }
        // HandlerThread.getLooper waits until the started thread has its looper and returns null
        // if the thread is not alive; the main looper and then the caller's looper are the
        // fallbacks.
        if (handlerThread != null && handlerThread.getLooper() != null) {
            TVKDownloadFacade.instance().initHandler(handlerThread.getLooper());
        } else if (Looper.getMainLooper() != null) {
            TVKDownloadFacade.instance().initHandler(Looper.getMainLooper());
        } else if (Looper.myLooper() != null) {
            TVKDownloadFacade.instance().initHandler(Looper.myLooper());
        } else {
            TVKUtils.printTag("DownloadConfig", 0, Log.ERROR, TAG, "Download init, handler is not init");
        }

        getLocalInit(downLoaderCacheDir != null ? downLoaderCacheDir.getAbsolutePath() : null,
                     downLoaderInernalDir != null ? downLoaderInernalDir.getAbsolutePath() : null,
                     config, TVKTencentDownloadProxy.getUin(), TVKTencentDownloadProxy.getApplicationContext());

        // The p2p library path is handed to the facade right after the initial screen-on event; a
        // failure in either is only printed.
        String soPath = ModuleUpdater.getInstance().getModulePath("p2p", "libp2plive.so");
        TVKUtils.printTag("sopath ", 0, Log.INFO, TAG, "sopath : " + soPath);
        try {
            // Init assumes the screen is on, since no broadcast has arrived yet.
            TVKDownloadFacade.instance().pushEvent(TVKDownloadFacadeEnum.EVENT_SCREEN_ON); // SCREEN_ON事件
            TVKDownloadFacade.instance().setLiveLibraryPath(soPath);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // 监听是否过后台。
        try {
            IntentFilter mfilter = new IntentFilter();
            mfilter.addAction(Intent.ACTION_SCREEN_OFF);
            mfilter.addAction(Intent.ACTION_SCREEN_ON);
            mfilter.addAction(Intent.ACTION_USER_PRESENT);
            final TVKDownloadFacade downloadFacade = TVKDownloadFacade.instance();
            // Only screen-off and screen-on become facade events; any other action received is
            // ignored.
            BroadcastReceiver mbroadcastReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    if (intent == null || downloadFacade == null) {
                        TVKUtils.printTag("TVKDownloadProxy", 0, Log.ERROR, TAG, "intent is null or downloadFacade is null");
                        return;
                    }
                    String action = intent.getAction();
                    if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                        downloadFacade.pushEvent(TVKDownloadFacadeEnum.EVENT_SCREEN_OFF);
                    } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                        downloadFacade.pushEvent(TVKDownloadFacadeEnum.EVENT_SCREEN_ON);
                    }
                }
            };
            // If registration throws, the catch below also skips starting the memory thread and
            // leaves mScreenReceiver null.
            TVKTencentDownloadProxy.getApplicationContext().registerReceiver(mbroadcastReceiver, mfilter);
            mScreenReceiver = mbroadcastReceiver;
            // 监听系统内存
            mMemoryThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The loop ends only when something throws; after deInit interrupts the
                        // thread, Thread.sleep throws InterruptedException, which reaches the
                        // catch and logs the failure message.
                        while (true) {
                            ActivityManager am = (ActivityManager) TVKTencentDownloadProxy.getApplicationContext()
                                    .getSystemService(Context.ACTIVITY_SERVICE);
                            ActivityManager.MemoryInfo memoryinfo1 = new ActivityManager.MemoryInfo();
                            am.getMemoryInfo(memoryinfo1);
                            // threshold is in bytes, and shifting right by 20 gives whole MiB:
                            // 104857600 >> 20 = 100. availMem >> 10 in the log gives KiB.
                            TVKDownloadFacade.instance().setMemoryStatus(memoryinfo1.lowMemory, memoryinfo1.threshold >> 20);
                            TVKUtils.printTag(
                                    "DownloadConfig",
                                    0,
                                    Log.INFO,
                                    TAG,
                                    "avalibleMemory: " + (memoryinfo1.availMem >> 10) + "k, is low Memory: " + memoryinfo1.lowMemory
                                            + ", threshold Memory: " + memoryinfo1.threshold);
                            Thread.sleep(5000);
                        }
                    } catch (Throwable e) {
                        TVKUtils.printTag("DownloadConfig ", 0, Log.ERROR, TAG, "set memory status failed");
                    }
                }
            });
            mMemoryThread.start();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Set even when a step above failed, because each step catches its own Throwable.
        isInit = true;
    }

    public static boolean isInit() {
        return isInit;
    }

    /**
     * Clears the flag, unregisters the screen receiver and stops the polling thread. The next
     * initDownload repeats every step, registering them again.
     */
    public static synchronized void deInit() {
        // The flag is cleared before cleanup, so a later initDownload repeats every step even if
        // unregistering throws.
        isInit = false;
        if (mScreenReceiver != null) {
            try {
                TVKTencentDownloadProxy.getApplicationContext().unregisterReceiver(mScreenReceiver);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            mScreenReceiver = null;
        }
        if (mMemoryThread != null) {
            mMemoryThread.interrupt();
            mMemoryThread = null;
        }
    }

    /**
     * 初始化下载地址参数
     */
    private static void getLocalInit(String downCacheDir, String internalDir, String config, String uin, Context ctx) {
        // Passes directories and config to the facade. The first block reads HEVC and CGI
        // settings, where an integer 1 means enabled. The second block builds the config the
        // facade receives.
        TVKUtils.printTag(FILE_NAME, 0, Log.DEBUG, TAG, "getLocalInit.");
        try {
            // getInt throws on a value that is not numeric, and the catch at the end of this block
            // then skips every key after it.
            if (config != null) {
                JSONObject data = new JSONObject(config);
                if (data.has("httpproxy_config")) {
                    JSONObject cfg = data.optJSONObject("httpproxy_config");
                    if (cfg != null) {
                        if (cfg.has("hevclv")) {
                            int enableHevc = cfg.optInt("hevclv");
                            if (enableHevc == 1) {
                                isHevc = true;
                            } else {
                                isHevc = false;
                            }
                        }

                        // 设置cgi请求的timeout
                        if (cfg.has("CgiRequestTimeout")) {
                            int qCgiTimeout = cfg.getInt("CgiRequestTimeout");
                            TVKCGIConfig.getInstance().setCgiTimeoutMS(qCgiTimeout);
                        }

                        // 设置cgi请求的重试次数
                        if (cfg.has("CgiRetryTime")) {
                            int qCgiRetryTime = cfg.getInt("CgiRetryTime");
                            TVKCGIConfig.getInstance().setCgiRetryTime(qCgiRetryTime);
                        }

                        // 设置cgi是否需要启用https
                        if (cfg.has("CgiEnableHttps")) {
                            int qCgiEnableHttps = cfg.getInt("CgiEnableHttps");
                            TVKCGIConfig.getInstance().setEnableHttps(qCgiEnableHttps == 1);
                        }

                        if (cfg.has("vinfoEnableHttps")) {
                            int vinfoEnableHttps = cfg.getInt("vinfoEnableHttps");
                            TVKCGIConfig.getInstance().setVinfoEnableHttps(vinfoEnableHttps == 1);
                        }
                        if (cfg.has("vkeyEnableHttps")) {
                            int vkeyEnableHttps = cfg.getInt("vkeyEnableHttps");
                            TVKCGIConfig.getInstance().setVkeyEnableHttps(vkeyEnableHttps == 1);
                        }

                    }

                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Defaults to the raw local config. The merge is used only on TV builds where the host
        // config is non-empty.
        String targetConfig = "";
        if (isTv) {
            // 把本地配置合并到宿主配置中
            String hostConfig = TVKProxyConfig.getInstance().getHostConfig();
            if (!TextUtils.isEmpty(hostConfig)) {
                JSONObject localCfg = null;
                // A null, empty or unparsable local config leaves localCfg null, and then the host
                // section is used unchanged.
                if (!TextUtils.isEmpty(config)) {
                    // user config
                    try {
                        JSONObject localData = new JSONObject(config);
                        if (localData.has("httpproxy_config")) {
                            localCfg = localData.getJSONObject("httpproxy_config");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // host config
                try {
                    JSONObject data = new JSONObject(hostConfig);
                    if (data.has("httpproxy_config")) {
                        JSONObject cfg = data.getJSONObject("httpproxy_config");
                        if (localCfg != null) {
                            Iterator iterator = localCfg.keys();
                            while (iterator.hasNext()) {
                                String key = (String) iterator.next();
      
                                // put adds keys missing from the host config. For a key present
                                // in both, the local value replaces the host value.
                                cfg.put(key, localCfg.get(key));
                            }
                        }

                        // The result holds only httpproxy_config, so other top-level keys are
                        // dropped. Host {"a":1,"httpproxy_config":{"x":1}} with local
                        // {"httpproxy_config":{"x":2,"y":3}} gives
                        // {"httpproxy_config":{"x":2,"y":3}}. If the host config lacks that
                        // section, targetConfig stays "".
                        JSONObject targetJson = new JSONObject();
                        targetJson.put("httpproxy_config", cfg);

                        targetConfig = targetJson.toString();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A host config that fails to parse falls back to the raw local config.
                    targetConfig = config;
                }

            } else {
                targetConfig = config;
            }
        } else {
            targetConfig = config;
        }
        try {
            // The merged config overrides the values set earlier. The facade is initialized before
            // setConfig, so user data goes to a facade that has already been initialized.
            setServerConfig(targetConfig);

            TVKDownloadFacade.instance().init(downCacheDir, internalDir,
                    targetConfig, TVKTencentDownloadProxy.getUserData());
            setConfig();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析服务器下发的config相关参数。
     */
    public static synchronized void setServerConfig(String serverConfig) {
        // A null config returns at once. A parse error only logs its message, and previous values
        // stay.
        TVKUtils.printTag(FILE_NAME, 0, Log.INFO, TAG, "setServerConfig getInstance------serverConfig" + serverConfig);
        if (serverConfig == null)
            return;
        try {
            JSONObject data = new JSONObject(serverConfig);
            if (data.has("httpproxy_config")) {
                JSONObject cfg = data.optJSONObject("httpproxy_config");
                if (cfg != null) {
                    /**
                     * 解析cKeyVer
                     */
                    cKeyVer = cfg.optInt("ckey_version");
                }

                if (cfg != null && cfg.has("hevclv")) {
                    // 1代表支持hevc
                    int enableHevc = cfg.optInt("hevclv");
                    if (enableHevc == 1) {
                        isHevc = true;
                    } else {
                        isHevc = false;
                    }
                }
            }
        } catch (JSONException e) {
            TVKUtils.printTag(null, 0, Log.ERROR, TAG, e.getMessage());
        }
    }

    /**
     * 保存服务器下发的config相关参数到本地。
     */
    public static synchronized void saveServerConfig(String serverConfig) {
        // Unlike setServerConfig, this does not update cKeyVer; it stores the section and
        // refreshes isHevc.
        Context ctx = TVKTencentDownloadProxy.getApplicationContext();
        if (ctx == null) {
            TVKUtils.printTag(FILE_NAME, 0, Log.ERROR, TAG, "saveServerConfig error,context is null");
            return;
        }
        TVKUtils.printTag(FILE_NAME, 0, Log.INFO, TAG, "saveServerConfig getInstance------serverConfig" + serverConfig);
        if (serverConfig == null)
            return;
        try {
            JSONObject data = new JSONObject(serverConfig);
            if (data.has("httpproxy_config")) {
                // The Android JSONObject(copyFrom, names) constructor copies only the named key,
                // so the stored string has the form {"httpproxy_config":{...}}.
                JSONObject cfg = new JSONObject(data, new String[] { "httpproxy_config" });
                if (cfg != null) {
                    TVKConfigStorage.setDownProxyConfig(ctx, cfg.toString());
                }

                JSONObject proxyCfg = data.optJSONObject("httpproxy_config");
                if (proxyCfg != null && proxyCfg.has("hevclv")) {
                    // 1代表支持hevc
                    int enableHevc = proxyCfg.optInt("hevclv");
                    if (enableHevc == 1) {
                        isHevc = true;
                    } else {
                        isHevc = false;
                    }
                }
            }
        } catch (JSONException e) {
            TVKUtils.printTag(null, 0, Log.ERROR, TAG, e.getMessage());
        }
    }

    /**
     * 设置下载组件所需的用户数据。
     */
    public static void setConfig() {
        // Collects device, app and network fields into a map and hands it to the facade as user
        // data.
        Map<String, Object> mapConfig = new HashMap<String, Object>();
        Context ctx = TVKTencentDownloadProxy.getApplicationContext();
        // With a null context, every device field is left out. A throw inside this block skips the
        // fields after it but keeps those already put.
        if (ctx != null) {
            try {
                Configuration conf = ctx.getResources().getConfiguration();
                mapConfig.put("MNC", conf.mnc);
                mapConfig.put("MCC", conf.mcc);
                // 设备号（唯一标识）
                mapConfig.put("device_id", Settings.System.getString(ctx.getContentResolver(), Settings.System.ANDROID_ID));
                // 版本名
                mapConfig.put("app_version_name", TVKVcSystemInfo.getAppVersionName(ctx));
                mapConfig.put("app_version_code", TVKVcSystemInfo.getAppVersionCode(ctx, ctx.getPackageName()));
                // 接入网络方式
                mapConfig.put("network_type", TVKVcSystemInfo.getNetWorkType(ctx));
                mapConfig.put("mac", TVKVcSystemInfo.getDeviceMacAddr(ctx));

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        mapConfig.put("platform", TVKProxyConfig.getInstance().getPlatform());

        // OnlineSdtfrom
        mapConfig.put("sdtfrom_online", TVKProxyConfig.getInstance().getOnlineSdtfrom());
        // 操作系统版本
        mapConfig.put("os_version", Build.VERSION.RELEASE);
        mapConfig.put("device_model", Build.MODEL);
        // http下载层所需
        mapConfig.put("ckey_version", TVKProxyConfig.getInstance().getEncryptVer());
        
        // guid starts empty, so the check below always passes and the value always comes from
        // TVKProxyConfig.getStaGuid.
        String guid = "";

        // 用户GUID
        if (TextUtils.isEmpty(guid)) {
            guid = TVKProxyConfig.getInstance().getStaGuid();
        }
        mapConfig.put("GUID", guid);

        // With no context, no WifiManager or a failing lookup, SSID and BSSID are absent from the
        // map.
        WifiInfo wifiInfo = null;
        try {
            if (ctx != null) {
                WifiManager wfm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
                if (wfm != null) {
                    wifiInfo = wfm.getConnectionInfo();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (wifiInfo != null) {
            mapConfig.put("SSID", (wifiInfo.getSSID() == null) ? "" : wifiInfo.getSSID());
            // A null SSID or BSSID becomes ""; the BSSID is upper-cased, and the SSID is passed as
            // the system returns it.
            mapConfig.put("BSSID", (wifiInfo.getBSSID() == null) ? "" : wifiInfo.getBSSID().toUpperCase());
        }
        TVKDownloadFacade.instance().setUserData(mapConfig);
    }

    public static boolean isP2PExist() {
        return TVKDownloadFacade.isLoadSuccess();
    }

    public static int getCkeyVer() {
        return cKeyVer;
    }

    public static void setDownloadListener(ITVKDownloadListener downloadListener) {
        mDownloadListener = downloadListener;
    }

    public static ITVKDownloadListener getDownloadListener() {
        return mDownloadListener;
    }

    public static void setWifi(boolean isWifi) {
        mIsWifiOn = isWifi;
    }

    public static boolean getWifiOn() {
        return mIsWifiOn;
    }

    public static boolean isHevclv() {
        return isHevc;
    }
}
