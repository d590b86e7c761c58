/*
 * Subscribes to player events and passes two of them to the attached error plugin: a no-network
 * interception shows the no-network tip, and info code 1007 triggers a URL refresh.
 */
package com.tencent.qqlive.plugin.playererror;

import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnInfoEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.plugin.networkinterrupt.event.OnEventInterceptedInNoNetworkEvent;

import org.greenrobot.eventbus.Subscribe;

public class QMTPlayerErrorPluginReceiver extends VMTBasePluginReceiver<QMTPlayerErrorPlugin> {

    @SuppressWarnings("unused")
    @Subscribe
    public void onNoNetworkOnLoadVideo(OnEventInterceptedInNoNetworkEvent event) {
        // Runs for every such event, whatever event was intercepted.
        mAttachedPlugin.showNoNetworkTips();
    }

    /**
     * 处理提示消息
     *
     * @param event 提示消息
     */
    @Subscribe
    public void onInfoEvent(OnInfoEvent event) {
        // 收到 1007 消息时刷新播放链接
        if (event.getWhat() == 1007) {
            mAttachedPlugin.updateVideoUrl();
        }
    }
}
