/*
 * The background-play flag is returned as observable data rather than a plain boolean, so other
 * plugins can watch it change as well as read it.
 */
package com.tencent.qqlive.plugin.common;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.AbsObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;

/**
 * 后台播放插件信息：是否在后台继续播放
 */
public abstract class IQMTBackPlayPluginInfo extends VMTBasePluginInfo {

    public abstract AbsObservableData<Boolean> isPlayBackground();
}
