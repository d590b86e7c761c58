/*
 * Listener registry typed to ITabConfigEventListener; it adds no members to TabListenerRegistry.
 */
package com.tencent.tab.sdk.core.impl;

import com.tencent.tab.sdk.core.export.listener.ITabConfigEventListener;

final class ConfigEventListenerManager extends TabListenerRegistry<ITabConfigEventListener> {

}
