/*
 * Holds the Application passed to setApplication in a static field, and each call replaces the
 * previous value.
 */
package com.tencent.tab.sdk.core.impl;

import android.app.Application;

import androidx.annotation.NonNull;

/**
 * SDK内部使用的初始化工具类
 */
final class TabSDKInitializer {

    private static Application application;

    /**
     * 预设Application
     *
     * @param app context
     */
    static void setApplication(@NonNull Application app) {
        TabSDKInitializer.application = app;
    }
}
