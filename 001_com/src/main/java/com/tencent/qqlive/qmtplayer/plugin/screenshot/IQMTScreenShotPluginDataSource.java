/*
 * Values the screenshot plugin asks its host for: discuss styling per id, circle-share ability and
 * key, and mid-size layout.
 */
package com.tencent.qqlive.qmtplayer.plugin.screenshot;

import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;

/**
 * 截图插件数据接口。使用时必须确保实现正确
 */
public interface IQMTScreenShotPluginDataSource extends IVMTPluginDataSource {

    boolean useDiscussStyle(String discussId);

    boolean canShareCircle();

    String getCircleShareKey();

    /**
     * 是否为中尺寸详情页
     */
    boolean isMidDetailStyle();
}
