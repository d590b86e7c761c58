/*
 * Each control bar info gives its showing state in two forms: observable data for watchers and a
 * plain boolean for one-off checks.
 */
package com.tencent.qqlive.plugin.common;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.AbsObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;

/**
 * 控制栏类插件（标题栏、底栏、中间容器）共享的显示状态
 */
public abstract class IQMTControlBarPluginInfo extends VMTBasePluginInfo {

    public abstract AbsObservableData<Boolean> getIsViewShowingField();

    public abstract boolean isViewShowing();
}
