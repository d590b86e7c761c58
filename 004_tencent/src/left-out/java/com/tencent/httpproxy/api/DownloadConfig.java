/*
 * Does the one-time static setup of the download proxy. init records the uin and context, then
 * runs initDowload. initDowload resolves a context, reads the stored proxy and download configs,
 * hands them to FacadeFactory and binds the facade's handler to a looper. It then calls
 * getLocalInit, which merges any host proxy config, collects device and user fields and
 * initializes the facade. isInit is set last. setServerConfig is a separate path that stores the
 * httpproxy_config part of a server JSON and passes the full string to the component manager.
 */
package com.tencent.httpproxy.api;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.dmproxy.api.TVK_DMProxyConfig;
import com.tencent.dmproxy.logic.SdkConfig;
import com.tencent.httpproxy.FacadeFactory;
import com.tencent.qqlive.mediaplayer.config.ConfigStorage;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pi.android.FileSystem;

public class DownloadConfig {

    private static final String TAG = "";
    private static Context mContext = null;
    private static Thread t;
    private static boolean isInit = false;
    public static String UIN = "";

    /**
     * UIN is overwritten even after setup is done, but initDowload then returns at once, so a
     * later uin never reaches the facade.
     */
    public static void init(Context c, String uin) {
        UIN = uin;
        mContext = c;
        initDowload();
    }

    /**
     * synchronized stops two threads from running setup together. isInit turns true only at the
     * end, so an early return on a missing context leaves it false, and the next call tries again.
     */
    public static synchronized void initDowload() {
        if (isInit) {
            return;
        }

        if (mContext == null) {
            // If no context was given through init, the application context is used instead.
            mContext = TencentVideo.getApplicationContext();
        }
        if (mContext == null) {
            return;
        }

        // 获取参数
        File cachePath = FileSystem.getProperCacheDirectory(mContext,
                "download");
        File dataPath = FileSystem.getInternalDirectory(mContext, "download");
        String strServerConfig = null;
        String downloadConfig;

        strServerConfig = ConfigStorage.getDownProxyConfig(mContext);
        downloadConfig = ConfigStorage.getDownloadConfig(mContext);

        // A null or whitespace-only stored download config is replaced by a JSON with
        // force_none_p2p and use_new_p2p both set to 0. It is then read back so the local value
        // matches what storage now holds.
        if (downloadConfig == null || "".equals(downloadConfig.trim())) {
            ConfigStorage.setDownloadConfig(mContext, "{\"force_none_p2p\":"
                    + 0 + "," + "\"use_new_p2p\":" + 0 + "}");
            downloadConfig = ConfigStorage.getDownloadConfig(mContext);
        }

        Logger.printLog(null, 434, 30, "",
                "download-->QQLiveDownloader::initDownloadDir()"
                        + cachePath + dataPath
                        + strServerConfig);
        FacadeFactory.setServerConfig(strServerConfig, downloadConfig,
                mContext);

        // The main looper is preferred for the facade handler. If the current thread already has
        // its own looper, no handler is bound and only a log line is written.
        Looper myLooper = Looper.getMainLooper();
        if (myLooper != null) {
            FacadeFactory.getAutoFacade().initHandler(myLooper);
        } else {
            myLooper = Looper.myLooper();
            if (myLooper == null) {
                Looper.prepare();
                myLooper = Looper.myLooper();

                FacadeFactory.getAutoFacade().initHandler(myLooper);

                // 进入Loop后程序被堵塞，后面代码没有机会执行，所以只能结束当前线程
                Looper.loop();
            } else {
                Logger.printLog("DownloadConfig", 0, 10, "",
                        "Download init, handler is not init");
            }
        }

        if (mContext == null) {
            mContext = TencentVideo.getApplicationContext();
        }

        if (mContext == null) {
            return;
        }

        // A directory that could not be resolved is passed as a null path.
        getLocalInit(
                cachePath != null ? cachePath.getAbsolutePath() : null,
                dataPath != null ? dataPath.getAbsolutePath() : null,
                strServerConfig, UIN, mContext);
        isInit = true;
    }

    public static boolean IsInit() {
        return isInit;
    }

