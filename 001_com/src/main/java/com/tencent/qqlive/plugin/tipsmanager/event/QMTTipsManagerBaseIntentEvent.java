/*
 * Base intent event whose receiver is QMTTipsManagerPlugin, with an optional string-keyed tag map
 * that is created on the first addTag call.
 */
package com.tencent.qqlive.plugin.tipsmanager.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.plugin.tipsmanager.QMTTipsManagerPlugin;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件基类
 */
public class QMTTipsManagerBaseIntentEvent implements IVMTIntentEvent {
    /**
     * Stays null until addTag is called, so getTag returns null both when no tags exist and when a
     * key is missing; removeTag is then a no-op.
     */
    private Map<String, Object> mTags;

    public void addTag(String key, Object tag) {
        if (null == mTags) {
            mTags = new HashMap<>();
        }
        mTags.put(key, tag);
    }

    public void removeTag(String key) {
        if (null != mTags) {
            mTags.remove(key);
        }
    }

    public Object getTag(String key) {
        return null == mTags ? null : mTags.get(key);
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin<?, ?, ?>> getReceiver() {
        return QMTTipsManagerPlugin.class;
    }
}
