/*
 * Lets a host supply the short video progress bar's drawable, thumb, height and padding; on attach
 * the plugin uses its own default for any null return.
 */
package com.tencent.qqlive.plugin.shortvideoprogress;

import android.graphics.drawable.Drawable;

import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;
import com.tencent.qqlive.plugin.common.PaddingInfo;

public interface IShortVideoProgressPluginDataSource extends IVMTPluginDataSource {
    /**
     * 获取进度条特征
     */
    Drawable getProgressBarStyle();

    /**
     * 获取进度条缩略图特征
     */
    Drawable getProgressThumbStyle();

    /**
     * 获取进度条高度
     */
    Float getProgressHeight();

    /**
     * 获取进度条的padding
     */
    PaddingInfo getProgressPadding();

}
