/*
 * Collects device, network, storage and app facts from Android system services, /proc files, a
 * shell command and reflection, and returns most of them as strings. Most public getters keep
 * their result in a static field and only call the matching read or get helper while that field is
 * empty (or negative for the root flag). A read that fails and yields "" or null is therefore
 * tried again on the next call, while a non-empty value stays fixed for the life of the process. A
 * few getters, such as network name, language, manufacturer and package name, recompute on every
 * call and only overwrite their field. Permission checks through hasPermission gate the Wi-Fi,
 * telephony, network and external storage reads, and failures are logged and turned into "", null
 * or 0 rather than thrown.
 */
package com.tencent.odk.player.client.repository;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.odk.player.client.util.CpuUtil;
import com.tencent.odk.player.client.util.DeviceUtil;
import com.tencent.odk.player.client.util.Logger;
import com.tencent.odk.player.client.util.Utils2;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设备信息获取工具
 * 
 */
public class DeviceInfo {

	/**
	 * Filled from getMacAddress; an empty value means not yet known, so an empty MAC result is
	 * looked up again on the next call.
	 */
	private static String deviceId = ""; // 设备号，取MAC地址
	private static String ipAddress = ""; // ipv4地址,取自wi-fi
	/**
	 * Holds the last TelephonyManager network type; it is set to 0 when the read throws and is
	 * left unchanged when the service is missing.
	 */
	private static long networkType = 0; // 网络接入类型
	private static String storageInfo; // 剩余内部存储/内部存储总容量，单位M
	private static String simOperator; // sim卡运营商信息
	private static String screenSize; // 屏幕分辨率
	private static String cpuInfoJson; // cpu信息(JSON)
	private static String appVersion; // APP的版本号
	/**
	 * -1 means not yet checked; after the first isRooted call it is 1 for rooted and 0 otherwise.
	 */
	private static long rooted = -1; // 手机是否已经Root
	private static String timeZone; // 时区，使用TimeZone.getDefault()
	private static String networkName; // 上网使用的网络类型
	private static String memoryInfo; // 剩余内存/总内存，单位M
	private static String language; // 语言
	private static String sdkVersion; // sdk版本
	private static String sensors; // 手机所有sensor
	private static String manufacturer; // 指终端厂商信息
	private static String installChannel;
	private static String packageName;// 包名称
	private static String wifiInfo;// wifi的BSSID与SSID(JSON)
	private static String cellInfo;
	private static String externalStorage;
	private static String processName;// 进程名
	private static String subscriberId;// 订阅者id
	private static String launcherPackage; // 桌面HOME定义的应用包名
	private static String dpi; // 屏幕dpi
	private static String signatureSha1;// App签名的SHA1
	/**
	 * Volatile so a MAC read on one thread is seen by others; two threads reading at once may each
	 * compute it, which only repeats the lookup.
	 */
	private static volatile String macAddress = ""; // MAC地址缓存

	/**
	 * Same as getDeviceId without returning the value; it fills the cache ahead of later calls.
	 */
	public static void initDeviceId(Context context) {
		if (TextUtils.isEmpty(deviceId)) {
			DeviceInfo.deviceId = DeviceInfo.getMacAddress(context);
		}
	}

	public static final String getDeviceId(Context context) {
		if (TextUtils.isEmpty(DeviceInfo.deviceId)) {
			DeviceInfo.deviceId = DeviceInfo.getMacAddress(context);
		}
		return DeviceInfo.deviceId;
	}

	public static final String getIpAddress(Context context) {
		if (TextUtils.isEmpty(DeviceInfo.ipAddress)) {
			WifiInfo wifi = getWifiManagerInfo(context);
			if (wifi != null && wifi.getIpAddress() != 0) {
				int ip = wifi.getIpAddress();
				DeviceInfo.ipAddress = "" + (ip & 0xFF) + "." + (ip >> 8 & 0xFF)
						+ "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
			}
		}

		return DeviceInfo.ipAddress;
	}

