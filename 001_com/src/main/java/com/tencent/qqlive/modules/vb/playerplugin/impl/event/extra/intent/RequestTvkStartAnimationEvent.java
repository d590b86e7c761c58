/*
 * Carries an Android Animation to VMTPlayerPlugin, the receiver that getReceiver fixes. It
 * implements IVMTIntentEvent directly rather than extending BasePlayerIntentEvent.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.extra.intent;

import android.view.animation.Animation;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerPlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

public class RequestTvkStartAnimationEvent implements IVMTIntentEvent {

    /**
     * Holds the reference passed in, not a copy, so later changes to that Animation are visible
     * through getAnimation.
     */
    private final Animation mAnimation;

    public RequestTvkStartAnimationEvent(Animation animation) {
        this.mAnimation = animation;
    }

    public Animation getAnimation() {
        return mAnimation;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getReceiver() {
        return VMTPlayerPlugin.class;
    }
}
