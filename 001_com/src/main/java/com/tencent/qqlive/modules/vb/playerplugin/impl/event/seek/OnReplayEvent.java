/*
 * State event with no payload; its type alone tells listeners the current video plays again.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.seek;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerStateEvent;

/**
 * @Desc: 重复播放当前视频的事件
 */
public class OnReplayEvent extends BasePlayerStateEvent {

    public OnReplayEvent() {
    }

}
