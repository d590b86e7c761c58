/*
 * Wraps the app-store download SDK behind the TMAssistantBase contract. init must run first: it
 * stores the context and sets up the SDK with that context's application context. start then opens
 * the SDK with the caller's Bundle. getConstValue turns small integer keys into the SDK's
 * parameter-name strings, so callers can fill that Bundle without referring to the SDK constants
 * directly.
 */
package com.tencent.ads.download;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.ads.service.TMAssistantBase;
import com.tencent.ads.utility.SLog;
import com.tencent.tmassistantagentsdk.opensdk.TMAssistantSDKConst;
import com.tencent.tmassistantagentsdk.opensdk.TMAssistantSDKOpenSDKAPI;

/**
 * 应用宝下载器
 */
public class TMAssistantService extends TMAssistantBase {
    private static final String TAG = "TMAssistantService";

    @Override
    public void init(Context context) {
        setContext(context);
        // The SDK is given the application context rather than the stored context.
        TMAssistantSDKOpenSDKAPI.initOpenSDKAPI(getContext()
                .getApplicationContext());
    }

    @Override
    public boolean start(Bundle data) {
        // The context passed to init must be an Activity, because it is cast here; any other
        // Context type throws ClassCastException.
        return TMAssistantSDKOpenSDKAPI.startToOpenSDK((Activity) getContext(),
                data, null);
    }

    @Override
    public String getConstValue(int key) {

        String result = null;
        // Keys 1 to 8 each map to one SDK parameter name; for example, key 3 yields
        // PARAM_CHANNELID and key 7 yields PARAM_TASK_APPID.
        switch (key) {
            case 1: {
                result = TMAssistantSDKConst.PARAM_TASK_PACKAGENAME;
            }
                break;
            case 2: {
                result = TMAssistantSDKConst.PARAM_TASK_VERSIONCODE;
            }
                break;
            case 3: {
                result = TMAssistantSDKConst.PARAM_CHANNELID;
            }
                break;
            case 4: {
                result = TMAssistantSDKConst.PARAM_VIA;
            }
                break;
            case 5: {
                result = TMAssistantSDKConst.PARAM_IS_AUTO_DOWNLOAD;
            }
                break;
            case 6: {
                result = TMAssistantSDKConst.PARAM_IS_AUTO_INSTALL;
            }
                break;
            case 7: {
                result = TMAssistantSDKConst.PARAM_TASK_APPID;
            }
                break;
            case 8: {
                result = TMAssistantSDKConst.PARAM_SNG_APPID;
            }
                break;
        }

        // Any other key, such as 0, 9 or a negative value, is logged and turned into an empty
        // string, so this method never returns null.
        if (result == null) {
            SLog.v(TAG, "convert TMAssistantConst " + key + " fail.");
            result = "";
        }

        return result;
    }
}
