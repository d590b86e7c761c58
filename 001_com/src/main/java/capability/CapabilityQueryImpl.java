/*
 * Answers player capability queries by combining native library state, the Android API level,
 * config model blacklists, CapabilityMgr and the format chooser; the single instance is created
 * eagerly when the class loads.
 */
package capability;

import android.os.Build;

import com.tencent.qqlive.tvkplayer.api.ITVKCapabilityQuery;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.qqliveasset.strategy.TVKFormatIDChooser;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.thumbplayer.core.common.TPNativeLibraryLoader;

import alvomex.GaussianBlurSupport;

public class CapabilityQueryImpl implements ITVKCapabilityQuery {
    private static final ITVKCapabilityQuery instance = new CapabilityQueryImpl();
    private CapabilityQueryImpl() {}
    public static ITVKCapabilityQuery getInstance() {
        return instance;
    }

    @Override
    public boolean isSyncVideoTrackSupport() {
        // All three conditions must hold; the native library check runs first and short-circuits
        // the rest.
        return TPNativeLibraryLoader.isLibLoaded()
                && Build.VERSION.SDK_INT >= TVKMediaPlayerConfig.PlayerConfig.sync_player_low_api
                && !compat.CompatChecker.isModelInList(TVKMediaPlayerConfig.PlayerConfig.sync_no_support_model, "多播放器同步黑名单");
    }

    @Override
    public boolean isSupportRenderColorManagement() {
        return compat.CompatChecker.isColorManagementSupported();
    }

    @Override
    public int getHevcLv() {
        // Format type 1 takes CapabilityMgr's HEVC path, so the result is a legacy level code or
        // the configured hevclv.
        return CapabilityMgr.getInstance().getVideoCodecPlayerLevel(1);
    }

    @Override
    public int getSuggestVideoFormat(int playType) {
        // Only play types 1 and 2 are handled; any other value returns 0 without consulting the
        // chooser.
        if (playType != 2
                && playType != 1) {
            return 0;
        }
        // A fresh info object carries only the play type, so every other field the chooser reads
        // keeps its default.
        TVKPlayerVideoInfo info = new TVKPlayerVideoInfo();
        info.setPlayType(playType);

        int format = TVKFormatIDChooser.chooseFormatID(info);

        int ret = 0;
        // For example, play type 1 with chosen format 2 gives 5, and play type 2 with format 3
        // gives 2; formats without a case give 0.
        if (playType == 2) {
            ret = mapFormatToAsv(format);
        } else if (playType == 1) {
            ret = mapFormatToHevc(format);
        }
        return ret;
    }

    @Override
    public boolean isSuppportGaussianBlurVideoOverlayEffect() {
        return GaussianBlurSupport.getInstance().isGaussianBlurSupported();
    }

    private int mapFormatToHevc(int format) {
        int ret = 0;
        switch (format) {
            case 1:
                ret = 4;
                break;
            case 2:
                ret = 5;
                break;
            default:
                break;
        }
        return ret;
    }

    private int mapFormatToAsv(int format) {
        int ret = 0;
        switch (format) {
            case 1:
                ret = 1;
                break;
            case 3:
                ret = 2;
                break;
            case 4:
                ret = 3;
                break;
        }
        return ret;
    }
}
