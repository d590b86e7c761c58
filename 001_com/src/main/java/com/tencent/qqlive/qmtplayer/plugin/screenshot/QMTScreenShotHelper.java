/*
 * Static checks used by the screenshot feature to read player state: live, Dolby, live HDR,
 * vertical stream, DRM encryption, and whether the current video permits screenshots. Each check
 * returns false for null player info. shouldDisableShot returns false for any input. The TVK
 * self-player availability is queried once and then served from static fields.
 */
package com.tencent.qqlive.qmtplayer.plugin.screenshot;

import android.content.Context;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.utils.VMTVideoInfoUtils;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;

import app.util.AppUtils;

public class QMTScreenShotHelper {
    public @interface QMTScreenShotType {
        int SCREENSHOT_TYPE_DRM_FORBIDDEN = 0;
        int SCREENSHOT_TYPE_FORBIDDEN = 1;
    }

    public static boolean shouldDisableShot(final VMTPlayerInfo playerInfo) {
        return false;
    }

    /**
     * 判断是否有效的直播HDR
     *
     * @param playerInfo 播放器数据源
     */
    public static boolean isLiveHDR(VMTPlayerInfo playerInfo) {
        // isLive returns false for null first, so getDefinition is reached only with non-null
        // playerInfo.
        return (isLive(playerInfo)) && VMTDefinition.HDR_PLUS.equals(playerInfo.getDefinition());
    }

    public static boolean isDolby(VMTPlayerInfo dataSource) {
        return (dataSource == null) ? false : VMTDefinition.DOLBY.equals(dataSource.getDefinition());
    }

    public static boolean isLive(VMTPlayerInfo dataSource) {
        return (dataSource == null) ? false : VMTVideoInfoUtils.isLive(dataSource.getCurrentVideoInfo());
    }

    public static boolean isVerticalStream(VMTPlayerInfo dataSource) {
        return (dataSource == null) ? false : AppUtils.isFraction(dataSource.getStreamRatio());
    }

    public static boolean isAllowScreenshot(VMTPlayerInfo dataSource) {
        // Returns false for null or DRM info, for missing net info, and when sshot is 1. Any other
        // sshot value yields true here, because isDRM is already false in the final expression;
        // for example, sshot 0 on a non-DRM video gives true.
        if (dataSource != null && !dataSource.isDRM()) {
            TVKNetVideoInfo netInfo = dataSource.getNetVideoInfo();
            if (netInfo == null) {
                return false;
            }

            if (netInfo.getSshot() == 1) {
                return false;
            } else {
                return netInfo.getSshot() != 0 || !dataSource.isDRM();
            }
        } else {
            return false;
        }
    }

    public static boolean isEncrypt(VMTPlayerInfo dataSource) {
        return dataSource != null && dataSource.isDRM();

    }

    // 只在首次调用时查询TVKSDKMgr，之后返回缓存结果
    private static boolean sHashCheckSelfPlayer;
    private static boolean sSelfPlayerAvailable;

    public static boolean isSelfPlayerAvailable(Context mContext) {
        if (!sHashCheckSelfPlayer) {
            // The flag is set before the query, so if the query throws, later calls return the
            // default false without asking again.
            sHashCheckSelfPlayer = true;
            sSelfPlayerAvailable = TVKSDKMgr.isSelfPlayerAvailable(mContext);
        }
        return sSelfPlayerAvailable;
    }


}
