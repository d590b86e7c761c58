package com.tencent.qqlive.modules.vb.vmtplayer.impl;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.playerplugin.export.login.IVMTLoginManager;
import com.tencent.qqlive.modules.vb.playerplugin.export.report.IReportPlayerEventListenerFactory;
import com.tencent.qqlive.modules.vb.playerplugin.export.trace.IVmtTraceBridge;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerPlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.export.utils.IVMTPlayerLogger;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginItem;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTReusePoolParam;

import java.io.InputStream;
import java.util.concurrent.Executor;

/**
 * Startup settings for the player. Instance values are fixed once built; the static flags are
 * process-wide switches that can change at any time. They are volatile so a change on one thread
 * is seen on others without locking.
 */
@Keep
public class VMTPlayerInitConfig {

    /**
     * Static even though the constructor sets it. Every new config overwrites it, so getAppContext
     * returns the context of the most recently built config, whether or not that config was passed
     * to init.
     */
    private static Context sAppContext;
    /**
     * LicenseVerifier.loadLicense reads this stream to the end and closes it during init, so it
     * can supply the license only once.
     */
    private InputStream mLicenseInputStream;
    private String mLicenseSecretKey;

    private final Executor mExecutor;
    private final IVMTPlayerLogger mLogger;
    private final IVMTLoginManager mLoginManager;
    private final IReportPlayerEventListenerFactory mReportDelegateFactory;
    private final IVmtTraceBridge mTraceBridge;
    private final VMTPluginItem mPlayerPluginItem;
    private final boolean mUseWorkerThread;
    private final boolean mAutoPlayWhenPrepared;
    private final boolean mInvokeStopInWorkerThread;
    private final VMTReusePoolParam mReusePoolParam;
    private static volatile boolean sIsDebug;

    private static volatile boolean sIsReportOnChildThread;

    private static volatile boolean sIsOpenTrace;

    /**
     * stop优化开关
     */
    private static volatile boolean sIsStopOptimizationEnable = true;

    /**
     * stop时是否去选择音轨
     */
    private static volatile boolean sIsDeselectTrackWhenStop = true;

    /**
     * false:使用isPlaying()判断
     * true:使用isAdPlaying()判断
     */
    private static volatile boolean sAdHandlerUseIsAdPlaying = true;

    /**
     * 优化中插广告播放
     */
    private static volatile boolean sMidAdPlayOptimizedEnable = true;

    /**
     * seek触发强制播放开关
     */
    private static volatile boolean sAfterSeekForcePlayEnable = true;

    /**
     * 是否打开xml open add config, 默认false
     */
    private static volatile boolean sIsXmlAssetOpenAddConfigEnable = false;

    public static void setIsDebug(boolean isDebug) {
        VMTPlayerInitConfig.sIsDebug = isDebug;
    }

    public static boolean getIsDebug() {
        return sIsDebug;
    }

    public static boolean isReportOnChildThread() {
        return sIsReportOnChildThread;
    }

    public static void setIsReportOnChildThread(boolean isReportOnChildThread) {
        VMTPlayerInitConfig.sIsReportOnChildThread = isReportOnChildThread;
    }

    public static void setIsOpenTrace(boolean isOpenTrace){
        sIsOpenTrace = isOpenTrace;
    }

    public static boolean isOpenTrace() {
        return sIsOpenTrace;
    }

    public static boolean isXmlAssetOpenAddConfigEnable() {
        return sIsXmlAssetOpenAddConfigEnable;
    }

    public static void setXmlAssetOpenAddConfigEnable(boolean isXmlAssetOpenAddConfigEnable) {
        sIsXmlAssetOpenAddConfigEnable = isXmlAssetOpenAddConfigEnable;
    }

    public static void setStopOptimizationEnable(boolean enable)
    {
        sIsStopOptimizationEnable = enable;
    }
    public static boolean isStopOptimizationEnable()
    {
        return sIsStopOptimizationEnable;
    }

    public static boolean isDeselectTrackWhenStop() {
        return sIsDeselectTrackWhenStop;
    }

    public static void setIsDeselectTrackWhenStop(boolean isDeselectTrackWhenStop) {
        VMTPlayerInitConfig.sIsDeselectTrackWhenStop = isDeselectTrackWhenStop;
    }

    public static void setAdHandlerUseIsAdPlaying(boolean adHandlerUseIsAdPlaying) {
        sAdHandlerUseIsAdPlaying = adHandlerUseIsAdPlaying;
    }

    public static boolean isAdHandlerUseIsAdPlaying() {
        return sAdHandlerUseIsAdPlaying;
    }

    public static void setMidAdPlayOptimizedEnable(boolean midAdPlayOptimizedEnable) {
        sMidAdPlayOptimizedEnable = midAdPlayOptimizedEnable;
    }

    public static boolean isMidAdPlayOptimizedEnable() {
        return sMidAdPlayOptimizedEnable;
    }

    public static void setAfterSeekForcePlayEnable(boolean afterSeekForcePlayEnable) {
        sAfterSeekForcePlayEnable = afterSeekForcePlayEnable;
    }

