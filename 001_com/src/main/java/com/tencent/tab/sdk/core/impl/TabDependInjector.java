/*
 * Holds the externally supplied log, storage factory, report, thread and network implementations
 * that the SDK core reads. A DependInjectorBuilder collects them through chained setters, and
 * build() copies them into final fields, so an injector never changes after construction. Nothing
 * is validated: any implementation left unset stays null, and the package-private getters return
 * it as is, so same-package callers must handle null.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.injector.log.ITabLog;
import com.tencent.tab.sdk.core.export.injector.network.ITabNetwork;
import com.tencent.tab.sdk.core.export.injector.report.ITabReport;
import com.tencent.tab.sdk.core.export.injector.storage.ITabStorageFactory;
import com.tencent.tab.sdk.core.export.injector.thread.ITabThread;

/**
 * Desc: 外来接口实现类注入器
 */
public final class TabDependInjector {

    /**
     * Each setter overwrites the previous value and returns the builder for chaining; calling
     * build() again on the same builder produces a new injector that reflects its current fields.
     */
    public static final class DependInjectorBuilder {

        private ITabLog logImpl;

        private ITabStorageFactory storageFactoryImpl;

        private ITabReport reportImpl;

        private ITabThread threadImpl;

        private ITabNetwork networkImpl;

        public DependInjectorBuilder() {

        }

        public DependInjectorBuilder setLogImpl(ITabLog logImpl) {

            this.logImpl = logImpl;
            return this;
        }

        public DependInjectorBuilder setStorageFactoryImpl(ITabStorageFactory storageFactoryImpl) {

            this.storageFactoryImpl = storageFactoryImpl;
            return this;
        }

        public DependInjectorBuilder setReportImpl(ITabReport reportImpl) {

            this.reportImpl = reportImpl;
            return this;
        }

        public DependInjectorBuilder setThreadImpl(ITabThread threadImpl) {

            this.threadImpl = threadImpl;
            return this;
        }

        public DependInjectorBuilder setNetworkImpl(ITabNetwork networkImpl) {

            this.networkImpl = networkImpl;
            return this;
        }

        @NonNull
        public TabDependInjector build() {

            return new TabDependInjector(this);
        }
    }

    @Nullable
    private final ITabLog mLogImpl;

    @Nullable
    private final ITabStorageFactory mStorageFactoryImpl;

    @Nullable
    private final ITabReport mReportImpl;

    @Nullable
    private final ITabThread mThreadImpl;

    @Nullable
    private final ITabNetwork mNetworkImpl;

    /**
     * Copies references, not the objects, so the injector shares each implementation with whoever
     * created it.
     */
    private TabDependInjector(@NonNull DependInjectorBuilder builder) {

        this.mLogImpl = builder.logImpl;
        this.mStorageFactoryImpl = builder.storageFactoryImpl;
        this.mReportImpl = builder.reportImpl;
        this.mThreadImpl = builder.threadImpl;
        this.mNetworkImpl = builder.networkImpl;
    }

    /**
     * The getters are package-private, so only classes in the impl package can read the injected
     * implementations.
     */
    @Nullable
    ITabLog getLogImpl() {

        return this.mLogImpl;
    }

    @Nullable
    ITabStorageFactory getStorageFactoryImpl() {

        return this.mStorageFactoryImpl;
    }

    @Nullable
    ITabReport getReportImpl() {

        return this.mReportImpl;
    }

    @Nullable
    ITabThread getThreadImpl() {

        return this.mThreadImpl;
    }

    @Nullable
    ITabNetwork getNetworkImpl() {

        return this.mNetworkImpl;
    }

}
