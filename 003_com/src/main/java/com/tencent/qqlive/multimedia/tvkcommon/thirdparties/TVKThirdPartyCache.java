/*
 * Stores strings by key in one private SharedPreferences file, reached through a lazily created
 * process-wide singleton. The constructor keeps only the application context, and later
 * getInstance calls ignore their context argument. getString returns null for an unknown key, and
 * put writes in the background through apply.
 */
package com.tencent.qqlive.multimedia.tvkcommon.thirdparties;

import android.content.Context;
import android.content.SharedPreferences;

/** A persistent string cache (logo descriptions fetched from the network), by key. */
public class TVKThirdPartyCache {
    private static TVKThirdPartyCache instance;
    private final SharedPreferences prefs;

    private TVKThirdPartyCache(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("tvk_third_party_cache", Context.MODE_PRIVATE);
    }

    public static synchronized TVKThirdPartyCache getInstance(Context context) {
        if (instance == null) {
            instance = new TVKThirdPartyCache(context);
        }
        return instance;
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
