/*
 * Describes one player effect as an integer type code plus an optional parameter object, with one
 * nested param class for each effect kind. A caller constructs the effect with an EFFECT_TYPE
 * constant, then attaches the matching param through setEffectParam; nothing checks that the param
 * class fits the type. Only the color-blindness param derives extra data, building a lookup-table
 * resource path from its mode.
 */
package com.tencent.qqlive.multimedia.tvkmonet.api;

import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;

import java.io.File;
import java.util.Map;

/**
 * 播放器特效描述
 */

public class TVKPlayerEffect {
    // 颜色盲
    public static final int EFFECT_TYPE_COLOR_BLINDNESS = 0x01;
    // 超分
    public static final int EFFECT_TYPE_SUPER_RESOLUTION = 0x02;

    // 贴纸
    public static final int EFFECT_TYPE_ST_STICKER= 0x03;

    // VR
    public static final int EFFECT_TYPE_VR = 0x0a;

    public static final String COLOR_BLINDNESS_DEFAULT = "DEFAULT";
    public static final String COLOR_BLINDNESS_PROTANOPIA = "PROTANOPIA";
    public static final String COLOR_BLINDNESS_DEUTERANOPIA = "DEUTERANOPIA";
    public static final String COLOR_BLINDNESS_TRITANOPIA = "TRITANOPIA";

    // VR单双眼
    public static final int VR_MODE_MONOCULAR = 0x01;
    public static final int VR_MODE_BINOCULAR = 0x02;

    /**
     * Set once in the constructor; any int is accepted, not only the EFFECT_TYPE constants.
     */
    private int mEffectType;
    /**
     * Stays null until setEffectParam is called.
     */
    private ITVKEffectParam mEffectParam;

    // 色觉障碍资源文件
    public static final String TRITANOPIA_RES_NAME = "dichromat_lut_tritan.png";

    /**
     * Marker interface with no methods; readers must cast to the concrete param class that matches
     * the effect type.
     */
    public interface ITVKEffectParam {
    }

    /**
     * 颜色盲
     */
    public static class TVKColorBlindnessParam implements ITVKEffectParam {

        // 色觉模式
        private String mColorBlindnessMode = COLOR_BLINDNESS_DEFAULT;
        private String mResPath;

        /**
         * The mode must be non-null because equals is called on it, and it replaces the DEFAULT
         * field initializer. Example: TRITANOPIA gives the asset cache path, a separator and
         * dichromat_lut_tritan.png, while DEFAULT, PROTANOPIA or DEUTERANOPIA give an empty path.
         */
        public TVKColorBlindnessParam(String mode) {
            this.mResPath = "";
            this.mColorBlindnessMode = mode;
            if (mColorBlindnessMode.equals(COLOR_BLINDNESS_TRITANOPIA)) {
                this.mResPath = TVKCommParams.getAssetCacheFilePath() + File.separator + TRITANOPIA_RES_NAME;
            } else {
                this.mResPath = "";
            }
        }

        public String getBlindnessMode() {
            return mColorBlindnessMode;
        }

        /**
         * Returns an empty string rather than null when the mode needs no resource file.
         */
        public String getBlindnessResPath() {
            return mResPath;
        }

    }

    /**
     * 超分
     */
    public static class TVKSuperResolutionParam implements ITVKEffectParam {

        // 超分算法模型
        private String mModelPath = "";

        public TVKSuperResolutionParam(String path) {
            this.mModelPath = path;
        }

        public String getModelPath() {
            return mModelPath;
        }
    }

    /**
     * 贴纸
     */
    public static class TVKStickerParam implements ITVKEffectParam {

        // 贴纸资源路径
        private String mResPath = "";

        public TVKStickerParam(String path) {
            this.mResPath = path;
        }

        public String getResPath() {
            return mResPath;
        }
    }

    /**
     * VR
     */
    public static class TVKVRParam implements ITVKEffectParam {
        // VR配置参数(单双眼）
        private int mVRMode = 0;
        private Map<String, String> mVRConfig =  null;

        /**
         * The mode is stored as given; VR_MODE_MONOCULAR and VR_MODE_BINOCULAR are the defined
         * values.
         */
        public TVKVRParam(int mode) {
            this.mVRMode = mode;
        }

        public int getVRMode() {
            return mVRMode;
        }
    }

    public TVKPlayerEffect(int effectType) {
        this.mEffectType = effectType;
    }

    public void setEffectParam(ITVKEffectParam param) {
        this.mEffectParam = param;
    }

    public int getEffectType() {
        return mEffectType;
    }

    public ITVKEffectParam getEffectParam() {
        return mEffectParam;
    }
}
