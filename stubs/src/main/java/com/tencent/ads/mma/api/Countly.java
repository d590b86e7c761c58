// Stand-in for the closed MMA ad-monitoring SDK under its other entry name: the same SDK as
// MmaManager, which it hands the config to.
package com.tencent.ads.mma.api;

import android.content.Context;

public class Countly {

    private static final Countly INSTANCE = new Countly();

    public static Countly sharedInstance() {
        return INSTANCE;
    }

    public void init(Context context, String configUrl) {
        MmaManager.getInstance().init(context, configUrl);
    }
}
