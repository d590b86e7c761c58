/*
 * Extends TabSetting with an optional set of toggle keys and a builder that fills it in. Besides
 * building from scratch, the builder can clone existing params three ways. copyWithTag replaces
 * the guid, copyWithEnvironment replaces the environment, and copy rebuilds the collections so the
 * result does not share them with the source. containsKey answers whether a key is in the
 * configured set.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.config.TabEnvironment;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class ToggleDataParams extends TabSetting {
    /**
     * May be null, in which case containsKey returns false for every key.
     */
    @Nullable
    private final Set<String> keys;

    static class Builder extends TabSetting.Builder<Builder, ToggleDataParams> {
        @Nullable
        private Set<String> keys = DefaultValues.DEFAULT_KEYS;

        Builder setKeys(@Nullable Set<String> keys) {
            this.keys = keys;
            return this;
        }

        @NonNull
        @Override
        protected Builder self() {
            return this;
        }

        @NonNull
        ToggleDataParams build() {
            return new ToggleDataParams(this);
        }

        /**
         * Copies every setting by reference except guid, which becomes tag, so the collections and
         * environment are shared with the source. The values stay in this builder and carry over
         * to any later build.
         */
        @NonNull
        protected ToggleDataParams copyWithTag(@NonNull ToggleDataParams settings, @Nullable String tag) {
            setAppId(settings.getAppId())
                    .setBusinessId(settings.getBusinessId())
                    .setUserId(settings.getUserId())
                    .setGuid(tag)
                    .setEnvironment(settings.getEnvironment())
                    .setTimeout(settings.getTimeout())
                    .setForceRefresh(settings.isForceRefresh())
                    .setCacheEnabled(settings.isCacheEnabled())
                    .setWhitelist(settings.getWhitelist())
                    .setHeaders(settings.getHeaders())
                    .setQueries(settings.getQueries())
                    .setExtras(settings.getExtras())
                    .setKeys(settings.getKeys());
            return new ToggleDataParams(this);
        }

        /**
         * Matches copyWithTag, except the guid is kept and the environment becomes a deep copy of
         * env, which may be null.
         */
        @NonNull
        protected ToggleDataParams copyWithEnvironment(@NonNull ToggleDataParams settings,
                                                       @Nullable TabEnvironment env) {
            setAppId(settings.getAppId())
                    .setBusinessId(settings.getBusinessId())
                    .setUserId(settings.getUserId())
                    .setGuid(settings.getGuid())
                    .setEnvironment(TabEnvironment.deepCopy(env))
                    .setTimeout(settings.getTimeout())
                    .setForceRefresh(settings.isForceRefresh())
                    .setCacheEnabled(settings.isCacheEnabled())
                    .setWhitelist(settings.getWhitelist())
                    .setHeaders(settings.getHeaders())
                    .setQueries(settings.getQueries())
                    .setExtras(settings.getExtras())
                    .setKeys(settings.getKeys());
            return new ToggleDataParams(this);
        }

        /**
         * Produces params that share no collections with the source: the environment is
         * deep-copied and each collection rebuilt. A null whitelist, header map or key set falls
         * back to the matching DefaultValues constant, which is shared, while null queries or
         * extras become new empty concurrent maps.
         */
        @NonNull
        protected ToggleDataParams copy(@NonNull ToggleDataParams settings) {
            TabEnvironment environment = TabEnvironment.deepCopy(settings.getEnvironment());

            Set<String> whitelist = settings.getWhitelist();
            if (whitelist == null) {
                whitelist = DefaultValues.DEFAULT_WHITELIST;
            } else {
                whitelist = new HashSet<>(whitelist);
            }

            Map<String, String> headers = settings.getHeaders();
            if (headers == null) {
                headers = DefaultValues.DEFAULT_HEADERS;
            } else {
                // Headers are rebuilt as a HashMap, whereas queries and extras are rebuilt as
                // ConcurrentHashMap.
                headers = new HashMap<>(ByteUtils.copyMap(headers));
            }

            Map<String, String> queries = settings.getQueries();
            if (queries == null) {
                queries = new ConcurrentHashMap<>();
            } else {
                queries = new ConcurrentHashMap<>(ByteUtils.copyMap(queries));
            }

            Map<String, String> extras = settings.getExtras();
            if (extras == null) {
                extras = new ConcurrentHashMap<>();
            } else {
                extras = new ConcurrentHashMap<>(ByteUtils.copyMap(extras));
            }

            Set<String> keys = settings.getKeys();
            if (keys == null) {
                keys = DefaultValues.DEFAULT_KEYS;
            } else {
                keys = new HashSet<>(keys);
            }

            setAppId(settings.getAppId())
                    .setBusinessId(settings.getBusinessId())
                    .setUserId(settings.getUserId())
                    .setGuid(settings.getGuid())
                    .setEnvironment(environment)
                    .setTimeout(settings.getTimeout())
                    .setForceRefresh(settings.isForceRefresh())
                    .setCacheEnabled(settings.isCacheEnabled())
                    .setWhitelist(whitelist)
                    .setHeaders(headers)
                    .setQueries(queries)
                    .setExtras(extras)
                    .setKeys(keys);
            return new ToggleDataParams(this);
        }
    }

    /**
     * Takes the builder's key set without copying, so the params and the builder refer to the same
     * set.
     */
    private ToggleDataParams(@NonNull Builder builder) {
        super(builder);
        keys = builder.keys;
    }

    @Nullable
    Set<String> getKeys() {
        return keys;
    }

    /**
     * Returns false for a null or empty key or a null set; otherwise it is plain set membership.
     * Example: with keys {"a"}, "a" gives true and "b" gives false.
     */
    boolean containsKey(String key) {
        return !TextUtils.isEmpty(key) && (keys != null && keys.contains(key));
    }
}
