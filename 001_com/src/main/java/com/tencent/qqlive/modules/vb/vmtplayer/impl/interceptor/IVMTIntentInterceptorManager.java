/*
 * Declares how plugins register intent-event interceptors tied to the plugin that owns them, and
 * how a single interceptor instance is removed again.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.interceptor;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptor;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

@Keep
public interface IVMTIntentInterceptorManager {
    <T extends IVMTIntentEvent> void addInterceptor(@NonNull VMTBasePlugin plugin, @NonNull IVMTIntentInterceptor<T> interceptor);

    void removeInterceptor(IVMTIntentInterceptor interceptor);

}
