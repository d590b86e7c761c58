/*
 * Collects device, CPU, network, app and identifier details through static helpers, most of which
 * read a system source once and keep the result in a static field whose sentinel (-1, 0 or empty)
 * means not yet read. CPU data comes from /proc/cpuinfo through loadCpuInfo, which fills the
 * shared CPU fields that getCpuHardware and getCpuClass read; getCpuLevel then combines
 * getCpuClass, getCpuCoreCount and getMaxCpuFreq. Network getters query ConnectivityManager, and
 * refreshNetworkState raises a flag so the two cached ones query again once. CPU load is measured
 * either by the instance method getCpuUsage, which keeps the previous /proc/stat totals in
 * instance fields, or by passing two readCpuStatLine samples to calculateCpuUsage. A guid string
 * is kept in files under the data directory and external storage; the data copy is read first and
 * refilled from the external copy.
 */
package com.tencent.qqlive.mediaplayer.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.regex.Pattern;

public class SystemInfo {
	
	/**
	 * Starts the video size at 320x240 and zeroes the previous CPU sample, so the first
	 * getCpuUsage call only records a baseline and returns 0.
	 */
	public SystemInfo() {
		videoWidth = 320;
		videoHeight = 240;
		

		prevTotalTime = 0;
		prevIdleTime = 0;
	}

	public long lastSampleTime = 0;
	public int unitScale = 1;
	public long lastUpdateTime = 0;

	
	
	////////////////////////////////////////////////////////////////////////////////
	//
	// information of screen
	//
	public static int screenWidth;
	/**
	 * Both screen sizes are cached here by getScreenWidth and getScreenHeight; 0 means not read
	 * yet, so a failed read is tried again on the next call.
	 */
	public static int screenHeight;
	
	public int videoWidth;
	public int videoHeight;

	
	
	/////////////////////////////////////////////////////////////////////////////////
	//
	// Information of device
	//
	///////////////////////////////////////////////////////////////////////////////
	//
	// CPU information
	//
	// These values are initialized by SystemInfo.loadCpuInfo
	public static String cpuModel = "N/A";
	/**
	 * Empty hardware makes getCpuHardware load cpuinfo, and cpuArch 0 makes getCpuClass load it;
	 * cpuModel starts non-empty.
	 */
	public static String cpuFeatures = "";
	public static String hardware = "";
	public static int cpuArch = 0;

	/**
	 * Scans every line of /proc/cpuinfo and keeps the trimmed text after the first colon for four
	 * line prefixes; when a prefix repeats, as with one block per core, the last line read wins.
	 * On any error the fields keep what was parsed up to that point, except hardware and cpuArch,
	 * which are reset.
	 */
	public static void loadCpuInfo() {
		InputStreamReader ir = null;
		BufferedReader br = null;

		try {
			ir = new InputStreamReader(new FileInputStream("/proc/cpuinfo"), "UTF-8");
			br = new BufferedReader(ir);

			while (true) {
				final String line = br.readLine();
				if (null == line) {
					break;
				}

				if (line.startsWith("Processor")) {
					int position = line.indexOf(':');
					// A colon at index 0 or 1 is ignored, so the field keeps its previous value.
					if (position > 1) {
						cpuModel = line.substring(position + 1, line.length()).toString();
						cpuModel = cpuModel.trim();
					}
				} else if (line.startsWith("CPU architecture")) {
					int position = line.indexOf(':');
					if (position > 1) {
						final String architecture = line.substring(position + 1, line.length()).toString().trim();
						// A one-character value such as "7" parses as 7; for a longer value only
						// the first character is parsed, and a first character that isn't a digit
						// throws, which ends the scan through the catch below.
						if (null != architecture && architecture.length() > 0 && architecture.length() < 2) {
							cpuArch = (int) (Long.parseLong(architecture));
						} else if (null != architecture && architecture.length() > 1) {
							cpuArch = (int) (Long.parseLong(architecture.substring(0, 1)));
						}
					}
				} else if (line.startsWith("Features")) {
					int position = line.indexOf(':');
					if (position > 1) {
						cpuFeatures = line.substring(position + 1, line.length()).toString();
						cpuFeatures = cpuFeatures.trim();
					}
				} else if (line.startsWith("Hardware")) {
					int position = line.indexOf(':');
					if (position > 1) {
						hardware = line.substring(position + 1, line.length()).toString();
						hardware = hardware.trim();
					}
				}
			}
		} catch (Throwable e) {
			// "Unknown" is non-empty, so getCpuHardware won't try loading again after a failure.
			hardware = "Unknown";
			cpuArch = 0;
		} finally {
			// Both readers are closed and set to null; a close error is only logged and doesn't
			// change the parsed fields.
			try {
				if (null != ir) {
					ir.close();
					ir = null;
				}
				
				if (null != br) {
					br.close();
					br = null;
				}
			} catch (IOException e) {
				Logger.logThrowable("VcSystemInfo", e);
			}
		}
	}

	private static long maxCpuFreq = -1;

