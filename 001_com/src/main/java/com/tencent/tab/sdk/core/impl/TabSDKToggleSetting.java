/*
 * Configuration for the toggle module: the shared ConfigSettings fields plus an optional set of
 * keys that should default to on. TabSDK passes that set into the toggle parameters as keys.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Set;

public final class TabSDKToggleSetting extends ConfigSettings {
    @Nullable
    private final Set<String> mDefaultToggleOnKeys;

    private TabSDKToggleSetting(@NonNull TabSDKToggleSetting.TabSDKToggleSettingBuilder builder) {
        super(builder);
        mDefaultToggleOnKeys = builder.defaultToggleOnKeys;
    }

    @Nullable
    Set<String> getDefaultToggleOnKeys() {
        return mDefaultToggleOnKeys;
    }

    public static final class TabSDKToggleSettingBuilder
            extends ConfigSettings.ConfigSettingsBuilder<TabSDKToggleSettingBuilder, TabSDKToggleSetting> {
        @Nullable
        private Set<String> defaultToggleOnKeys;

        /**
         * Stores the given set by reference, with no copy or null check.
         */
        public TabSDKToggleSettingBuilder setDefaultToggleOnKeys(@Nullable Set<String> defaultToggleOnKeys) {
            this.defaultToggleOnKeys = defaultToggleOnKeys;
            return this;
        }

        public TabSDKToggleSetting build() {
            return new TabSDKToggleSetting(this);
        }
    }
}
