/*
 * Produces a per-device identifier, cached in a static field and in shared preferences named
 * openudid_prefs. It prefers the preferences of the net.openudid.android package context, so an
 * identifier already saved there is reused. Otherwise it builds one as an MD5 hash of, in order,
 * the Wi-Fi MAC, the Android ID, the device id, and finally a value from AdUtils.getUUID, and
 * saves the result. Any failure caches the empty string.
 */
package com.tencent.ads.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class OpenUdidProvider {
    private static String openUdid;

    public static String getOpenUdid() {
        if (openUdid == null) {
            try {
                Context context = AdUtils.appContext;
                if (context != null) {
                    try {
                        // Switches to that package's context when it can be created. Otherwise the
                        // app's own context is kept, so the preferences read and written belong to
                        // whichever context is in use.
                        context = context.createPackageContext(
                                "net.openudid.android",
                                Context.CONTEXT_IGNORE_SECURITY);
                    } catch (Throwable e) {
                    }

                    final SharedPreferences preferences = context
                            .getSharedPreferences("openudid_prefs",
                                    Context.MODE_PRIVATE);
                    final String openUdidKey = "openudid";
                    String savedUdid = preferences.getString(openUdidKey, null);

                    if (savedUdid == null) {
                        // macAddress
                        String macAddress = null;
                        try {
                            WifiManager wifiMan = (WifiManager) context
                                    .getSystemService(Context.WIFI_SERVICE);
                            // Any non-null MAC is accepted and hashed with a WIFIMAC: prefix.
                            macAddress = wifiMan.getConnectionInfo()
                                    .getMacAddress();
                            if (macAddress != null) {
                                openUdid = AdUtils.md5("WIFIMAC:" + macAddress);
                            }
                        } catch (Exception e) {
                        }

                        if (openUdid == null) {
                            String androidId = Settings.Secure.getString(
                                    context.getContentResolver(),
                                    Settings.Secure.ANDROID_ID);
                            // Same acceptance rule as DeviceInfo.getAndroidId: longer than 14
                            // characters and not the one excluded value.
                            if (androidId != null && androidId.length() > 14
                                    && !androidId.equals("9774d56d682e549c")) {
                                openUdid = AdUtils.md5("ANDROID:" + androidId);
                            } else {
                                openUdid = null;
                                // imei
                                String imei = null;
                                try {
                                    TelephonyManager telephonyManager = (TelephonyManager) context
                                            .getSystemService(Context.TELEPHONY_SERVICE);
                                    imei = telephonyManager.getDeviceId();
                                    // Device ids starting with three zeros are skipped. An id
                                    // shorter than three characters throws inside the try and is
                                    // skipped as well.
                                    if (imei != null
                                            && !imei.substring(0, 3).equals("000")) {
                                        openUdid = AdUtils.md5("IMEI:" + imei);
                                    }
                                } catch (Exception e) {
                                }

                                if (openUdid == null) {
                                    // Last resort, hashing AdUtils.getUUID. The saved preference
                                    // is what keeps this value the same across launches.
                                    openUdid = AdUtils.md5(AdUtils.getUUID());
                                }
                            }
                        }

                        // commit writes synchronously, and the value is saved whichever source
                        // produced it.
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString(openUdidKey, openUdid);
                        editor.commit();
                    } else {
                        openUdid = savedUdid;
                    }
                }
            } catch (Throwable e) {
                // The empty string is cached, so no retry happens later in this process.
                openUdid = "";
            }
        }

        return openUdid;
    }
}
