/*
 * Decides whether the original-picture effect may be turned on, and switches it by attaching or
 * detaching a color-correction video effect on the host's processor. canEnableOriginalEffect
 * requires a supported device, flat rather than VR playback, and a definition other than HDR10,
 * HDR+ or Dolby. setOriginalEffect keeps one static effect object shared by all hosts. That object
 * is created on the first enable, reused by later enables, and dropped on disable. Success is
 * reported only when connecting or disconnecting the processor does not throw
 * IllegalStateException.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.effect;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.api.postprocess.ITVKVideoFxProcessor;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.ITVKVideoFx;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.TVKVideoFxType;

import effect.AlvoMexHost;

import capability.CapabilityMgr;

/**
 * 画质增强工具类
 */
public class TVKEffectHelper {
    private static final String TAG = "TVKEffectHelper";

    /***
     * 画质类型
     */
    public enum TVKEffectType {
        ORIGINAL_EFFECT /** 原画效果*/
    }

    /**
     * 校验能否使能特效
     * @param isVr false=平面，true=VR
     * @param definitionInfo 清晰度
     * @return 能否支持原画效果
     */
    public static boolean canEnableOriginalEffect(boolean isVr, VMTDefinition definitionInfo) {
        boolean isSupport = CapabilityMgr.getInstance().isSupported();
        boolean isDefinitionSupport = isDefinitionSupport(definitionInfo);

        StringBuilder logs = new StringBuilder();
        logs.append("setColorOriginalEffectState").append(" isVr=").append(isVr).append(" support=")
                .append(isSupport).append(" isDefinitionSupport=").append(isDefinitionSupport);

        // Example: flat playback on a supported device at HDR10 gives false, because the
        // definition check fails.
        return !isVr && isSupport && isDefinitionSupport;
    }

    /**
     * HDR10、HDR+、杜比清晰度不支持原画效果
     */
    public static boolean isDefinitionSupport(VMTDefinition def) {
        // A null definition matches none of the three constants, so it counts as supported.
        boolean isHDR10 = (VMTDefinition.HDR10.equals(def))
                || (VMTDefinition.HDR_PLUS.equals(def))
                || (VMTDefinition.DOLBY.equals(def));
        return !isHDR10;
    }

    /**
     * Null until the first enable and again after each disable.
     */
    private static ITVKVideoFx alvoMex = null;

    /**
     * 开关原画效果
     * @param host operator
     * @param isOn 特效开关
     * @return true，表示成功；false，表示失败。
     */
    public static boolean setOriginalEffect(AlvoMexHost host, boolean isOn) {
        if (host == null) {
            VMTPlayerLogger.e(TAG, "setOriginalEffect Operator Is Null");
            return false;
        }
        boolean isSuccess = false;
        if (isOn) {
            ITVKVideoFxProcessor alvoMexProcessor = host.getAlvoMexProcessor();
            if (alvoMexProcessor != null) {
                // Reused when already present, so repeated enables add the same effect object
                // rather than a new one.
                if (alvoMex == null) {
                    alvoMex = TVKSDKMgr.getProxyFactory().createAlvoMex(TVKVideoFxType.EFFECT_COLOR_CORRECTION);
                }
                // The effect is added before connecting; if the connect throws, it stays added and
                // the method returns false.
                alvoMexProcessor.addFxModel(alvoMex);
                try {
                    host.connectPostProcessor(alvoMexProcessor);
                    isSuccess = true;
                    setEffectEnabled(true);
                    VMTPlayerLogger.i(TAG, "setOriginalEffect Open Success");
                } catch (IllegalStateException e) {
                    VMTPlayerLogger.e(TAG, "setOriginalEffect caught Exception", e);
                }
            } else {
                VMTPlayerLogger.e(TAG, "setOriginalEffect AlvoMexProcessor Is Null");
            }
        } else {
            ITVKVideoFxProcessor alvoMexProcessor = host.getAlvoMexProcessor();
            // The enabled flag is cleared before the processor is checked, so it goes false even
            // when the method then fails.
            setEffectEnabled(false);
            if (alvoMexProcessor != null) {
                alvoMexProcessor.removeFx(alvoMex);
                // Cleared before disconnecting, so the next enable creates a fresh effect even if
                // disconnecting throws.
                alvoMex = null;
                try {
                    host.disconnectPostProcessor(alvoMexProcessor);
                    isSuccess = true;
                    VMTPlayerLogger.i(TAG, "setOriginalEffect Close Success");
                } catch (IllegalStateException e) {
                    VMTPlayerLogger.e(TAG, "setOriginalEffect caught Exception", e);
                }
            } else {
                VMTPlayerLogger.e(TAG, "setOriginalEffect AlvoMexProcessor Is Null");
            }
        }
        return isSuccess;
    }

    /**
     * setOriginalEffect calls this with true only after a successful connect, and with false at
     * the start of every disable.
     */
    public static void setEffectEnabled(boolean enable) {
    }
}
