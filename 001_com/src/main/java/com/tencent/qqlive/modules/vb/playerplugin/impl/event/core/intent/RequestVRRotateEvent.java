/*
 * Intent event carrying two rotation angles in the public final fields angleX and angleY. They are
 * taken unchanged from the constructor's x and y.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * 请求VR旋转事件
 */
public class RequestVRRotateEvent extends BasePlayerIntentEvent {
    public final float angleX;
    public final float angleY;

    public RequestVRRotateEvent(float x, float y) {
        angleX = x;
        angleY = y;
    }
}
