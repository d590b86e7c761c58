package com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BaseTimeStampStateEvent;

/**
 * 播放器播放中间状态信息。
 * <pre>{@code
 *      @IBusEventName(name = "onInfoEvent")
 *      BusEventListener<OnInfoEvent> mOnInfoEvent = event -> {
 *          int what = event.getWhat();
 *          Object info = event.getExtra();
 *          return false;
 *      };
 * }</pre>
 */
public class OnInfoEvent extends BaseTimeStampStateEvent {
    private final int mWhat;
    /**
     * The type of extra is not fixed. A listener has to cast it based on getWhat(), because the
     * constructor accepts any object, including null.
     */
    private final Object mExtra;

    public OnInfoEvent(int what, Object extra, long timeStamp) {
        super(timeStamp);
        mWhat = what;
        mExtra = extra;
    }

    public int getWhat() {
        return mWhat;
    }

    public Object getExtra() {
        return mExtra;
    }
}
