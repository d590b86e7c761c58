/*
 * Builds the player's audio latency threshold options from global player config. One long option
 * carries a non-Bluetooth threshold, picked per device manufacturer, and another carries the
 * Bluetooth threshold. Both values are read from config on each call, so config changes apply the
 * next time the list is built.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.player.params;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.qqliveasset.context.TVKPlayerContext;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.thumbplayer.api.TPOptionalParam;

import java.util.ArrayList;
import java.util.List;

import util.DeviceInfo;

/**
 * 音频时延配置参数构建器
 */
class TVKAudioLatencyLimitBuilder implements ITVKOptionalParamBuilder {

    @NonNull
    @Override
    public List<TPOptionalParam> buildOptionalParamList(@NonNull TVKPlayerContext playerContext, boolean isProxy) {
        List<TPOptionalParam> paramList = new ArrayList<>();
        // Starts from the general value, which the manufacturer check below may replace. The
        // Bluetooth threshold has no such per-manufacturer override.
        long nonBluetoothLatencyThresholdMs = TVKMediaPlayerConfig.PlayerConfig.non_bluetooth_latency_threshold_ms;
        if ("HUAWEI".equals(DeviceInfo.getManufacturer())) {
            // 华为设备使用单独配置时延
            nonBluetoothLatencyThresholdMs = TVKMediaPlayerConfig.PlayerConfig.non_bluetooth_latency_threshold_ms_for_huawei;
        }
        // 非蓝牙设备时延阈值，单位ms
        paramList.add(new TPOptionalParam().buildLong(409,
                nonBluetoothLatencyThresholdMs));
        // 蓝牙设备时延阈值，单位ms
        paramList.add(new TPOptionalParam().buildLong(418,
                TVKMediaPlayerConfig.PlayerConfig.bluetooth_latency_threshold_ms));
        // Always returns two entries, key 409 first and then 418.
        return paramList;
    }
}
