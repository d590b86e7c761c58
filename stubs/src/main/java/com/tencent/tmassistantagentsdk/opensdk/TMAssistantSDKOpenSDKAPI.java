// Stand-in for the closed app-store (download assistant) SDK's entry. No store app is on this
// machine: init only keeps the context, and every start answers false (the store did not open,
// nothing is downloaded or installed).
package com.tencent.tmassistantagentsdk.opensdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class TMAssistantSDKOpenSDKAPI {

    private static Context appContext;

    public static void initOpenSDKAPI(Context context) {
        appContext = context;
    }

    public static boolean startToOpenSDK(Activity activity, Bundle data, Object callback) {
        return false;
    }
}
