/*
 * Player definition plugin that installs VideoDefinitionReceiver and manages a view model for the
 * top definition button. showTopDefinitionButtonView creates that view model lazily, only once
 * player info exists, and then makes it visible. onHdrPlusClick switches the current video info to
 * HDR_PLUS, posts an animation event and then asks for the panel to be hidden. Private helpers
 * check a definition against the one currently playing and resolve it to the matching instance in
 * the current video's list before it is selected.
 */
package com.tencent.qqlive.qmtplayer.plugin.videodefinition;

import android.view.View;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTVideoInfo;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation.DefinitionAnimationEvent;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.event.RequestSetPanelVisibilityEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.plugin.definition.QMTDefinitionPlugin;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.topbutton.VideoDefinitionTopButtonComponentViewModel;
import com.tencent.qqlive.utils.AndroidUtils;

import java.util.List;

public class VideoDefinitionPlugin extends QMTDefinitionPlugin {

    public static final int EVENT_FROM_LOGO = 2;
    /**
     * Highest definition value recorded by setMaxPriorityDefinition. It starts at 0, so only
     * positive values ever replace it.
     */
    int mCurTopNeedShowDefinition;

    private boolean mNoNetwork;

    private VideoDefinitionTopButtonComponentViewModel mVideoDefinitionTopButtonComponentViewModel;

    /**
     * True only when player info and its current definition both exist and the current definition
     * equals the argument.
     */
    private boolean getIsOpen(VMTDefinition definition) {
        VMTPlayerInfo playerInfo = getPlayerInfo();
        if (playerInfo == null) {
            return false;
        }
        // The cast assumes the player info's definition holder contains a VMTDefinition.
        VMTDefinition usingDefinition = (VMTDefinition) playerInfo.getDefinition().get();
        if (usingDefinition == null) {
            return false;
        }
        return usingDefinition.equals(definition);
    }

    /**
     * Keeps a running maximum; values equal to or below the stored one are ignored.
     */
    private void setMaxPriorityDefinition(int definitionVid) {
        //保存最高优先级的值
        if (definitionVid > mCurTopNeedShowDefinition) {
            mCurTopNeedShowDefinition = definitionVid;
        }
    }


    /**
     * 是否需要用户重新选择清晰度
     */
    private boolean checkLastDefinition(boolean isAutoSwitch, VMTDefinition lastDef, VMTDefinition newDef) {
        // With isAutoSwitch true the result is always false. With it false, a null lastDef or a
        // lastDef equal to newDef gives true, and a different lastDef gives false.
        return !isAutoSwitch && (lastDef == null || lastDef.equals(newDef));
    }

    /**
     * 使用新的清晰度播放
     */
    private void changeToTargetDefinition(VMTPlayerInfo videoInfo, VMTDefinition definition) {
        // getTargetDefinition can return null, and that null is passed straight to
        // onSelectedDefinition.
        onSelectedDefinition(getTargetDefinition(videoInfo, definition));
    }

    /**
     * 获取清晰度列表中的同一个清晰度对象
     */
    private VMTDefinition getTargetDefinition(VMTPlayerInfo videoInfo, VMTDefinition definition) {
        // Returns the object from the current video's own list that equals the argument, so the
        // selection uses the list's instance. It returns null when there is no video info, the
        // list is empty, or nothing matches.
        if (videoInfo != null && videoInfo.getCurrentVideoInfo() != null) {
            List<VMTDefinition> definitions = videoInfo.getCurrentVideoInfo().definitions;
            if (!AndroidUtils.isCollectionEmpty(definitions)) {
                for (VMTDefinition def : definitions) {
                    if (definition.equals(def)) {
                        return def;
                    }
                }
            }
        }
        return null;
    }


    private void setTopBtnVisible() {
        if (null != mVideoDefinitionTopButtonComponentViewModel) {
            mVideoDefinitionTopButtonComponentViewModel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
        return VideoDefinitionReceiver.class;
    }

    @Override
    protected void didAttachToPlayer() {
        super.didAttachToPlayer();
    }

    @Override
    protected void onAttachedToPage() {
        super.onAttachedToPage();

    }

    public void setNoNetwork(boolean isNoNetwork) {
        mNoNetwork = isNoNetwork;
    }

    /**
     * The video info is changed in place, so its definition stays HDR_PLUS. The animation event is
     * posted before the request to hide the panel.
     */
    public void onHdrPlusClick() {
        VMTVideoInfo videoInfo = getVideoInfo();
        videoInfo.definition = VMTDefinition.HDR_PLUS;
        postEvent(new DefinitionAnimationEvent(videoInfo));
        postEvent(new RequestSetPanelVisibilityEvent(false));
    }


    public void showTopDefinitionButtonView() {
        VMTPlayerInfo playerInfo = getPlayerInfo();
        if (playerInfo == null) {
            return;
        }
        // The view model is built once and reused. Each call sets needShowIcon to 1000 before
        // making the button visible.
        if (null == mVideoDefinitionTopButtonComponentViewModel) {
            mVideoDefinitionTopButtonComponentViewModel = new VideoDefinitionTopButtonComponentViewModel(this);
        }
        mVideoDefinitionTopButtonComponentViewModel.needShowIcon.set(1000);
        setTopBtnVisible();
    }


    @Override
    public void onRequestSwitchDefinition(VMTDefinition definition) {
        super.onRequestSwitchDefinition(definition);
        getPlayerInfo();
    }


}