	/**
	 * Not cached: every call queries TelephonyManager again.
	 */
	public static final long getNetworkType(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getApplicationContext().getSystemService(
							Context.TELEPHONY_SERVICE);
			if (tm != null) {
				DeviceInfo.networkType = tm.getNetworkType();
			}
		} catch (Throwable e) {
			DeviceInfo.networkType = 0;
		}
		return DeviceInfo.networkType;
	}

	public static final long getConstantOne(Context context) {
		return 1;
	}

	public static final String getSdkInt(Context context) {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/**
	 * 获取内部存储的剩余/总容量
	 */
	public static final String getStorageInfo(Context context) {
		// getStorageSpace also caches in storageSpace, so after the first non-empty result neither
		// layer reads the file system again.
		if (TextUtils.isEmpty(DeviceInfo.storageInfo)) {
			DeviceInfo.storageInfo = DeviceInfo.getStorageSpace();
		}
		return DeviceInfo.storageInfo;
	}

	public static final String getSimOperator(Context context) {
		if (TextUtils.isEmpty(DeviceInfo.simOperator)) {
			DeviceInfo.simOperator = DeviceInfo.readSimOperator(context);
		}
		return DeviceInfo.simOperator;
	}

	public static final String getScreenSize(Context context) {
		try {
			if (TextUtils.isEmpty(DeviceInfo.screenSize)) {
				DisplayMetrics dm = new DisplayMetrics();
				WindowManager wm = (WindowManager) context
						.getApplicationContext().getSystemService(
								Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(dm);
				if (dm != null) {
					// Width then height in pixels, e.g. "1080*1920"; if the lookup throws before
					// this, null is returned and the next call tries again.
					DeviceInfo.screenSize = dm.widthPixels + "*"
							+ dm.heightPixels;
				}
			}
		} catch (Throwable th) {
			Logger.warn("getSr", th);
		}
		return DeviceInfo.screenSize;
	}

	public static final String getCpuInfoJson(Context context) {
		if (TextUtils.isEmpty(DeviceInfo.cpuInfoJson)) {
			// getCpuInfoObject always returns an object, and even "{}" is non-empty, so the value
			// is cached after the first call even when every CPU read failed.
			JSONObject json = DeviceInfo.getCpuInfoObject(context);
			DeviceInfo.cpuInfoJson = json.toString();
		}

		return DeviceInfo.cpuInfoJson;
	}

	public static final String getAppVersion(Context context) {
		if (TextUtils.isEmpty(DeviceInfo.appVersion)) {
			DeviceInfo.appVersion = UserRepository.getAppVersion(context);
		}
		return DeviceInfo.appVersion;
	}

	// 是否已经root
	public static final long isRooted(Context context) {
		if (DeviceInfo.rooted < 0) {
			// DeviceUtil runs only once; both outcomes are non-negative and end the lazy check.
			DeviceInfo.rooted = DeviceUtil.isRooted() ? 1 : 0;
		}
		return DeviceInfo.rooted;
	}

	public static final String getTimeZone(Context context) {
		if (TextUtils.isEmpty(DeviceInfo.timeZone)) {
			DeviceInfo.timeZone = TimeZone.getDefault().getID();
		}
		return DeviceInfo.timeZone;
	}

	public static final String getNetworkName(Context context) {
		// Not cached: each call reads the connectivity state again, so getWifiInfo sees the
		// current network.
		DeviceInfo.networkName = DeviceInfo.readNetworkType(context);
		return DeviceInfo.networkName;
	}

	public static final String getMemoryInfo(Context context) {
		if (TextUtils.isEmpty(DeviceInfo.memoryInfo)) {
			DeviceInfo.memoryInfo = DeviceInfo.getMemoryString(context);
		}

		return DeviceInfo.memoryInfo;
	}

	public static final String getModel(Context context) {
		return Build.MODEL;
	}

	// 获取语言代号
	public static final String getLanguage(Context context) {
		Locale locale = Locale.getDefault();
		DeviceInfo.language = locale.getLanguage();
		return DeviceInfo.language;
	}

	// 获取sdk版本
	public static final String getSdkVersion(Context context) {
		// Fixed value; nothing is read from the device.
		DeviceInfo.sdkVersion = "4.2.7";
		return DeviceInfo.sdkVersion;
	}

	// 获取sensors列表
	public static final String getSensors(Context context) {
		// Below API 14 the field stays null and null is returned.
		if (TextUtils.isEmpty(DeviceInfo.sensors)
				&& Build.VERSION.SDK_INT >= 14) {
			DeviceInfo.sensors = DeviceInfo.readSensors(context);
		}
		return DeviceInfo.sensors;
	}

	public static final String getManufacturer(Context context) {
		DeviceInfo.manufacturer = Build.MANUFACTURER;
		return DeviceInfo.manufacturer;
	}

	public static final String getInstallChannel(Context context) {
		if (TextUtils.isEmpty(DeviceInfo.installChannel)) {
			DeviceInfo.installChannel = UserRepository.getCustomUid(context);
		}
		return DeviceInfo.installChannel;
	}

	public static final String getPackageName(Context context) {
		DeviceInfo.packageName = context.getApplicationContext()
				.getPackageName();
		return DeviceInfo.packageName;
	}

	public static final String getWifiInfo(Context context) {
		// 只要求wifi情况下获取
		if (TextUtils.equals(DeviceInfo.getNetworkName(context), "WIFI")) {
			try {

				JSONObject wifiO = new JSONObject();
				// putOpt skips null values, so if both BSSID and SSID are null the object stays
				// empty and the previous field value is kept.
				wifiO.putOpt("bs", DeviceInfo.getBssid(context));
				wifiO.putOpt("ss", DeviceInfo.getSsid(context));
				if (wifiO.length() > 0) {
					DeviceInfo.wifiInfo = wifiO.toString();
				}

			} catch (Throwable t) {

				Logger.error(t.getMessage(), t);
			}
		}
		return DeviceInfo.wifiInfo;

	}

	public static final String getCellInfo(Context context) {
		if (TextUtils.isEmpty(DeviceInfo.cellInfo)) {
			// With getCellInfoArray returning null, cellInfo is never set and this getter returns
			// null.
			JSONArray cellO = DeviceInfo.getCellInfoArray(context, 10);
			if (null != cellO && cellO.length() > 0) {
				DeviceInfo.cellInfo = cellO.toString();
			}
		}
		return DeviceInfo.cellInfo;
	}

	public static final String getExternalStorage(Context context) {
		if (TextUtils.isEmpty(DeviceInfo.externalStorage)) {
			DeviceInfo.externalStorage = DeviceInfo
					.readExternalStorage(context);
		}
		return DeviceInfo.externalStorage;
	}

	public static final String getProcessName(Context context) {
		if (TextUtils.isEmpty(DeviceInfo.processName)) {
			DeviceInfo.processName = DeviceInfo.readProcessName(context);
		}
		return DeviceInfo.processName;
	}

	/**
	 * Checks the permission against this app's own package; any exception from the package manager
	 * gives false.
	 */
	public static boolean hasPermission(Context context, String permission) {
		boolean result = false;
		try {
			PackageManager pkm = context.getPackageManager();
			if (pkm
					.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
				result = true;
			}
		} catch (Throwable t) {
			Logger.error("checkPermission error", t);
		}
		return result;
	}

	/**
	 * 获取WIFI详细信息
	 * 
	 * @param context
	 * @return
	 */
	public static WifiInfo getWifiManagerInfo(Context context) {
		// Returns null when ACCESS_WIFI_STATE is not granted, when the Wi-Fi service is absent, or
		// when the lookup throws.
		WifiInfo wifiInfo = null;
		if (DeviceInfo.hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
			Context appContext = context.getApplicationContext();
			try {
				WifiManager wm = (WifiManager) appContext
						.getSystemService(Context.WIFI_SERVICE);
				if (wm == null) {
					return wifiInfo;
				}
				wifiInfo = wm.getConnectionInfo();
			} catch (Throwable e) {
				Logger.error("getWifiInfo", e);
			}
		}
		return wifiInfo;
	}

	/**
	 * 获取WIFI的MAC地址
	 * 
	 * @param context
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private static String getMacFromWifi(Context context) {
		// Used only below API 23 by getMacAddress; it returns "" for a null context, a missing
		// permission, no connection info or a null address.
		if (context == null) {
			return "";
		}
		String mac = "";
		try {
			// 检测权限，不具备权限也可以初始化wifi，只是扫描不到，所以单独提前判断
			if (!hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
				return mac;
			}
            WifiInfo info = getWifiManagerInfo(context);
            if(info == null) {
                return mac;
            }
			mac = info.getMacAddress();
			if (null == mac) {
				mac = "";
			}

		} catch (Throwable th) {
			Logger.info(
					"Could not get permission of android.permission.ACCESS_WIFI_STATE");
		}

		return mac;
	}

	public static boolean isMarshmallowOrLater() {
		return Build.VERSION.SDK_INT >= 23;
	}

	/**
	 * 获取macAddress
	 * 
	 * @param context
	 * @return
	 */
	public static String getMacAddress(Context context) {
		if (!TextUtils.isEmpty(DeviceInfo.macAddress)) {
			return DeviceInfo.macAddress;
		}
		// From API 23 the address is read from the network interface; below that it comes from
		// WifiInfo. An empty result is not cached and is retried.
		if (DeviceInfo.isMarshmallowOrLater()) {
			DeviceInfo.macAddress = DeviceInfo.readMacAddress();
		} else {
			DeviceInfo.macAddress = getMacFromWifi(context);
		}
		return DeviceInfo.macAddress;
	}

	/**
	 * 获得设备的MAC地址
	 * 
	 * @return
	 */
	private static String readMacAddress() {
		// Interface name comes from the wifi.interface system property, falling back to "wlan0".
		String wifiInterfaceName = getWifiInterfaceName();

		try {
			NetworkInterface networkInterface = NetworkInterface
					.getByName(wifiInterfaceName);
			if (networkInterface == null) {
				return "";
			}
			byte[] addr = networkInterface.getHardwareAddress();
			if (addr == null) {
				return "";
			}

			// 先将byte数字无符号扩展为int,然后通过Integer.toHexString获取hex字符串,
			// 然后判断是否为1位,前面补0
			StringBuffer buf = new StringBuffer();
			for (int i = 0, size = addr.length; i < size; i++) {
				String hex = Integer.toHexString(addr[i] & 0xFF);
				// '0' + hex is char plus String, which concatenates, so "a" becomes "0a".
				buf.append(hex.length() == 1 ? '0' + hex : hex);
				if (i != size - 1) {
					buf.append(":");
				}
			}
			return buf.toString().toUpperCase(Locale.US);
		} catch (Throwable e) {
			Logger.warn("getMacAddressOnAndroidM", e);

		}
		return "";
	}

	// SystemProperties.get 的反射方法缓存
	static volatile Method systemPropertiesGet;

	/**
	 * 获取无线网卡的接口名
	 * 
	 * @return
	 */
	static String getWifiInterfaceName() {
		// Kept as the result when the reflective lookup or call throws; the same name is also
		// passed as the property's default when it is unset.
		String interfaceName = "wlan0";
		try {
			if (systemPropertiesGet == null) {
				systemPropertiesGet = Class.forName(
						"android.os.SystemProperties").getMethod("get",
						String.class, String.class);
			}
			interfaceName = (String) systemPropertiesGet.invoke(null,
					"wifi.interface", "wlan0");
		} catch (Throwable e) {
			// 失败时使用默认接口名
		}
		return interfaceName;
	}

	/**
	 * Separate cache of the "available/total" string used by getStorageSpace.
	 */
	private static String storageSpace = null;

	/**
	 * 内部存储的剩余/总容量，单位M
	 */
	public static String getStorageSpace() {
		if (!TextUtils.isEmpty(storageSpace)) {
			return storageSpace;
		}
		// Total bytes are divided by 1,000,000, while getAvailableDataSpace already returns that
		// unit. Example: 4096-byte blocks with 1,000,000 available give 4,096,000,000 / 1,000,000
		// = 4096, so the string starts "4096/".
		long totalSpace = DeviceInfo.getTotalDataSpace() / 1000000;
		long availableSpace = DeviceInfo.getAvailableDataSpace();
		storageSpace = String.valueOf(availableSpace) + "/"
				+ String.valueOf(totalSpace);
		return storageSpace;
	}

	public static long getAvailableDataSpace() {
		StatFs sf = new StatFs(Environment.getDataDirectory().getPath());
		// Both factors are widened to long before multiplying so a large block count times block
		// size does not overflow int.
		return (long) sf.getBlockSize() * (long) sf.getAvailableBlocks()
				/ 1000000;
	}

	public static long getTotalDataSpace() {
		StatFs sf = new StatFs(Environment.getDataDirectory().getPath());
		// Declared as long so the product below is computed in 64 bits.
		long blockSize = sf.getBlockSize();
		long blockCount = sf.getBlockCount();
		return blockCount * blockSize;
	}

	public static String getMemoryString(Context context) {
		try {
			// Both values become decimal megabytes; an exception yields null, which getMemoryInfo
			// treats as empty and retries.
			long avail = DeviceInfo.getAvailableMemory(context) / 1000000;
			long total = DeviceInfo.getTotalMemory() / 1000000;
			String memory = String.valueOf(avail) + "/" + String.valueOf(total);
			return memory;
		} catch (Throwable t) {
			Logger.error("getSystemMemory", t);
		}
		return null;
	}

	/**
	 * check available memory of android device.(byte)
	 * 
	 * @param context
	 * @return
	 */
	public static long getAvailableMemory(Context context) {
		// ActivityManager.MemoryInfo.availMem is in bytes.
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// 当前系统的可用内存
		return mi.availMem;
	}

	private static long totalMemory = -1;

	private static long getTotalMemory() {
		// Any positive value is reused, including the fallback of 1 stored after a failed read, so
		// a failure is not retried and the total later shows as 0 MB.
		if (totalMemory > 0) {
			return totalMemory;
		}
		String memInfoPath = "/proc/meminfo";// 系统内存信息文件
		String firstLine;
		String[] fields;
		long initial_memory = 1;
		try {
			FileReader fileReader = new FileReader(memInfoPath);
			BufferedReader bufferedReader = new BufferedReader(
					fileReader, 8192);
			firstLine = bufferedReader.readLine();// 读取meminfo第一行，系统总内存大小

			if (firstLine != null) {
				// The first line looks like "MemTotal:  2048000 kB"; splitting on whitespace gives
				// "2048000" at index 1, and times 1024 gives 2,097,152,000 bytes.
				fields = firstLine.split("\\s+");
				// A kB figure above Integer.MAX_VALUE makes parseInt throw, which leaves the
				// fallback of 1.
				initial_memory = Integer.parseInt(fields[1]) * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
			}
			bufferedReader.close();

		} catch (Exception e) {

			Logger.error("getTotalMemory", e);

		}
		totalMemory = initial_memory;
		return totalMemory;

	}

	public static String readSimOperator(Context context) {
		try {
			// 检查权限
			if (!DeviceInfo.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
				Logger.warn(
						"Could not get permission of android.permission.READ_PHONE_STATE");
				return "";
			}
			if (!DeviceInfo.hasPhoneStatePermission(context)) {
				return "";
			}

			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm == null) {
				return "";
			}
			// The operator code comes from the SIM; an empty result is not cached by
			// getSimOperator and is read again.
			return tm.getSimOperator();

		} catch (Throwable th) {
			Logger.error(th.getMessage(), th);
		}
		return "";
	}

	/**
	 * Same test as hasPermission but without catching exceptions from the package manager.
	 */
	public static boolean hasPhoneStatePermission(Context context) {
		PackageManager pm = context.getPackageManager();
		if (pm.checkPermission("android.permission.READ_PHONE_STATE",
				context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		return true;
	}

	public static JSONObject getCpuInfoObject(Context context) {

		// Keys: "n" core count, "na" CPU name only when non-empty, "fx" and "fn" max and min
		// frequency only when positive. If a step throws, the keys already put are kept.
		JSONObject json = new JSONObject();

		try {
			int coreCount = CpuUtil.getCpuCoreCount();
			json.put("n", coreCount);

			String name = CpuUtil.getCpuInfo();
			if (name != null && name.length() > 0) {
				json.put("na", name);
			}

			int max = CpuUtil.getCpuMaxFreq();
			if (max > 0) {
				// Integer division truncates, e.g. 1,800,000 gives 1.
				json.put("fx", (max / (1000 * 1000)));
			}

			int min = CpuUtil.getCpuMinFreq();
			if (min > 0) {
				json.put("fn", (min / (1000 * 1000)));
			}

		} catch (Throwable t) {
			Logger.error("get cpu error", t);
		}

		return json;
	}

	public static String readNetworkType(final Context context) {
		String netWorkTypeName = "";
		try {
			// Both INTERNET and ACCESS_NETWORK_STATE must be granted; otherwise "" is returned.
			if (DeviceInfo.hasPermission(context, "android.permission.INTERNET")
					&& DeviceInfo.hasPermission(context,
							"android.permission.ACCESS_NETWORK_STATE")) {
				ConnectivityManager cm = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo ni = cm.getActiveNetworkInfo();
				if (ni != null && ni.isConnected()) {
					String type1 = ni.getTypeName();
					String type2 = ni.getExtraInfo();
					// Type names "WIFI" and "MOBILE" match in any case and are normalised; any
					// other type reports its non-blank extra info, else the type name itself. Not
					// connected gives "".
					if (type1 != null) {
						if (type1.equalsIgnoreCase("WIFI")) {
							netWorkTypeName = "WIFI";
						} else if (type1.equalsIgnoreCase("MOBILE")) {
							netWorkTypeName = "MOBILE";
						} else {
							if (type2 != null && type2.trim().length() > 0) {
								netWorkTypeName = type2;
							} else {
								netWorkTypeName = type1;
							}
						}
					}
				}
			} else {
				Logger.warn(
						"can not get the permission of android.permission.ACCESS_WIFI_STATE");
			}
		} catch (final Throwable th) {
			Logger.error(th.getMessage(), th);
		}
		return netWorkTypeName;
	}

	/**
	 * check sensor installed in this device
	 */
	public static String readSensors(Context context) {
		try {
			SensorManager manager = (SensorManager) context
					.getSystemService(Context.SENSOR_SERVICE);
			if (manager == null) {
				return "";
			}
			List<Sensor> sensors = manager.getSensorList(Sensor.TYPE_ALL);
			if (sensors == null) {
				return "";
			}
			// The capacity of 10 characters per sensor is only a starting size; the builder grows
			// as needed.
			StringBuilder sb = new StringBuilder(sensors.size() * 10);// 按sensor个数预先申请长度
			for (int i = 0; i < sensors.size(); i++) {
				// Sensor type numbers are joined in list order with commas, e.g. "1,4,2"; an empty
				// list gives "".
				sb.append(sensors.get(i).getType());
				if (i != sensors.size() - 1) {
					sb.append(",");
				}
			}
			return sb.toString();
		} catch (Throwable th) {
			Logger.error(th.getMessage(), th);
		}
		return "";
	}

	/**
	 * Null when permission is missing, there is no connection info, or the call throws.
	 */
	public static String getBssid(Context context) {
		try {
			WifiInfo wifiInfo = getWifiManagerInfo(context);
			if (wifiInfo == null) {
				return null;
			}
			return wifiInfo.getBSSID();
		} catch (Throwable t) {
			Logger.error("encode error", t);
		}
		return null;
	}

	public static String getSsid(Context context) {
		try {
			WifiInfo wifiInfo = getWifiManagerInfo(context);
			if (wifiInfo == null) {
				return null;
			}
			return wifiInfo.getSSID();
		} catch (Throwable t) {
			Logger.error("encode error", t);
		}
		return null;
	}

	public static JSONArray getCellInfoArray(Context context, int maxNum) {
		return null;
	}

	/**
	 * get externalStorage
	 */
	public static String readExternalStorage(Context context) {
		try {
			if (DeviceInfo.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
				String status = Environment.getExternalStorageState();
				if (status == null || !status.equals(Environment.MEDIA_MOUNTED)) {
					return null;
				}
				String dir = Environment.getExternalStorageDirectory().getPath();
				if (dir == null) {
					return null;
				}
				StatFs statFs = new StatFs(dir);
				long blockSize = statFs.getBlockSize();
				long totalBlocks = statFs.getBlockCount();
				long totalMemory = totalBlocks * blockSize;
				long totalSpace = totalMemory / 1000000;
				// The available part repeats the permission and mount checks itself and gives 0 if
				// they fail.
				long availableLeft = DeviceInfo.getAvailableExternalStorage(context);
				return String.valueOf(availableLeft) + "/" + String.valueOf(totalSpace);
			} else {
				Logger.info(
						"can not get the permission of android.permission.WRITE_EXTERNAL_STORAGE");
			}
		} catch (final Throwable th) {
			Logger.error(th.getMessage(), th);
		}
		return null;
	}

	/**
	 * Available external space in decimal megabytes, 0 on any failed check or exception.
	 */
	public static long getAvailableExternalStorage(Context context) {
		try {
			if (DeviceInfo.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
				String status = Environment.getExternalStorageState();
				if (status == null || !status.equals(Environment.MEDIA_MOUNTED)) {
					return 0l;
				}
				String dir = Environment.getExternalStorageDirectory().getPath();
				if (dir == null) {
					return 0l;
				}
				StatFs statFs = new StatFs(dir);
				long blockSize = statFs.getBlockSize();
				long totalBlocks = statFs.getAvailableBlocks();
				long availableLeft = totalBlocks * blockSize / 1000000;
				return availableLeft;
			} else {
				Logger.info(
						"can not get the permission of android.permission.WRITE_EXTERNAL_STORAGE");
			}
		} catch (final Throwable th) {
			Logger.error(th.getMessage(), th);
		}
		return 0l;
	}

	/**
	 * @return 当前进程的进程名
	 */
	public static String readProcessName(Context context) {
		int pid = android.os.Process.myPid();
		try {
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager
					.getRunningAppProcesses();
			// The shell fallback runs only when the process list is null; a list that lacks this
			// pid returns "", as does an exception, and getProcessName then retries.
			if (appProcessList == null) {
				return readProcessNameByShell(context,
						String.valueOf(pid));
			}
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
				if (appProcess.pid == pid) {
					return appProcess.processName;
				}
			}
		} catch (Exception e) {
			Logger.error("getCurProcessName", e);
		}
		return "";
	}

	/**
	 * 通过ps命令获取进程名，失败时返回包名
	 */
	private static String readProcessNameByShell(Context context,
			String pid) {
		java.lang.Process process = null;
		BufferedReader bufferedReader = null;
		String packageName = context.getPackageName();
		try {
			process = Runtime.getRuntime().exec("ps");
			bufferedReader = new BufferedReader(
					new InputStreamReader(process.getInputStream()));
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				String[] cols = line.trim().split("\\s+");
				if (cols.length > 1 && cols[1].equals(pid)) {
					// Takes the last space-separated column of the first ps line whose PID
					// column equals the pid.
					line = line.substring(line.lastIndexOf(" "));
					return line.trim();
				}
			}
		} catch (final Throwable th) {
			Logger.error("getCurProcessNameByShell", th);
		} finally {
			// The child process is destroyed and the reader closed in every outcome.
			if (process != null) {
				process.destroy();
			}
			Utils2.closeQuietly(bufferedReader);
		}
		return packageName;
	}

	public static String getSubscriberId(Context context) {
		// Both null and "" from readSubscriberId count as empty, so a failed read is retried.
		if (TextUtils.isEmpty(DeviceInfo.subscriberId)) {
			DeviceInfo.subscriberId = DeviceInfo.readSubscriberId(context);
		}
		return DeviceInfo.subscriberId;
	}

	// 获取订阅者ID
	public static String readSubscriberId(final Context context) {
		String netWorkTypeName = "";
		try {
			if (DeviceInfo.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
				String result = null;
				if (hasPhoneStatePermission(context)) {
					TelephonyManager tm = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					result = tm.getSubscriberId();
				}
				if (result == null) {
					return null;
				}
				return result;

			}
		} catch (final Throwable th) {
			Logger.error(th.getMessage(), th);
		}
		return netWorkTypeName;
	}

	public static String getLauncherPackageName(Context context) {
		if (TextUtils.isEmpty(DeviceInfo.launcherPackage)) {
			DeviceInfo.launcherPackage = DeviceInfo
					.readLauncherPackageName(context);
		}
		return DeviceInfo.launcherPackage;
	}

	/**
	 * @param context
	 * @return 获取手机的 Launcher app的 包名
	 */
	public static String readLauncherPackageName(Context context) {
		try {
			if (context == null) {
				return null;
			}
			// Resolves the current default home activity.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			ResolveInfo resolveInfo = context.getPackageManager()
					.resolveActivity(intent, 0);

			if (resolveInfo == null) {
				return null;
			}
			if (resolveInfo.activityInfo == null) {
				return null;
			}

			// Package "android" is the system chooser returned when no default home is set, so it
			// is reported as null rather than as a launcher.
			if (resolveInfo.activityInfo.packageName
					.equals("android")) {
				return null;
			}
			return resolveInfo.activityInfo.packageName;
		} catch (final Throwable t) {
			Logger.warn("getLauncherPackageName", t);
		}
		return null;
	}

	/**
	 * 获取屏幕的xdpi*ydpi
	 * 
	 */
	public static final String getDpi(Context context) {
		try {
			if (TextUtils.isEmpty(DeviceInfo.dpi)) {
				DisplayMetrics dm = new DisplayMetrics();
				WindowManager wm = (WindowManager) context
						.getApplicationContext().getSystemService(
								Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(dm);
				if (dm != null) {
					// Physical pixels per inch on each axis as floats, e.g. "320.0*320.0".
					DeviceInfo.dpi = dm.xdpi + "*" + dm.ydpi;
				}
			}
		} catch (Throwable th) {
			Logger.warn("getDpi", th);
		}
		return DeviceInfo.dpi;
	}

	/**
	 * 获取当前App的 签名的 SHA1
	 *
	 * @param context
	 * @return
	 */
	public static String getSignatureSha1(Context context) {
		if (TextUtils.isEmpty(DeviceInfo.signatureSha1)) {
			DeviceInfo.signatureSha1 = DeviceInfo.readSignatureSha1(context);
		}
		return DeviceInfo.signatureSha1;
	}

	/**
	 * 获取当前App的 签名的 SHA1
	 *
	 * @param context
	 * @return
	 */
	public static String readSignatureSha1(Context context) {

		Context appContext = context.getApplicationContext();
		try {
			PackageInfo packageInfo;
			packageInfo = appContext.getPackageManager()
					.getPackageInfo(appContext.getPackageName(), PackageManager.GET_SIGNATURES);
			if (null == packageInfo) {
				Logger.warn("packageInfo is null ");
				return "";
			}
			Signature[] signatures = packageInfo.signatures;
			if (signatures == null || signatures.length == 0) {
				Logger.warn("signatures is null");
				return "";
			}
			// Only the first signing certificate is hashed, even when several are present.
			Signature signature = signatures[0];
			byte[] certificateData = signature.toByteArray();
			byte[] bytes = certificateData;
			// get the certificateSHA1Fingerprint
			MessageDigest sha1 = MessageDigest.getInstance("SHA1");
			// publicKey holds the 20-byte SHA-1 digest of the certificate bytes.
			byte[] publicKey = sha1.digest(bytes);
			StringBuffer hexString = new StringBuffer();
			// Each byte becomes two uppercase hex digits with colons between, e.g. 0x0C, 0xAB give
			// "0C:AB"; 20 bytes give a 59-character string.
			for (int i = 0, size = publicKey.length; i < size; i++) {
				// 将每个字节无符号扩展为int，然后转为十六进制字符串，判断是否为一位.
				String appendString = Integer
						.toHexString(0xFF & publicKey[i])
						.toUpperCase(Locale.US);
				if (appendString.length() == 1) {
					hexString.append("0");
				}
				hexString.append(appendString);
				if (i != size - 1) {
					hexString.append(":");
				}
			}
			return hexString.toString();

		} catch (PackageManager.NameNotFoundException nameNotFoundException) {
			Logger.error("getCurAppSHA1Signature", nameNotFoundException);
		} catch (NoSuchAlgorithmException noSuchAlgorithmException) {
			Logger.error("getCurAppSHA1Signature", noSuchAlgorithmException);
		} catch (Throwable throwable) {
			Logger.error("getCurAppSHA1Signature", throwable);
		}
		return "";

	}

	public static long getFreeMemory() {
		// Free space in this process's Java heap in bytes, not device memory.
		Runtime r = Runtime.getRuntime();
		long mem = r.freeMemory();
		return mem;
	}
}
