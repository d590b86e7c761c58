/*
 * Collects device, network and app facts from the Android services reachable through
 * AdUtils.appContext and assembles them into the string map that getDeviceInfoMap returns. Most
 * identifiers are cached in static fields on first read, so later calls reuse the first value for
 * the rest of the process. The MAC address is also saved with AdUtils.putPref and read back with
 * AdUtils.getPref before the system is asked. Most getters catch failures and fall back to false,
 * an empty string or null, so AdUtils.appContext has to be set before the first call for results
 * to mean anything. The Wi-Fi SSID and BSSID share one refresh routine guarded by the class lock.
 */
package com.tencent.ads.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.ads.service.UserSession;

import java.text.DecimalFormat;
import java.util.HashMap;

public class DeviceInfo {
    /**
     * Lazily filled caches where null means not read yet; most are never cleared once set, so
     * values captured at the first call persist.
     */
    private static String platform = null;
    private static String macAddress = null;
    private static String wifiSsid = null, wifiBssid = null;
    private static String imei = null;
    private static String simOperator = null;
    private static String deviceName = null;
    private static String osVersion = null;
    private static String brand = null;
    private static String deviceModel = null;
    private static String resolution = null;
    private static String screenSize = null;
    private static String androidId = null;
    private static String openUdidValue = null;
    private static String sdkName = "APP_AD_SDK";

    /**
     * Returns true only when the Wi-Fi interface itself reports CONNECTED, whichever network is
     * active. A missing context, service or Wi-Fi info, or any exception, yields false.
     */
    public static boolean isWifiConnected() {
        Context context = AdUtils.appContext;
        if (context == null) {
            return false;
        }

        try {
            ConnectivityManager connMan = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMan == null) {
                return false;
            }
            NetworkInfo wifiInfo = connMan
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo == null) {
                return false;
            }

            State wifiState = wifiInfo.getState();
            if (wifiState == State.CONNECTED) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Looks only at the currently active network: true when its type is mobile, false when another
     * type is active or nothing is active. There is no try block here, so anything the service
     * throws reaches the caller.
     */
    public static boolean isMobileNetworkActive() {
        Context context = AdUtils.appContext;
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null) {
                    if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Scans every interface from getAllNetworkInfo and returns true at the first one in CONNECTED
     * state; an empty array gives false.
     */
    public static boolean isAnyNetworkConnected() {
        Context context = AdUtils.appContext;
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                return false;
            }
            NetworkInfo[] infos = connectivity.getAllNetworkInfo();
            if (infos != null) {
                for (int i = 0; i < infos.length; i++) {
                    if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Three-level lookup: the static cache, then the saved preference, then the live Wi-Fi
     * connection info. Only a non-empty system value is upper-cased and saved. A null result
     * leaves the cache null, so the next call asks again, while an empty string is cached and
     * returned from then on.
     */
    public static String getMacAddress() {
        if (macAddress != null) {
            return macAddress;
        }

        try {
            macAddress = AdUtils.getPref("macAddress", null);
            if (macAddress != null) {
                return macAddress;
            }
            WifiManager wifiManager = (WifiManager) AdUtils.appContext.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null) {
                    macAddress = info.getMacAddress();
                }
            }
            if (!TextUtils.isEmpty(macAddress)){
                macAddress = macAddress.toUpperCase();
                AdUtils.putPref("macAddress", macAddress);
            }
        } catch (Throwable e) {
            // Caching the empty string on failure stops the system from being queried again in
            // this process.
            macAddress = "";
        }

        return macAddress;
    }

    /**
     * Refreshes only on first use; after that the cached SSID is returned even if the network
     * changes, unless refreshWifiInfo is called directly. If the refresh leaves null, it is
     * replaced by the empty string, so later calls do not retry.
     */
    public static synchronized String getWifiSsid() {
        if (wifiSsid == null) {
            refreshWifiInfo();
        }

        if (wifiSsid == null) {
            wifiSsid = "";
        }
        return wifiSsid;
    }

    /**
     * Same lazy pattern as getWifiSsid. A single refresh fills both fields, so the first of the
     * two getters to run also fills the other.
     */
    public static synchronized String getWifiBssid() {
        if (wifiBssid == null) {
            refreshWifiInfo();
        }

        if (wifiBssid == null) {
            wifiBssid = "";
        }
        return wifiBssid;
    }

    /**
     * Reads the connection info once and updates SSID and BSSID together. The SSID loses its
     * surrounding double quotes, so "\"Home\"" becomes "Home", and the BSSID is upper-cased. A
     * null SSID raises an exception inside the try, which is logged and leaves the BSSID
     * unchanged.
     */
    public static synchronized void refreshWifiInfo() {
        Context context = AdUtils.appContext;
        try {
            if (context != null) {
                WifiManager wifiManager = (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        wifiSsid = wifiInfo.getSSID();
                        if (wifiSsid.startsWith("\"") && wifiSsid.endsWith("\"")) {
                            wifiSsid = wifiSsid.substring(1,
                                    wifiSsid.length() - 1);
                        }
                        wifiBssid = wifiInfo.getBSSID();
                        if (!TextUtils.isEmpty(wifiBssid)) {
                            wifiBssid = wifiBssid.toUpperCase();
                        }
                    }
                }
            }
        } catch (Exception e) {
            SLog.e(e.getMessage());
        }
    }

