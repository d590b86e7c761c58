package com.tencent.qqlive.plugin.definition;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;
import com.tencent.qqlive.plugin.tipsmanager.toasttip.IQMTToastTip;

/**
 * The receiver hands itself to the plugin through setController when it attaches, so subclasses
 * can change these decisions.
 */
public interface IDefinitionPluginController {

    // 清晰度是否需要保存为默认值
    boolean isSaveAsDefaultDefinition();

    // toast是否正在显示
    boolean isToastTipShowing(IQMTToastTip toast);

    /**
     * 是否需要展示切换到其他清晰度的提示
     * @param newDefinition 新播放的清晰度
     * @param oldDefinition 老的清晰度
     * @return true 需要展示; false 不需要展示
     */
    boolean isNeedToShowSwitchToOtherDefToast(VMTDefinition newDefinition, VMTDefinition oldDefinition);
}
