/*
 * Two yes/no queries the weak-network plugin puts to its receiver.
 */
package com.tencent.qqlive.plugin.weaknetwork;

/**
 * 弱网插件向其 receiver 查询是否可以显示建议暂停的提示
 */
public interface IQMTWeakNetworkTipsPluginReceiver {
    boolean isNeedShowSuggestPauseTip();

    boolean isSmallScreen();
}
