package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import com.squareup.wire.Wire;
import com.tencent.tab.sdk.core.export.injector.network.response.TabNetworkBytesResponse;
import com.tencent.tab.sdk.pbdata.ControlData;
import com.tencent.tab.sdk.pbdata.GetTabRemoteConfigResponse;
import com.tencent.tab.sdk.pbdata.RconfigItem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * Util class to do all parsing things about remote config, include: <br />
 * 1.parse PB data <br />
 * 2.build tab config information object <br />
 * 3.extract control config from response <br />
 * 4.serialize/deserialize config information object <br />
 * 5.serialize/deserialize tab config control information object <br />
 * </p>
 */
final class ConfigParser {

    /**
     * Parse from network response to tab config PB response.
     *
     * @param responseObject network response object
     * @return tab config PB response data
     */
    static GetTabRemoteConfigResponse parseRemoteConfigResponse(Object responseObject) {
        // A response of any other type, or one with null data, yields null rather than an
        // exception.
        if (!(responseObject instanceof TabNetworkBytesResponse)) {
            return null;
        }
        byte[] responseData = ((TabNetworkBytesResponse) responseObject).getData();
        if (responseData == null) {
            return null;
        }
        GetTabRemoteConfigResponse response = null;
        try {
            // A decode failure is swallowed and reported to the caller as null. Callers cannot
            // tell malformed bytes from an absent response.
            response = GetTabRemoteConfigResponse.ADAPTER.decode(responseData);
        } catch (Exception e) {
            // Nothing to do
        }
        return response;
    }

    /**
     * Get tab config version from tab config PB data.
     *
     * @param response tab config PB data
     * @return tab config version
     */
    static long getConfigVersion(GetTabRemoteConfigResponse response) {
        // A missing response or version is treated as version 0.
        if (response == null || response.version == null) {
            return 0L;
        }
        return response.version;
    }

    /**
     * Build tab config map with specified tab config PB data.
     *
     * @param response tab config PB data
     * @return tab config information map
     */
    static ConcurrentHashMap<String, TabConfigInfo> buildConfigInfoMap(GetTabRemoteConfigResponse response,
            Map<String, Object> configValueMap) {
        // This returns null, not an empty map, when the response or its data map is missing. If
        // every entry is skipped, the result is an empty map.
        if (response == null || response.data == null) {
            return null;
        }
        ConcurrentHashMap<String, TabConfigInfo> configMap = new ConcurrentHashMap<>();
        for (Map.Entry<String, RconfigItem> item : response.data.entrySet()) {
            if (item == null) {
                continue;
            }
            String key = item.getKey();
            RconfigItem data = item.getValue();
            if (TextUtils.isEmpty(key) || data == null) {
                continue;
            }
            // The default value is looked up per key, and a null configValueMap simply gives a
            // null default.
            Object defaultValue = configValueMap == null ? null : configValueMap.get(key);
            TabConfigInfo configInfo = buildConfigInfo(key, data, defaultValue);
            if (configInfo == null) {
                continue;
            }
            configMap.put(key, configInfo);
        }
        return configMap;
    }

    /**
     * Build tab config information with specified tab config PB data.
     *
     * @param key  config key
     * @param data tab config item data
     * @return tab config information object
     */
    static TabConfigInfo buildConfigInfo(String key, RconfigItem data, Object defaultValue) {
        if (TextUtils.isEmpty(key) || data == null) {
            return null;
        }
        // An absent value field becomes the empty string, so TabConfigInfo never receives a null
        // value.
        String value = Wire.get(data.value, "");
        TabConfigInfo configInfo = new TabConfigInfo.ConfigInfoBuilder()
                .setData(data)
                .setKey(key)
                .setValue(value)
                .setDefaultValue(defaultValue)
                .build();
        return configInfo;
    }

