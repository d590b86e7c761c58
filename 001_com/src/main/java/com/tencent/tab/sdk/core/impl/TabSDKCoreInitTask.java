/*
 * Passes the Application to TabSDKInitializer; the method holds no other logic.
 */
package com.tencent.tab.sdk.core.impl;

import android.app.Application;

import androidx.annotation.NonNull;

public final class TabSDKCoreInitTask {
    /**
     * Only forwards the application to TabSDKInitializer.setApplication.
     */
    public static void init(@NonNull Application application) {
        TabSDKInitializer.setApplication(application);
    }
}
