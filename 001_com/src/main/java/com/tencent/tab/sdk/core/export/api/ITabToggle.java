package com.tencent.tab.sdk.core.export.api;

/**
 * <p>开关系统对外接口：数据、上报、刷新、监听</p>
 */
public interface ITabToggle extends ITabToggleData, ITabToggleReport, ITabToggleRefresh, ITabToggleListen {
}
