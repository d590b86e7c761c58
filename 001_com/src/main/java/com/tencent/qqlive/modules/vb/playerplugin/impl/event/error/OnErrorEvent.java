/*
 * Deprecated event pairing an ErrorInfo with a quick-play flag. isNotPay forwards to the ErrorInfo
 * when one is present, and getSender only re-declares the base method with non-null and
 * deprecation annotations.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.error;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

/**
 * 播放出错时发出的消息，携带错误信息
 * <pre>{@code
 *      @IBusEventName(name = "onErrorEvent")
 *      BusEventListener<OnErrorEvent> mOnErrorEvent = event -> {
 *          ErrorInfo info = event.getErrorInfo();
 *          boolean quickPlay = event.isQuickPlay();
 *          boolean notPay = event.isNotPay();
 *          return false;
 *      };
 * }</pre>
 */
@Deprecated
public class OnErrorEvent extends BasePlayerStateEvent {

    private final ErrorInfo mErrorInfo;
    /**
     * Stored separately from ErrorInfo's own quick-play field; the constructor does not copy one
     * into the other, so the two can disagree.
     */
    private final boolean mIsQuickPlay;

    @Deprecated
    public OnErrorEvent(ErrorInfo errorInfo, boolean isQuickPlay) {
        mErrorInfo = errorInfo;
        mIsQuickPlay = isQuickPlay;
    }

    @Deprecated
    public ErrorInfo getErrorInfo() {
        return mErrorInfo;
    }

    @Deprecated
    public boolean isQuickPlay() {
        return mIsQuickPlay;
    }

    @Deprecated
    public boolean isNotPay() {
        // Checks for a null ErrorInfo first and returns false in that case instead of throwing.
        return mErrorInfo != null && mErrorInfo.isNotPay();
    }

    @Deprecated
    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getSender() {
        // Delegates unchanged to the base class; the override adds nothing but its annotations.
        return super.getSender();
    }
}
