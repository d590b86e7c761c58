/*
 * Callback contract for app front and back switches and network changes; NO_NETWORK, WIFI and
 * MOBILE are the network codes 1 to 3.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.api;

public interface ITVKDownloadEventChangeListener
{
    public static final int NO_NETWORK = 1;
    public static final int WIFI = 2;
    public static final int MOBILE = 3;

    /**
     * 前后台切换事件通知
     */
    void onSwitchFront();
    void onSwitchBackground();
        
    /** 
     * 网络状态或者网络运营商改变通知
     * @param netStatus
     * @param netMode
     */
    void onNetworkChange(int netStatus, int netMode);
}
