package com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner;

/**
 * Told when the remote play-manager service connects or goes away.
 */
public interface ITVKPlayManagerServiceListener {
    void onServiceConnected();

    void onServiceDisconnected();
}
