/*
 * Shared plugin info exposing the group-to-view map read-only. The wrapper is a live view of the
 * map passed in, so callers see current state but cannot change it.
 */
package com.tencent.qqlive.modules.vb.mutexgroupplugin.impl;

import androidx.annotation.RestrictTo;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;

import java.util.Collections;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class VMTMutexGroupPluginInfo extends VMTBasePluginInfo {
    private final Map<String, MutexView> mMutexGroupState;

    public VMTMutexGroupPluginInfo(Map<String, MutexView> mutexGroupState) {
        mMutexGroupState = Collections.unmodifiableMap(mutexGroupState);
    }

    public Map<String, MutexView> getMutexGroupState() {
        return mMutexGroupState;
    }
}
