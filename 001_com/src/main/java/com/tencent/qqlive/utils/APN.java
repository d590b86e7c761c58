package com.tencent.qqlive.utils;

/**
 * Kind of network the device is on, as app.util.ConnectivityHelper reads it.
 */
public enum APN {
    UN_DETECT(0),
    NO_NETWORK(1),
    WIFI(2),
    ETHERNET(3),
    MOBILE(4);

    private final int intValue;

    APN(int intValue) {
        this.intValue = intValue;
    }

    public int getIntValue() {
        return intValue;
    }
}
