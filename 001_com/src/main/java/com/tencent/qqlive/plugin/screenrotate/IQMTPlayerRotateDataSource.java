/*
 * Only one member is declared, and its default returns true, so an implementer overrides
 * isEnableAutoRotation only to turn gravity rotation off.
 */
package com.tencent.qqlive.plugin.screenrotate;

import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;

/**
 * 转屏插件的数据源
 */
public interface IQMTPlayerRotateDataSource extends IVMTPluginDataSource {
    /**
     * 是否允许根据重力感应自动转屏，默认允许
     */
    default boolean isEnableAutoRotation() {
        return true;
    }
}
