/*
 * Intent event with the same shape as RequestChangeDefinitionEvent, holding one VMTDefinition.
 * Because it is a distinct type, listeners keyed on the event type can tell a reopen-mode request
 * apart from a plain definition switch.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.definition;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;
import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * 发出切换清晰度重开模式的请求（可以在执行切换动作之前使用）
 * <pre>{@code
 *      @IBusEventName(name = "RequestDefinitionChangeSeamlessReopenEvent")
 *      BusEventListener<RequestDefinitionChangeSeamlessReopenEvent> mRequestDefinitionChangeSeamlessReopenEvent =
 *              event -> {
 *                  VMTDefinition definition = event.getDefinition();
 *                  //do something
 *                  return false;
 *              }
 * }</pre>
 */
public class RequestDefinitionChangeSeamlessReopenEvent extends BasePlayerIntentEvent {
    private final VMTDefinition mDefinition;

    /**
     * Stores the definition reference without copying or checking it; a null passed here comes
     * straight back from getDefinition.
     */
    public RequestDefinitionChangeSeamlessReopenEvent(VMTDefinition definition) {
        mDefinition = definition;
    }

    public VMTDefinition getDefinition() {
        return mDefinition;
    }
}
