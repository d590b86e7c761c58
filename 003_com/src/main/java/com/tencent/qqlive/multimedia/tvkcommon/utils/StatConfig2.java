package com.tencent.qqlive.multimedia.tvkcommon.utils;

import com.tencent.odk.player.OdkStatReportedInfo;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.AppInfo;

/** The player's own statistics identity (app key, channel, version) sent with its report events. */
public class StatConfig2 {
    public static OdkStatReportedInfo getReportedInfo() {
        return new OdkStatReportedInfo(AppInfo.getAppKey(), AppInfo.getPlayerChannelId(), AppInfo.getPlayerVersion());
    }

    public static OdkStatReportedInfo getStatInfo() {
        return getReportedInfo();
    }
}
