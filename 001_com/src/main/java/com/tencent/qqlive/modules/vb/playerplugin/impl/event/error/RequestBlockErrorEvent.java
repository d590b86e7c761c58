package com.tencent.qqlive.modules.vb.playerplugin.impl.event.error;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * 阻塞错误
 *
 * <pre>{@code
 *      @IBusEventName(name = "requestBlockErrorEvent")
 *      BusEventListener<RequestBlockErrorEvent> mRequestBlockErrorEvent = event -> {
 *          boolean isBlock = event.isBlockError();
 *          //do something
 *          return false;
 *      };
 * }</pre>
 */
public class RequestBlockErrorEvent extends BasePlayerIntentEvent {
    private final boolean mBlockError;

    /**
     * The flag is fixed when the event is built and cannot be changed later.
     */
    public RequestBlockErrorEvent(boolean blockError) {
        mBlockError = blockError;
    }

    public boolean isBlockError() {
        return mBlockError;
    }
}
