/*
 * Builds, once per process, the injector that wires together the default log, storage factory,
 * report, thread and network implementations. The instance lives in a nested holder class, so it
 * is created on the first getInstance call. JVM class-initialization rules keep it to a single
 * instance.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;

final class TabDependInjectorHolder {
    @NonNull
    private final TabDependInjector dependInjector;

    static TabDependInjectorHolder getInstance() {
        return TabDependInjectorHolder.InstanceHolder.INSTANCE;
    }

    private TabDependInjectorHolder() {
        TabLogger logImpl = new TabLogger();
        MmkvStorageFactory storageFactoryImpl = new MmkvStorageFactory();
        BeaconTabReport reportImpl = new BeaconTabReport();
        TabThread threadImpl = new TabThread();
        // The network implementation receives the same thread object that is registered as the
        // thread implementation.
        OkHttpTabNetwork networkImpl = new OkHttpTabNetwork(threadImpl);
        dependInjector = (new TabDependInjector.DependInjectorBuilder())
                .setLogImpl(logImpl)
                .setStorageFactoryImpl(storageFactoryImpl)
                .setReportImpl(reportImpl)
                .setThreadImpl(threadImpl)
                .setNetworkImpl(networkImpl)
                .build();
    }

    @NonNull
    TabDependInjector getDependInjector() {
        return dependInjector;
    }

    private static class InstanceHolder {
        private static final TabDependInjectorHolder INSTANCE = new TabDependInjectorHolder();
    }
}
