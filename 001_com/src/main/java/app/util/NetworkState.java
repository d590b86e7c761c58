/*
 * Plain mutable holder for one network snapshot; the defaults describe an undetected, disconnected
 * network with empty strings and subType -1.
 */
package app.util;

import android.net.NetworkInfo;

import com.tencent.qqlive.utils.APN;

/**
 * 描述网络状态的类
 */
public class NetworkState {
    public APN type = APN.UN_DETECT;
    public String apnName = "";
    public int subType = -1;
    public boolean connected = false;
    public String extraInfo = "";
    public String proxyHost = "";
    public NetworkInfo networkInfo;
}
