/*
 * Factory for Monet post-processing units; createProcess returns null whether or not the
 * enable_monet_process switch is on, so every caller must handle a null process.
 */
package com.tencent.qqlive.multimedia.tvkmonet.a;

import android.content.Context;

import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;

/**
 * Monet后处理工厂。
 */
@SuppressWarnings("WeakerAccess")
public class MonetFactory {
    /**
     * 构建一个TVK后处理
     *
     * @param context 用户上下文
     * @return 目前总是返回null
     */
    public static MonetProcess createProcess(Context context) {
        // 开关开启时暂无可用的后处理实现，同样返回null
        if (TVKMediaPlayerConfig.PlayerConfig.enable_monet_process.getValue()) {
            return null;
        }
        return null;
    }
}
