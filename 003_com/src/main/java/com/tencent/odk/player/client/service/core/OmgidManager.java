/*
 * Reads a stored id for the app. It looks up an encoded JSON entry first in preferences named
 * after the package, then in the default preferences. It decodes the entry with
 * EventDao.decodeContent and returns its "id" field. An empty string comes back when the entry is
 * missing, decodes to nothing or is not valid JSON.
 */
package com.tencent.odk.player.client.service.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.tencent.odk.player.client.repository.DeviceInfo;
import com.tencent.odk.player.client.storage.EventDao;
import com.tencent.odk.player.client.util.Logger;

import org.json.JSONObject;

public class OmgidManager {

    /**
     * The preference key, decoded on first use and reused by later calls.
     */
    private static String omgidPrefKey = null;

    public static String getOmgid(Context context) {
        if (omgidPrefKey == null) {
            omgidPrefKey = EventDao.decodeContent("4kU5z1V96TJUomD1vOU9lgj9Tw==");
        }
        SharedPreferences prefs = context
                .getSharedPreferences("pre_omgid_" + DeviceInfo.getPackageName(context), 0);
        String decData = prefs.getString(omgidPrefKey, "");
        if (TextUtils.isEmpty(decData)) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            decData = prefs.getString(omgidPrefKey, "");
        }
        if (TextUtils.isEmpty(decData)) {
            return "";
        }
        String content = EventDao.decodeContent(decData);
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        JSONObject jObj = null;
        try {
            jObj = new JSONObject(content);
            // optString returns an empty string when "id" is absent.
            return jObj.optString("id");
        } catch (Exception e) {
            Logger.error("getOmgid", e);
            return "";
        }
    }

}