    public static boolean isAfterSeekForcePlayEnable() {
        return sAfterSeekForcePlayEnable;
    }

    /**
     * Copies each Builder value as given, with no defaults filled in. Anything the Builder was not
     * given stays null, and booleans not set stay false, so callers of the getters must handle
     * null.
     */
    public VMTPlayerInitConfig(Builder builder) {
        this.mLicenseInputStream = builder.licenseInputStream;
        this.mLicenseSecretKey = builder.licenseSecretKey;
        this.mLogger = builder.logger;
        this.mExecutor = builder.executor;
        // This is a write to the shared static field, not to this instance; see sAppContext.
        this.sAppContext = builder.context;
        this.mLoginManager = builder.loginManager;
        this.mReportDelegateFactory = builder.reportDelegateFactory;
        this.mTraceBridge = builder.traceBridge;
        this.mPlayerPluginItem = builder.playerPluginItem;
        this.mUseWorkerThread = builder.useWorkerThread;
        this.mAutoPlayWhenPrepared = builder.autoPlayWhenPrepared;
        this.mInvokeStopInWorkerThread = builder.invokeStopInWorkerThread;
        this.mReusePoolParam = builder.reusePoolParam;
    }

    /**
     * Null until the first config has been constructed.
     */
    public static Context getAppContext() {
        return sAppContext;
    }

    public InputStream getLicenseInputStream() {
        return mLicenseInputStream;
    }

    public String getLicenseSecretKey() {
        return mLicenseSecretKey;
    }

    public Executor getExecutor() {
        return mExecutor;
    }

    public IVMTPlayerLogger getLogger() {
        return mLogger;
    }

    public IVMTLoginManager getLoginManager() {
        return mLoginManager;
    }

    public IReportPlayerEventListenerFactory getReportDelegateFactory() {
        return mReportDelegateFactory;
    }

    public IVmtTraceBridge getTraceBridge() {
        return this.mTraceBridge;
    }

    public VMTPluginItem getPlayerPluginItem() {
        return mPlayerPluginItem;
    }

    public boolean useWorkerThread() {
        return mUseWorkerThread;
    }

    public boolean isAutoPlayWhenPrepared() {
        return mAutoPlayWhenPrepared;
    }

    public boolean isInvokeStopInWorkerThread() {
        return mInvokeStopInWorkerThread;
    }

    public VMTReusePoolParam getReusePoolParam() {
        return mReusePoolParam;
    }

    public static class Builder {

        private InputStream licenseInputStream;
        private String licenseSecretKey;
        private IVMTPlayerLogger logger;
        private Executor executor;
        /**
         * The only value the Builder requires; it is final, so it cannot be swapped once the
         * Builder exists.
         */
        private final Context context;
        private IVMTLoginManager loginManager;
        private IReportPlayerEventListenerFactory reportDelegateFactory;
        private IVmtTraceBridge traceBridge;
        private VMTPluginItem playerPluginItem;
        private boolean useWorkerThread;
        private boolean autoPlayWhenPrepared;
        private boolean invokeStopInWorkerThread;
        private VMTReusePoolParam reusePoolParam;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        /**
         * The stream is not read here; it stays open until init passes it to LicenseVerifier.
         */
        public Builder setLicenseInputStream(InputStream inputStream) {
            this.licenseInputStream = inputStream;
            return this;
        }

        public Builder setLicenseSecretKey(String licenseSecretKey) {
            this.licenseSecretKey = licenseSecretKey;
            return this;
        }

        public Builder setTraceBridge(IVmtTraceBridge traceBridge) {
            this.traceBridge = traceBridge;
            return this;
        }

        public Builder setLogger(IVMTPlayerLogger logger) {
            this.logger = logger;
            return this;
        }

        public Builder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public Builder setPlayerPlugin(@NonNull Class<? extends VMTPlayerPlugin<?>> pluginClass,
                                       Class<? extends VMTBasePluginReceiver<? extends VMTPlayerPlugin<?>>> receiverClass) {
            playerPluginItem = new VMTPluginItem(pluginClass, receiverClass, null);
            return this;
        }

        public Builder setUseWorkerThread(boolean useWorkerThread) {
            this.useWorkerThread = useWorkerThread;
            return this;
        }

        public Builder setAutoPlayWhenPrepared(boolean autoPlayWhenPrepared) {
            this.autoPlayWhenPrepared = autoPlayWhenPrepared;
            return this;
        }

        public Builder setInvokeStopInWorkerThread(boolean invokeStopInWorkerThread) {
            this.invokeStopInWorkerThread = invokeStopInWorkerThread;
            return this;
        }

        public Builder setReusePoolParam(VMTReusePoolParam reusePoolParam) {
            this.reusePoolParam = reusePoolParam;
            return this;
        }

        /**
         * Each build makes a new config and, through the constructor, replaces the shared app
         * context.
         */
        public VMTPlayerInitConfig build() {
            return new VMTPlayerInitConfig(this);
        }
    }
}
