// Stand-in for the closed ThumbPlayer SDK (com.tencent.thumbplayer); only the members the project calls.
package com.tencent.thumbplayer.api;

/**
 * What to capture: the frame size in pixels (0 keeps the video's own size).
 */
public class TPCaptureParams {
    public int width;
    public int height;
}
