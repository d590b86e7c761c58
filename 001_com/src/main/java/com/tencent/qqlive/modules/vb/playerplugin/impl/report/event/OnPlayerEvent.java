/*
 * State event wrapping one player event and its parameters, in the player listener's own types, so
 * they can travel as a BasePlayerStateEvent; both references are stored as given, may be null, and
 * come back unchanged from the getters.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.report.event;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerStateEvent;
import com.tencent.qqlive.tvkplayer.api.ITVKPlayerEventListener;

/**
 * @Desc: 播放器上报的事件回调
 */
public class OnPlayerEvent extends BasePlayerStateEvent {

    private final ITVKPlayerEventListener.PlayerEvent mPlayerEvent;
    private final ITVKPlayerEventListener.EventParams mEventParams;

    public OnPlayerEvent(ITVKPlayerEventListener.PlayerEvent playerEvent,
            ITVKPlayerEventListener.EventParams eventParams) {
        this.mPlayerEvent = playerEvent;
        this.mEventParams = eventParams;
    }

    public ITVKPlayerEventListener.PlayerEvent getPlayerEvent() {
        return mPlayerEvent;
    }

    public ITVKPlayerEventListener.EventParams getEventParams() {
        return mEventParams;
    }

}