    /**
     * Extract tab config control information object from tab config PB data.
     *
     * @param response tab config PB data
     * @return config control information object
     */
    static TabConfigControlInfo extractControlConfig(GetTabRemoteConfigResponse response) {
        if (response == null || response.control_data == null) {
            return null;
        }
        return buildControlConfig(response.control_data);
    }

    /**
     * Build tab config control information with specified tab remote config control PB data.
     *
     * @param data tab remote config control data
     * @return config control information
     */
    static TabConfigControlInfo buildControlConfig(ControlData data) {
        if (data == null) {
            return null;
        }
        // An absent field takes its fallback: reporting off, a refresh duration of 600, and the
        // proto's report interval default.
        boolean enableReport = Wire.get(data.enable_report, Boolean.FALSE);
        int refreshDuration = Wire.get(data.refresh_duration, 600);
        int reportInterval = normalizeReportInterval(Wire.get(data.report_time_interval, ControlData.DEFAULT_REPORT_TIME_INTERVAL));
        TabConfigControlInfo controlInfo = new TabConfigControlInfo();
        controlInfo.setAll(data, enableReport, refreshDuration, reportInterval);
        return controlInfo;
    }

    /**
     * Normalize the tab config report interval.
     *
     * @param reportIntervalOrigin the report interval origin value
     * @return normalized tab config report interval
     */
    static int normalizeReportInterval(int reportIntervalOrigin) {
        int reportInterval;
        // A positive value is kept. Zero maps to 60 and a negative value to 0, so 0 gives 60 and
        // -5 gives 0.
        if (reportIntervalOrigin > 0) {
            reportInterval = reportIntervalOrigin;
        } else if (reportIntervalOrigin == 0) {
            reportInterval = 60;
        } else {
            reportInterval = 0;
        }
        return reportInterval;
    }

    /**
     * Encode tab config information object as bytes.
     *
     * @param configInfo tab config information object
     * @return serialized bytes
     */
    static byte[] encodeConfigItem(TabConfigInfo configInfo) {
        if (configInfo == null) {
            return null;
        }
        RconfigItem data = configInfo.getData();
        if (data == null) {
            return null;
        }
        // This returns null when there is no info, no RconfigItem, or encoding throws.
        byte[] value = null;
        try {
            value = data.encode();
        } catch (Exception e) {
            // Nothing to do
        }
        return value;
    }

    /**
     * Encode tab config control information object as bytes.
     *
     * @param controlInfo control information object
     * @return serialized bytes
     */
    static byte[] encodeControlConfig(TabConfigControlInfo controlInfo) {
        if (controlInfo == null) {
            return null;
        }
        ControlData data = controlInfo.getData();
        if (data == null) {
            return null;
        }
        byte[] value = null;
        try {
            value = data.encode();
        } catch (Exception e) {
            // Nothing to do
        }
        return value;
    }

    /**
     * Decode tab config information object from bytes.
     *
     * @param data tab config information object serialized bytes
     * @return tab config information object
     */
    static TabConfigInfo decodeConfigInfo(byte[] data, Object defaultValue) {
        if (data == null) {
            return null;
        }
        RconfigItem config = null;
        try {
            config = RconfigItem.ADAPTER.decode(data);
        } catch (Exception e) {
            // Nothing to do
        }
        if (config == null) {
            return null;
        }
        // The key is taken from the decoded item itself. An item saved without a key decodes to
        // null through buildConfigInfo.
        return buildConfigInfo(config.key, config, defaultValue);
    }

    /**
     * Decode tab config control information object from bytes.
     *
     * @param data tab config control information object serialized bytes
     * @return tab config control information object
     */
    static TabConfigControlInfo decodeControlConfig(byte[] data) {
        if (data == null) {
            return null;
        }
        ControlData controlData = null;
        try {
            controlData = ControlData.ADAPTER.decode(data);
        } catch (Exception e) {
            // Nothing to do
        }
        if (controlData == null) {
            return null;
        }
        // Decoding goes through buildControlConfig, so stored control data gets the same fallbacks
        // and interval normalization as network data.
        return buildControlConfig(controlData);
    }

}
