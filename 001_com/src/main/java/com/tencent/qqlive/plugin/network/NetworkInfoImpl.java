package com.tencent.qqlive.plugin.network;

/**
 * Package-private holder for the network state shared with other plugins; the network plugin
 * writes it, and a null value clears it.
 */
class NetworkInfoImpl extends INetworkInfo {

    private QMTNetworkState mQMTNetworkState;


    @Override
    public QMTNetworkState getNetworkState() {
        return mQMTNetworkState;
    }

    void setNetworkState(QMTNetworkState qmtNetworkState) {
        mQMTNetworkState = qmtNetworkState;
    }
}
