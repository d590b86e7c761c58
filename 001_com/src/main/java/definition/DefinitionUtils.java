/*
 * Static checks used by DefinitionManager: isPlayable decides whether rebuilt video info may be
 * reloaded, and isHdrDefinition decides whether a switch reopens the player.
 */
package definition;

import android.text.TextUtils;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;

/**
 * 清晰度工具类
 */
class DefinitionUtils {

    /**
     * 检查是否可加载播放
     * @param buildPlayerVideoInfo buildPlayerVideoInfo
     * @return boolean
     */
    public static boolean isPlayable(TVKPlayerVideoInfo buildPlayerVideoInfo) {
        // Null info is not playable, and a non-empty vid is. An empty vid still passes if the
        // config map holds a non-empty "vinfo_key_previd".
        if (buildPlayerVideoInfo != null) {
            if (TextUtils.isEmpty(buildPlayerVideoInfo.getVid())) {
                return hasPreviousId(buildPlayerVideoInfo) || isFallbackAvailable(buildPlayerVideoInfo);
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是HDR清晰度
     */
    public static boolean isHdrDefinition(VMTDefinition defnInfo) {
        // equals is called on the constants, so a null definition returns false instead of
        // throwing.
        return VMTDefinition.DOLBY.equals(defnInfo)
                || VMTDefinition.HDR10.equals(defnInfo)
                || VMTDefinition.HDR_PLUS.equals(defnInfo);
    }

    private static boolean hasPreviousId(TVKPlayerVideoInfo videoInfo) {
        String prevId = videoInfo.getConfigMapValue("vinfo_key_previd", "");
        return !TextUtils.isEmpty(prevId);
    }

    private static boolean isFallbackAvailable(TVKPlayerVideoInfo videoInfo) {
        return false;
    }
}
