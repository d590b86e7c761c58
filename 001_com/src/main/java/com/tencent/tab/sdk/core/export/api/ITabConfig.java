package com.tencent.tab.sdk.core.export.api;

/**
 * <p>配置系统对外接口：数据、上报、刷新、监听</p>
 */
public interface ITabConfig extends ITabConfigData, ITabConfigReport, ITabConfigRefresh, ITabConfigListen {
}
