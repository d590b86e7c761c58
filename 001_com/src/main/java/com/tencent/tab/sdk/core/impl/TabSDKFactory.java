/*
 * Process-wide factory that caches TabSDK instances. Its default dependency injector comes from
 * TabDependInjectorHolder.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;

public final class TabSDKFactory extends TabSDKAbstractFactory {
    private TabSDKFactory() {
    }

    /**
     * Holder-class idiom: the instance is created when SingletonHolder is first initialized, on
     * the first call here. JVM class initialization runs that only once.
     */
    public static TabSDKFactory singleton() {
        return TabSDKFactory.SingletonHolder.instance;
    }

    /**
     * 获取默认的依赖注入
     * @return dependInjector
     */
    @NonNull
    @Override
    protected TabDependInjector getDefaultDependInjector() {
        // Used by the one-argument create, so each call reads whatever injector the holder
        // currently returns.
        return TabDependInjectorHolder.getInstance().getDependInjector();
    }

    private static class SingletonHolder {
        private static final TabSDKFactory instance = new TabSDKFactory();
    }
}
