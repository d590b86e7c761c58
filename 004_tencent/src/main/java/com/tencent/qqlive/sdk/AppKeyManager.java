package com.tencent.qqlive.sdk;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * Holds the app key and the app's ids. The key is checked by isValid, a licence check: the key
 * format is the SDK maker's and no key can be verified here, so it always refuses. The ids come
 * from assets/TVKConfig.properties (tvk_platform, tvk_sdtfrom, tvk_channel_id, tvk_config_id,
 * tvk_ad_chid).
 */
public final class AppKeyManager {

    private static final Properties ids = new Properties();

    private AppKeyManager() {
    }

    public static synchronized void init(Context context, String key) {
        ids.clear();
        try {
            InputStream in = context.getAssets().open("TVKConfig.properties");
            try {
                ids.load(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // without the file every id is empty
        }
    }

    public static boolean isValid() {
        return false;
    }

    public static String getPlatform() {
        return ids.getProperty("tvk_platform", "");
    }

    public static String getSdtfrom() {
        return ids.getProperty("tvk_sdtfrom", "");
    }

    public static String getChannelId() {
        return ids.getProperty("tvk_channel_id", "");
    }

    public static String getConfigId() {
        return ids.getProperty("tvk_config_id", "");
    }

    public static String getAdChid() {
        return ids.getProperty("tvk_ad_chid", "");
    }
}
