/*
 * Defines the integer codes shared across the SDK: general error results starting at 1001,
 * SDK-specific errors starting at 1300, the network kinds that TVKSdkManager.getNetworkType
 * returns, and DRM failure codes. The values are fixed and the class cannot be instantiated.
 */
package com.tencent.qqlive.sdk;

public final class TVKSdkConstants {

    private TVKSdkConstants() {}

    // others
    public static final int ERROR_CODE_SUCCESS = 0;
    public static final int ERROR_CODE_UNKNOWN_HOST = 1001;
    public static final int ERROR_CODE_ILLEGAL_ARGUMENT = 1002;
    public static final int ERROR_CODE_REQUEST_TIME_OUT = 1003;
    public static final int ERROR_CODE_CONNECTION_ERROR = 1004;
    public static final int ERROR_CODE_GENERAL_ERROR = 1005;
    public static final int ERROR_CODE_PARSE_ERROR = 1007;
    public static final int ERROR_CODE_UNCAUGHT_EXCEPTION = 1008;
    public static final int ERROR_CODE_GENERAL_SECURITY_ERROR = 1009;
    public static final int ERROR_CODE_NETWORK_UNAVAILABLE = 1010;
    public static final int ERROR_CODE_CONFIGURATION = 1011;
    public static final int ERROR_CODE_GETREQUESTUR = 1012;

    // TVK only
    public static final int ERROR_CODE_SDK_NOT_INITIALIZED = 1300;
    /**
     * The SDK-specific codes sit in their own 1300 block, apart from the general 1001 to 1012
     * range above.
     */
    public static final int ERROR_CODE_APPKEY_INVALID = 1301;
    public static final int ERROR_CODE_HTTP_ERROR = 1302;
    public static final int ERROR_CODE_CGI_ERROR = 1303;
    public static final int ERROR_CODE_QQOPEN_ERROR = 1304;

    // Network type
    public static final int NETWORK_TYPE_NONE = 0;
    public static final int NETWORK_TYPE_WIFI = 1;
    public static final int NETWORK_TYPE_MOBILE = 2;
    /**
     * getNetworkType ORs this bit with the platform connection type for types other than Wi-Fi and
     * mobile, so values at or above 0x10000 carry the raw type in their low bits.
     */
    public static final int NETWORK_TYPE_UNDEFINED = 0x10000;

    // DRM error type
    public static final int DRM_ERR_NoToken = 100001;
    public static final int DRM_ERR_NoLicense = 100002;
    public static final int DRM_ERR_InvalidURL = 100003;
    public static final int DRM_ERR_FailedLoaded = 100004;
}