    public static void setServerConfig(String strServerConfig, Context ctx) {
        JSONObject downproxyConfigJson;
        try {
            // A config string that is not valid JSON throws here. The exception is logged and
            // nothing is stored or forwarded.
            downproxyConfigJson = new JSONObject(strServerConfig);
            if (downproxyConfigJson
                    .has(DownloadFacadeEnum.HTTPPROXY_CONFIG)) {
                String[] names = { DownloadFacadeEnum.HTTPPROXY_CONFIG };
                // This constructor copies only the listed key, so storage keeps just
                // httpproxy_config. The component manager still receives the whole original
                // string, and null as downloadConfig.
                downproxyConfigJson = new JSONObject(downproxyConfigJson,
                        names);
                ConfigStorage.setDownProxyConfig(ctx,
                        downproxyConfigJson.toString());
                FactoryManager.getComponentManager().setServerConfig(
                        strServerConfig, null, ctx);
            }
        } catch (JSONException e) {
            Logger.printLog(null, 0, 10, "", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Builds the user-data list and the final server config, initializes the facade with them, and
     * only after that init sends the play capacity level through setUserData.
     */
    private static void getLocalInit(String strCachePath, String strDataPath,
            String configServer, String qquin, Context activity) {
        Context context = activity;

        Logger.printLog("PlayerApplication.java", 68, 50, "", "InitChannelInfo.");

        ArrayList<UserDataClass> d_list = new ArrayList<UserDataClass>();

        UserDataClass Data1 = new UserDataClass(0, DownloadFacadeEnum.USER_QQ,
                qquin);
        d_list.add(Data1);

        // mcc and mnc come as ints from the resource Configuration and are sent as decimal
        // strings. Android reports 0 for either one when it is undefined.
        Configuration cfg = context.getResources().getConfiguration();
        UserDataClass Data2 = new UserDataClass(1,
                DownloadFacadeEnum.USER_MNC, Integer.toString(cfg.mnc));
        d_list.add(Data2);

        UserDataClass Data3 = new UserDataClass(1,
                DownloadFacadeEnum.USER_MCC, Integer.toString(cfg.mcc));
        d_list.add(Data3);

        UserDataClass Data4 = new UserDataClass(0,
                DownloadFacadeEnum.USER_PLATFORM,
                String.valueOf(SdkConfig.getPlatform()));
        d_list.add(Data4);

        UserDataClass Data5 = new UserDataClass(0,
                DownloadFacadeEnum.USER_ONLINE_SDTFROM,
                SdkConfig.getSdtfrom());
        d_list.add(Data5);

        UserDataClass Data7 = new UserDataClass(0,
                DownloadFacadeEnum.USER_DEVICE_ID, Settings.System.getString(
                        context.getContentResolver(),
                        Settings.System.ANDROID_ID));
        d_list.add(Data7);

        UserDataClass Data8 = new UserDataClass(0,
                DownloadFacadeEnum.USER_OS_VERSION, Build.VERSION.RELEASE);
        d_list.add(Data8);

        UserDataClass Data9 = new UserDataClass(0,
                DownloadFacadeEnum.USER_APP_VERSION,
                VcSystemInfo.getAppVersionName(context));
        d_list.add(Data9);

        UserDataClass Data10 = new UserDataClass(1,
                DownloadFacadeEnum.USER_APP_VERSION_CODE,
                Integer.toString(VcSystemInfo.getAppVersionCode(context,
                        context.getPackageName())));
        d_list.add(Data10);

        UserDataClass Data11 = new UserDataClass(1,
                DownloadFacadeEnum.USER_NETWORK_TYPE,
                Integer.toString(VcSystemInfo.getNetWorkType(context)));
        d_list.add(Data11);

        UserDataClass Data12 = new UserDataClass(0,
                DownloadFacadeEnum.USER_MAC,
                VcSystemInfo.getDeviceMacAddr(context));
        d_list.add(Data12);

        UserDataClass Data13 = new UserDataClass(0,
                DownloadFacadeEnum.USER_DEVICE_MODEL, Build.MODEL);
        d_list.add(Data13);

        // A configured device level is used only when it is positive. For example, 0 or -1 falls
        // back to VcSystemInfo.getPlayerLevel.
        int iDeviceLevel = MediaPlayerConfig.PlayerConfig.vod_device_level;

        if (iDeviceLevel <= 0) {
            iDeviceLevel = VcSystemInfo.getPlayerLevel();
        }
        // When a host DMProxy config is set, the server's httpproxy_config values are merged into
        // the host's. put lets the server value replace a host value under the same key, and
        // every server value is copied as a string. If the host config
        // lacks httpproxy_config, it replaces the server config entirely. If the server config
        // fails to parse, it counts as absent. If the host config fails to parse, configServer is
        // left as it was.
        String configName = TVK_DMProxyConfig.getDMProxyConfig();
        if (!TextUtils.isEmpty(configName)) {

            JSONObject httpproxyConfig = null;
            if (!TextUtils.isEmpty(configServer)) {
                try {
                    JSONObject jb = new JSONObject(configServer);
                    // If httpproxy_config exists but is not an object, getJSONObject throws. The
                    // throw is caught, and the server values are then treated as absent.
                    if (jb.has(DownloadFacadeEnum.HTTPPROXY_CONFIG))
                        httpproxyConfig = jb
                                .getJSONObject(DownloadFacadeEnum.HTTPPROXY_CONFIG);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                JSONObject jb1 = new JSONObject(configName);
                if (jb1.has(DownloadFacadeEnum.HTTPPROXY_CONFIG)) {
                    // Merge the server values into the host config
                    JSONObject httpproxyConfigTemp = jb1
                            .getJSONObject(DownloadFacadeEnum.HTTPPROXY_CONFIG);
                    if (httpproxyConfig != null) {
                        Iterator<String> keys = httpproxyConfig.keys();
                        String key = null;
                        String value = null;
                        while (keys.hasNext()) {
                            key = keys.next();
                            value = httpproxyConfig.getString(key);
                            httpproxyConfigTemp.put(key, value);
                        }
                    }
                    JSONObject httpjb = new JSONObject();
                    httpjb.put(DownloadFacadeEnum.HTTPPROXY_CONFIG,
                            httpproxyConfigTemp);
                    // Example: host {"httpproxy_config":{"a":"1","b":"2"}} with server
                    // {"httpproxy_config":{"b":"3"}} gives {"httpproxy_config":{"a":"1","b":"3"}}.
                    // Top-level keys other than httpproxy_config are dropped from both inputs.
                    configServer = httpjb.toString();
                } else {
                    configServer = configName;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        FacadeFactory.getAutoFacade().init(strCachePath, strDataPath,
                configServer, d_list);

        // Capacity goes in a second list through setUserData, after init, not in d_list.
        List<UserDataClass> userData = new ArrayList<UserDataClass>();
        UserDataClass Data14 = new UserDataClass(1,
                DownloadFacadeEnum.Play_CAPACITY_LEVEL,
                Integer.toString(iDeviceLevel));
        userData.add(Data14);

        FacadeFactory.getAutoFacade().setUserData(userData);
    }

}
