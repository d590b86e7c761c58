/*
 * Immutable event bundling a TVKNetVideoInfo with a quick-play flag and a caller-supplied time
 * stamp. All three are fixed in the constructor, and listeners read them back through the getters.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BaseTimeStampStateEvent;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

/**
 * 拿到NetVideoInfo时发出的消息
 * @see com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo
 * <pre>{@code
 *      @IBusEventName(name = "onNetVideoInfoEvent")
 *      BusEventListener<OnNetVideoInfoEvent> mOnNetVideoInfoEvent = event -> {
 *          TVKNetVideoInfo info = event.getTVKNetVideoInfo();
 *      };
 * }</pre>
 */
public class OnNetVideoInfoEvent extends BaseTimeStampStateEvent {
    private final TVKNetVideoInfo mTVKNetVideoInfo;
    /**
     * Quick-play flag stored exactly as the publisher passes it; nothing in this class derives or
     * checks it.
     */
    private final boolean mIsQuickPlay;

    /**
     * The time stamp goes to the base class first, since Java requires the super call to come
     * first; the info reference is kept as passed, null included.
     */
    public OnNetVideoInfoEvent(long timeStamp, TVKNetVideoInfo info, boolean quickPlay) {
        super(timeStamp);
        mTVKNetVideoInfo = info;
        mIsQuickPlay = quickPlay;
    }

    public TVKNetVideoInfo getTVKNetVideoInfo() {
        return mTVKNetVideoInfo;
    }

    public boolean isQuickPlay() {
        return mIsQuickPlay;
    }
}
