// Stand-in for the closed ThumbPlayer SDK (com.tencent.thumbplayer); only the members the project calls.
package com.tencent.thumbplayer.api;

public class TPNativeException extends Exception {
    public TPNativeException(String message) {
        super(message);
    }
}
