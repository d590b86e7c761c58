/*
 * Intent event carrying the VMTDefinition to switch to. The target is fixed at construction and
 * returned unchanged by getDefinition.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.definition;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;
import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * 发出切换清晰度的请求
 * <pre>{@code
 *      @IBusEventName(name = "requestChangeDefinitionEvent")
 *      BusEventListener<RequestChangeDefinitionEvent> mRequestChangeDefinitionEvent = event -> {
 *          VMTDefinition definition = event.getDefinition();
 *          //do something
 *          return false;
 *      };
 * }</pre>
 */
public class RequestChangeDefinitionEvent extends BasePlayerIntentEvent {
    private final VMTDefinition mDefinition;

    /**
     * Stores the reference as given with no null check, so getDefinition returns null if null was
     * passed.
     */
    public RequestChangeDefinitionEvent(VMTDefinition definition) {
        mDefinition = definition;
    }

    public VMTDefinition getDefinition() {
        return mDefinition;
    }
}
