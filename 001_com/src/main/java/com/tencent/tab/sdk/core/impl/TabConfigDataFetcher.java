/*
 * Pulls remote configuration over the network for the component settings held by the base class.
 * fetch checks availability and builds a POST request. Its body is the encoded
 * GetTabRemoteConfigRequest, made from the settings plus the caller's version and key list. fetch
 * hands that request and the caller's listener to sendBytesRequest. The four overridden hooks each
 * parse the raw response again through ConfigParser and report success, the config version, the
 * key-to-config map and the control info. extraParams is captured once from the settings at
 * construction and used when the config map is built.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.config.TabEnvironment;
import com.tencent.tab.sdk.core.export.injector.network.TabNetworkMethod;
import com.tencent.tab.sdk.core.export.injector.network.listener.ITabNetworkBytesListener;
import com.tencent.tab.sdk.core.export.injector.network.request.TabNetworkBytesRequest;
import com.tencent.tab.sdk.pbdata.DeviceType;
import com.tencent.tab.sdk.pbdata.GetTabRemoteConfigRequest;
import com.tencent.tab.sdk.pbdata.GetTabRemoteConfigResponse;
import com.tencent.tab.sdk.pbdata.ServerResponseStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * tab 配置管理中数据(配置信息以及配置控制参数)的获取类（远程拉取静态数据)
 *
 */
