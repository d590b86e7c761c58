/*
 * Turns a toggle or config info plus a guid into a TabBeaconReportInfo. Each public factory picks
 * an event name and a real-time flag, then gathers params through toggleParams or configParams,
 * which both start from commonParams. Everything is handed to create. A param whose value is null
 * or empty is left out of the map, so the receiver sees only the keys that carried data.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.tab.sdk.core.export.injector.report.TabBeaconReportInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the invoke (read) and expose events reported for toggles and configs. The app id is the
 * report app key; expose events are sent in real time.
 */
final class ReportEventFactory {
    static final String EVENT_TOGGLE_INVOKE = "tab_toggle_invoke";
    static final String EVENT_TOGGLE_EXPOSE = "tab_toggle_expose";
    static final String EVENT_CONFIG_INVOKE = "tab_config_invoke";
    static final String EVENT_CONFIG_EXPOSE = "tab_config_expose";

    private ReportEventFactory() {
    }

    @NonNull
    static TabBeaconReportInfo createInvokeEvent(String appId, String guid, @NonNull TabToggleInfo info) {
        // The overload is chosen by the static type of info, so a TabToggleInfo always yields a
        // tab_toggle_* event and a TabConfigInfo always yields a tab_config_* event.
        return create(EVENT_TOGGLE_INVOKE, false, appId, toggleParams(guid, info));
    }

    @NonNull
    static TabBeaconReportInfo createExposeEvent(String appId, String guid, @NonNull TabToggleInfo info) {
        return create(EVENT_TOGGLE_EXPOSE, true, appId, toggleParams(guid, info));
    }

    @NonNull
    static TabBeaconReportInfo createInvokeEvent(String appId, String guid, @NonNull TabConfigInfo info) {
        return create(EVENT_CONFIG_INVOKE, false, appId, configParams(guid, info));
    }

    @NonNull
    static TabBeaconReportInfo createExposeEvent(String appId, String guid, @NonNull TabConfigInfo info) {
        return create(EVENT_CONFIG_EXPOSE, true, appId, configParams(guid, info));
    }

    /**
     * Toggle events add "status" to the common keys; config events add "condition_id" instead, so
     * the two kinds differ by exactly one optional key.
     */
    private static Map<String, String> toggleParams(String guid, TabToggleInfo info) {
        Map<String, String> params = commonParams(guid, info.getKey(), info.getExperimentId(), info.getExperimentName());
        put(params, "status", info.getStatus());
        return params;
    }

    private static Map<String, String> configParams(String guid, TabConfigInfo info) {
        Map<String, String> params = commonParams(guid, info.getKey(), info.getExperimentId(), info.getExperimentName());
        put(params, "condition_id", info.getConditionId());
        return params;
    }

    private static Map<String, String> commonParams(String guid, String key, String expId, String expName) {
        // A fresh HashMap per call means no two events share or overwrite each other's params.
        Map<String, String> params = new HashMap<>();
        put(params, "guid", guid);
        put(params, "key", key);
        put(params, "exp_id", expId);
        put(params, "exp_name", expName);
        put(params, "sdk_version", "3.1.0.7");
        return params;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so a toggle with no experiment produces a
     * map without exp_id and exp_name rather than one holding blank values.
     */
    private static void put(Map<String, String> params, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(name, value);
        }
    }

    private static TabBeaconReportInfo create(String eventName, boolean realTime, String appId,
                                              Map<String, String> params) {
        // Every event built here is marked success; only the event name, the real-time flag, the
        // app key and the params vary between the four factories.
        return new TabBeaconReportInfo.Builder()
                .appKey(appId)
                .eventName(eventName)
                .eventParams(params)
                .realTime(realTime)
                .success(true)
                .build();
    }
}
