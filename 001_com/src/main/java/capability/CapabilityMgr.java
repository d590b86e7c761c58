/*
 * Reports per-format video codec capability levels, taking each level from an optional
 * caller-installed override, then the capability store, then a default of 1.
 * getVideoCodecPlayerLevel turns that level into a player value: a legacy HEVC code for type 1, a
 * configured VVC level or a bit mask for type 4, and a bit mask otherwise.
 */
package capability;

import com.tencent.qqlive.tvkplayer.api.ITVKCustomizedCapability;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;

import app.log.TvkLogger;

public class CapabilityMgr {
    /**
     * Holder idiom: the singleton is built on the first getInstance call, when this nested class
     * is loaded.
     */
    private static class InstanceHolder {
        private static final CapabilityMgr instance = new CapabilityMgr();
    }
    public static CapabilityMgr getInstance() {
        return InstanceHolder.instance;
    }

    private CapabilityStore capabilityStore = null;
    /**
     * When non-null, its map takes precedence over the store for every format type, whatever the
     * config flag says; passing null to setCustomCapability removes it.
     */
    private ITVKCustomizedCapability customCapability = null;

    private CapabilityMgr() {
        capabilityStore = new CapabilityStore();
    }

    public void setCustomCapability(ITVKCustomizedCapability capability) {
        customCapability = capability;
    }

    public void start() {
        capabilityStore.start();
    }
    public void stop() {
        capabilityStore.stop();
    }
    public boolean isSupported() {
        return capabilityStore.isSupported();
    }

    public int getVideoCodecPlayerLevel(int formatType) {
        int relCodecLv;
        int playerLv;
        if (formatType == 1) {
            relCodecLv = getCodecLevel(formatType, TVKMediaPlayerConfig.PlayerConfig.is_use_hevc);
            // A level of 1, which is also the default when nothing is found, blocks the config
            // override; otherwise a positive hevclv wins, and with hevclv 0 a level of 4 maps to
            // code 16.
            if (relCodecLv != 1 && TVKMediaPlayerConfig.PlayerConfig.hevclv > 0) {
                TvkLogger.info("TVKCapabilityMgr", "[getHevcLevel] Set HEVC level from config: " +
                        TVKMediaPlayerConfig.PlayerConfig.hevclv);
                return TVKMediaPlayerConfig.PlayerConfig.hevclv;
            }
            return mapLevelCode(relCodecLv);
        }

        if (formatType == 2) {
            relCodecLv = getCodecLevel(formatType, TVKMediaPlayerConfig.PlayerConfig.is_use_asv3_codec);
        } else if (formatType == 4) {
            relCodecLv = getCodecLevel(formatType, TVKMediaPlayerConfig.PlayerConfig.is_use_vvc);
            playerLv = TVKMediaPlayerConfig.PlayerConfig.vvc_level;
            // Unlike HEVC, a vvc_level of 0 is returned as is; only a negative value falls through
            // to the bit mask.
            if (relCodecLv != 1 && playerLv >= 0) {
                TvkLogger.info("TVKCapabilityMgr", "getVideoCodecPlayerLevel, PlayerConfig.vvc_lv = " + playerLv
                        + ", return it");
                return playerLv;
            }
        } else {
            // Unhandled format types get level 1, which toCapabilityBits turns into 0.
            relCodecLv = 1;
        }
        return toCapabilityBits(relCodecLv);
    }

    /**
     * Checks the override regardless of isUseConfig, and the store only when isUseConfig is set; a
     * missing entry in either map falls through, ending at 1.
     */
    public int getCodecLevel(int formatType, boolean isUseConfig) {
        Integer tmp;
        if (customCapability != null && (tmp = customCapability.getVideoCodecCapabilityMap().get(formatType)) != null) {
            return tmp;
        }
        if (isUseConfig && (tmp = capabilityStore.getVideoCodecCapabilityMap().get(formatType)) != null) {
            return tmp;
        }
        return 1;
    }

    // 等级每提高一级，多置一个能力位
    private static int toCapabilityBits(int codecLevel) {
        // Levels are cumulative: level 5 gives 1|2|4 = 7, any level of 6 or more gives 15, and
        // anything below 3 gives 0.
        int bits = 0;
        if (codecLevel >= 3) {
            bits |= 1;
        }
        if (codecLevel >= 4) {
            bits |= 2;
        }
        if (codecLevel >= 5) {
            bits |= 4;
        }
        if (codecLevel >= 6) {
            bits |= 8;
        }
        return bits;
    }

    // 将编解码能力等级映射为旧版 HEVC 等级值
    @Deprecated
    private static int mapLevelCode(int codecLevel) {
        int levelCode;
        switch (codecLevel) {
            case 2:
                levelCode = 6;
                break;
            case 3:
                levelCode = 11;
                break;
            case 4:
                levelCode = 16;
                break;
            case 5:
                levelCode = 21;
                break;
            case 6:
                levelCode = 26;
                break;
            case 7:
                levelCode = 28;
                break;
            case 8:
                levelCode = 33;
                break;
            default:
                levelCode = 0;
        }
        return levelCode;
    }
}
