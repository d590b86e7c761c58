/*
 * Connects player and page events to the arbiter plugin. On attach it registers itself as the
 * plugin's aspect and watches the player state and the back-play plugin's background switch. Each
 * subscribed event calls one plugin hook: page lifecycle events go to pageStart, pageResume,
 * pagePause and pageStop; a play event or a user-trigger request sets the trigger flag;
 * keep-background requests set or flip the background flag.
 */
package com.tencent.qqlive.plugin.playerarbiterplugin;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnPlayEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.AbsObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.observable.Function;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.plugin.common.IQMTBackPlayPluginInfo;
import com.tencent.qqlive.plugin.common.event.activity.QMTOnPagePauseEvent;
import com.tencent.qqlive.plugin.common.event.activity.QMTOnPageResumeEvent;
import com.tencent.qqlive.plugin.common.event.activity.QMTOnPageStartEvent;
import com.tencent.qqlive.plugin.common.event.activity.QMTOnPageStopEvent;
import com.tencent.qqlive.plugin.playerarbiterplugin.event.RequestChangeKeepPlayBackgroundEvent;
import com.tencent.qqlive.plugin.playerarbiterplugin.event.RequestFlipKeepPlayBackgroundEvent;
import com.tencent.qqlive.plugin.playerarbiterplugin.event.RequestUserTriggerPlayEvent;

import org.greenrobot.eventbus.Subscribe;

import observable.ObservedValue;

public class QMTPlayerArbiterReceiver extends VMTBasePluginReceiver<QMTPlayerArbiterPlugin> implements QMTPlayerArbiterPlugin.IPlayerArbiterAspect {

    @Override
    protected void onAttachedToPlayer() {
        super.onAttachedToPlayer();
        mAttachedPlugin.setPlayerArbiterAspect(this);
        observe(VMTPlayerInfo.class, (Function<VMTPlayerInfo, AbsObservableData>) VMTPlayerInfo::getObservableState,
                (OnDataChangedObserver<ObservedValue>) (oldData, newData) -> {
            // Null updates are ignored, and only a change to VIDEO_PREPARED reaches the plugin,
            // which acts on it only while the player is not in the foreground.
            if(newData == null) {
                return;
            }
            if(newData.getValue() == VMTPlayerState.VIDEO_PREPARED) {
                mAttachedPlugin.videoPrepared();
            }
        });
        // 同步后台播放插件的后台播放开关
        observe(IQMTBackPlayPluginInfo.class,
                (Function<IQMTBackPlayPluginInfo, AbsObservableData>) IQMTBackPlayPluginInfo::isPlayBackground,
                (OnDataChangedObserver<Boolean>) (oldData, newData) -> {
            // Mirrors the back-play plugin's switch with an empty source page id; the plugin drops
            // a value equal to its current one, so no duplicate change event is posted.
            if(newData == null) {
                return;
            }
            mAttachedPlugin.changeKeepBackground(newData);
        });
    }


    @Subscribe
    public void onUserTriggerPlayEvent(RequestUserTriggerPlayEvent msg) {
        // This request can also clear the trigger, unlike onPlayEvent, which always sets it.
        mAttachedPlugin.setUserTrigger(msg.isUserTrigger());
    }

    @Subscribe
    public void onPlayEvent(OnPlayEvent msg) {
        mAttachedPlugin.play();
    }

    @Subscribe
    public void onPageStartEvent(QMTOnPageStartEvent msg) {
        mAttachedPlugin.pageStart();
    }

    @Subscribe
    public void onPageResumeEvent(QMTOnPageResumeEvent msg) {
        mAttachedPlugin.pageResume();
    }

    @Subscribe
    public void onPagePauseEvent(QMTOnPagePauseEvent msg) {
        mAttachedPlugin.pagePause();
    }

    @Subscribe
    public void onPageStopEvent(QMTOnPageStopEvent msg) {
        mAttachedPlugin.pageStop();
    }

    @Subscribe
    public void onChangeKeepPlayBackground(RequestChangeKeepPlayBackgroundEvent msg) {
        mAttachedPlugin.changeKeepBackground(msg.isKeepPlayBackground());
    }

    /**
     * Same method name, told apart by event type; a flip carries the source page id that the
     * posted change event reports.
     */
    @Subscribe
    public void onChangeKeepPlayBackground(RequestFlipKeepPlayBackgroundEvent msg) {
        mAttachedPlugin.flipKeepBackground(msg.getFlipSourcePageId());
    }

    @Override
    public boolean isNeedReloadVideo(VMTPlayerInfo playerInfo) {
        // Answers false for every player info.
        return false;
    }
}
