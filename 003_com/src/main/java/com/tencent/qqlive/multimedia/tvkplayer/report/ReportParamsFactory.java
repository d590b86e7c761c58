/*
 * Starts a report event with a fixed set of shared fields, each read fresh on every call from the
 * common params, app info, network utilities and the platform Build values.
 */
package com.tencent.qqlive.multimedia.tvkplayer.report;

import android.os.Build;

import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.AppInfo;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.tencent.qqlive.multimedia.tvkcommon.utils.NetworkUtils;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ReportParams;

/** A report event with the fields every report carries: who, which app and player, which device and network. */
public class ReportParamsFactory {
    /**
     * Each call makes a new params object, so a caller can add its own event fields without
     * touching another report's.
     */
    public static ReportParams create() {
        ReportParams params = new ReportParams();
        params.put("qq", TVKCommParams.getQQ());
        params.put("sta_guid", TVKCommParams.getStaGuid());
        params.put("platform", AppInfo.getPlatform());
        params.put("sdtfrom", AppInfo.getSdtfrom());
        params.put("player_ver", AppInfo.getPlayerVersion());
        // App version and network type are both looked up through the application context held in
        // TVKCommParams.
        params.put("app_ver", NetworkUtils.getAppVersionName(TVKCommParams.getApplicationContext()));
        params.put("os_ver", Build.VERSION.RELEASE);
        params.put("dev_model", Build.MODEL);
        params.put("network_type", NetworkUtils.getNetworkType(TVKCommParams.getApplicationContext()));
        return params;
    }
}
