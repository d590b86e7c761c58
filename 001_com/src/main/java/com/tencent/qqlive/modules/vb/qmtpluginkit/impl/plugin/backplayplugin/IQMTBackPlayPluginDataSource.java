package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.backplayplugin;

import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;

/**
 * Host data for background play: whether it is offered, and the notification's image and title.
 */
public interface IQMTBackPlayPluginDataSource extends IVMTPluginDataSource {
    boolean canShowBackPlay();

    String notificationBarImageUrl();

    String notificationBarTitle();
}
