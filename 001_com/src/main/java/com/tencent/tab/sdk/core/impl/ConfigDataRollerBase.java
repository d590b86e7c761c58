package com.tencent.tab.sdk.core.impl;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.injector.log.ITabLog;
import com.tencent.tab.sdk.core.export.injector.thread.ITabThread;

/**
 * Timer for the periodic data roll. schedule posts a roll on the injected data roll looper, and
 * the roll reaches the ResponseListener only while the roller is in use. Without a thread
 * implementation or looper nothing is ever scheduled.
 */
abstract class ConfigDataRollerBase<Setting extends TabSetting,
        DependInjector extends TabDependInjector,
        ComponentContext extends TabFixedDataStore<Setting, DependInjector, EventType, EventManager, DataType,
                DataKey, Data>,
        EventType extends Enum<EventType>,
        EventManager extends TabEventManager<Setting, DependInjector, EventType>,
        DataType extends Enum<DataType>,
        DataKey,
        Data> {

    /**
     * 轮询回调，reason 为 schedule 时给出的值
     */
    interface ResponseListener {
        void onRoll(int reason);
    }

    @NonNull
    protected final Setting setting;
    @Nullable
    private final ITabLog logger;
    @NonNull
    private final ResponseListener responseListener;
    @NonNull
    private final UseStateFlags useStateFlags;
    @Nullable
    private final Handler handler;

    protected ConfigDataRollerBase(@NonNull Setting setting, @NonNull DependInjector injector,
                                   @NonNull ComponentContext componentContext,
                                   @NonNull ResponseListener responseListener) {
        this.setting = setting;
        this.logger = injector.getLogImpl();
        this.responseListener = responseListener;
        this.useStateFlags = new UseStateFlags();
        ITabThread thread = injector.getThreadImpl();
        Looper looper = thread == null ? null : thread.getDataRollLooper();
        this.handler = looper == null ? null : new Handler(looper, message -> {
            if (useStateFlags.isAvailable()) {
                responseListener.onRoll(message.what);
            }
            return true;
        });
    }

    void initUse() {
        useStateFlags.setInitUsed();
        logInfo("initUse-----finish");
    }

    void startUse() {
        useStateFlags.setStartUsed();
        logInfo("startUse-----finish");
    }

    /**
     * Pending rolls are dropped, and none is scheduled afterwards.
     */
    void stopUse() {
        useStateFlags.setStopUsed();
        cancelRefresh();
        logInfo("stopUse-----finish");
    }

    /**
     * Posts one roll with the given reason after delayMillis, only while in use.
     */
    void schedule(int reason, int delayMillis) {
        if (handler == null || !useStateFlags.isAvailable()) {
            logInfo("schedule-----return by is not using");
            return;
        }
        handler.sendEmptyMessageDelayed(reason, delayMillis);
        logInfo("schedule-----reason = " + reason + ", delayMillis = " + delayMillis);
    }

    void cancelRefresh() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @NonNull
    protected abstract String getLogTag();

    protected void logInfo(String message) {
        if (logger == null) {
            return;
        }
        logger.i(getLogTag(), ByteUtils.buildLogMessage(setting.getEnvironment(), setting.getAppId(),
                setting.getUserId(), setting.getGuid(), message));
    }
}
