/*
 * Starts the download proxy once per process and feeds it the server config and device data.
 * initDowload resolves a Context, the cache and internal "download" directories, and the stored
 * proxy and download configs. It hands the configs to FacadeFactory, binds the auto facade's
 * handler to a Looper, and then getLocalInit builds the UserDataClass list and calls the facade's
 * init. All state is static, and isInit is set only at the very end, which turns each later
 * initDowload into a no-op. setServerConfig saves the httpproxy_config part, which is read back
 * the next time initDowload gets past its guard.
 */
package com.tencent.httpproxy.api;

import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.httpproxy.FacadeFactory;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.config.PlayerConfig;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.config.PrefsStore;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.SystemInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pi.android.FileSystem;

/**
 * 播录初始化接口
 */
public class DownloadConfig {

	private static final String TAG = "";
	/**
	 * Read only inside getLocalInit, so it must be set before the first successful init. When
	 * true, the config is a built-in default JSON merged with the saved one; when false, the saved
	 * config passes through unchanged.
	 */
	public static boolean isTv = false;
	/**
	 * Becomes true only as the last step of initDowload. Any early return or exception before that
	 * leaves it false, so the next call runs the full setup again.
	 */
	private static boolean isInit = false; 
	private static Thread thread;

	/**
	 * getLocalInit reads this as the USER_QQ value, so only the value held at the first successful
	 * init reaches the facade through this class.
	 */
	public static String UIN = ""; 
	private static Context mContext = null;


	/**
	 * Stores the values, then starts the proxy through initDowload. Once that has succeeded, later
	 * calls only overwrite the fields.
	 */
	public static void init(Context context, String uin) {
		UIN = uin;
		mContext = context;
		initDowload();
	}



	/**
	 * Synchronized on the class, so two threads calling at once cannot both pass the isInit check
	 * and run the setup twice.
	 */
	public synchronized static void initDowload() {

		if (isInit){
			return;
		}


		if (mContext == null) {
			mContext = PlayerConfig.getContext();
		}
		// With no Context from either source, nothing is set up and isInit stays false, so a later
		// call can still succeed.
		if (mContext == null){
			return;
		}

		// Either directory may be null, in which case getLocalInit receives null in place of that
		// path.
		File pcache =FileSystem.getProperCacheDirectory(mContext, "download");
		File pindir =FileSystem.getInternalDirectory(mContext, "download");

		// This is whatever setServerConfig last saved, possibly null or empty, and the same value
		// goes to both FacadeFactory and getLocalInit.
		String server = PrefsStore.getDownProxyConfig(mContext);
		String playconfig = PrefsStore.getDownloadConfig(mContext);
		// A missing or blank download config is replaced by a default with force_none_p2p and
		// use_new_p2p both 0. That default is saved and then read back, so the value used is the
		// stored one.
		if (playconfig == null || "".equals(playconfig.trim())) {
			playconfig = "{\"force_none_p2p\":0,\"use_new_p2p\":0}";
			PrefsStore.setDownloadConfig(mContext, playconfig);
			playconfig = PrefsStore.getDownloadConfig(mContext);
		}

		Logger.printLog(null, 434, 30, TAG,
				"download-->QQLiveDownloader::initDownloadDir()" + pcache + pindir
						+ server);
		// This must run before the handler is bound and before the facade's init in getLocalInit.
		FacadeFactory.setServerConfig(server, playconfig, mContext);

		// The thread is created once and kept in the static field, so a retried init reuses it
		// rather than starting a second one. Priority 5 is Thread.NORM_PRIORITY.
		if (handlerThread == null) {
			handlerThread = new HandlerThread("DownloadFacadeHandlerThread");
			handlerThread.setPriority(5);
			handlerThread.start();
		}

		if(handlerThread != null) {
			// getLooper waits until the thread has prepared its Looper and returns null if the
			// thread is not alive. The fallbacks try the main Looper, then the calling thread's;
			// if none is available, the facade gets no handler and only a log line is written.
			Looper looper = handlerThread.getLooper();
			if(looper != null) {
				FacadeFactory.getAutoFacade().initHandler(looper);
			} else {
				looper = Looper.getMainLooper();
				if(looper != null) {
					FacadeFactory.getAutoFacade().initHandler(looper);
				} else {
					looper = Looper.myLooper();
					if(looper != null) {
						FacadeFactory.getAutoFacade().initHandler(looper);
					} else {
						Logger.printLog("DownloadConfig", 0, 10,
								"", "Download init, handler is not init");
					}
				}
			}
		} else {
			Looper looper = Looper.getMainLooper();
			if(looper != null) {
				FacadeFactory.getAutoFacade().initHandler(looper);
			} else {
				looper = Looper.myLooper();
				if(looper != null) {
					FacadeFactory.getAutoFacade().initHandler(looper);
				} else {
					Logger.printLog("DownloadConfig", 0, 10,
							"", "Download init, handler is not init");
				}
			}
		}
		
		if (mContext == null){
			mContext = PlayerConfig.getContext();
		}

		if (mContext == null){
			return;
		}

		getLocalInit((pcache != null) ? pcache.getAbsolutePath() : null,
				(pindir != null) ? pindir.getAbsolutePath() : null, server, UIN, mContext);
		isInit = true;
	}


