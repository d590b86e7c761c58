package com.tencent.tab.sdk.core.impl;

/**
 * Marks a holder of event listeners of one type that a TabEventManager keeps per event type.
 */
interface EventHandlerBase<EventListener> {
}
