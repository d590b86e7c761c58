/*
 * A data source from the host that returns the set of control bar plugin info classes to follow;
 * each entry is a class extending IQMTControlBarPluginInfo, such as the title bar or bottom bar
 * info.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility;

import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;
import com.tencent.qqlive.plugin.common.IQMTControlBarPluginInfo;

import java.util.Set;

/**
 * The control bars whose hiding QMTPanelVisibilityPluginReceiver follows.
 */
public interface IQMTControlBarObserveDataSource extends IVMTPluginDataSource {
    Set<Class<? extends IQMTControlBarPluginInfo>> controlBarClazzSet();
}
