/*
 * Each call builds a new LiveController; nothing is cached or shared between calls.
 */
package com.tencent.qqlive.mediaplayer.live;

public class LiveFactory {
    public static LiveController getLiveController() {
        return new LiveController();
    }
}
