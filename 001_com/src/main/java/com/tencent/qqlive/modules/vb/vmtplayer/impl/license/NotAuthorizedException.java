package com.tencent.qqlive.modules.vb.vmtplayer.impl.license;

/**
 * Thrown by VMTPlayer.installPlayer when the licence check refuses. Unchecked, as updateConfig
 * passes it on without declaring it.
 */
public class NotAuthorizedException extends RuntimeException {
    public NotAuthorizedException(String message) {
        super(message);
    }
}
