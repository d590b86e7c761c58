/*
 * Caches TabSDK instances by app id and scene id, so repeated create calls for the same pair
 * return the instance built first. Subclasses supply only the dependency injector used by the
 * one-argument create.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentHashMap;

public abstract class TabSDKAbstractFactory {
    /**
     * Scene key used by get when the scene id is null or empty.
     */
    private static final String DEFAULT_SCENE_ID = "EmptySceneId";
    /**
     * Keyed by a CacheKey whose namespace is the app id and whose name is the scene id. Lookups
     * depend on keys built from equal strings comparing equal.
     */
    private final ConcurrentHashMap<CacheKey, TabSDK> mTabSDKMap = new ConcurrentHashMap<>();

    protected TabSDKAbstractFactory() {
    }

    @NonNull
    protected abstract TabDependInjector getDefaultDependInjector();

    @Nullable
    public TabSDK create(@NonNull TabSDKSetting setting) {
        return create(setting, getDefaultDependInjector());
    }

    @Nullable
    public synchronized TabSDK create(@NonNull TabSDKSetting setting, @NonNull TabDependInjector dependInjector) {
        if (setting == null || dependInjector == null) {
            return null;
        }
        String appId = setting.getAppId();
        // TabSDKSetting stores an unset app id as an empty string, so a setting built without an
        // app id yields null here.
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        String sceneId = ByteUtils.valueOrDefault(setting.getSceneId(), DEFAULT_SCENE_ID);
        TabSDK tabSDK = get(appId, sceneId);
        if (tabSDK != null) {
            return tabSDK;
        }
        tabSDK = new TabSDK(setting, dependInjector);
        CacheKey cacheKey = new CacheKey.CacheKeyBuilder()
                .setNamespace(appId)
                .setName(sceneId)
                .build();
        // The entry is never removed, so the cached instance lives as long as the factory.
        mTabSDKMap.put(cacheKey, tabSDK);
        return tabSDK;
    }

    @Nullable
    public TabSDK get(String appId, String sceneId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        // A null or empty scene id is looked up under DEFAULT_SCENE_ID.
        sceneId = TextUtils.isEmpty(sceneId) ? DEFAULT_SCENE_ID : sceneId;
        CacheKey cacheKey = new CacheKey.CacheKeyBuilder()
                .setNamespace(appId)
                .setName(sceneId)
                .build();
        return mTabSDKMap.get(cacheKey);
    }
}
