/*
 * Checks NetworkUtils against Robolectric's ConnectivityManager shadow, where the network type is
 * cached and only refreshed by notifyNetworkChanged. It also checks IntParser's conversion of
 * loosely typed map values, with the given default as the fallback.
 */
package com.tencent.qqlive.multimedia.tvkcommon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKVcSystemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashMap;
import java.util.Map;

/** Device facts (job 26) and the lenient parsing of event maps the reports rest on. */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    @Test
    public void networkStateFollowsTheConnection() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi NetworkInfo made active on the shadow; notifyNetworkChanged then makes
        // NetworkUtils read it.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
        NetworkUtils.notifyNetworkChanged(context);
        assertTrue(NetworkUtils.isNetworkConnected(context));
        assertEquals(TVKVcSystemInfo.TYPE_WIFI, NetworkUtils.getNetworkType(context));
        assertFalse(NetworkUtils.isMobileNetwork(context));

        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        Shadows.shadowOf(cm).setActiveNetworkInfo(mobile);
        // the cached type holds until the change is announced
        assertEquals(TVKVcSystemInfo.TYPE_WIFI, NetworkUtils.getNetworkType(context));
        NetworkUtils.notifyNetworkChanged(context);
        // A connected TYPE_MOBILE network is expected to map to TVKVcSystemInfo.TYPE_CMNET.
        assertEquals(TVKVcSystemInfo.TYPE_CMNET, NetworkUtils.getNetworkType(context));
        assertTrue(NetworkUtils.isMobileNetwork(context));
    }

    @Test
    public void eventValuesConvertToTheDefaultsTypeOrFallBack() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("currentposition", "1500");
        map.put("duration", 2);
        map.put("vid", "v1");
        map.put("bad", "x1");
        // The default's type picks the target: the string "1500" becomes Long 1500 because the
        // default is 0L.
        assertEquals(Long.valueOf(1500L), IntParser.getValue(map, "currentposition", 0L));
        // An Integer 2 is widened to 2.0f.
        assertEquals(2.0f, IntParser.getFloat(map, "duration", 0f), 0f);
        assertEquals("v1", IntParser.getValue(map, "vid", ""));
        // "x1" doesn't parse, so the default 7 comes back; a missing key likewise gives its
        // default 9.
        assertEquals(7, IntParser.getInt(map, "bad", 7));
        assertEquals(9L, IntParser.getLong(map, "missing", 9L));
        // Surrounding spaces are trimmed, but "3.5" is not an int and yields the fallback -1.
        assertEquals(3, IntParser.parseInt(" 3 ", 0));
        assertEquals(-1, IntParser.parseInt("3.5", -1));
    }
}
