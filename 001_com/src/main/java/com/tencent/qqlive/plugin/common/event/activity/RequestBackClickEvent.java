/*
 * Intent event addressed to the page plugin asking it to handle a back press, optionally carrying
 * a task stored for the receiver to run.
 */
package com.tencent.qqlive.plugin.common.event.activity;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.pageplugin.impl.VMTBasePagePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

public class RequestBackClickEvent implements IVMTIntentEvent {
    /**
     * Null until setRemedialTask is called.
     */
    private Runnable mRemedialTask;

    public RequestBackClickEvent setRemedialTask(Runnable remedialTask) {
        mRemedialTask = remedialTask;
        return this;
    }

    public Runnable getRemedialTask() {
        return mRemedialTask;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getReceiver() {
        return VMTBasePagePlugin.class;
    }
}
