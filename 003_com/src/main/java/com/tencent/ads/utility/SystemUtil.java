/*
 * Collects device, network and app facts from the platform services reachable through the shared
 * Utils.CONTEXT and turns them into strings for request parameters. Many getters keep their first
 * answer in a static field, so later calls return it even after the device state changes. The
 * network-state checks, the timestamp and the platform tag are computed fresh on each call
 * instead. The Wi-Fi name and router address share one refresh path, updateNetworkStatus, which
 * fills both fields together. getDeviceMap and getUserMap gather these getters, plus values from
 * AdStore, AppAdConfig and AdSetting, into a new map on each call.
 */
package com.tencent.ads.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.ads.service.AdStore;
import com.tencent.ads.service.AppAdConfig;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.HashMap;

public class SystemUtil {

	/**
	 * Lazily filled caches where null means not yet looked up; for several of them a failed lookup
	 * stores an empty string, which the null checks then treat as a final answer and never retry.
	 */
	private static String platform = null;
	private static String macAddress = null;
	private static String wifiName = null;
	private static String routerMacAddress = null;
	private static String imei = null;
	private static String simOperator = null;
	private static String hwmodel = null;
	private static String osversion = null;
	private static String brand = null;
	private static String hwmachine = null;
	private static String resolution = null;
	private static String screenSize = null;
	private static String androidId = null;
	private static String openUdid = null;
	private static String sdkversion = "QVaPhoneV4.5.2";
	private static String packageName;

	/**
	 * Pattern "0.0" keeps one decimal digit, so a diagonal of 4.995 is formatted as "5.0".
	 */
	private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.0");

