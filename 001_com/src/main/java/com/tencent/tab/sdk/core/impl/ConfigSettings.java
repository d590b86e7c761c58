/*
 * Base for settings objects: three flags, a set of fixed-after-hit keys and three string maps.
 * They are taken from a ConfigSettingsBuilder at construction, held in final fields and exposed
 * through package-private getters. Subclasses pair with a builder subclass through the builder's
 * self-referencing generic parameters.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.Set;

/**
 * 配置项
 */
abstract class ConfigSettings {

    private final boolean mIsInitiativeUpdate;
    private final boolean mIsAutoReport;
    private final boolean mIsAutoPoll;
    @Nullable
    private final Set<String> mFixedAfterHitKeys;
    @Nullable
    private final Map<String, String> mProfiles;
    @Nullable
    private final Map<String, String> mModelParams;
    @Nullable
    private final Map<String, String> mExtraParams;

    /**
     * 构造函数，创建 {@link ConfigSettings}
     *
     * @param builder 构造器
     */
    protected ConfigSettings(@NonNull ConfigSettingsBuilder builder) {
        // Values are taken from the builder as they stand; the set and maps are stored by
        // reference, so later changes to those collections show through the getters.
        this.mIsInitiativeUpdate = builder.mIsInitiativeUpdate;
        this.mIsAutoReport = builder.mIsAutoReport;
        this.mIsAutoPoll = builder.mIsAutoPoll;
        // The set and the three maps stay null if the builder left them unset, so callers of these
        // getters must check for null.
        this.mFixedAfterHitKeys = builder.mFixedAfterHitKeys;

        this.mProfiles = builder.mProfiles;
        this.mModelParams = builder.mModelParams;
        this.mExtraParams = builder.mExtraParams;
    }

    boolean isInitiativeUpdate() {
        return mIsInitiativeUpdate;
    }

    boolean isAutoReport() {
        return mIsAutoReport;
    }

    boolean isAutoPoll() {
        return mIsAutoPoll;
    }

    @Nullable
    Set<String> getFixedAfterHitKeys() {
        return mFixedAfterHitKeys;
    }

    @Nullable
    Map<String, String> getProfiles() {
        return mProfiles;
    }

    @Nullable
    Map<String, String> getModelParams() {
        return mModelParams;
    }

    @Nullable
    Map<String, String> getExtraParams() {
        return mExtraParams;
    }

    /**
     * SettingBuilder is the concrete builder type and Setting the settings type it yields, so a
     * subclass can refer to its own builder and settings types.
     */
    protected abstract static class ConfigSettingsBuilder<SettingBuilder extends ConfigSettingsBuilder<SettingBuilder, Setting>,
            Setting extends ConfigSettings> {
        /**
         * Until set, the flags default to false and the collection fields to null.
         */
        private boolean mIsInitiativeUpdate;
        private boolean mIsAutoReport;
        private boolean mIsAutoPoll;
        @Nullable
        private Set<String> mFixedAfterHitKeys;
        @Nullable
        private Map<String, String> mProfiles;
        @Nullable
        private Map<String, String> mModelParams;
        @Nullable
        private Map<String, String> mExtraParams;
    }
}
