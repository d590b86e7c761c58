package com.tencent.qqlive.modules.vb.playerplugin.impl.event.error;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * <pre>{@code
 *      @IBusEventName(name = "requestErrorEvent")
 *      BusEventListener<RequestErrorEvent> mRequestErrorEvent = event -> {
 *          ErrorInfo error = event.getErrorInfo();
 *          //do something
 *          return false;
 *      };
 * }</pre>
 */
public class RequestErrorEvent extends BasePlayerIntentEvent {
    @NonNull
    private final ErrorInfo mErrorInfo;

    public RequestErrorEvent(@NonNull ErrorInfo errorInfo) {
        mErrorInfo = errorInfo;
    }

    public ErrorInfo getErrorInfo() {
        return mErrorInfo;
    }
}
