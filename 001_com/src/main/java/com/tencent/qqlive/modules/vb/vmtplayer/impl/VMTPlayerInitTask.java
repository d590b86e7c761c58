package com.tencent.qqlive.modules.vb.vmtplayer.impl;

import androidx.annotation.Keep;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerPlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.mutexgroup.VMTMutexGroupIndex;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.PluginPool;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.thread.CachedExecutor;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import login.LoginManagerHolder;
import report.ReportFactoryHolder;
import trace.TraceBridgeHolder;

import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public class VMTPlayerInitTask {

    /**
     * Set before any step runs, so the body of init executes at most once per process.
     */
    private static final AtomicBoolean sIsInited = new AtomicBoolean(false);

    /**
     * The final step is the first use of LicenseVerifier, which loads its native library; where it
     * cannot, the licence library's stand-in answers and refuses. The flag is set before the steps,
     * so a later call does nothing.
     */
    public static void init(VMTPlayerInitConfig initConfig) {
        // A null config returns without setting the flag, so a later call with a real config still
        // initializes. A second caller, even a concurrent one, returns at once, possibly before
        // the first caller has finished.
        if (initConfig == null || sIsInited.getAndSet(true)) {
            return;
        }
        // 0. 初始化互斥组Index
        VMTMutexGroupIndex.init();
        // 1. 设置日志接口
        if (initConfig.getLogger() != null) {
            // Each step runs only when its value was supplied; otherwise the holder is not called.
            VMTPlayerLogger.setInstance(initConfig.getLogger());
        }
        // 1.1 设置线程池
        if (initConfig.getExecutor() != null) {
            CachedExecutor.setExecutor(initConfig.getExecutor());
        }
        // 2. 设置账号获取委托
        if (initConfig.getLoginManager() != null) {
            LoginManagerHolder.setLoginManager(initConfig.getLoginManager());
        }
        // 3. 设置上报代理
        if (initConfig.getReportDelegateFactory() != null) {
            ReportFactoryHolder.setFactory(initConfig.getReportDelegateFactory());
        }
        // 3.1 设置Trace 接口
        if (initConfig.getTraceBridge() != null) {
            TraceBridgeHolder.setTraceBridge(initConfig.getTraceBridge());
        }
        // 4. 设置默认播放器内核
        if (initConfig.getPlayerPluginItem() != null) {
            VMTPlayerShadow.setPlayerPluginItem(initConfig.getPlayerPluginItem());
        }
        // 5. 设置VMTPlayerPlugin 复用池相关配置
        PluginPool.configure(initConfig.getReusePoolParam());
        // 6. 其他配置
        VMTPlayerPlugin.setUseWorkerThread(initConfig.useWorkerThread());
        VMTPlayerPlugin.setAutoPlayWhenPrepared(initConfig.isAutoPlayWhenPrepared());
        VMTPlayerPlugin.setInvokeStopInWorkerThread(initConfig.isInvokeStopInWorkerThread());

        // 7. 加载优图许可
        LicenseVerifier.loadLicense(initConfig.getLicenseInputStream(), initConfig.getLicenseSecretKey());
    }

    public static boolean isInited() {
        return sIsInited.get();
    }
}
