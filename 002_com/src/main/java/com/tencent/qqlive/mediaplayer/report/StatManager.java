/*
 * Configures the statistics library once per process and lazily builds a shared
 * StatSpecifyReportedInfo carrying a fixed app key. The public initialized flag guards init, so
 * later calls return at once, even with a different isDebug.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;

import com.tencent.omg.stat.StatConfig;
import com.tencent.omg.stat.StatReportStrategy;
import com.tencent.omg.stat.StatSpecifyReportedInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.utils.SystemInfo;

public class StatManager {
    public static boolean initialized = false;
    private static StatSpecifyReportedInfo specifiedInfo;

    public static synchronized StatSpecifyReportedInfo getSpecifiedInfo()
    {
        // Synchronized lazy creation, so concurrent callers all receive the same instance.
        if(null == specifiedInfo)
        {
            specifiedInfo = new StatSpecifyReportedInfo();
            specifiedInfo.setAppKey("YOUR_MTA_APP_KEY");
        }
        return specifiedInfo;
    }

    public static void init(Context context, boolean isDebug) {
        if (initialized)
            return;
        initialized = true;

        // Storage and send limits are set before the strategy: up to 1024 stored events, 3 send
        // retries and batches of 30, with the Android ID as the custom user id.
        StatConfig.setInstallChannel(String.valueOf(SystemInfo.getChannelId(context)));

        StatConfig.setMaxStoreEventCount(1024);
        StatConfig.setMaxSendRetryCount(3);
        StatConfig.setMaxBatchReportCount(30);
        StatConfig.setCustomUserId(context, SystemInfo.getAndroidId(context));
        if(isDebug) {
            StatConfig.setDebugEnable(true);
            StatConfig.setAutoExceptionCaught(false);
            StatConfig.setStatSendStrategy(StatReportStrategy.INSTANT);
        } else {
            StatConfig.setDebugEnable(false);
            StatConfig.setAutoExceptionCaught(false);
            // 1: 实时上报, 2: 启动时上报
            if (1 == MediaPlayerConfig.PlayerConfig.mtaReportStrategy) {
                StatConfig.setStatSendStrategy(StatReportStrategy.INSTANT);
            } else if(2 == MediaPlayerConfig.PlayerConfig.mtaReportStrategy) {
                StatConfig.setStatSendStrategy(StatReportStrategy.APP_LAUNCH);
            }
        }
    }
}