    /**
     * aphone: 手机
     * atv: tv
     * */
    public static String getPlatform() {
        // Recomputed on every call, so a change in AdSetting.getApp() shows up at once; the field
        // only holds the last result.
        platform = "aphone";

        if (AdSetting.getApp() == AdSetting.APP.TV) {
            platform = "atv";
        }
        return platform;
    }

    /**
     * 网络类型:
     * 
     * 2g: 2G网络
     * 
     * 3g: 3G网络
     * 
     * 4g: 4G网络
     * 
     * wwan: 其它运营商网络
     * 
     * wifi: wifi网络
     * 
     * unavailable: 无可用网络
     * */
    public static String getNetworkType(Context context) {
        // Starts from unavailable. A CONNECTED Wi-Fi interface wins over mobile, and otherwise the
        // mobile subtype picks the label. If there is no mobile info, the result stays
        // unavailable.
        String networkType = "unavailable";

        if (context != null) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager == null) {
                    return networkType;
                }

                NetworkInfo info = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (info != null
                        && info.getState() == State.CONNECTED) {
                    networkType = "wifi";
                } else {
                    info = connectivityManager
                            .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if (info != null) {
                        // Mobile counts only when it is connected or connecting; otherwise the
                        // result stays unavailable.
                        if (!info.isConnected()
                                && !info.isConnectedOrConnecting()) {
                            networkType = "unavailable";
                        } else {
                            int networkSubtype = info.getSubtype();
                            // Subtypes follow the TelephonyManager network type numbers: 0 gives
                            // wwan, the listed older types give 2g, 13 gives 4g, and every other
                            // value goes to default. For example, subtype 2 gives 2g and subtype 3
                            // or 15 gives 3g.
                            switch (networkSubtype) {
                                case 0:
                                    // UNKNOWN
                                    networkType = "wwan";
                                    break;
                                case 1:
                                    // GPRS
                                case 2:
                                    // EDGE
                                case 4:
                                    // CDMA
                                case 7:
                                    // 1xRTT
                                case 11:
                                    // iDen
                                    networkType = "2g";
                                    break;
                                case 13:
                                    // LTE
                                    networkType = "4g";
                                    break;
                                default:
                                    networkType = "3g";
                                    break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception discards a label that was already chosen.
                networkType = "unavailable";
            }
        }
        return networkType;
    }

    /**
     * Joins the package name and version name with an underscore, so com.example.app and 2.1 give
     * com.example.app_2.1. Either part may be empty.
     */
    public static String getAppIdentifier() {
        return new StringBuilder().append(getPackageName()).append("_").append(getAppVersionName())
                .toString();
    }

    public static String getAppName() {
        // Starts from a fixed default label. The catch also covers a null context, so any failed
        // lookup returns that default.
        String appName = "示例应用";

        try {
            Context context = AdUtils.appContext;
            String packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            appName = pm.getApplicationLabel(info).toString();
        } catch (Exception e) {
        }
        return appName;

    }

    private static String packageName;
    /**
     * Caches the first result. If the context is not set yet, the empty string is cached, and
     * later calls keep returning empty even after the context appears.
     */
    public static String getPackageName() {
        if (packageName == null) {
            try {
                Context context = AdUtils.appContext;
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
     * Not cached; each call queries PackageManager and returns empty on any failure, including a
     * null context.
     */
    public static String getAppVersionName() {
        String version = "";

        try {
            Context context = AdUtils.appContext;
            String packageName = context.getPackageName();
            PackageManager pManager = context.getPackageManager();
            PackageInfo pInfo = pManager.getPackageInfo(packageName, 0);
            version = pInfo.versionName;
        } catch (Exception e) {
        }
        return version;
    }

    public static String getSdkVersion() {
        // Constant string, also sent as appversion by getDeviceInfoMap.
        return "150529";
    }

    /**
     * Synchronized so the first lookup runs once. A null device id, or any Throwable such as a
     * SecurityException for a missing phone permission, caches the empty string.
     */
    public static synchronized String getImei() {
        try {
            if (imei == null) {
                TelephonyManager tm = (TelephonyManager) AdUtils.appContext
                        .getSystemService(Context.TELEPHONY_SERVICE);
                String deviceId = null;
                if (tm != null) {
                    deviceId = tm.getDeviceId();
                }

                if (deviceId != null) {
                    imei = deviceId;
                } else {
                    imei = "";
                }
            }
        } catch (Throwable e) {
            imei = "";
        }
        return imei;
    }

    public final static String getDeviceType() {
        return String.valueOf(UserSession.getInstance().getDevice());
    }

    public static synchronized String getSimOperator() {
        if (simOperator == null) {
            try {
                Context context = AdUtils.appContext;
                // Airplane mode is read from system settings. When it equals 1, or the SIM state
                // is not ready, no operator is read and the empty string is cached for the rest of
                // the process.
                int isSimDisable = Settings.System.getInt(
                        context.getContentResolver(),
                        Settings.System.AIRPLANE_MODE_ON, 0);
                if (isSimDisable != 1) {
                    TelephonyManager tm = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY)
                    {
                        simOperator = tm.getSimOperator();
                    }
                }
            } catch (Exception e) {
            }
            if (simOperator == null) {
                simOperator = "";
            }
        }
        return simOperator;
    }

    public static String getSdkNameValue() {
        return sdkName;
    }

    /**
     * Unlike most getters here, this one can return null. A value of 14 characters or fewer, the
     * one specific value excluded in the check, or a failed lookup leaves the cache null, so the
     * lookup repeats on each call until a value is accepted.
     */
    public static String getAndroidId() {
        if (androidId == null) {
            try {
                String originAndroidId = Settings.Secure.getString(AdUtils.appContext
                        .getContentResolver(), Settings.Secure.ANDROID_ID);
                if (originAndroidId != null && originAndroidId.length() > 14
                        && !originAndroidId.equals("9774d56d682e549c")) {
                    androidId = originAndroidId;
                }
            } catch (Exception e) {
            }
        }
        return androidId;
    }

    /**
     * Delegates to OpenUdidProvider, which keeps its own cache. A Throwable leaves this cache
     * null, so the next call tries again.
     */
    public static String getOpenUdid() {
        try {
            if (openUdidValue == null) {
                openUdidValue = OpenUdidProvider.getOpenUdid();
            }
        } catch (Throwable e) {
        }

        return openUdidValue;
    }


    /**
     * Formatter with one decimal place, used for the screen diagonal.
     */
    private final static DecimalFormat screenSizeFormat = new DecimalFormat("0.0");

    /**
     * Builds a new map on each call. Identity and hardware values come from the caches above,
     * while the timestamp, network status, app name and session fields are read fresh. Some values
     * can be null, for example androidid, or screenSize before densityDpi is known.
     */
    public static HashMap<String, String> getDeviceInfoMap() {
        HashMap<String, String> map = new HashMap<String, String>();

        // openudid
        map.put("openudid", DeviceInfo.getOpenUdid());
        // mac_address
        map.put("macaddress", DeviceInfo.getMacAddress());
        // wifi_ssid
        map.put("wifiName", DeviceInfo.getWifiSsid());
        // wifi_bssid
        map.put("routerMacAddress", DeviceInfo.getWifiBssid());

        // hw_model
        if (deviceName == null) {
            deviceName = android.os.Build.DEVICE;
        }
        map.put("hwmodel", deviceName);

        // hw_machine
        if (deviceModel == null) {
            deviceModel = android.os.Build.MODEL;
        }
        map.put("hwmachine", deviceModel);

        // 秒单位的UNIX时间戳
        map.put("timestamp", String.valueOf(System
                .currentTimeMillis() / 1000));

        // os_version
        if (osVersion == null) {
            // Prefixes the release string, so release 5.1 gives "Android 5.1".
            osVersion = "Android " + android.os.Build.VERSION.RELEASE;
        }
        map.put("osversion", osVersion);

        // network_type
        map.put("netstatus", DeviceInfo
                .getNetworkType(AdUtils.appContext));

        // appname
        map.put("appname", new StringBuilder().append(
                DeviceInfo.getAppName()).append(" ").append(
                DeviceInfo.getAppVersionName()).toString());

        // imei
        map.put("imei", DeviceInfo.getImei());

        // operator
        map.put("mobileNetworkCode", getSimOperator());

        // brand
        if (brand == null) {
            brand = android.os.Build.BRAND;
        }
        map.put("brands", brand);

        // resolution
        if (resolution == null) {
            // Written as short side x long side, for example 1080x1920. Whatever AdUtils holds at
            // the first call is cached for good.
            resolution = new StringBuilder().append(AdUtils.shortSide)
                    .append("x").append(AdUtils.longSide).toString();
        }
        map.put("resolution", resolution);

        // screen_size
        if (screenSize == null) {
            // Diagonal in inches, from the pixel counts divided by the per-axis dpi. For example,
            // 1080/480 = 2.25 and 1920/480 = 4.0 give sqrt(5.0625 + 16) ≈ 4.589, formatted as 4.6.
            // While densityDpi is 0, screenSize stays null, is put as null, and is tried again on
            // the next call.
            if (AdUtils.densityDpi != 0) {
                float x = (float) AdUtils.shortSide / AdUtils.xdpi;
                float y = (float) AdUtils.longSide / AdUtils.ydpi;
                double screenInches = Math.sqrt(x * x + y * y);
                screenSize = screenSizeFormat.format(screenInches);
            }
        }
        map.put("screenSize", screenSize);

        // sdk_version
        map.put("sdkversion", DeviceInfo.getSdkNameValue());

        // androidid
        map.put("androidid", DeviceInfo.getAndroidId());

        // Taken from the current UserSession on each call, so they follow the latest session.
        map.put("mid", UserSession.getInstance().getMid());
        map.put("qq", UserSession.getInstance().getUin());

        map.put("chid", String.valueOf(AdSetting.getChid()));

        // pf aphone
        map.put("pf", DeviceInfo.getPlatform());

        //appversion 版本号 取sdkversion
        map.put("appversion",
                DeviceInfo.getSdkVersion());

        return map;
    }

};
