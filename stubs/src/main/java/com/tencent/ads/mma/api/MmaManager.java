// Stand-in for the closed MMA ad-monitoring SDK (China Mobile Marketing Association tracking):
// keeps the config url it is given and signs tracking urls through the MMA signature library
// (cn.tellavan.JniClientQQ); where that native library can't load, through MmaSignature.
package com.tencent.ads.mma.api;

import android.content.Context;

import cn.tellavan.JniClientQQ;

public class MmaManager {

    private static final MmaManager INSTANCE = new MmaManager();

    private Context context;
    private String configUrl;

    public static MmaManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String configUrl) {
        this.context = context;
        this.configUrl = configUrl;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    /** The url with a "sign" parameter: the signature of the url as it was given. */
    public String getTrackingUrl(String url) {
        if (url == null || url.length() == 0) {
            return url;
        }
        String sign;
        try {
            sign = JniClientQQ.MDString(url, context, "");
        } catch (UnsatisfiedLinkError e) {
            sign = MmaSignature.sign(url, "");
        }
        return url + (url.indexOf('?') < 0 ? "?" : "&") + "sign=" + sign;
    }
}