	/**
	 * Runs cat on cpu0's cpuinfo_max_freq and parses the whole output as one number; only cpu0 is
	 * read. The result is cached on the first call whatever it is: empty output, a parse error or
	 * an I/O error all store 0, so later calls return 0 without reading again.
	 */
	public static long getMaxCpuFreq() {
		if (-1 != maxCpuFreq) {
			return maxCpuFreq;
		}

		long freq = 0;

		try {
			// Read cpu frequency from kernel
			Process process = new ProcessBuilder("/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq").start();
			InputStream in = process.getInputStream();
			String string = "";
			byte[] buffer = new byte[24];
			while (in.read(buffer) != -1) {
				// Each chunk is converted in full, all 24 bytes; for a short output such as
				// "1500000\n" the unfilled zero bytes become characters that trim() removes before
				// parsing.
				string = string + new String(buffer, "UTF-8");
			}
			in.close();
			string = string.trim();

			if (null != string && string.length() > 0) {
				freq = Long.parseLong(string);
			} else {
				freq = 0;
			}
		} catch (IOException e) {
			maxCpuFreq = 0;
			return 0;
		} catch (Throwable e) {
			maxCpuFreq = 0;
			return 0;
		}

		maxCpuFreq = freq;

		return freq;
	}

	/**
	 * Reads cpu0's scaling_cur_freq on every call with no caching; a missing file, an empty line
	 * or a value that won't parse all give 0.
	 */
	public static long getCurrentCpuFreq() {
		long freq = 0;
		InputStreamReader ir = null;
		BufferedReader br = null;

		try {
			ir = new InputStreamReader(new FileInputStream("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"), "UTF-8");
			br = new BufferedReader(ir);

			final String line = br.readLine();
			if (null == line) {
				// The finally block still runs after this return and closes the readers again.
				ir.close();
				br.close();
				return 0;
			}

			String string = line.trim();

			if (null != string && string.length() > 0) {
				freq = Long.parseLong(string);
			} else
				freq = 0;

		} catch (FileNotFoundException e) {
			Logger.logThrowable("VcSystemInfo", e);
		} catch (IOException e) {
			Logger.logThrowable("VcSystemInfo", e);
		} catch (Throwable e) {

		} finally {
			try {
				if (null != ir) {
					ir.close();
					ir = null;
				}
				if (null != br) {
					br.close();
					br = null;
				}
			} catch (Throwable e) {
				Logger.logThrowable("VcSystemInfo", e);
				freq = 0;
			}
		}

		return freq;
	}

	private long prevTotalTime = 0;
	private long prevIdleTime = 0;
	/**
	 * Reads the first /proc/stat line, which starts with "cpu" and two spaces, so a split on
	 * single spaces leaves toks[1] empty, toks[2..4] user, nice and system, toks[5] idle and
	 * toks[6..8] iowait, irq and softirq. Usage is 100 times the busy delta over the
	 * busy-plus-idle delta, in whole percent: previous busy 1000 and idle 3000, now busy 1300 and
	 * idle 3700, gives 100*300/1000 = 30.
	 */
	public float getCpuUsage() {
		RandomAccessFile reader = null;
		try {
			reader = new RandomAccessFile("/proc/stat", "r");
			String load = reader.readLine();
			String[] toks = load.split(" ");
			long idleTime = Long.parseLong(toks[5]);
			long totalTime = Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[4]) + Long.parseLong(toks[6])
					+ Long.parseLong(toks[7]) + Long.parseLong(toks[8]);
			float cpuUsage = (int) (100 * (totalTime - prevTotalTime) / (totalTime + idleTime - (prevTotalTime + prevIdleTime)));

			// If either previous value is still 0, this call only stores the baseline and returns
			// 0, so a real reading needs two calls some time apart. An exception returns 0 and
			// leaves the baseline unchanged.
			if (prevTotalTime == 0 || prevIdleTime == 0) {
				prevTotalTime = totalTime;
				prevIdleTime = idleTime;
				return 0;
			} else {
				prevTotalTime = totalTime;
				prevIdleTime = idleTime;
				return cpuUsage;
			}

		} catch (Throwable e) {

		} finally {

			try {
				if (null != reader) {
					reader.close();
					reader = null;
				}
			} catch (IOException e) {
				Logger.logThrowable("VcSystemInfo", e);
			}
		}

