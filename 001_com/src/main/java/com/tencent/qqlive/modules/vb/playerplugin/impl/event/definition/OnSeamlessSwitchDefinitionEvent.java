/*
 * Immutable event carrying one boolean answer to whether seamless definition change is supported.
 * The answer is fixed at construction and read through a single getter.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.definition;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerStateEvent;

/**
 * 拿到判定是否支持平滑变清结果时发出的消息
 * <pre>{@code
 *      @IBusEventName(name = "onSeamlessSwitchDefinitionEvent")
 *      BusEventListener<OnSeamlessSwitchDefinitionEvent> mOnSeamlessSwitchDefinitionEvent = event -> {
 *          event.isSupportSeamlessDefinitionChange(); //获取判定结果
 *      };
 * }</pre>
 */
public class OnSeamlessSwitchDefinitionEvent extends BasePlayerStateEvent {
    /**
     * Final, so every listener handed the same event instance sees the same answer.
     */
    private final boolean mIsSupportSeamlessDefinitionChange;

    public OnSeamlessSwitchDefinitionEvent(boolean isSupportSeamlessDefinitionChange) {
        mIsSupportSeamlessDefinitionChange = isSupportSeamlessDefinitionChange;
    }

    /**
     * Returns the flag exactly as passed; a boolean has no third state, so false is all a listener
     * sees whenever support is absent.
     */
    public boolean isSupportSeamlessDefinitionChange() {
        return mIsSupportSeamlessDefinitionChange;
    }
}
