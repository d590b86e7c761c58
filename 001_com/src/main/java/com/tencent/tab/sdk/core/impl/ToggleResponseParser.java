/*
 * Converts between wire bytes and the SDK's toggle types. parseResponse decodes a network byte
 * response into a protobuf GetTabToggleResponse, and the other helpers take its version, toggle
 * map and control data from that result, turning each into TabToggleInfo or ToggleControlInfo. The
 * encode and decode pairs serialize a single toggle or control record for storage and rebuild it.
 * Each failure, from a wrong input type to a decode exception, yields null rather than an
 * exception.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import com.squareup.wire.Wire;
import com.tencent.tab.sdk.core.export.injector.network.response.TabNetworkBytesResponse;
import com.tencent.tab.sdk.pbdata.ControlData;
import com.tencent.tab.sdk.pbdata.GetTabToggleResponse;
import com.tencent.tab.sdk.pbdata.ToggleInfo;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class ToggleResponseParser {
    static GetTabToggleResponse parseResponse(Object object) {
        // Anything other than a bytes response, a null body, or bytes that fail to decode all give
        // null.
        if (!(object instanceof TabNetworkBytesResponse)) {
            return null;
        }
        TabNetworkBytesResponse bytesResponse = (TabNetworkBytesResponse) object;
        byte[] responseBytes = bytesResponse.getData();
        if (responseBytes == null) {
            return null;
        }
        GetTabToggleResponse tabToggleResponse;
        try {
            tabToggleResponse = GetTabToggleResponse.ADAPTER.decode(responseBytes);
        } catch (Exception exception) {
            return null;
        }
        return tabToggleResponse;
    }

    static long getVersion(GetTabToggleResponse response) {
        // A missing response or version counts as 0.
        return response == null || response.version == null
                ? 0L
                : response.version;
    }

    static ConcurrentHashMap<String, TabToggleInfo> parseToggles(GetTabToggleResponse response) {
        if (response == null || response.toggles == null) {
            // Null means there is no toggle map at all; a map whose entries are all skipped comes
            // back empty instead.
            return null;
        }
        ConcurrentHashMap<String, TabToggleInfo> toggles = new ConcurrentHashMap<>();
        Set<Map.Entry<String, ToggleInfo>> entrySet = response.toggles.entrySet();
        for (Map.Entry<String, ToggleInfo> entry : entrySet) {
            if (entry == null) {
                continue;
            }
            String key = entry.getKey();
            ToggleInfo value = entry.getValue();
            // ConcurrentHashMap rejects null keys and values, so entries with a null or empty key
            // or a null value are skipped.
            if (TextUtils.isEmpty(key) || value == null) {
                continue;
            }
            TabToggleInfo toggleInfo = ToggleResponseParser.toToggleInfo(key, value);
            if (toggleInfo == null) {
                continue;
            }
            toggles.put(key, toggleInfo);
        }
        return toggles;
    }

    static TabToggleInfo toToggleInfo(String toggleKey, ToggleInfo toggleInfo) {
        if (TextUtils.isEmpty(toggleKey) || toggleInfo == null) {
            return null;
        }
        // The raw protobuf toggle is kept as the data, so encodeToggleInfo can later serialize it
        // again.
        return new TabToggleInfo.Builder()
                .setData(toggleInfo)
                .setKey(toggleKey)
                .setStatus(toggleInfo.status)
                .build();
    }

    static ToggleControlInfo parseControlInfo(GetTabToggleResponse response) {
        return response == null || response.control_data == null
                ? null
                : toControlInfo(response.control_data);
    }

    static ToggleControlInfo toControlInfo(ControlData controlData) {
        if (controlData == null) {
            return null;
        }
        // Wire.get substitutes the default for an absent field: report disabled, refresh duration
        // 600, and the message's own default interval.
        boolean enableReport = Wire.get(controlData.enable_report, Boolean.FALSE);
        int refreshDuration = Wire.get(controlData.refresh_duration, 600);
        int reportTimeInterval = Wire.get(
                controlData.report_time_interval, ControlData.DEFAULT_REPORT_TIME_INTERVAL);
        reportTimeInterval = normalizeInterval(reportTimeInterval);
        ToggleControlInfo controlInfo = new ToggleControlInfo();
        // The raw ControlData is stored with the extracted values, so encodeControlInfo can write
        // it back.
        controlInfo.set(controlData, enableReport, refreshDuration, reportTimeInterval);
        return controlInfo;
    }

    static int normalizeInterval(int reportTimeInterval) {
        int targetInterval;
        // Positive values pass through, 0 becomes 60 and negatives become 0; e.g. 30 stays 30, 0
        // gives 60 and -1 gives 0.
        if (reportTimeInterval > 0) {
            targetInterval = reportTimeInterval;
        } else if (reportTimeInterval == 0) {
            targetInterval = 60;
        } else {
            targetInterval = 0;
        }
        return targetInterval;
    }

    /**
     * 将开关信息实体类{@link TabToggleInfo}序列化
     *
     * @param tabToggleInfo 开关信息实体类
     * @return 可存储的byte数据
     */
    static byte[] encodeToggleInfo(TabToggleInfo tabToggleInfo) {
        if (tabToggleInfo == null) {
            return null;
        }
        ToggleInfo toggleInfo = tabToggleInfo.getData();
        if (toggleInfo == null) {
            return null;
        }
        byte[] bytes;
        try {
            // Encoding errors produce null instead of propagating.
            bytes = toggleInfo.encode();
        } catch (Exception exception) {
            return null;
        }
        return bytes;
    }

    /**
     * 将开关控制信息实体类{@link ToggleControlInfo}序列化
     *
     * @param controlInfo 开关控制信息实体类
     * @return 可存储的byte数据
     */
    static byte[] encodeControlInfo(ToggleControlInfo controlInfo) {
        if (controlInfo == null) {
            return null;
        }
        ControlData data = controlInfo.getData();
        if (data == null) {
            return null;
        }
        byte[] bytes;
        try {
            bytes = data.encode();
        } catch (Exception exception) {
            return null;
        }
        return bytes;
    }

    /**
     * 将byte数据转化成开关信息实体类{@link TabToggleInfo}
     *
     * @param bytes 序列化数据
     * @return 开关信息实体类
     */
    static TabToggleInfo decodeToggleInfo(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // Decode errors are swallowed and leave data null, so corrupt bytes give null.
        ToggleInfo data = null;
        try {
            data = ToggleInfo.ADAPTER.decode(bytes);
        } catch (Exception e) {
        }
        if (data == null) {
            return null;
        }
        // The key comes from inside the stored record; an empty key makes toToggleInfo return
        // null.
        return ToggleResponseParser.toToggleInfo(data.key, data);
    }

    /**
     * 将byte数据转化成开关控制信息实体类{@link ToggleControlInfo}
     *
     * @param bytes 序列化数据
     * @return 开关控制信息实体类
     */
    static ToggleControlInfo decodeControlInfo(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        ControlData data = null;
        try {
            data = ControlData.ADAPTER.decode(bytes);
        } catch (Exception e) {
        }
        if (data == null) {
            return null;
        }
        // Decoding applies the same defaults and interval normalization as a fresh response, so a
        // stored raw interval of 0 comes back as 60.
        return ToggleResponseParser.toControlInfo(data);
    }
}
