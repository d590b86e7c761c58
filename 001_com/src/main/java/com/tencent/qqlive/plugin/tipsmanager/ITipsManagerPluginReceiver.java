/*
 * Three queries the tips plugin puts to its receiver: loading text built from the player info and
 * data source, and two yes/no state flags.
 */
package com.tencent.qqlive.plugin.tipsmanager;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;

/**
 * 提示插件向其 receiver 查询的播放状态
 */
public interface ITipsManagerPluginReceiver {
    String getLoadingInfo(VMTPlayerInfo playerInfo, IQMTTipsPluginDataSource dataSource);

    boolean isCannotShowLoading();

    boolean isPlayerBuffering();
}
