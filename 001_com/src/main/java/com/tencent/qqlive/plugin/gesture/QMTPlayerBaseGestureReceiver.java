/*
 * Builds and maintains the gesture chain for the gesture plugin and reacts to event-bus events. On
 * attach it creates a default chain of a scale node followed by a common node and hands its head
 * to the plugin. Later requests either put a node at the front or unlink one, and after each
 * change the current head is passed to the plugin again so the view reinstalls it. Play and
 * enable-detect events switch the plugin's state between idle and disabled.
 */
package com.tencent.qqlive.plugin.gesture;

import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnPlayEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.plugin.gesture.event.RequestQMTAddGestureControllerEvent;
import com.tencent.qqlive.plugin.gesture.event.RequestQMTDeleteGestureControllerEvent;
import com.tencent.qqlive.plugin.gesture.event.RequestQMTEnableGestureDectecEvent;
import com.tencent.qqlive.plugin.gesture.gesture.CommonGestureController;
import com.tencent.qqlive.plugin.gesture.gesture.ScaleGestureController;

import org.greenrobot.eventbus.Subscribe;

public class QMTPlayerBaseGestureReceiver extends VMTBasePluginReceiver<QMTPlayerGesturePlugin> implements
        IGestureChainProvider {

    private GestureChain mGestureChainHead;//手势链

    @Override
    protected void onAttachedToPlayer() {
        super.onAttachedToPlayer();
        mGestureChainHead = getGestureChain();
        mAttachedPlugin.setGestureController(mGestureChainHead);
    }

    @Override
    public GestureChain getGestureChain() {
        GestureChain gestureChain = new ScaleGestureController(mAttachedPlugin, mPlayerContext.getAppContext());
        gestureChain.add(new CommonGestureController(mAttachedPlugin, mPlayerContext.getAppContext()));
        return gestureChain;
    }

    @Subscribe
    public void onPlayEvent(OnPlayEvent event) {
        mAttachedPlugin.enableGesture(true);
    }

    @Subscribe
    public void onAddGestureController(RequestQMTAddGestureControllerEvent event) {
        // The new node becomes the head and points to the old head, so it sees events before the
        // default nodes; whatever successor it had before is replaced.
        event.gestrueChain.add(mGestureChainHead);
        mGestureChainHead = event.gestrueChain;
        mAttachedPlugin.setGestureController(mGestureChainHead);
    }

    @Subscribe
    public void onRemoveGestureController(RequestQMTDeleteGestureControllerEvent event) {
        if(mGestureChainHead == event.gestrueChain) {
            mGestureChainHead = mGestureChainHead.next();
            mAttachedPlugin.setGestureController(mGestureChainHead);
            return;
        }

        GestureChain current = mGestureChainHead;
        GestureChain next = mGestureChainHead.next();
        while (next != null) {
            if(next == event.gestrueChain) {
                // Links the predecessor past the removed node; the removed node keeps its own next
                // pointer.
                current.add(next.next());
                break;
            } else {
                current = next;
                next = next.next();
            }
        }

        mAttachedPlugin.setGestureController(mGestureChainHead);
    }

    @Subscribe
    public void onEnableDetect(RequestQMTEnableGestureDectecEvent event){
        mAttachedPlugin.enableGesture(event.isEnable);
    }

}
