package com.tencent.qqlive.modules.vb.mutexgroupplugin;

import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;

import java.util.List;

/**
 * Priority of the views in each mutex group: a later entry may replace an earlier one.
 */
public interface IVMTMutexGroupPluginDataSource extends IVMTPluginDataSource {
    List<String> mutexViewPriorityListWithGroup(String group);
}