    /**
     * True only after initDowload has run to the end at least once.
     */
    public static boolean IsInit() {
		return isInit;
	}

    /**
     * Only a JSON object containing "httpproxy_config" is acted on, and only that key is
     * persisted. The full original string is still handed to the component manager, when there is
     * one. Invalid JSON is logged and the stored config is left unchanged.
     */
    public static void setServerConfig(String httpproxyconfig, Context context) {
        try {
            JSONObject jsonObject = new JSONObject(httpproxyconfig);
            if(jsonObject.has("httpproxy_config")){
                String[] names = new String[1];
                names[0] = "httpproxy_config";
                // The org.json copy constructor keeps only the listed names, so
                // {"httpproxy_config":{...},"x":1} is stored as {"httpproxy_config":{...}}.
                jsonObject = new JSONObject(jsonObject, names);
                PrefsStore.setDownProxyConfig(context,jsonObject.toString());
                // getComponentManager creates the manager on first use when
                // TVK_SDKMgr.isAuthorized() is true and returns null otherwise; in the null case
                // only the stored copy is updated.
                if (FactoryManager.getComponentManager() != null) {
                    FactoryManager.getComponentManager().setServerConfig(httpproxyconfig,null,context);
                }
            }


        } catch (JSONException e) {
            Logger.printLog(null, 0, 10,"", e.getMessage());
            e.printStackTrace();
        }
    }

	private static HandlerThread handlerThread = null;
	
	/**
	 * Collects device and user values as UserDataClass entries. The first argument is 1 where the
	 * value is an integer written as a decimal string (MNC, MCC, version code, network type,
	 * encryptVer, capacity level) and 0 for plain strings. The config given to the facade comes
	 * from the TV path or is the saved config as is.
	 */
	private static void getLocalInit(final String pcaceDir, final String pindir,final String proxyconfig,final String UIN,final Context context) {
		Logger.printLog("PlayerApplication.java", 68, 50, "",
				"InitChannelInfo.");
		ArrayList<UserDataClass> userCfgData = new ArrayList<UserDataClass>();
		userCfgData.add(new UserDataClass(0, DownloadFacadeEnum.USER_QQ,
				UIN));

		// mnc and mcc come from the resource Configuration, where 0 means undefined, so in that
		// case "0" is sent.
		Configuration configuration = context.getResources().getConfiguration();
		userCfgData.add(new UserDataClass(1, DownloadFacadeEnum.USER_MNC,
				Integer.toString(configuration.mnc)));
		userCfgData.add(new UserDataClass(1, DownloadFacadeEnum.USER_MCC,
				Integer.toString(configuration.mcc)));
		userCfgData.add(new UserDataClass(0,
				DownloadFacadeEnum.USER_PLATFORM, PlayerStrategy
						.getNativeInfoA()));
		userCfgData
				.add(new UserDataClass(0,
						DownloadFacadeEnum.USER_ONLINE_SDTFROM,
						PlayerStrategy.getNativeInfoB()));
		userCfgData
				.add(new UserDataClass(0,
						DownloadFacadeEnum.USER_APP_PRIVATEKEY,
						PlayerStrategy.getSecretKey()));
		userCfgData.add(new UserDataClass(0,
				DownloadFacadeEnum.USER_DEVICE_ID, Settings.System.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID)));

