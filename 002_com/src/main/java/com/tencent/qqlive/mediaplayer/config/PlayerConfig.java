/*
 * Holds process-wide player settings in static fields and builds two GET URLs that request remote
 * configuration. initialize stores the application context, package name and QQ login string, then
 * queues a task on ThreadPools.executor that fills selfGuid from SystemInfo without replacing a
 * value already present. The UrlBuilder methods read this shared state (context, qqLog, selfGuid)
 * together with device data, put every parameter into a map, and append URL-encoded key=value
 * pairs to a base address from UrlConfig. Both builders call getContext(), which stays null until
 * initialize has succeeded once.
 */
package com.tencent.qqlive.mediaplayer.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.SystemInfo;
import com.tencent.qqlive.mediaplayer.utils.ThreadPools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class PlayerConfig {

	/**
	 * Set to "" when initialize gets null or empty input; setQqLog ignores empty input, so it
	 * cannot clear an existing value.
	 */
	private static String qqLog = "";
	/**
	 * Written only by setSelfGuid, which never stores an empty or null value, so this stays
	 * non-null.
	 */
	private static String selfGuid = "";
	private static Context appContext = null;
	private static String packageName = "";
	/**
	 * No code in this class assigns cacheSize, timeoutMs, logLevel or sdkFlag, so their getters
	 * return these initial values.
	 */
	private static int cacheSize = 0;
	private static short reservedCode = 1863;
	private static int timeoutMs = 3000;
	private static int connectTimeoutMs = 30000;
	private static int sdkFlag = 0;
	private static int deviceFlag = 0;
	private static int reservedFlag = 0;
	private static int logLevel = 1;
	private static int enabledFlag = 1;
	private static String userInfo = "";
	/**
	 * Starts null; the getter hands back the same map reference given to the setter, so callers
	 * share one map.
	 */
	private static Map<String, String> extraHeaders;
	
	private static String guid = "";
	private static int marketId = 0;
	private static String imei = "";
	private static String platformId = "";
	private static String channelId = "";
	
	/**
	 * Shares the class lock with setSelfGuid. A null context is logged and leaves earlier state
	 * untouched.
	 */
	public static synchronized void initialize(Context context, String qq) {
		if(null == context) {
			Logger.printLog("SdkConfigHelper.java", 0, 20, "MediaPlayerMgr", "context is null");
			return;
		}
		appContext = context.getApplicationContext();
		packageName = context.getPackageName();
		if(TextUtils.isEmpty(qq)) {
			qqLog = "";
		}else {
			qqLog = qq;
		}
		// The GUID lookup runs off the calling thread. With replace false, a selfGuid set before
		// this task runs is kept.
		ThreadPools.executor.execute(new Runnable() {
			@Override
			public void run() {
				setSelfGuid(SystemInfo.getGuid(getContext()), false);
			}
		});
	}

	public static Context getContext() {
		return appContext;
	}

	public static String getQqLog() {
		return qqLog;
	}

	public static void setQqLog(String qqLog) {
		if(!TextUtils.isEmpty(qqLog)) {
			PlayerConfig.qqLog = qqLog;
		}
	}

	/**
	 * Example: with selfGuid "A", ("B", false) keeps "A", ("B", true) gives "B", and ("", true)
	 * still keeps "A" because empty input is never stored.
	 */
	public static synchronized void setSelfGuid(String theSelfGuid, boolean replace){
		if(replace || PlayerConfig.selfGuid == null || TextUtils.isEmpty(PlayerConfig.selfGuid)) {
			if(!TextUtils.isEmpty(theSelfGuid)) {
				PlayerConfig.selfGuid = theSelfGuid;
			}
		}
	}

	public static String getSelfGuid() {
		if(!TextUtils.isEmpty(selfGuid)) {
			return selfGuid;
		}
		return "";
	}

	public static String getPackageName() {
		return packageName;
	}

	public static int getCacheSize() {
		return cacheSize;
	}

	public static int getTimeoutMs() {
		return timeoutMs;
	}

	public static int getLogLevel() {
		return logLevel;
	}
	
	public static int getSdkFlag() {
		return sdkFlag;
	}

	public static void setDeviceFlag(int deviceFlag) {
		PlayerConfig.deviceFlag = deviceFlag;
	}

	public static int getDeviceFlag() {
		return deviceFlag;
	}
	
	public static int getMarketId() {
		return marketId;
	}

	public static void setMarketId(int marketId) {
		PlayerConfig.marketId = marketId;
	}
	
	public static String getImei() {
		return imei;
	}

	/**
	 * Null or empty input becomes "", so getImei never returns null.
	 */
	public static void setImei(String imei) {
		if(!TextUtils.isEmpty(imei)){
			PlayerConfig.imei = imei;
		}else{
			PlayerConfig.imei = "";
		}
	}
	
	/**
	 * Null or empty input is ignored and the old value is kept. Longer input is cut to its first
	 * 1024 characters, so a 1500-character string keeps indices 0 to 1023.
	 */
	public static void setUserInfo(String userInfo) {
		if(TextUtils.isEmpty(userInfo)) {
			return;
		}
		if(userInfo.length() > 1024) {
			// 限制长度为1024个字符
			try {
				userInfo = userInfo.substring(0, 1024);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		PlayerConfig.userInfo = userInfo;
	}
	
	public static String getUserInfo() {
		return userInfo;
	}

	/**
	 * setGuid accepts null, so this maps both null and empty to "".
	 */
	public static String getGuid() {
		if(TextUtils.isEmpty(guid)) {
			return "";
		}
		return guid;
	}

	public static void setGuid(String guid) {
		PlayerConfig.guid = guid;
	}

	public static void setExtraHeaders(Map<String, String> extraHeaders){
		PlayerConfig.extraHeaders = extraHeaders;
	}
	
	public static void setPlatformId(String platformId) {
		PlayerConfig.platformId = platformId;
	}
	
	public static void setChannelId(String channelId) {
		PlayerConfig.channelId = channelId;
	}
	
	public static Map<String, String> getExtraHeaders(){
		return extraHeaders;
	}

	/**
	 * Static helpers that read the outer class's static state and build request URLs.
	 */
	public static class UrlBuilder {
		
		/**
		 * randnum is a fresh Math.random() value in [0, 1), so no two generated URLs are equal.
		 */
		public static String buildPlayerConfigUrl() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("cmd", "50");
			map.put("playerver", PlayerStrategy.getVersionName());
			map.put("player_channel_id", PlayerStrategy.getNativeInfoC());
			map.put("os", "2");
			map.put("os_version", Build.VERSION.SDK_INT + "");
			map.put("device_id", SystemInfo.getDeviceId(getContext()));
			map.put("device_type", Build.MODEL);
			map.put("qqlog", getQqLog());
			map.put("appver", SystemInfo.getAppVersionName(getContext()));
			// market_id comes from SystemInfo.getChannelId and guid from getAndroidId, not from
			// the marketId or guid fields.
			map.put("market_id", SystemInfo.getChannelId(getContext()) + "");
			map.put("install_time", SystemInfo.getApkLastModified(getContext()) + "");
			map.put("guid", SystemInfo.getAndroidId(getContext()));
			map.put("selfguid", getSelfGuid());
			map.put("sysver", Build.VERSION.RELEASE);
			map.put("device", Build.MODEL);
			map.put("lang", Locale.getDefault().getLanguage());
			map.put("platform", "2");
			map.put("randnum", String.valueOf(Math.random()));
			
			String url = UrlConfig.adConfigUrl + "?";
			// 拼接参数
			StringBuilder param = new StringBuilder();
			// HashMap iteration order is unspecified, so parameter order in the query is not
			// fixed. Map keys are unique, so each name appears once.
			for (String key : map.keySet()) {
				if (param.length() != 0) {
					param.append('&');
				}
				Object value = map.get(key);
				// Replaces a null value from a getter with "", so the pair is still sent as key=.
				if (value == null) {
					value = "";
				}
				try {
					param.append(URLEncoder.encode(key.toString(), "UTF-8")).append('=').append(URLEncoder.encode(value.toString(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					Logger.printLog("SdkConfigHelper.java", 0, 40, "MediaPlayerMgr", "[makeGetPlayerConfigUrl] " + e.toString());
				}
			}
			url += param.toString();
			
			return url;
		}

		public static String buildFormatUrl() {
			// Fills selfGuid synchronously in case the background task from initialize has not run
			// yet. With replace false, an existing value wins.
			PlayerConfig.setSelfGuid(SystemInfo.getGuid(getContext()), false);
			Map<String, String> map = new HashMap<String, String>();
			map.put("appver", PlayerStrategy.getVersionName());
			map.put("platform", "aphone");
			map.put("cmd", "get_android_fomat");
			map.put("uin", getQqLog());
			map.put("model", Build.MODEL);
			map.put("sysver", Build.VERSION.RELEASE);
			map.put("osver", Build.VERSION.RELEASE);
			map.put("otype", "json");
			map.put("width", Integer.toString(SystemInfo.getScreenWidth(getContext())));
			map.put("height", Integer.toString(SystemInfo.getScreenHeight(getContext())));
			map.put("guid", getSelfGuid());
			map.put("qqlog", getQqLog());
			map.put("install_time", SystemInfo.getApkLastModified(getContext()) + "");
			map.put("market_id", String.valueOf(SystemInfo.getChannelId(getContext())));
			map.put("network_type", Integer.toString(SystemInfo.getNetworkCategory(getContext())));
			map.put("device_id", SystemInfo.getAndroidId(getContext()));
			map.put("imei", SystemInfo.getDeviceId(getContext()));
			map.put("imsi", SystemInfo.getSubscriberId(getContext()));
			map.put("mac", SystemInfo.getMacAddress(getContext()));
			map.put("numofcpucore", String.valueOf(SystemInfo.getCpuCoreCount()));
			// Divides with a long literal and truncates, so a reading of 1800000 is sent as 1800.
			map.put("cpufreq", String.valueOf(SystemInfo.getCurrentCpuFreq() / 1000l));
			map.put("cpuarch", String.valueOf(SystemInfo.getCpuClass()));
			map.put("player_channel_id", PlayerStrategy.getNativeInfoC());
			map.put("cpuname", SystemInfo.getCpuHardware());
			map.put("randnum", String.valueOf(Math.random()));

			// native_version is added only when a component manager exists and reports P2P. Any
			// Throwable from the version lookup is logged and that parameter is left out.
			if (null != FactoryManager.getComponentManager()) {
				if(FactoryManager.getComponentManager().isExistP2P()){ 
					try{ 
						map.put("native_version", FactoryManager.getComponentManager().getCurrentP2PProxyVersion());
					}catch(Throwable e){ 
						Logger.printLog("SdkConfigHelper.java", 0, 10, "MediaPlayerMgr", e.toString());
					} 
				}
			}
			// Same joining steps as buildPlayerConfigUrl, applied to a different base address.
			String url = UrlConfig.sdkConfigUrl + "?";
			// 拼接参数
			StringBuilder param = new StringBuilder();
			for (String key : map.keySet()) {
				if (param.length() != 0) {
					param.append('&');
				}
				Object value = map.get(key);
				if (value == null) {
					value = "";
				}
				try {
					param.append(URLEncoder.encode(key.toString(), "UTF-8")).append('=').append(URLEncoder.encode(value.toString(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					Logger.printLog("SdkConfigHelper.java", 0, 40, "MediaPlayerMgr", "[makeGetPlayerConfigUrl] " + e.toString());
				}
			}
			url += param.toString();

			return url;
		}
	}
}
