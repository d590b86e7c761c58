package com.tencent.qqlive.multimedia.tvkcommon.wrapper;

/**
 * The SDK's licence check. No licence is issued for this build and none can be made here, so the
 * check always refuses: playing reports the not-authorized error.
 */
public class AuthWrapper {
    public static boolean isAuthorized() {
        return false;
    }
}
