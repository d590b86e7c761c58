/*
 * Stamps each state event with the wall-clock time at construction, plus a callback time that is
 * passed in or, when omitted, equals the send time.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.base;

/**
 * 需要时间戳的StateEvent，继承此基类。
 */
public abstract class BaseTimeStampStateEvent extends BasePlayerStateEvent {
    /**
     * Sentinel meaning no callback time; passing -1 explicitly gives the same result as the
     * no-argument constructor.
     */
    public static final long INVALID_TIME_STAMP = -1;

    private final long mEventSendingTimeStamp;
    private final long mCallbackTimeStamp;

    public BaseTimeStampStateEvent() {
        this(INVALID_TIME_STAMP);
    }

    public BaseTimeStampStateEvent(long callbackTimeStamp) {
        this.mEventSendingTimeStamp = System.currentTimeMillis();
        // Example: built at 1000 ms with -1 gives a callback time of 1000; built with 950 keeps
        // 950.
        if (callbackTimeStamp == INVALID_TIME_STAMP) {
            this.mCallbackTimeStamp = this.mEventSendingTimeStamp;
        } else {
            this.mCallbackTimeStamp = callbackTimeStamp;
        }
    }

    /**
     * 获取事件发送时间戳
     */
    public long getEventSendingTimeStamp() {
        return mEventSendingTimeStamp;
    }

    /**
     * 获取底层回调时间戳
     */
    public long getCallbackTimeStamp() {
        return mCallbackTimeStamp;
    }
}
