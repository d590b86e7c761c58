/*
 * Callback that delivers one event to one listener of a given type.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;

interface ListenerNotifier<EventListener> {
    void dispatch(@NonNull EventListener listener);
}
