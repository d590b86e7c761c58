/*
 * Settings for the configuration component: everything in TabSetting plus an optional extraParams
 * map, with instances created only through the nested builder. The builder defaults extraParams to
 * an empty map. It can also build from an existing instance in three ways: by replacing the guid,
 * by replacing the environment, or by copying everything. Each copy helper writes every field into
 * this builder through its setters before constructing, so the builder keeps those values
 * afterwards.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.config.TabEnvironment;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class TabConfigParams extends TabSetting {

    /**
     * May be null when the builder was explicitly given null; copyFrom turns null into the empty
     * default.
     */
    @Nullable
    private final Map<String, Object> extraParams;

    /**
     * Private, so the builder is the only way to create one; the base settings are initialised
     * from the same builder.
     */
    private TabConfigParams(@NonNull TabConfigParamsBuilder builder) {
        super(builder);
        extraParams = builder.extraParams;
    }

    @Nullable
    Map<String, Object> getExtraParams() {
        return extraParams;
    }

    static class TabConfigParamsBuilder extends Builder<TabConfigParamsBuilder, TabConfigParams> {

        TabConfigParamsBuilder setExtraParams(@Nullable Map<String, Object> extraParams) {
            this.extraParams = extraParams;
            return this;
        }

        @Nullable
        private Map<String, Object> extraParams = DefaultValues.EMPTY_EXTRA_PARAMS;

        @NonNull
        @Override
        protected TabConfigParamsBuilder self() {
            // Returns this builder typed as the subclass, which is the type the generic base
            // builder is declared with.
            return this;
        }

        @NonNull
        public TabConfigParams build() {
            return new TabConfigParams(this);
        }

        @NonNull
        protected TabConfigParams copyWithGuid(@NonNull TabConfigParams oldInstance, @Nullable String guid) {
            // Only the guid changes; the environment and all collections are passed on exactly as
            // the old instance's getters return them, with no new containers created here.
            setAppId(oldInstance.getAppId())
                .setBusinessId(oldInstance.getBusinessId())
                .setUserId(oldInstance.getUserId())
                .setGuid(guid)
                .setEnvironment(oldInstance.getEnvironment())

                .setTimeout(oldInstance.getTimeout())
                .setForceRefresh(oldInstance.isForceRefresh())
                .setCacheEnabled(oldInstance.isCacheEnabled())
                .setWhitelist(oldInstance.getWhitelist())
                .setHeaders(oldInstance.getHeaders())
                .setQueries(oldInstance.getQueries())

                .setExtras(oldInstance.getExtras())
                .setExtraParams(oldInstance.getExtraParams());

            return new TabConfigParams(this);
        }

        @NonNull
        protected TabConfigParams copyWithEnvironment(@NonNull TabConfigParams oldInstance,
            @Nullable TabEnvironment environment) {
            // Like copyWithGuid, but replaces the environment with a deep copy of the argument;
            // the guid and collections come from the old instance's getters unchanged.
            setAppId(oldInstance.getAppId())
                .setBusinessId(oldInstance.getBusinessId())
                .setUserId(oldInstance.getUserId())
                .setGuid(oldInstance.getGuid())
                .setEnvironment(TabEnvironment.deepCopy(environment))

                .setTimeout(oldInstance.getTimeout())
                .setForceRefresh(oldInstance.isForceRefresh())
                .setCacheEnabled(oldInstance.isCacheEnabled())
                .setWhitelist(oldInstance.getWhitelist())
                .setHeaders(oldInstance.getHeaders())
                .setQueries(oldInstance.getQueries())

                .setExtras(oldInstance.getExtras())
                .setExtraParams(oldInstance.getExtraParams());

            return new TabConfigParams(this);
        }

        @NonNull
        protected TabConfigParams copyFrom(@NonNull TabConfigParams tabSetting) {
            // Unlike the two helpers above, this one puts each collection into a new container and
            // swaps nulls for defaults: null whitelist and headers take DefaultValues constants,
            // null queries and extras become new empty ConcurrentHashMaps, and null extraParams
            // becomes the empty default. For example, a null getQueries() yields an empty
            // ConcurrentHashMap, while a non-null one yields a ConcurrentHashMap filled from
            // ByteUtils.copyMap's result.
            setAppId(tabSetting.getAppId())
                .setBusinessId(tabSetting.getBusinessId())
                .setUserId(tabSetting.getUserId())
                .setGuid(tabSetting.getGuid())
                .setEnvironment(TabEnvironment.deepCopy(tabSetting.getEnvironment()))

                .setTimeout(tabSetting.getTimeout())
                .setForceRefresh(tabSetting.isForceRefresh())
                .setCacheEnabled(tabSetting.isCacheEnabled())
                .setWhitelist(
                    tabSetting.getWhitelist() == null ? DefaultValues.DEFAULT_WHITELIST : new HashSet<>(tabSetting.getWhitelist()))
                .setHeaders(tabSetting.getHeaders() == null ? DefaultValues.DEFAULT_HEADERS : new HashMap<>(
                    ByteUtils.copyMap(tabSetting.getHeaders())))
                .setQueries(tabSetting.getQueries() == null ? new ConcurrentHashMap<>() : new ConcurrentHashMap<>(
                    ByteUtils.copyMap(tabSetting.getQueries())))
                .setExtras(tabSetting.getExtras() == null ? new ConcurrentHashMap<>() : new ConcurrentHashMap<>(
                    ByteUtils.copyMap(tabSetting.getExtras())))
                .setExtraParams(
                    tabSetting.getExtraParams() == null ? DefaultValues.EMPTY_EXTRA_PARAMS : new HashMap<>(
                        tabSetting.getExtraParams()));

            return new TabConfigParams(this);
        }
    }
}
