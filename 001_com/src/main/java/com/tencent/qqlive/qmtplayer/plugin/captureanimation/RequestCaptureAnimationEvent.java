/*
 * Routes a capture animation request to QMTCaptureAnimationPlugin through getReceiver; the event
 * carries no data of its own.
 */
package com.tencent.qqlive.qmtplayer.plugin.captureanimation;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

/**
 * RequestCaptureAnimationEvent 请求截图动效的事件
 */
public class RequestCaptureAnimationEvent implements IVMTIntentEvent {

  @NonNull
  @Override
  public Class<? extends VMTBasePlugin> getReceiver() {
    return QMTCaptureAnimationPlugin.class;
  }

}