		userCfgData.add(new UserDataClass(0,
				DownloadFacadeEnum.USER_OS_VERSION, android.os.Build.VERSION.RELEASE));
		
		userCfgData.add(new UserDataClass(0,
				DownloadFacadeEnum.USER_APP_VERSION, SystemInfo.getAppVersionName(context)));
		userCfgData
				.add(new UserDataClass(1,
						DownloadFacadeEnum.USER_APP_VERSION_CODE,
						Integer.toString(SystemInfo
								.getAppVersionCode(context, context.getPackageName()))));
		userCfgData
				.add(new UserDataClass(1,
						DownloadFacadeEnum.USER_NETWORK_TYPE,
						Integer.toString(SystemInfo.getNetworkType(context))));
		userCfgData.add(new UserDataClass(0, DownloadFacadeEnum.USER_MAC,
				SystemInfo.getMacAddress(context)));
		userCfgData.add(new UserDataClass(0,
				DownloadFacadeEnum.USER_DEVICE_MODEL,
				android.os.Build.MODEL));

		userCfgData.add(new UserDataClass(1,
				DownloadFacadeEnum.CKEY_VERSION, String
						.valueOf(MediaPlayerConfig.PlayerConfig.encryptVer)));

		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		userCfgData.add(new UserDataClass(0, DownloadFacadeEnum.USER_SSID,
				wifiInfo.getSSID()));
		userCfgData.add(new UserDataClass(0, DownloadFacadeEnum.USER_BSSID,
				wifiInfo.getBSSID()));

		// 未配置设备等级时使用系统检测的等级
		int playcapacity = MediaPlayerConfig.PlayerConfig.vodDeviceLevel > 0 ? MediaPlayerConfig.PlayerConfig.vodDeviceLevel : SystemInfo.getCpuLevel();

		String proxyconfigF = "";

