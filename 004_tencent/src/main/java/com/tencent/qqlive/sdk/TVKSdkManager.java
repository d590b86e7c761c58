/*
 * Keeps process-wide SDK state in static fields. initSdk loads TVKConfig.properties from the app's
 * assets and resolves the app key, falling back to the tvk_appkey property. It then records the
 * package name and application context and hands the key to AppKeyManager. The key, package-name
 * and context getters synchronize on the class like initSdk, and they return null until initSdk
 * has run. getNetworkType maps the active connection onto the TVKSdkConstants network codes.
 */
package com.tencent.qqlive.sdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Properties;

public final class TVKSdkManager {

    /** The tag of the file. */
    private static final String FILE_NAME = "TVKSdkManager";

    /** The config file name. */
    private static final String CONFIG_FILE_NAME = "TVKConfig.properties";

    /** The version of TVKSdk. */
    private static final String VERSION = "2.1.0";

    public static final String TAG = "TVKSdk";

    /**
     * volatile rather than synchronized, because setDebugMode and isDebugMode only write or read
     * this single flag.
     */
    private static volatile boolean debug;

    private static String mAppKey;

    private static String mPackageName;

    private static Context applicationContext;

    private static Properties configProperties = new Properties();

    // Private constructor, static usage.
    private TVKSdkManager() {

    }

    public static synchronized void initSdk(Context context, String appKey) {

        // A non-null key marks the SDK as initialized, so later calls return without reloading the
        // config. If both the argument and tvk_appkey are null, mAppKey stays null and the next
        // call runs the whole setup again.
        if (mAppKey != null) {
            return;
        }
        // Clearing first means a repeated setup starts only from freshly loaded properties.
        configProperties.clear();
        loadConfigProperties(context);
        if (appKey == null) {
            appKey = configProperties.getProperty("tvk_appkey");
        }
        mAppKey = appKey;
        mPackageName = context.getPackageName();
        // The application context is stored instead of the caller's context because it lives as
        // long as the process.
        applicationContext = context.getApplicationContext();
        AppKeyManager.init(applicationContext, appKey);
    }

    public static synchronized void initSdk(Context context) {
        initSdk(context, null);
    }

    /**
     * Load the configuration properties.
     * 
     * @param context The context.
     */
    private static void loadConfigProperties(final Context context) {

        InputStream is = null;
        try {
            final AssetManager am = context.getAssets();
            is = am.open(CONFIG_FILE_NAME);
            configProperties.load(is);
        } catch (Exception e) {
            if (e instanceof FileNotFoundException) {
                final String msg = "Could not find '" + CONFIG_FILE_NAME + "' under the assets folder";
            } else {
                final String msg = "Failed to load asset '" + CONFIG_FILE_NAME + "'";
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    ;
                }
            }
        }
    }

    public static void setDebugMode(boolean enable) {

        debug = enable;
    }

    public static boolean isDebugMode() {

        return debug;
    }

    public static synchronized String getAppKey() {

        return mAppKey;
    }

    public static synchronized String getPackageName() {

        return mPackageName;
    }

    public static synchronized Context getApplicationContext() {

        return applicationContext;
    }

    public static String getVersion() {

        return VERSION;
    }

    public static int getNetworkType(Context context) {

        int networkType = TVKSdkConstants.NETWORK_TYPE_NONE;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            NetworkInfo info = connMgr.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                int infoType = info.getType();
                switch (infoType) {
                case ConnectivityManager.TYPE_WIFI:
                    networkType = TVKSdkConstants.NETWORK_TYPE_WIFI;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    networkType = TVKSdkConstants.NETWORK_TYPE_MOBILE;
                    break;
                default:
                    // For example, a connection type of 9 is reported as 0x10009.
                    networkType = TVKSdkConstants.NETWORK_TYPE_UNDEFINED | infoType;
                    break;
                }
            }
        }
        return networkType;
    }

    public static String getConfigProperty(String propName) {

        // Returns null when the key is absent, including before initSdk has loaded the file.
        return configProperties.getProperty(propName);
    }

}
