/*
 * Carries one integer key and one value of any type in a single player intent event. Both are
 * final, set once in the constructor and returned unchanged by the two getters.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.extra.intent;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * 请求改变播放器实时信息事件。
 */
public class RequestChangeTVKPlayerRealTimeInfoEvent extends BasePlayerIntentEvent {
    private final int infoKey;
    /**
     * Typed as Object, so any value, including null, is accepted; readers must cast it before
     * using it as a specific type.
     */
    private final Object infoValue;

    /**
     * 请求改变播放器实时信息事件构造函数。
     *
     * @param infoKey   参数key
     * @param infoValue 参数value
     */
    public RequestChangeTVKPlayerRealTimeInfoEvent(int infoKey, Object infoValue) {
        this.infoKey = infoKey;
        this.infoValue = infoValue;
    }

    public int getInfoKey() {
        return infoKey;
    }

    public Object getInfoValue() {
        return infoValue;
    }
}