		if (DownloadConfig.isTv){
			// When the file config is on, the whole asset is read into a String with the platform
			// default charset and used as is. Any failure to open or read it falls back to the
			// built-in default.
			if (TVK_SDKMgr.isUseFileConfig()) {
				InputStream in = null;
				try {
					in = context.getAssets().open("download_sdk_config.ini", Context.MODE_PRIVATE);
					int length = in.available();
					byte[] buffer = new byte[length];
					in.read(buffer);
					String result = new String(buffer);
					proxyconfigF = result;
				} catch (Exception e) {
					e.printStackTrace();
					proxyconfigF = "{\"httpproxy_config\":{\"time_cgi_host\":\"http://cgi.media-service.example/checktime\",\"time_cgi_host_bk\":\"http://cgi.media-service.example/checktime\",\"vkey_cgi_host\":\"http://cgi.media-service.example/getvkey\",\"vkey_cgi_host_bk\":\"http://cgi.media-service.example/getvkey\",\"bkey_cgi_host\":\"http://cgi.media-service.example/getvbkey\",\"bkey_cgi_host_bk\":\"http://cgi.media-service.example/getvbkey\",\"vinfo_cgi_host\":\"http://cgi.media-service.example/getvinfo\",\"vinfo_cgi_host_bk\":\"http://cgi.media-service.example/getvinfo\",\"btrace_boss_cgi\":\"http://stats.media-service.example/kvcollect\",\"tpt_server_address\":\"http://fetch.media-service.example\",\"tpt_server_address_bk\":\"http://fetch-backup.media-service.example\",\"redirect_server_address\":\"http://redirect.media-service.example\",\"redirect_server_address_bk\":\"http://redirect-backup.media-service.example\",\"stun_server_address\":\"http://nat.media-service.example\",\"stun_server_address_bk\":\"http://nat-backup.media-service.example\",\"punch_server_address\":\"http://relay.media-service.example\",\"punch_server_address_bk\":\"http://relay-backup.media-service.example\",\"uptest_server_address\":\"http://probe.media-service.example\",\"video_dispatch\":\"http://scheduler.media-service.example\",\"mdevstat_address\":\"metrics.media-service.example\"}}";

				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}else {
				// This is the same built-in default as the fallback above, used when the file
				// config is off.
				proxyconfigF = "{\"httpproxy_config\":{\"time_cgi_host\":\"http://cgi.media-service.example/checktime\",\"time_cgi_host_bk\":\"http://cgi.media-service.example/checktime\",\"vkey_cgi_host\":\"http://cgi.media-service.example/getvkey\",\"vkey_cgi_host_bk\":\"http://cgi.media-service.example/getvkey\",\"bkey_cgi_host\":\"http://cgi.media-service.example/getvbkey\",\"bkey_cgi_host_bk\":\"http://cgi.media-service.example/getvbkey\",\"vinfo_cgi_host\":\"http://cgi.media-service.example/getvinfo\",\"vinfo_cgi_host_bk\":\"http://cgi.media-service.example/getvinfo\",\"btrace_boss_cgi\":\"http://stats.media-service.example/kvcollect\",\"tpt_server_address\":\"http://fetch.media-service.example\",\"tpt_server_address_bk\":\"http://fetch-backup.media-service.example\",\"redirect_server_address\":\"http://redirect.media-service.example\",\"redirect_server_address_bk\":\"http://redirect-backup.media-service.example\",\"stun_server_address\":\"http://nat.media-service.example\",\"stun_server_address_bk\":\"http://nat-backup.media-service.example\",\"punch_server_address\":\"http://relay.media-service.example\",\"punch_server_address_bk\":\"http://relay-backup.media-service.example\",\"uptest_server_address\":\"http://probe.media-service.example\",\"video_dispatch\":\"http://scheduler.media-service.example\",\"mdevstat_address\":\"metrics.media-service.example\"}}";
			}


			// 把本地保存的httpproxy_config字段合并到默认配置末尾
			if (!TextUtils.isEmpty(proxyconfig)) {
				try {
					JSONObject jb = new JSONObject(proxyconfig);
					if (jb.has("httpproxy_config")) {
						String[] names = new String[1];
						names[0] = "httpproxy_config";
						// Copies only httpproxy_config out of the saved string, so no other saved
						// key enters the merge.
						JSONObject temp = new JSONObject(jb, names);


						// Text merge of the saved keys into the default object. Example: default
						// {"httpproxy_config":{"a":1}} and saved {"b":2} give
						// {"httpproxy_config":{"a":1,"b":2}}. This requires proxyconfigF to end
						// with "}}" apart from trailing whitespace, because the last two characters
						// are cut off after trimming. An empty saved object leaves the default as is.
						String temp1 = temp.opt("httpproxy_config").toString();

						String temp2 = proxyconfigF.trim();
						temp2 = temp2.substring(0,temp2.length() -2);
						String temp3,temp4;

						// substring(1) drops the saved object's opening brace, so its keys and
						// closing brace follow the comma. Because temp2 has lost its last two
						// braces, one more "}" is needed to close the outer object.
						temp3 = temp1.substring(1);
						temp4 = temp2 + "," +temp3 + "}";
						if (temp1.length() > 2) {
							proxyconfigF = temp4;
						}

					}
				} catch (JSONException e) {
					// If the saved text is not valid JSON, it is skipped and the default is used
					// without the merge.
					e.printStackTrace();
				}
			}
		}else {
			// Outside TV mode, the saved config goes through unchanged, even when it is null or
			// empty.
			proxyconfigF = proxyconfig;
		}


		// The facade is set up with the directories, config and user data first, and the capacity
		// level follows in a separate setUserData call.
		FacadeFactory.getAutoFacade().init(pcaceDir, pindir, proxyconfigF,
				userCfgData);
		List<UserDataClass> userCfgData2 = new ArrayList<UserDataClass>();
		userCfgData2.add(new UserDataClass(1, DownloadFacadeEnum.Play_CAPACITY_LEVEL, Integer.toString(playcapacity)));
		FacadeFactory.getAutoFacade().setUserData(userCfgData2);
	}
	
}
