/*
 * Requests toggle data. Once the use flags allow it, fetchToggles builds a POST whose body is a
 * protobuf GetTabToggleRequest, made from the setting plus the caller's version and keys. It sends
 * that through the base class with the caller's listener. Each response hook decodes the raw bytes
 * again with ToggleResponseParser and takes out success, version, toggle map or control info. The
 * target URL depends only on the setting's environment.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;

import com.tencent.tab.sdk.core.export.config.TabEnvironment;
import com.tencent.tab.sdk.core.export.injector.network.TabNetworkMethod;
import com.tencent.tab.sdk.core.export.injector.network.listener.ITabNetworkBytesListener;
import com.tencent.tab.sdk.core.export.injector.network.request.TabNetworkBytesRequest;
import com.tencent.tab.sdk.pbdata.DeviceType;
import com.tencent.tab.sdk.pbdata.GetTabToggleRequest;
import com.tencent.tab.sdk.pbdata.GetTabToggleResponse;
import com.tencent.tab.sdk.pbdata.ServerResponseStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 开关数据的请求器，负责向服务端请求开关数据，并解析返回的数据。
 */
final class ToggleEventStore extends NetworkComponentBase<
        ToggleDataParams,
        TabDependInjector,
        ToggleComponentContext,
        TabToggleEventType,
        TabToggleManager,
        TabToggleDataType,
        String,
        TabToggleInfo,
        ToggleControlInfo> {

    /**
     * Shared empty key list sent when the caller passes null or no keys.
     */
    private static final List<String> EMPTY_KEYS = new ArrayList<>();

    ToggleEventStore(@NonNull ToggleDataParams setting,
                     @NonNull TabDependInjector injector,
                     @NonNull ToggleComponentContext componentContext) {
        super(setting, injector, componentContext);
    }

    private String getRequestUrl() {
        TabEnvironment tabEnvironment = setting.getEnvironment();
        // A null environment and every value except DEVELOP use the same default endpoint; only
        // DEVELOP switches to a different one.
        if (tabEnvironment == null) {
            return "https://config.tab.example/tab/GetTabToggle";
        }
        switch (tabEnvironment) {
            case DEVELOP:
                return "https://tconfig.tab.example/tab/GetTabToggle";
            default:
                return "https://config.tab.example/tab/GetTabToggle";
        }
    }

    private byte[] buildRequestBody(long toggleVersion, List<String> toggleKeys) {
        // Scene ids, profiles, server params and extras come from the base helpers, so values
        // missing from the setting go out as empty lists or maps rather than null.
        GetTabToggleRequest tabToggleRequest = new GetTabToggleRequest.Builder()
                .platform(DeviceType.DEVICE_TYPE_ANDROID)
                .sdk_version("3.1.0.7")
                .language(ByteUtils.getLanguage())
                .app_id(setting.getAppId())
                .app_key(setting.getBusinessId())
                .guid(setting.getGuid())
                .scene_ids(getSceneIds())
                .profiles(getHeaders())
                .model_server_params(getQueries())
                .extra_params(getExtras())
                .toggle_version(clampVersion(toggleVersion))
                .toggle_keys(normalizeKeys(toggleKeys))
                .build();
        logInfo("createRequestParams tabToggleRequest=" + tabToggleRequest);
        return tabToggleRequest.encode();
    }

    /**
     * 负数版本号按0处理
     */
    private long clampVersion(long toggleVersion) {
        // For example, -5 becomes 0 while 12 stays 12.
        return Math.max(toggleVersion, 0L);
    }

    private List<String> normalizeKeys(List<String> toggleKeys) {
        return (toggleKeys == null || toggleKeys.isEmpty()) ? EMPTY_KEYS : toggleKeys;
    }

    void fetchToggles(long toggleVersion, List<String> toggleKeys, ITabNetworkBytesListener responseListener) {
        // When the component is not available the request is dropped and the listener is never
        // called, so a caller waiting on it gets no callback.
        if (!isAvailable()) {
            logInfo("fetch-----return by is not using");
            return;
        }
        // One timeout value is used for connect, read and write alike.
        int timeout = setting.getTimeout();
        TabNetworkBytesRequest tabRequest = new TabNetworkBytesRequest.Builder()
                .method(TabNetworkMethod.POST)
                .url(ByteUtils.serverUrl(getRequestUrl()))
                .data(buildRequestBody(toggleVersion, toggleKeys))
                .connTimeOut(timeout)
                .readTimeOut(timeout)
                .writeTimeOut(timeout)
                .build();
        logInfo("fetch-----toggleVersion = " + toggleVersion);
        // The long returned by sendBytesRequest, -1 when the network is missing, is discarded.
        sendBytesRequest(tabRequest, responseListener);
    }

    @Override
    protected boolean isResponseSuccess(Object responseObj) {
        GetTabToggleResponse tabToggleResponse = ToggleResponseParser.parseResponse(responseObj);
        // False when the bytes are missing or cannot be decoded, when the status is absent, or
        // when it is anything other than success.
        return tabToggleResponse != null
                && tabToggleResponse.status != null
                && tabToggleResponse.status == ServerResponseStatus.RES_STATUS_SUCCESS;
    }

    @Override
    protected long getResponseVersion(Object responseObj) {
        GetTabToggleResponse tabToggleResponse = ToggleResponseParser.parseResponse(responseObj);
        // Yields 0 for an undecodable response or one without a version.
        return ToggleResponseParser.getVersion(tabToggleResponse);
    }

    @Override
    protected ConcurrentHashMap<String, TabToggleInfo> parseDataMap(Object responseObj) {
        GetTabToggleResponse tabToggleResponse = ToggleResponseParser.parseResponse(responseObj);
        // May be null when decoding fails or the response carries no toggle map.
        return ToggleResponseParser.parseToggles(tabToggleResponse);
    }

    @Override
    protected ToggleControlInfo parseControlInfo(Object responseObj) {
        GetTabToggleResponse tabToggleResponse = ToggleResponseParser.parseResponse(responseObj);
        return ToggleResponseParser.parseControlInfo(tabToggleResponse);
    }

    @NonNull
    @Override
    protected String getLogTag() {
        return "TabToggleDataFetcher";
    }
}
