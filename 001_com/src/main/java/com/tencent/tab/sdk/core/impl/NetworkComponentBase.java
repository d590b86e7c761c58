/*
 * Base for components that send byte requests over the injected network. It captures the logger,
 * network and event manager once at construction, and records init, start and stop calls in one
 * shared UseStateFlags that isAvailable also reads. It turns the setting's user id, headers,
 * queries and extras into values ready for a request. Subclasses build requests, send them through
 * sendBytesRequest and read replies through the four abstract parsing hooks. Every log line goes
 * through logInfo, tagged with the subclass's getLogTag.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.injector.log.ITabLog;
import com.tencent.tab.sdk.core.export.injector.network.ITabNetwork;
import com.tencent.tab.sdk.core.export.injector.network.listener.ITabNetworkBytesListener;
import com.tencent.tab.sdk.core.export.injector.network.request.TabNetworkBytesRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 需要请求网络的能力实现的基类，负责获取网络能力，记录功能使用状态等。
 */
abstract class NetworkComponentBase<
        Setting extends TabSetting,
        DependInjector extends TabDependInjector,
        ComponentContext extends TabFixedDataStore<
                Setting,
                DependInjector,
                EventType,
                EventManager,
                DataType,
                DataKey,
                Data>,
        EventType extends Enum<EventType>,
        EventManager extends TabEventManager<Setting, DependInjector, EventType>,
        DataType extends Enum<DataType>,
        DataKey,
        Data,
        ControlInfo> {

    /**
     * Shared empty placeholders returned when the setting supplies nothing, so callers get these
     * instead of null; every caller receives the same instances.
     */
    private static final List<String> EMPTY_LIST = new ArrayList<>();
    private static final Map<String, String> EMPTY_HEADERS = new HashMap<>();
    private static final Map<String, String> EMPTY_QUERIES = new HashMap<>();
    private static final Map<String, String> EMPTY_EXTRAS = new HashMap<>();
    protected final @NonNull Setting setting;
    private final @NonNull DependInjector injector;
    private final @NonNull EventManager eventManager;
    /**
     * Logger and network may be null: logInfo then skips logging and sendBytesRequest returns -1.
     */
    private final @Nullable ITabLog logger;
    private final @NonNull UseStateFlags useStateFlags;
    private final @Nullable ITabNetwork network;

    protected NetworkComponentBase(@NonNull Setting tabSetting,
                                   @NonNull DependInjector tabInjector,
                                   @NonNull ComponentContext componentContext) {
        this.setting = tabSetting;
        this.injector = tabInjector;
        // Read once here, so a logger or network that the injector would return later is not
        // picked up.
        this.logger = injector.getLogImpl();
        this.network = injector.getNetworkImpl();
        this.eventManager = componentContext.getEventManager();
        this.useStateFlags = new UseStateFlags();
    }

    protected boolean isAvailable() {
        return useStateFlags.isAvailable();
    }

    void initUse() {
        // Each of the three use methods checks and sets its flag while holding the lock on
        // useStateFlags, so concurrent calls record the transition once and the rest return early
        // with a log line.
        synchronized (useStateFlags) {
            if (useStateFlags.isInitUsed()) {
                logInfo("initUse-----return by isCalledInitUse");
                return;
            }
            useStateFlags.setInitUsed();
            logInfo("initUse-----finish");
        }
    }

    void startUse() {
        synchronized (useStateFlags) {
            if (useStateFlags.isStartUsed()) {
                logInfo("startUse-----return by isCalledStartUse");
                return;
            }
            useStateFlags.setStartUsed();
            logInfo("startUse-----finish");
        }
    }

    void stopUse() {
        synchronized (useStateFlags) {
            if (useStateFlags.isStopUsed()) {
                logInfo("stopUse-----return by isCalledStopUse");
                return;
            }
            useStateFlags.setStopUsed();
            logInfo("stopUse-----finish");
        }
    }

    protected long sendBytesRequest(TabNetworkBytesRequest bytesRequest,
                                    ITabNetworkBytesListener responseListener) {
        if (network == null || bytesRequest == null) {
            logInfo("sendBytesRequestWithBytesResponse-----return by bytesRequest null");
            // A missing network or request yields -1 without the listener being called; otherwise
            // the network's own return value is passed back.
            return -1;
        }
        return network.sendBytesRequestWithBytesResponse(bytesRequest, responseListener);
    }

    protected List<String> getSceneIds() {
        String userId = setting.getUserId();
        // A null or empty user id gives the shared empty list; otherwise a new one-element list,
        // e.g. user id u1 gives [u1].
        if (TextUtils.isEmpty(userId)) {
            return EMPTY_LIST;
        }
        List<String> sceneIds = new ArrayList<>();
        sceneIds.add(userId);
        return sceneIds;
    }

    protected Map<String, String> getHeaders() {
        Map<String, String> headers = setting.getHeaders();
        // Null and empty maps both collapse to the shared empty map; a non-empty map is returned
        // as the setting's own instance.
        return (headers == null || headers.isEmpty()) ? EMPTY_HEADERS : headers;
    }

    protected Map<String, String> getQueries() {
        Map<String, String> queries = setting.getQueries();
        return (queries == null || queries.isEmpty()) ? EMPTY_QUERIES : queries;
    }

    protected Map<String, String> getExtras() {
        Map<String, String> extras = setting.getExtras();
        return (extras == null || extras.isEmpty()) ? EMPTY_EXTRAS : extras;
    }


    /**
     * The hooks receive the raw response object, and each subclass decides how to decode it.
     */
    protected abstract boolean isResponseSuccess(Object responseObj);

    protected abstract long getResponseVersion(Object responseObj);

    protected abstract ConcurrentHashMap<DataKey, Data> parseDataMap(Object responseObj);

    protected abstract ControlInfo parseControlInfo(Object responseObj);

    @NonNull
    protected abstract String getLogTag();

    protected void logInfo(String msg) {
        if (logger == null) {
            return;
        }
        logger.i(getLogTag(), ByteUtils.buildLogMessage(
                setting.getEnvironment(),
                setting.getAppId(),
                setting.getUserId(),
                setting.getGuid(), msg));
    }
}
