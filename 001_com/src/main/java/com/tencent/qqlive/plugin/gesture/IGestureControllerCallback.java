/*
 * Lets gesture nodes post player events and read or write the plugin's shared gesture state
 * string.
 */
package com.tencent.qqlive.plugin.gesture;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;

public interface IGestureControllerCallback {

    void postStateEvent(IVMTStateEvent event);

    void postIntentEvent(IVMTIntentEvent event);

    String getState();

    void setState(String state);
}
