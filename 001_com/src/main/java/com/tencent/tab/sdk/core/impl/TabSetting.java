/*
 * Holds the configuration one component runs with: ids, environment, timeout, refresh and cache
 * flags, a whitelist, and the header, query and extra maps. Subclasses fill a self-typed Builder
 * and pass it to the protected constructor, which replaces empty strings, a null environment and a
 * non-positive timeout with defaults. The fields are final, but collections are kept by reference,
 * so TabComponent's put*Param methods change the maps of the live setting in place.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.config.TabEnvironment;

import java.util.Map;
import java.util.Set;

/**
 * TabSetting配置
 */
abstract class TabSetting
{
    @NonNull
    private final String appId;
    @NonNull
    private final String businessId;
    @Nullable
    private final String userId;
    @Nullable
    private final String guid;
    @NonNull
    private final TabEnvironment environment;
    // Tab组件超时时间
    private final int timeout; // 默认15
    // Tab组件数据刷新配置
    private final boolean autoRefresh;
    private final boolean forceRefresh;
    // Tab组件数据缓存配置
    private final boolean cacheEnabled;
    @Nullable
    private final Set<String> whitelist;
    // 网络请求headers
    @Nullable
    private final Map<String, String> headers;
    // 网络请求queries
    @Nullable
    private final Map<String, String> queries;
    // 网络请求extras
    private final Map<String, String> extras;

    protected TabSetting(@NonNull Builder builder)
    {
        // TextUtils.isEmpty treats null and "" the same, so a null id becomes ""; userId and guid
        // are marked nullable but are never null after construction.
        this.appId = TextUtils.isEmpty(builder.appId) ? "" : builder.appId;
        this.businessId = TextUtils.isEmpty(builder.businessId) ? "" : builder.businessId;
        this.userId = TextUtils.isEmpty(builder.userId) ? "" : builder.userId;
        this.guid = TextUtils.isEmpty(builder.guid) ? "" : builder.guid;
        // Falls back to DefaultValues.DEFAULT_ENVIRONMENT, so getEnvironment never returns null.
        this.environment = builder.environment == null ? DefaultValues.DEFAULT_ENVIRONMENT : builder.environment;
        // Example: a timeout of 0 or -5 becomes 15, while 30 is kept; the unit is not fixed here.
        this.timeout = builder.timeout <= 0 ? 15 : builder.timeout;
        this.autoRefresh = builder.autoRefresh;
        this.forceRefresh = builder.forceRefresh;
        this.cacheEnabled = builder.cacheEnabled;
        // Stored without copying, so the setting and its builder share these collections.
        this.whitelist = builder.whitelist;
        this.headers = builder.headers;
        this.queries = builder.queries;
        this.extras = builder.extras;
    }

    @NonNull
    String getAppId()
    {
        return appId;
    }

    @NonNull
    String getBusinessId()
    {
        return businessId;
    }

    @Nullable
    public String getUserId()
    {
        return userId;
    }

    @Nullable
    String getGuid()
    {
        return guid;
    }

    @NonNull
    TabEnvironment getEnvironment()
    {
        return environment;
    }

    int getTimeout()
    {
        return timeout;
    }

    boolean isAutoRefresh()
    {
        return autoRefresh;
    }

    boolean isForceRefresh()
    {
        return forceRefresh;
    }

    boolean isCacheEnabled()
    {
        return cacheEnabled;
    }

    @Nullable
    Set<String> getWhitelist()
    {
        return whitelist;
    }

    /**
     * False for a null or empty value and when no whitelist is set; otherwise a plain contains
     * check.
     */
    boolean isInWhitelist(String value)
    {
        return !TextUtils.isEmpty(value) && whitelist != null && whitelist.contains(value);
    }

    @Nullable
    Map<String, String> getHeaders()
    {
        return headers;
    }

    @Nullable
    Map<String, String> getQueries()
    {
        return queries;
    }

    @Nullable
    Map<String, String> getExtras()
    {
        return extras;
    }

    /**
     * TabSetting.Builder基类，链式调用返回子类自身（self）
     *
     * @param <SettingBuilder> 具体Builder类型
     * @param <Setting>        构建的Setting类型
     */
    protected static abstract class Builder<SettingBuilder extends Builder<SettingBuilder, Setting>,
                                         Setting extends TabSetting> {

        @NonNull
        private String appId = "";
        @NonNull
        private String businessId = "";
        @Nullable
        private String userId = "";
        @Nullable
        private String guid = "";
        /**
         * Setters store what they are given without checks; empty values and a null environment
         * are replaced only when the TabSetting constructor runs.
         */
        @NonNull
        private TabEnvironment environment = DefaultValues.DEFAULT_ENVIRONMENT;
        /**
         * Same value as the constructor's fallback, so an untouched builder and a non-positive
         * timeout both give 15.
         */
        private int timeout = 15;
        private boolean autoRefresh = true;
        private boolean forceRefresh = false;
        private boolean cacheEnabled = true;
        /**
         * These defaults refer to the shared DefaultValues instances unless a setter replaces
         * them.
         */
        @Nullable
        private Set<String> whitelist = DefaultValues.DEFAULT_WHITELIST;
        @Nullable
        private Map<String, String> headers = DefaultValues.DEFAULT_HEADERS;
        @Nullable
        private Map<String, String> queries = DefaultValues.DEFAULT_QUERIES;
        @Nullable
        private Map<String, String> extras = DefaultValues.DEFAULT_EXTRAS;

        /**
         * Returned by every setter so chained calls keep the concrete builder type instead of this
         * base type.
         */
        protected abstract SettingBuilder self();

        protected SettingBuilder setAppId(@NonNull String appId)
        {
            this.appId = appId;
            return self();
        }

        protected SettingBuilder setBusinessId(@NonNull String businessId)
        {
            this.businessId = businessId;
            return self();
        }

        protected SettingBuilder setUserId(@Nullable String userId)
        {
            this.userId = userId;
            return self();
        }

        protected SettingBuilder setGuid(@Nullable String guid)
        {
            this.guid = guid;
            return self();
        }

        protected SettingBuilder setEnvironment(@NonNull TabEnvironment environment)
        {
            this.environment = environment;
            return self();
        }

        protected SettingBuilder setTimeout(int timeout)
        {
            this.timeout = timeout;
            return self();
        }

        protected SettingBuilder setAutoRefresh(boolean autoRefresh)
        {
            this.autoRefresh = autoRefresh;
            return self();
        }

        protected SettingBuilder setForceRefresh(boolean forceRefresh)
        {
            this.forceRefresh = forceRefresh;
            return self();
        }

        protected SettingBuilder setCacheEnabled(boolean cacheEnabled)
        {
            this.cacheEnabled = cacheEnabled;
            return self();
        }

        protected SettingBuilder setWhitelist(@Nullable Set<String> whitelist)
        {
            this.whitelist = whitelist;
            return self();
        }

        protected SettingBuilder setHeaders(@Nullable Map<String, String> headers)
        {
            this.headers = headers;
            return self();
        }

        protected SettingBuilder setQueries(@Nullable Map<String, String> queries)
        {
            this.queries = queries;
            return self();
        }

        protected SettingBuilder setExtras(@Nullable Map<String, String> extras)
        {
            this.extras = extras;
            return self();
        }
    }
}
