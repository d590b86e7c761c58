// Stand-in for the closed native cKey generator (com.tencent.httpproxy.CKeyFacade). The real key is
// the SDK maker's signature and is not made here: getCKey gives a plain, unsigned token of its
// inputs, which no real CGI accepts; the loopback CGI stand-in only checks that one is sent.
package com.tencent.httpproxy;

import android.content.Context;

public class CKeyFacade {
    private static final CKeyFacade INSTANCE = new CKeyFacade();

    public static CKeyFacade instance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public static String getCKey(int version, long time, String vid, int platform, String appVer) {
        return version + "-" + time + "-" + vid + "-" + platform + "-" + appVer;
    }

    public static String getCKey(int version, long time, String vid, int platform, String appVer,
            String randKey, String tag, int[] externs, int externCount) {
        return getCKey(version, time, vid, platform, appVer) + "-" + randKey;
    }
}