		return 0;
	}

	private static int cpuCoreCount = -1;

	/**
	 * Counts entries in /sys/devices/system/cpu; Pattern.matches needs the whole name to match, so
	 * entries like cpufreq and cpuidle are not counted. The count is cached on the first call, and
	 * a null listing or an exception caches 1.
	 */
	public static int getCpuCoreCount() {
		// Private Class to display only CPU devices in the directory listing
		class CpuFilter implements FileFilter {
			@Override
			public boolean accept(File pathname) {
				// Check if filename is "cpu", followed by a single digit number
				if (Pattern.matches("cpu[0-9]", pathname.getName())) {
					return true;
				}
				return false;
			}
		}

		if (-1 != cpuCoreCount) {
			return cpuCoreCount;
		}

		try {
			// Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");
			// Filter to only list the devices we care about
			File[] files = dir.listFiles(new CpuFilter());
			if (null == files) {
				cpuCoreCount = 1;
				return cpuCoreCount;
			}

			cpuCoreCount = files.length;
		} catch (Exception e) {
			Logger.logThrowable("VcSystemInfo", e);
			cpuCoreCount = 1;
		}

		return cpuCoreCount;
	}

	/**
	 * get info of mobile phone
	 */

	/**
	 * get model of phone
	 */
	public static String getModel() {
		String ret = android.os.Build.MODEL;
		return ret;
	}

	public static String getDeviceName() {
		return android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL;
	}

	/**
	 * Loads cpuinfo only while hardware is empty; after a failed load it holds "Unknown" and is
	 * returned as is.
	 */
	public static String getCpuHardware() {
		if (TextUtils.isEmpty(hardware)) {
			loadCpuInfo();
		}

		return hardware;
	}

	private static int cpuClass = -1;

	/**
	 * Cached after the first call. The do-while(false) lets each break skip the remaining checks,
	 * so the first matching rule wins: x86 ABI, then MIPS ABI, then the model list, then an ARMv6
	 * model string, then a non-empty features line without "neon", and last the numeric
	 * architecture. Example: cpuArch 7, features containing "neon", a model without ARMv6 and a
	 * model name not in the list gives 6.
	 */
	public static int getCpuClass() {
		if (-1 != cpuClass) {
			return cpuClass;
		}

		do {
			if (android.os.Build.CPU_ABI.contains("x86") || android.os.Build.CPU_ABI.contains("X86")) {
				cpuClass = 1;
				break;
			}
			
			if (android.os.Build.CPU_ABI.contains("mips") || android.os.Build.CPU_ABI.contains("Mips")) {
				cpuClass = 2;
				break;
			}
				
			
			// Loads cpuinfo only when no architecture has been parsed; cpuModel and cpuFeatures
			// are read after this.
			if (0 == cpuArch) {
				loadCpuInfo();
			}

			if (android.os.Build.MODEL.equals("XT882") 
					|| android.os.Build.MODEL.equals("ME860")
					|| android.os.Build.MODEL.equals("MB860")
					|| android.os.Build.MODEL.equals("Lenovo P70")
					|| android.os.Build.MODEL.equals("Lenovo A60")
					|| android.os.Build.MODEL.equals("Lenovo A366t")) {
				cpuClass = 3;
				break;
			}

			if (!TextUtils.isEmpty(cpuModel)) {
				if (cpuModel.contains("ARMv6")) {
					cpuClass = 4;
					break;
				}

			}

			// Empty features, whether never loaded or absent from cpuinfo, skip this test and fall
			// through to the architecture switch.
			if (!TextUtils.isEmpty(cpuFeatures)) {
				if (cpuFeatures.contains("neon")) {

				} else {
					cpuClass = 4;
					break;
				}
			}

			// 5 gives 3, 6 gives 4, 7 gives 6, 8 to 10 give 50; any other value, including 0 after
			// a failed load, gives 0.
			switch (cpuArch) {
			case 5:
				cpuClass = 3;
				break;

			case 6:
				cpuClass = 4;
				break;

			case 7:
				cpuClass = 6;
				break;

			case 8:
			case 9:
			case 10:
				cpuClass = 50;
				break;

			default:
				cpuClass = 0;
				break;
			}
		} while (false);

		return cpuClass;
	}

	private static String deviceId;

	/**
	 * get device id of phone
	 */
	public static String getDeviceId(Context context) {
		// Only a non-empty id is treated as cached, so an empty result is queried again on the
		// next call. An exception returns "" and leaves the cache as it was. getSubscriberId,
		// getAndroidId and getMacAddress follow the same pattern.
		if (!TextUtils.isEmpty(deviceId)) {
			return deviceId;
		}

		if (null == context) {
			return "";
		}

		try {

			TelephonyManager tm = (TelephonyManager) (context.getSystemService(Context.TELEPHONY_SERVICE));
			if (null == tm) {
				return "";
			}

			deviceId = tm.getDeviceId();
			if (null == deviceId) {
				deviceId = "";
			}
		} catch (Throwable e) {
			return "";
		}

		return deviceId;
	}

	private static String subscriberId = "";

	/**
	 * get subscriber id of phone
	 */
	public static String getSubscriberId(Context context) {
		if (!TextUtils.isEmpty(subscriberId)) {
			return subscriberId;
		}

		if (null == context) {
			return "";
		}

		try {
			TelephonyManager tm = (TelephonyManager) (context.getSystemService(Context.TELEPHONY_SERVICE));
			if (null == tm) {
				return "";
			}

			subscriberId = tm.getSubscriberId();
			if (null == subscriberId) {
				subscriberId = "";
			}

		} catch (Throwable e) {
			return "";
		}

		return subscriberId;
	}

	private static String androidId;

	/**
	 * get android id
	 * 
	 * @return the android id
	 */
	public static String getAndroidId(Context context) {
		if (!TextUtils.isEmpty(androidId)) {
			return androidId;
		}

		if (null == context) {
			return "";
		}

		try {
			// The key is the Settings.Secure.ANDROID_ID name, looked up through Settings.System; a
			// null result or an exception stores "", which is queried again on the next call.
			androidId = android.provider.Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (null == androidId) {
				androidId = "";
			}

		} catch (Throwable e) {
			androidId = "";
		}

		return androidId;

	}

	private static String macAddress;

	/**
	 * get MAC address
	 */
	public static String getMacAddress(Context context) {
		if (!TextUtils.isEmpty(macAddress)) {
			return macAddress;
		}

		if (null == context) {
			return "";
		}

		try {
			WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (null == wifiMan) {
				return "";
			}

			WifiInfo wifiInfo = wifiMan.getConnectionInfo();
			if (null == wifiInfo) {
				return "";
			}

			macAddress = wifiInfo.getMacAddress();

			if (null == macAddress) {
				macAddress = "";
			}

		} catch (Throwable e) {
			return "";
		}

		return macAddress;

	}

	public static String getOsVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * get android version level
	 */
	public static int getAndroidVersionLevel() {
		// Starts from getSdkLevel and overrides it from the release string's first and third
		// characters when the string has at least three characters. "4.4.2" gives major 4 and
		// minor 4, so 19; "2.3.6" gives 9; "5.1.1" keeps getSdkLevel's value. A character that
		// isn't a digit makes parseInt throw, and the SDK-based value is kept.
		String verStr = Build.VERSION.RELEASE;
		int verllv = getSdkLevel();

		if (verStr.length() >= 3) {
			try {
				int majorVer = Integer.parseInt(verStr.substring(0, 1));
				int minorVer = Integer.parseInt(verStr.substring(2, 3));

				if (majorVer == 2) {
					if (minorVer == 3) {
						verllv = 9;
					}
				} else if (majorVer == 4) {
					switch (minorVer) {
					case 0:
						verllv = 14;
						break;
					case 1:
						verllv = 16;
						break;
					case 2:
						verllv = 17;
						break;
					case 3:
						verllv = 18;
						break;
					case 4:
						verllv = 19;
						break;
					}
				}

			} catch (Exception e) {
			}
		}

		return verllv;
	}

	/**
	 * Buckets SDK_INT down to the lowest level of its group: 22 gives 21 and 20 gives 19. Values
	 * not listed, such as 11 to 13 or 23 and above, give 0.
	 */
	public static int getSdkLevel() {

		int level = 0;
		switch (Build.VERSION.SDK_INT) {
		case 21:
		case 22:
			level = 21;
			break;

		case 19:
		case 20:
			level = 19;
			break;

		case 18:
			level = 18;
			break;

		case 17:
			level = 17;
			break;

		case 16:
			level = 16;
			break;

		case 14:
		case 15:
			level = 14;
			break;

		case 9:
		case 10:
			level = 9;
			break;

		default:
			level = 0;
			break;
		}

		return level;
	}

	public static String getBuildIncremental() {
		return Build.VERSION.INCREMENTAL;
	}

	/**
	 * get network type
	 * 
	 * @return 0 no network, 1 wifi, 2 other
	 */
	public static int getNetworkType(Context context) {
		// Any active network whose type name isn't "wifi" counts as 2, whether or not it is
		// connected; nothing is cached here.
		int type;

		if (null == context) {
			return 0;
		}

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (null == connectivityManager) {
			return 0;
		}

		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return 0;
		}
		if (!"wifi".equalsIgnoreCase(networkInfo.getTypeName())) // if networkINfo is not wifi connection
			type = 2;
		else
			// if networkINfo is wifi connection
			type = 1;

		return (type);
	}

	/**
	 * get software version name
	 */
	private static String appVersionName;

	/**
	 * Caches only a non-empty versionName; a null versionName returns "" and is looked up again on
	 * the next call.
	 */
	public static String getAppVersionName(Context context) {
		if (!TextUtils.isEmpty(appVersionName)) {
			return appVersionName;
		}

		String ret = "";

		if (null == context) {
			return ret;
		}

		try {
			PackageManager pkManager = context.getPackageManager();
			PackageInfo pkInfo;

			pkInfo = pkManager.getPackageInfo(context.getPackageName(), 0);
			appVersionName = pkInfo.versionName;

			ret = appVersionName;

			if (null == ret) {
				ret = "";
			}

		} catch (Throwable e) {
			return ret;
		}

		return ret;
	}

	/**
	 * get software version code
	 */
	private static int appVersionCode = 0;

	private static String appVersionPkg;

	/**
	 * One cache slot keyed by package name: asking for A, then B, then A again queries the package
	 * manager for A a second time. A version code of 0 is never treated as cached, and a failed
	 * lookup returns 0 and leaves the slot as it was.
	 */
	public static int getAppVersionCode(Context context, String pkgName) {
		if (0 != appVersionCode && TextUtils.equals(pkgName, appVersionPkg)) {
			return appVersionCode;
		}

		if (null == context) {
			return 0;
		}

		try {
			PackageManager pkManager = context.getPackageManager();
			PackageInfo pkInfo;

			pkInfo = pkManager.getPackageInfo(pkgName, 0);
			appVersionCode = pkInfo.versionCode;
			appVersionPkg = pkgName;

		} catch (Throwable e) {
			return 0;
		}

		return appVersionCode;
	}

	/**
	 * True only while refreshNetworkState runs; it makes isNetworkConnected and getNetworkCategory
	 * query again instead of returning their cached values.
	 */
	private static boolean refreshing = false;

	/**
	 * Without this call the two cached network values never change after their first read, so
	 * callers must run it when connectivity changes. The flag is set before both queries and
	 * cleared after them.
	 */
	public static void refreshNetworkState(Context context) {
		refreshing = true;
		isNetworkConnected(context);
		getNetworkCategory(context);
		refreshing = false;
	}

	/**
	 * -1 means not queried yet, 0 means not connected and 1 means connected.
	 */
	private static int networkConnected = -1;

	/**
	 * Outside a refresh, any cached value is returned at once. A null context returns the cached
	 * value, which is false while it is still -1. The network must be available and in the
	 * CONNECTED state to store 1. An exception keeps the previous value.
	 */
	public static boolean isNetworkConnected(Context context) {
		if (!refreshing) {
			if (-1 != networkConnected) {
				return (1 == networkConnected);
			}
		}

		if (null == context) {
			return (1 == networkConnected);
		}

		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(
					Context.CONNECTIVITY_SERVICE);

			if (null == connectivityManager) {
				networkConnected = 0;
				return false;
			}

			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

			if (null == networkInfo || !networkInfo.isAvailable()) {
				networkConnected = 0;
				return false;
			}

			NetworkInfo.State state = networkInfo.getState();
			if (NetworkInfo.State.CONNECTED == state) {
				networkConnected = 1;
			} else {
				networkConnected = 0;
			}

		} catch (Exception e) {

		}

		return (1 == networkConnected);

	}

	private static int networkCategory = -1;

	public static int getNetworkCategory(Context context) {
		// Recomputed during a refresh or while the value is -1. A null context stores 0, which
		// then stays cached. A missing active network stores -1 so the next call asks again. A
		// null manager or an exception leaves the old value.
		if (refreshing || -1 == networkCategory) {
			if (context == null) {
				networkCategory = 0; // no network connected
			} else {
				try {

					ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
					if (null != connectivityManager) {
						NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
						if (null != networkInfo) {
							switch (networkInfo.getType()) {
							case ConnectivityManager.TYPE_WIFI:
								networkCategory = 1;// wifi
								break;
							case ConnectivityManager.TYPE_MOBILE:
								networkCategory = 2; // Mobile Network
								// Extra info that is null stays 2; extra info that differs from
								// the literal, ignoring case, gives 3.
								if (networkInfo.getExtraInfo() != null && !"cmnet".equalsIgnoreCase(networkInfo.getExtraInfo())) {
									networkCategory = 3;
								}
								break;
							default:
								networkCategory = 4; // Unknown Network
								break;
							}
						} else {
							networkCategory = -1;
						}
					}

				} catch (Exception e) {

				}
			} // end check context
			
		}

		return networkCategory;
	}

	/**
	 * get wifi signal strength
	 */
	public static int getWifiSignalLevel(Context context) {

		// Returns a level from 0 to 100. From API 14 it uses calculateSignalLevel with 101 levels.
		// Before that it maps RSSI linearly between -100 and -55 dBm: -70 gives 100*30/45 = 66.67,
		// truncated to 66; -100 or lower gives 0 and -55 or higher gives 100. Failing to get the
		// manager or the connection info returns 0.
		int rssi_min = -100;
		int rssi_dft = -55;
		int rssi_max = 101;
		int level = 0;

		if (context == null)
			return level;

		WifiManager wifiManager;
		WifiInfo wifiInfo;
		try {
			wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			wifiInfo = wifiManager.getConnectionInfo();
		} catch (Throwable e1) {
			return 0;
		}

		if (wifiInfo == null)
			return level;

		int rssi = wifiInfo.getRssi();
		int signalLevel = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			signalLevel = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), rssi_max);
		} else {
			if (rssi <= rssi_min) {
				signalLevel = 0;
			} else if (rssi >= rssi_dft) {
				signalLevel = rssi_max - 1;
			} else {
				float inputRange = (rssi_dft - rssi_min);
				float outputRange = (rssi_max - 1);
				signalLevel = (int) (outputRange * (rssi - rssi_min) / inputRange);
			}

		}
		return signalLevel;
	}

	/**
	 * Get CPU_LEVEL
	 * 
	 * @return int
	 */
	private static int cpuLevel;

	/**
	 * Cached once non-zero. Each rule below overwrites the previous one, so the core count decides
	 * the result: 4 or more cores give 21; 2 cores give 16 at 1400 MHz or more, else 11; 1 core
	 * gives 11 above 1000 MHz, else 6. Only another count, such as 3, keeps the class-based 11 or
	 * 1. Example: 2 cores at 1500000 kHz is 1500 MHz, so 16. A failed frequency read counts as 0
	 * MHz.
	 */
	public static int getCpuLevel() {
		if (0 != cpuLevel) {
			return cpuLevel;
		}

		cpuLevel = 11;

		if (getCpuClass() != 6) {
			cpuLevel = 1;
		}

		// cpuinfo_max_freq is in kHz, so dividing by 1000 gives MHz, e.g. 1500000 becomes 1500.
		// It is the maximum frequency, read once and cached.
		if (getCpuCoreCount() == 1 && (getMaxCpuFreq() / 1000) <= 1000) {
			cpuLevel = 6;
		}

		if (getCpuCoreCount() == 1 && (getMaxCpuFreq() / 1000) > 1000) {
			cpuLevel = 11;
		} else if (getCpuCoreCount() == 2 && (getMaxCpuFreq() / 1000) < 1400) {
			cpuLevel = 11;
		}

		if (getCpuCoreCount() == 2 && (getMaxCpuFreq() / 1000) >= 1400) {
			cpuLevel = 16;
		}

		if (getCpuCoreCount() >= 4) {
			cpuLevel = 21;
		}

		return cpuLevel;
	}

	/**
	 * get total bytes received over the network, from TrafficStats
	 */
	public static long getTotalRxBytes(Context context) {

		// Returns -1 for a null context and 0 when the TrafficStats class can't be loaded through
		// the context's class loader; otherwise it reads the device-wide counter on each call with
		// no caching.
		long rcvByte = -1;
		if (null == context) {
			return rcvByte;
		}

		try {
			context.getClassLoader().loadClass("android.net.TrafficStats");
		} catch (ClassNotFoundException e) {
			return 0;
		} catch (Throwable e) {
			return 0;
		}

		if (rcvByte == -1)
			rcvByte = TrafficStats.getTotalRxBytes();

		return rcvByte;
	}

	/**
	 * Get APK LastModifyTime
	 */
	private static long apkLastModified = 0;

	/**
	 * Stores the installed APK's modification time in seconds, from milliseconds divided by 1000.
	 * A null context returns 0 even when a value is cached. A time of 0 isn't treated as cached,
	 * so it is read again on the next call.
	 */
	public static long getApkLastModified(Context context) {
		if (null == context) {
			return 0;
		}

		if (0 != apkLastModified) {
			return apkLastModified;
		}

		PackageManager pkgManager = context.getPackageManager();
		try {
			ApplicationInfo appInfo = pkgManager.getApplicationInfo(context.getPackageName(), 0);
			String sourceDir = appInfo.sourceDir;
			apkLastModified = (new File(sourceDir)).lastModified() / 1000;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		} catch (Throwable e) {
			return 0;
		}

		return apkLastModified;
	}

	/**
	 * get the width of screen
	 * 
	 * @return screenWidth
	 */
	public static int getScreenWidth(Context context) {
		if (null == context) {
			return 0;
		}

		// The static starts at 0, so display metrics are read only until the first read. A null
		// context returns 0 even when a value is cached.
		if (0 != screenWidth) {
			return screenWidth;
		} else {

			try {
				screenWidth = context.getResources().getDisplayMetrics().widthPixels;
			} catch (Throwable e) {
				screenWidth = 0;
			}
		}
		return screenWidth;
	}

	/**
	 * get the height of screen
	 * 
	 * @return screenHeight
	 */
	public static int getScreenHeight(Context context) {
		// Same caching as getScreenWidth; the cached height keeps the orientation that was current
		// at the first read.
		if (null == context) {
			return 0;
		}

		if (0 != screenHeight) {
			return screenHeight;
		} else {

			try {
				screenHeight = context.getResources().getDisplayMetrics().heightPixels;
			} catch (Throwable e) {
				screenHeight = 0;
			}
		}

		return screenHeight;
	}

	/**
	 * Returns false only when there is an active network of a non-mobile type; a null context, a
	 * null manager or no active network all count as mobile.
	 */
	public static boolean isMobileNetwork(Context context) {
		if (null == context) {
			return true;
		}

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null != connectivityManager) {
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (null != networkInfo) {
				switch (networkInfo.getType()) {
				case ConnectivityManager.TYPE_MOBILE:
				case ConnectivityManager.TYPE_MOBILE_DUN:
				case ConnectivityManager.TYPE_MOBILE_HIPRI:
				case ConnectivityManager.TYPE_MOBILE_MMS:
				case ConnectivityManager.TYPE_MOBILE_SUPL:
					return true;

				default:
					return false;
				}
			}
		}

		return true;
	}

	/***
	 * get channel id from assets/channel.ini
	 */

	private static int channelId = 0;

	private static boolean channelLoaded = false;

	/**
	 * Reads only the first line of assets/channel.ini; if it contains "CHANNEL=", the trimmed text
	 * after the first '=' is parsed, so "CHANNEL= 42 " gives 42. The first attempt with a non-null
	 * context is final: it is cached even when it fails with -1. A null context returns -1 without
	 * marking the value loaded.
	 */
	public static int getChannelId(Context context) {

		if (channelLoaded) {
			return channelId;
		}

		if (null == context) {
			return -1;
		}

		int channelid = -1;

		InputStream is = null;
		BufferedReader bufferReader = null;
		try {
			is = context.getApplicationContext().getAssets().open("channel.ini");
			bufferReader = new BufferedReader(new InputStreamReader(is));
			String orginalLine = bufferReader.readLine();
			if (!TextUtils.isEmpty(orginalLine)) {
				if (orginalLine.contains("CHANNEL=")) {
					final String CHANNEL_KEY = "=";
					int position = orginalLine.indexOf(CHANNEL_KEY);
					String mChannelStrred = orginalLine.substring(position + 1);
					if (!TextUtils.isEmpty(mChannelStrred)) {
						channelid = Integer.parseInt(mChannelStrred.trim());
					}
				}
			}
		} catch (Throwable e) {

		} finally {
			// The stream and the reader are both closed, and close errors are ignored.
			try {
				if (is != null) {
					is.close();
				}
				if (bufferReader != null) {
					bufferReader.close();
				}
			} catch (Throwable e) {
			}
		}

		channelId = channelid;
		channelLoaded = true;
		return channelid;
	}

	/**
	 * Mobile Country Code:包含国家和地区信息
	 */
	private static int mcc = 0;

	/**
	 * Cached only when non-zero, so a configuration reporting 0 is read again on each call; getMnc
	 * works the same way.
	 */
	public static int getMcc(Context context) {
		if (0 != mcc) {
			return mcc;
		}

		if (null == context) {
			return 0;
		}

		try {

			Configuration configuration = context.getResources().getConfiguration();
			if (null != configuration) {
				mcc = configuration.mcc;
			}

		} catch (Throwable ex) {
			return 0;
		}

		return mcc;
	}

	/**
	 * Mobile Network Code:包含运营商信息
	 */
	private static int mnc = 0;

	public static int getMnc(Context context) {
		if (0 != mnc) {
			return mnc;
		}

		if (null == context) {
			return 0;
		}

		try {

			Configuration configuration = context.getResources().getConfiguration();
			if (null != configuration) {
				mnc = configuration.mnc;
			}

		} catch (Throwable ex) {
			return 0;
		}

		return mnc;
	}

	/**
	 * 
	 * 以下是生成或获取内外导出的guid
	 * 
	 */
	// data和外部存储路径
	private static final String dataDirPath = Environment.getDataDirectory() + "/data/";
	/**
	 * Both base paths are built once when the class initializes; each guid file is at the base
	 * path, then the package name, then "/guid".
	 */
	private static final String externalDirPath = Environment.getExternalStorageDirectory() + "/";

	/**
	 * A null context returns null here, whereas readDataGuid returns "". The package directory is
	 * created if it is missing, and a missing or unreadable file gives "".
	 */
	public static String readExternalGuid(Context context) {
		String ret = null;

		if (null == context) {
			return ret;

		}

		String packageName = context.getPackageName();

		try {
			File dirPath = new File(externalDirPath + packageName + "/");
			if (!dirPath.exists()) {
				dirPath.mkdirs();
			}

			File file = new File(externalDirPath + packageName + "/guid");
			if (file.exists()) {
				ret = readTextFile(file);
			}
		} catch (Throwable e) {
		}

		if (null == ret) {
			ret = "";
		}
		return ret;
	}

	/**
	 * Creates the package directory under the data path before reading, which lets later writes to
	 * that guid file find its parent.
	 */
	public static String readDataGuid(Context context) {
		String ret = null;

		if (null == context) {
			return "";
		}

		String packageName = context.getPackageName();

		try {
			File dirPath = new File(dataDirPath + packageName + "/");
			if (!dirPath.exists()) {
				dirPath.mkdirs();
			}

			File file = new File(dataDirPath + packageName + "/guid");
			if (file.exists()) {
				ret = readTextFile(file);
			}
		} catch (Throwable e) {
		}

		if (null == ret) {
			ret = "";
		}
		return ret;
	}

	private static void saveGuid(String packageName, String guid) {
		writeTextFile(dataDirPath + packageName + "/" + "guid", guid);
	}

	/**
	 * Reads the data copy first; if it is empty, reads the external copy and writes it back to the
	 * data copy. No guid is generated here: with no stored copy, or with the literal "guiderror",
	 * the result is "".
	 */
	public static String getGuid(Context context) {
		if (null == context) {
			return "";
		}

		String packageName = context.getPackageName();
		String guid = readDataGuid(context);

		if (TextUtils.isEmpty(guid)) {
			guid = readExternalGuid(context);
			if (!TextUtils.isEmpty(guid)) {
				saveGuid(packageName, guid);
			}
		}
		if (guid == null || guid.equals("guiderror")) {
			guid = "";
		}

		return guid;
	}

	/**
	 * Overwrites both the data and the external copies; writeTextFile ignores any failure, so the
	 * two copies may end up different.
	 */
	public static void setGuid(Context context, String guid) {
		if (null == context) {
			return;
		}

		String packageName = context.getPackageName();
		saveGuid(packageName, guid);
		writeTextFile(externalDirPath + packageName + "/" + "guid", guid);
	}

	/**
	 * GUID文件读写相关
	 */
	public static void writeTextFile(String fileName, String value) {
		// Creates the file if needed and replaces its contents (append is false); any error is
		// swallowed after an attempt to close.
		FileWriter fd = null;
		try {
			File file = new File(fileName);
			if (!file.exists()) {
				file.createNewFile();
			}

			fd = new FileWriter(file, false);
			fd.write(value);
			fd.flush();
			fd.close();
		} catch (Throwable e) {
			if (fd != null)
				try {
					fd.close();
				} catch (IOException ie) {
				}
		}
	}

	/**
	 * Reads up to the file's length in one read call; FileNotFoundException is rethrown to the
	 * caller, and any other error returns null.
	 */
	public static String readTextFile(File aFile) throws FileNotFoundException {
		String contents = null;
		BufferedReader reader = null;

		try {
			reader = new BufferedReader(new FileReader(aFile));
			// files too large for a char array are not read
			if (aFile.length() <= Integer.MAX_VALUE) {
				char[] buf = new char[(int) aFile.length()];
				reader.read(buf, 0, (int) aFile.length());
				contents = new String(buf);
			}
		} catch (FileNotFoundException ignored) {
			throw ignored;
		} catch (Throwable ignored) {

		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Throwable e) {
			}
		}

		return contents;
	}
	
	/**
	 * Returns the first /proc/stat line, or null on error; two calls some time apart give the two
	 * samples for calculateCpuUsage.
	 */
	public static String readCpuStatLine() {
		RandomAccessFile raf = null;
		String ret = null;
		
		try {
			raf = new RandomAccessFile("/proc/stat", "r");
			ret = raf.readLine();
		} catch (Throwable e) {
		} finally {
			try {
				if (null != raf) {
					raf.close();
					raf = null;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Splits on runs of whitespace, so index 0 is "cpu" and index 4 is idle. Busy time is every
	 * other numeric column. Example: "cpu 100 0 50 800" then "cpu 160 0 70 880" gives busy 150 and
	 * 230 and idle 800 and 880, so 80/160*100 = 50. It returns -1 on empty input, on a field that
	 * won't parse, when the total hasn't grown or when busy time went down.
	 */
	public static int calculateCpuUsage(String first, String second) {
		int cpuUsage = -1;

		if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second)) {
			cpuUsage = -1;
			return cpuUsage;
		}

		try {
			String firstLine = first.trim();
			String [] firstArr = firstLine.split("\\s+");
			long firstIdle = parseIdleTime(firstArr);
			long firstTotal = sumCpuTimeExceptIdle(firstArr);

			String secondLine = second.trim();
			String [] secondArr = secondLine.split("\\s+");
			long secondIdle = parseIdleTime(secondArr);
			long secondTotal = sumCpuTimeExceptIdle(secondArr);

			do {
				if (firstIdle < 0 || firstTotal < 0) {
					cpuUsage = -1;
					break;
				}
				
				if (secondIdle < 0 || secondTotal < 0) {
					cpuUsage = -1;
					break;
				}

				if ((secondTotal + secondIdle) <= (firstTotal + firstIdle)) {
					cpuUsage = -1;
					break;
				}
				
				if (secondTotal < firstTotal) {
					cpuUsage = -1;
					break;
				}
				
				cpuUsage = (int) ((float) (secondTotal - firstTotal) / (secondTotal + secondIdle - (firstTotal + firstIdle)) * 100.0F);
			} while (false);
		} catch (Throwable e) {
			e.printStackTrace();
			cpuUsage = -1;
		}

		return cpuUsage;
	}
	
	/**
	 * Skips index 0, the label, and index 4, idle, and adds up all other columns; one field that
	 * won't parse makes the whole result -1.
	 */
	public static long sumCpuTimeExceptIdle(String[] toks) {
		long sum = 0;
		for (int i = 1; i < toks.length; ++i) {
			if (4 != i) {
				try {
					sum += Long.parseLong(toks[i]);
				} catch (Throwable e) {
					return -1;
				}
			}
		}
		
		return sum;
	}
	
	/**
	 * A missing or non-numeric fifth token, including an array that is too short, gives -1.
	 */
	public static long parseIdleTime(String[] toks) {
		long idle = -1;
		try {
			idle = Long.parseLong(toks[4]);
		} catch (Throwable e) {
			idle = -1;
		}
		
		return idle;
	}

	private static String cachedValue = "";
	
	/**
	 * Only a connected mobile network is classified; Wi-Fi, other types and subtypes not listed
	 * all give 0.
	 */
	public static int getNetworkGeneration(Context context) {
		// none = 0, 2G = 2, 3G = 3, 4G = 4
		int generation = 0;
		
		if (null == context) {
			return generation;
		}
		
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (null != connectivityManager) {
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
				if (null != networkInfo && networkInfo.isConnected()) {
					switch (networkInfo.getType()) {
					case ConnectivityManager.TYPE_MOBILE:
						switch (networkInfo.getSubtype()) {
						case TelephonyManager.NETWORK_TYPE_EDGE:
						case TelephonyManager.NETWORK_TYPE_GPRS:
						case TelephonyManager.NETWORK_TYPE_CDMA:
						case TelephonyManager.NETWORK_TYPE_1xRTT:
						case TelephonyManager.NETWORK_TYPE_IDEN:
							generation = 2;
							break;

						case TelephonyManager.NETWORK_TYPE_LTE:
							generation = 4;
							break;

						case TelephonyManager.NETWORK_TYPE_UMTS:
						case TelephonyManager.NETWORK_TYPE_HSDPA:
						case TelephonyManager.NETWORK_TYPE_HSUPA:
						case TelephonyManager.NETWORK_TYPE_HSPA:
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
						case TelephonyManager.NETWORK_TYPE_EHRPD:
						case TelephonyManager.NETWORK_TYPE_HSPAP:
							generation = 3;
							break;

						default:
							generation = 0;
							break;
						}						
						
						break;
						
					default:
						generation = 0;
						break;
					}					
				}
			}
		} catch (Throwable e) {
			generation = 0;
		}
		
		return generation;
	}
	
	/**
	 * Queries on each call with no caching; a null WifiManager throws inside the try, so the
	 * result is "", and getWifiBssid behaves the same way.
	 */
	public static String getWifiSsid(Context context) {
		if (null == context) {
			return "";
		}
		
		try {
			WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMan.getConnectionInfo();
			if (null == wifiInfo) {
				return "";
			}
			
			return wifiInfo.getSSID();
		} catch (Throwable e) {
			return "";
		}
	}
	
	public static String getWifiBssid(Context context) {
		if (null == context) {
			return "";
		}
		
		try {
			WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMan.getConnectionInfo();
			if (null == wifiInfo) {
				return "";
			}
			
			return wifiInfo.getBSSID();
		} catch (Throwable e) {
			return "";
		}
	}
}