final class TabConfigDataFetcher extends
        NetworkComponentBase<TabConfigParams, TabDependInjector, ConfigDataContext, TabConfigEventType, ConfigEventManager, TabConfigDataType, String, TabConfigInfo, TabConfigControlInfo> {

    /**
     * 当用户未指定收集某些配置 Key 时使用的默认 Key 列表
     */
    private static final List<String> DEFAULT_CONFIG_KEYS = new ArrayList<>();

    @Override
    @NonNull
    protected String getLogTag() {
        return "TabConfigDataFetcher";
    }

    /**
     * Set once in the constructor and never reassigned, so it keeps the extra params the settings
     * held at that moment.
     */
    @Nullable
    private final Map<String, Object> extraParams;

    /**
     * 构造方法
     */
    TabConfigDataFetcher(@NonNull TabConfigParams settings,
            @NonNull TabDependInjector dependInjector, @NonNull ConfigDataContext businessContext) {
        super(settings, dependInjector, businessContext);
        extraParams = settings.getExtraParams();
    }

    /**
     * 获取针对当前环境的请求地址
     *
     * @return 对应环境的请求 URL
     */
    private String getRequestUrl() {
        // Only DEVELOP selects its own host. Null and every other value use the default host.
        TabEnvironment env = setting.getEnvironment();
        String url;
        if (env == null) {
            url = "https://config.service.example/tab/GetTabRemoteConfig";
        } else {
            switch (env) {
                case DEVELOP:
                    url = "https://tconfig.service.example/tab/GetTabRemoteConfig";
                    break;
                default:
                    url = "https://config.service.example/tab/GetTabRemoteConfig";
                    break;
            }
        }
        return url;
    }

    /**
     * 创建远程拉取配置请求体的 Data 数据(byte[])
     *
     * @param configVersion 配置版本号
     * @param configKeys    配置清单
     * @return 创建的请求数据 data
     */
    private byte[] buildRequestBody(long configVersion, List<String> configKeys) {
        // Each request field is read from the settings or base-class getters at call time; version
        // and key list are normalized first, so a negative version or an empty key list is never
        // put into the request.
        GetTabRemoteConfigRequest tabRemoteConfigRequest = new GetTabRemoteConfigRequest.Builder().platform(DeviceType.DEVICE_TYPE_ANDROID)
                .sdk_version("3.1.0.7")
                .language(ByteUtils.getLanguage())
                .app_id(setting.getAppId())
                .app_key(setting.getBusinessId())
                .guid(setting.getGuid())
                .scene_ids(getSceneIds())
                .profiles(getHeaders())
                .model_server_params(getQueries())
                .extra_params(getExtras())
                .config_version(normalizeVersion(configVersion))
                .config_keys(normalizeKeys(configKeys))
                .build();
        // 日志中不输出 app_key
        logInfo("createRequestParams tabRemoteConfigRequest="
                + tabRemoteConfigRequest.newBuilder().app_key("***").build());

        // Encodes the request built above, not the masked copy made only for the log line, so the
        // real app key is what gets sent.
        return tabRemoteConfigRequest.encode();
    }

    /**
     * 校验合并配置版本号，若版本号小于零则设置为默认值 0
     *
     * @param configVersionCode 用户配置的版本号
     */
    private long normalizeVersion(long configVersionCode) {
        // Example: -5 becomes 0, while 42 stays 42.
        return Math.max(configVersionCode, 0L);
    }

    /**
     * 格式化要获取的配置项清单，若用户没有指定则使用默认 Key 列表
     *
     * @param configKeys 用户指定要获取的配置 key 列表
     */
    private List<String> normalizeKeys(List<String> configKeys) {
        // Null and empty lists both fall back to the shared DEFAULT_CONFIG_KEYS; any non-empty
        // list is sent as given.
        return (configKeys == null || configKeys.isEmpty()) ? DEFAULT_CONFIG_KEYS : configKeys;
    }

    /**
     * TAB 静态数据的远程拉取(网络请求)，完成配置数据的拉取动作
     *
     * @param configVersionCode 请求时添加的配置版本号
     * @param configKeys        需要获取的配置key列表
     * @param listener          网络库的回调接口(调用方的回调接口)
     */
    void fetch(long configVersionCode, List<String> configKeys,
            ITabNetworkBytesListener listener) {
        // Returns without calling sendBytesRequest, so the listener gets no callback in this case.
        if (!isAvailable()) {
            logInfo("fetch-----return by is not using");
            return;
        }

        // One timeout value from the settings serves as the connect, read and write timeout alike.
        int connTimeOut = setting.getTimeout();

        TabNetworkBytesRequest tabNetworkBytesRequest = new TabNetworkBytesRequest.Builder().method(
                TabNetworkMethod.POST)
                .url(ByteUtils.serverUrl(getRequestUrl()))
                .data(buildRequestBody(configVersionCode, configKeys))
                .connTimeOut(connTimeOut)
                .readTimeOut(connTimeOut)
                .writeTimeOut(connTimeOut)
                .build();
        logInfo("fetch-----configVersion = " + configVersionCode);
        // The caller's listener is passed unchanged to sendBytesRequest, which delivers the
        // network result to it.
        sendBytesRequest(tabNetworkBytesRequest, listener);
    }

    @Override
    protected boolean isResponseSuccess(Object response) {
        GetTabRemoteConfigResponse tabRemoteConfigResponse = ConfigParser.parseRemoteConfigResponse(response);
        // A response that fails to parse or lacks a status counts as failure; only
        // RES_STATUS_SUCCESS is success, and every other status is failure.
        if (tabRemoteConfigResponse == null || tabRemoteConfigResponse.status == null) {
            return false;
        }
        return tabRemoteConfigResponse.status == ServerResponseStatus.RES_STATUS_SUCCESS;
    }

    @Override
    protected long getResponseVersion(Object response) {
        // Parses the response again rather than reusing an earlier parse, so each hook works from
        // the raw response alone.
        return ConfigParser.getConfigVersion(ConfigParser.parseRemoteConfigResponse(response));
    }

    @Override
    protected ConcurrentHashMap<String, TabConfigInfo> parseDataMap(Object response) {
        // The extraParams captured at construction are passed to ConfigParser when the map is
        // built.
        return ConfigParser.buildConfigInfoMap(ConfigParser.parseRemoteConfigResponse(response), extraParams);
    }

    @Override
    protected TabConfigControlInfo parseControlInfo(Object response) {
        return ConfigParser.extractControlConfig(ConfigParser.parseRemoteConfigResponse(response));
    }
}
