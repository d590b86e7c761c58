/*
 * Keeps the latest player config and ad config strings in one private SharedPreferences file so a
 * later start can read them back. Every load and save opens that same file through prefs. A null
 * context makes a load return an empty string and makes a save do nothing.
 */
package com.tencent.qqlive.multimedia.tvkcommon.config;

import android.content.Context;
import android.content.SharedPreferences;

/** The last player and ad config received, kept on the device for the next start. */
public class LocalConfigStore {
    private static final String PREFS = "tvk_player_config";
    private static final String KEY_PLAYER = "player_config";
    private static final String KEY_AD = "ad_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String loadPlayerConfig(Context context) {
        return context == null ? "" : prefs(context).getString(KEY_PLAYER, "");
    }

    public static void savePlayerConfig(Context context, String config) {
        if (context != null) {
            // apply writes to disk in the background; a load straight after the save already
            // returns the new value from memory.
            prefs(context).edit().putString(KEY_PLAYER, config).apply();
        }
    }

    public static String loadAdConfig(Context context) {
        return context == null ? "" : prefs(context).getString(KEY_AD, "");
    }

    public static void saveAdConfig(Context context, String config) {
        if (context != null) {
            prefs(context).edit().putString(KEY_AD, config).apply();
        }
    }
}
