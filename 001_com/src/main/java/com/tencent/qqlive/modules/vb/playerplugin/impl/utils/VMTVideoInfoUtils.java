package com.tencent.qqlive.modules.vb.playerplugin.impl.utils;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTVideoInfo;
import com.tencent.qqlive.utils.AndroidUtils;

@Keep
public class VMTVideoInfoUtils {

    /**
     * Matched by equals against the playmode entry of configMap, so a missing entry never matches.
     */
    public static final String GAO_TIE_MODE = "gaotie_LAN";
    public static final int PAY_TYPE_FREE_FOR_ALL = 8;

    /**
     * 是否本地文件
     */
    public static boolean isLocalVideo(VMTVideoInfo videoInfo) {
        // Checks the file path, unlike isLocal, which checks play type 4; the two can disagree.
        return videoInfo != null && !TextUtils.isEmpty(videoInfo.getFilePath());
    }

    /**
     * 当前视频是否免费
     *
     * @return true 免费
     */
    public static boolean isFree(VMTVideoInfo videoInfo) {
        return videoInfo != null && videoInfo.payState == PAY_TYPE_FREE_FOR_ALL;
    }

    /**
     * 是否是缓存视频
     *
     * @return true 如果是缓存视频
     */
    public static boolean isOffLine(VMTVideoInfo videoInfo) {
        return videoInfo != null && videoInfo.getPlayType() == 3;
    }

    /**
     * 是否直播
     *
     * @return true 如果是直播
     */
    public static boolean isLive(VMTVideoInfo videoInfo) {
        return videoInfo != null && videoInfo.getPlayType() == 1;
    }

    public static boolean isVOD(VMTVideoInfo videoInfo) {
        return videoInfo != null && videoInfo.getPlayType() == 2;
    }

    // 外链视频
    public static boolean isExternalUrl(VMTVideoInfo videoInfo) {
        return videoInfo != null && videoInfo.getPlayType() == 5;
    }

    public static boolean isGaoTieMode(VMTVideoInfo videoInfo) {
        return videoInfo != null && GAO_TIE_MODE.equals(videoInfo.configMap.get("playmode"));
    }

    /**
     * 是否存在有效的预览信息
     *
     * @return true 有效
     */
    public static boolean isQuickPlayerJsonValid(VMTVideoInfo videoInfo) {
        // A null videoInfo gives a null string, which counts as empty, so the result is false.
        String jsonPreview = videoInfo == null ? null : videoInfo.configMap
                .get("vinfo_key_previd");
        return !AndroidUtils.isStringEmpty(jsonPreview);
    }

    public static boolean isLocal(VMTVideoInfo videoInfo) {
        return videoInfo != null && videoInfo.getPlayType() == 4;
    }

    /**
     * Returns false and changes nothing if either argument is null. Otherwise the definition is
     * always set. Its URL also replaces the vid (the URL) for play type 5 or filePath for play type 4.
     * Other types keep their asset URLs.
     */
    public static boolean switchDefinition(VMTVideoInfo videoInfo, VMTDefinition definition) {
        if (videoInfo == null || definition == null) {
            return false;
        }
        videoInfo.definition = definition;
        if (videoInfo.getPlayType() == 5) {
            videoInfo.vmtAsset.vid = definition.getUrl();
        } else if (videoInfo.getPlayType() == 4) {
            videoInfo.vmtAsset.filePath = definition.getUrl();
        }
        return true;
    }
}
