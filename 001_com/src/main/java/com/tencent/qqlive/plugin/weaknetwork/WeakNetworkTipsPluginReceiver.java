/*
 * Connects WeakNetworkTipsPlugin to player state. On attach, the receiver registers itself in the
 * plugin and observes buffering and playback state. Buffering true schedules the weak-network
 * tasks; any other buffering value, or the COMPLETION, STOPPED or VIDEO_PREPARED state, cancels
 * them and resets the flag. An error event cancels them but keeps the flag set. The receiver also
 * tells the plugin whether to show the pause tip and whether the screen is small.
 */
package com.tencent.qqlive.plugin.weaknetwork;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.error.OnErrorEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.AbsObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.observable.Function;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.plugin.common.IQMTScreenModePluginInfo;

import org.greenrobot.eventbus.Subscribe;

import observable.ObservedValue;

public class WeakNetworkTipsPluginReceiver extends VMTBasePluginReceiver<WeakNetworkTipsPlugin> implements IQMTWeakNetworkTipsPluginReceiver{

    @Override
    protected void onAttachedToPlayer() {
        super.onAttachedToPlayer();
        //互通数据
        mAttachedPlugin.mReceiver = this;

        // 监听播放器开始缓冲和缓冲结束
        observe(VMTPlayerInfo.class, (Function<VMTPlayerInfo, AbsObservableData>) VMTPlayerInfo::isBuffering,
                (OnDataChangedObserver<Boolean>) (oldData,newData) ->{
            // Boolean.TRUE.equals treats null like false, so a null update also cancels the tasks.
            if(Boolean.TRUE.equals(newData)){
                mAttachedPlugin.postTipsTask();
            }else {
                mAttachedPlugin.removeTipsTask(true);
            }
        });
        // 在播放结束、停止、准备就绪时 移除弱网提示任务
        observe(VMTPlayerInfo.class, (Function<VMTPlayerInfo, AbsObservableData>) VMTPlayerInfo::getObservableState,
                (OnDataChangedObserver<ObservedValue>) (oldState,newState) ->{
            // A null state change is ignored, and the plugin keeps its pending tasks.
            if (newState==null){
                return;
            }
            switch ((VMTPlayerState) newState.getValue()){
                case COMPLETION:
                case STOPPED:
                case VIDEO_PREPARED:
                    mAttachedPlugin.removeTipsTask(true);
                    break;
                default:
            }
        });
    }

    @Override
    protected void onDetachedFromPlayer() {
        super.onDetachedFromPlayer();
        // Clearing the back reference makes showPauseTip return early after detaching.
        mAttachedPlugin.mReceiver = null;
    }


    /**
     * 接收Error错误事件
     * @param onErrorEvent
     */
    @Subscribe
    public void onErrorEvent(OnErrorEvent onErrorEvent) {
        //播放器报错了，移除提示任务
        mAttachedPlugin.removeTipsTask(false);
    }

    /**
     * 是否需要显示弱网推荐暂停播放
     * 默认都显示
     */
    @Override
    public boolean isNeedShowSuggestPauseTip () {
        // Always true, so with this receiver attached, showPauseTip skips the tip only on a small
        // screen.
        return true;
    }
    /**
     * 是否为小屏
     */
    @Override
    public boolean isSmallScreen() {
        // Boolean.TRUE.equals gives false when the screen-mode data is missing or null, so in that
        // case the pause tip is allowed.
        return Boolean.TRUE.equals(getData(IQMTScreenModePluginInfo.class,
                (Function<IQMTScreenModePluginInfo, Boolean>) IQMTScreenModePluginInfo::isSmallScreen));
    }

}