	/**
	 * True only when the Wi-Fi network reports CONNECTED; a null context, a missing service,
	 * absent Wi-Fi info or any exception all give false.
	 */
	public static boolean isWifiConnected() {
		Context context = Utils.CONTEXT;
		if (context == null) {
			return false;
		}
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager == null) {
				return false;
			}
			NetworkInfo ni = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (ni == null) {
				return false;
			}
			return ni.getState() == NetworkInfo.State.CONNECTED;
		} catch (Throwable t) {

		}
		return false;
	}

	// 判断是否为4g网络
	public static boolean is4G() {
		Context context = Utils.CONTEXT;
		if (context != null) {
			// getNetStatus reports "wifi" before it looks at the mobile network, so a device on
			// both Wi-Fi and LTE makes this return false.
			return "4g".equals(getNetStatus(context));
		}
		return false;
	}

	// 判断当前活动网络是否为移动网络
	public static boolean is3G() {
		Context context = Utils.CONTEXT;
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				// Checks only that the active network is of mobile type, whatever its generation,
				// so an LTE link also returns true.
				NetworkInfo info = cm.getActiveNetworkInfo();
				if (info != null) {
					return ConnectivityManager.TYPE_MOBILE == info.getType();
				}
			}
		}
		return false;
	}

	// 是否联网
	public static boolean isNetworkAvailable() {
		Context context = Utils.CONTEXT;
		if (context != null) {
			try {
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (connectivityManager == null) {
					return false;
				}
				// Any single network in the CONNECTED state is enough; an empty array ends the
				// loop and falls through to false.
				NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();
				if (infos != null) {
					for (int i = 0; i < infos.length; i++) {
						if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				} else {
					return false;
				}
			} catch (Throwable t) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Lookup order is the in-memory cache, then the stored preference, then the Wi-Fi connection
	 * info; the value is uppercased and persisted only when non-empty. If the Wi-Fi info yields
	 * null, the field stays null and the next call retries, but an exception stores "" and stops
	 * further attempts.
	 */
	public static String getMac() {
		if (null != macAddress) {
			return macAddress;
		}
		try {
			macAddress = Utils.getPreference("macAddress", null);
			if (null != macAddress) {
				return macAddress;
			}
			WifiManager wifi = (WifiManager) Utils.CONTEXT
					.getSystemService(Context.WIFI_SERVICE);
			if (wifi != null) {
				WifiInfo info = wifi.getConnectionInfo();
				if (info != null) {
					macAddress = info.getMacAddress();
				}
			}
			if (!TextUtils.isEmpty(macAddress)) {
				macAddress = macAddress.toUpperCase();
				Utils.putPreference("macAddress", macAddress);
			}
		} catch (Throwable t) {
			macAddress = "";
		}
		return macAddress;
	}

	/**
	 * Refreshes only while the field is null; after that a null result becomes "", so a later
	 * network change is seen only if updateNetworkStatus is called directly. Shares the class lock
	 * with updateNetworkStatus.
	 */
	public static synchronized String getWifiName() {
		if (null == wifiName) {
			updateNetworkStatus();
		}
		if (null == wifiName) {
			wifiName = "";
		}
		return wifiName;
	}

	public static synchronized String getRouterMacAddress() {
		if (null == routerMacAddress) {
			updateNetworkStatus();
		}
		if (null == routerMacAddress) {
			routerMacAddress = "";
		}
		return routerMacAddress;
	}

	/**
	 * Returns the first address, IPv4 or IPv6 in enumeration order, that is neither loopback nor
	 * link-local; null when none exists or enumeration throws.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& !inetAddress.isLinkLocalAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (Throwable t) {
			SLog.e("WifiPreference IpAddress", t.toString());
		}
		return null;
	}

	public static synchronized void updateNetworkStatus() {
		Context context = Utils.CONTEXT;
		if (context == null) {
			return;
		}
		try {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager != null) {
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				if (wifiInfo != null) {
					wifiName = wifiInfo.getSSID();
					// The platform may report the SSID wrapped in double quotes, so "\"Home\""
					// becomes Home here.
					if (wifiName.startsWith("\"") && wifiName.endsWith("\""))
						wifiName = wifiName.substring(1, wifiName.length() - 1);
					// The router address is uppercased the same way getMac uppercases the device
					// address.
					routerMacAddress = wifiInfo.getBSSID();
					if (!TextUtils.isEmpty(routerMacAddress)) {
						routerMacAddress = routerMacAddress.toUpperCase();
					}
				}
			}
		} catch (Throwable t) {
		}
	}

	public static String getSystemTimestamp() {
		// Integer division drops milliseconds, so 12345678 ms becomes "12345" seconds.
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		return timestamp;
	}

	/**
	 * Recomputed each call so a change of AdSetting's app type shows at once: "atv" for TV,
	 * "aphone" otherwise.
	 */
	public static String getPf() {
		platform = "aphone";
		if (AdSetting.getApp() == AdSetting.APP.TV) {
			platform = "atv";
		}
		return platform;
	}

	/**
	 * hwmodel holds Build.DEVICE while getHwMachine caches Build.MODEL; getModel reads Build.MODEL
	 * without caching.
	 */
	public static String getHwModel() {
		if (null == hwmodel) {
			try {
				hwmodel = Build.DEVICE;
			} catch (Throwable t) {
				hwmodel = "";
				SLog.e(t.getMessage());
			}
		}
		return hwmodel;
	}

	public static String getOsVersion() {
		if (null == osversion) {
			osversion = "Android " + android.os.Build.VERSION.RELEASE;
		}
		return osversion;
	}

	public static String getBrand() {
		if (null == brand) {
			try {
				brand = Build.BRAND;
			} catch (Throwable t) {
				brand = "";
				SLog.e(t.getMessage());
			}
		}
		return brand;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getHwMachine() {
		if (null == hwmachine) {
			try {
				hwmachine = Build.MODEL;
			} catch (Throwable t) {
				hwmachine = "";
				SLog.e(t.getMessage());
			}
		}
		return hwmachine;
	}

	public static String getNetStatus() {
		return getNetStatus(Utils.CONTEXT);
	}

	/**
	 * Same as getNetStatus except "unavailable" is renamed "offline"; every other status passes
	 * through unchanged.
	 */
	public static String getMraidNetworkStatus(Context context) {
		String strStatus = getNetStatus(context);
		if (strStatus.equals("unavailable")) {
			strStatus = "offline";
		}

		return strStatus;
	}

	/**
	 * Precedence is Wi-Fi first, then a mobile network that is connected or still connecting,
	 * classified by its subtype; anything else, a null context or an exception gives
	 * "unavailable". For example a mobile link with subtype NETWORK_TYPE_UMTS hits the default
	 * branch and returns "3g".
	 */
	public static String getNetStatus(Context context) {
		if (context != null) {
			try {
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (connectivityManager == null) {
					return "unavailable";
				}
				NetworkInfo mWifiInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (mWifiInfo != null
						&& mWifiInfo.getState() == NetworkInfo.State.CONNECTED)
					return "wifi";

				NetworkInfo mobileInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (mobileInfo != null
						&& (mobileInfo.isConnected() || mobileInfo
								.isConnectedOrConnecting())) {
					int subtype = mobileInfo.getSubtype();
					String netType = "3g";
					switch (subtype) {
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_IDEN:
						netType = "2g";
						break;
					case TelephonyManager.NETWORK_TYPE_LTE:
						netType = "4g";
						break;
					// Zero is the platform's unknown network type, reported as the generic "wwan".
					case 0:
						netType = "wwan";
						break;
					default:
						netType = "3g";
						break;
					}

					return netType;

				}
				return "unavailable";
			} catch (Throwable t) {
				return "unavailable";
			}
		}

		return "unavailable";
	}

	/**
	 * Joins label and version name with a space, e.g. label "Player" and version "1.2" give
	 * "Player 1.2"; getApkName joins package and version with an underscore instead.
	 */
	public static String getAppName() {
		return getAppNameLabel() + " " + getAppVersionName();
	}

	public static String getApkName() {
		return getPackageName() + "_" + getAppVersionName();
	}

	public static String getAppNameLabel() {
		// The built-in name is returned when the context is null or any package lookup throws.
		String appName = "腾讯视频";
		try {
			Context context = Utils.CONTEXT;
			String packageName = context.getPackageName();
			PackageManager pm = context.getPackageManager();
			ApplicationInfo applicationInfo = pm
					.getApplicationInfo(packageName, 0);
			appName = pm.getApplicationLabel(applicationInfo).toString();
		} catch (Throwable t) {
		}

		return appName;
	}

	/**
	 * An empty string is stored when no context is available, and because it is non-null the
	 * lookup is not attempted again.
	 */
	public static String getPackageName() {
		if (packageName == null) {
			try {
				Context context = Utils.CONTEXT;
				if (context != null) {
					packageName = context.getPackageName();
				}
			} catch (Throwable e) {
			}
		}
		if (packageName == null) {
			packageName = "";
		}
		return packageName;

	}

	/**
	 * 获取应用的版本名字
	 */
	public static String getAppVersionName() {
		// Not cached, so a failed read returns "" and the next call tries again.
		String versionName = "";
		try {
			Context context = Utils.CONTEXT;
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Throwable t) {
		}
		return versionName;
	}

	/**
	 * Fixed code, independent of the installed package's version; getUserMap sends it as
	 * "appversion".
	 */
	public static String getAppVersionCode() {
		return "190308";
	}

	/**
	 * Read once; a missing service, a null device id or an exception all store "", which is then
	 * returned for the rest of the process.
	 */
	public static synchronized String getImei() {
		if (null == imei) {
			try {
				TelephonyManager telManager = (TelephonyManager) Utils.CONTEXT
						.getSystemService(Context.TELEPHONY_SERVICE);
				String deviceId = null;
				if (telManager != null) {
					deviceId = telManager.getDeviceId();
				}
				if (deviceId != null) {
					imei = deviceId;
				} else {
					imei = "";
				}
			} catch (Throwable t) {
				imei = "";
			}
		}
		return imei;
	}

	public final static String getDevice() {
		return String.valueOf(AdStore.getInstance().getDevice());
	}

	/**
	 * The operator is read only when the airplane-mode setting is not 1 and the SIM is ready;
	 * otherwise "" is cached, so a first call made in airplane mode keeps "" afterwards.
	 */
	public static synchronized String getSimOperator() {
		if (null == simOperator) {
			try {
				// 判断设备是否处于飞行模式
				Context context = Utils.CONTEXT;
				if (Settings.System.getInt(context.getContentResolver(),
						Settings.System.AIRPLANE_MODE_ON, 0) != 1) {
					TelephonyManager telephonyManager = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					if (telephonyManager != null
							&& telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
						simOperator = telephonyManager.getSimOperator();
					}
				}
			} catch (Throwable t) {
			}
			if (null == simOperator) {
				simOperator = "";
			}
		}
		return simOperator;
	}

	/**
	 * Built once from Utils.sWidth and Utils.sHeight, e.g. 1080 and 1920 give "1080x1920"; a call
	 * made before those are set caches whatever they held then.
	 */
	public static String getResolution() {
		if (null == resolution) {
			resolution = String.valueOf(Utils.sWidth) + "x"
					+ String.valueOf(Utils.sHeight);
		}
		return resolution;
	}

	/**
	 * Diagonal in inches from width over horizontal dpi and height over vertical dpi: 1080/441 is
	 * about 2.449 and 1920/441 about 4.354, whose hypotenuse is about 4.995, formatted "5.0".
	 * Stays null while Utils.sDpi is zero, so a later call can still fill it.
	 */
	public static String getScreenSize() {
		if (null == screenSize) {
			if (Utils.sDpi != 0.0f) {
				float dotWidthInch = Utils.sWidth / Utils.sXDpi;
				float dotHeightInch = Utils.sHeight / Utils.syDpi;
				double screenSizeInch = Math.sqrt(dotWidthInch * dotWidthInch
						+ dotHeightInch * dotHeightInch);
				screenSize = DECIMAL_FORMAT.format(screenSizeInch);
			}
		}
		return screenSize;
	}

	public static String getSdkVersion() {
		return sdkversion;
	}

	/**
	 * Accepts only ids longer than 14 characters that differ from one rejected constant; otherwise
	 * the field stays null, the call returns null and the next call retries.
	 */
	public static String getAndroidId() {
		if (null == androidId) {
			try {
				String id = Settings.Secure.getString(
						Utils.CONTEXT.getContentResolver(),
						Settings.Secure.ANDROID_ID);
				if (id != null && id.length() > 14
						&& !id.equals("9774d56d682e549c"))
					androidId = id;
			} catch (Throwable t) {

			}
		}
		return androidId;
	}

	/**
	 * Retried on every call while OpenUdidProvider has returned null or thrown.
	 */
	public static String getOpenUdid() {
		try {
			if (openUdid == null) {
				openUdid = OpenUdidProvider.getOpenUdid();
			}
		} catch (Throwable t) {
		}
		return openUdid;
	}

	/**
	 * Values can be null, for example when no acceptable Android id was found.
	 */
	public static HashMap<String, String> getDeviceMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("imei", getImei());
		map.put("macaddress", getMac());
		map.put("androidid", getAndroidId());
		return map;
	}

	/**
	 * Core identifiers are always put, even when null or empty; the account and channel keys are
	 * added only when their value is non-empty, so receivers must handle keys that are absent.
	 */
	public static HashMap<String, String> getUserMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("openudid", getOpenUdid());
		map.put("macaddress", getMac());
		map.put("wifiName", getWifiName());
		map.put("routerMacAddress", getRouterMacAddress());
		map.put("hwmodel", getHwModel());
		map.put("hwmachine", getHwMachine());
		map.put("timestamp", getSystemTimestamp());
		map.put("osversion", getOsVersion());
		map.put("netstatus", getNetStatus());
		map.put("appname", getAppName());
		map.put("imei", getImei());
		map.put("mobileNetworkCode", getSimOperator());
		map.put("brands", getBrand());
		map.put("resolution", getResolution());
		map.put("screenSize", getScreenSize());
		map.put("sdkversion", getSdkVersion());
		map.put("androidid", getAndroidId());
		map.put("mid", AdStore.getInstance().getMid());
		if (!TextUtils.isEmpty(AdStore.getInstance().getUin()))
			map.put("qq", AdStore.getInstance().getUin());
		if (!TextUtils.isEmpty(AdStore.getInstance().getOpenId()))
			map.put("openid", AdStore.getInstance().getOpenId());
		if (!TextUtils.isEmpty(AdStore.getInstance().getQqOpenid()))
			map.put("qqopenid", AdStore.getInstance().getQqOpenid());
		if (!TextUtils.isEmpty(AdStore.getInstance().getQqAppid()))
			map.put("qqappid", AdStore.getInstance().getQqAppid());
		if (!TextUtils.isEmpty(AdStore.getInstance().getConsumerId()))
			map.put("oauth_consumer_key", AdStore.getInstance().getConsumerId());
		if (!TextUtils.isEmpty(AdStore.getInstance().getAppId()))
			map.put("appid", AdStore.getInstance().getAppId());
		if (!TextUtils.isEmpty(AppAdConfig.getInstance().getAppChannel()))
			map.put("app_channel", AppAdConfig.getInstance().getAppChannel());
		map.put("chid", String.valueOf(AdSetting.getChid()));
		map.put("appversion", getAppVersionCode());
		map.put("pf", getPf());
		map.put("guid", AdStore.getInstance().getGuid());
		return map;
	}

}
