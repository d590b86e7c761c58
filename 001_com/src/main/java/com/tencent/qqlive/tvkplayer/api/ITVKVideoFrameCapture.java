/*
 * Off-screen frame capture. A caller picks a source with one of the three capture methods, then
 * drives it with start, pause, the seeks, stop and release. Results arrive through listeners
 * registered by the six add methods.
 */
package com.tencent.qqlive.tvkplayer.api;

import android.content.Context;

import com.tencent.qqlive.multimedia.tvkcommon.api.ITVKMediaAssert;

/**
 * Decodes a video (by media asset, URL or vid) off screen and hands its frames to the listeners.
 */
public interface ITVKVideoFrameCapture {

    /**
     * The media-asset form takes a width and a height, while the URL and vid forms take a start
     * and an end position instead.
     */
    void captureVideoByMediaAssert(Context context, ITVKMediaAssert mediaAssert, int width, int height);

    void captureVideoByUrl(Context context, String url, long startPosition, long endPosition);

    void captureVideoByVid(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition,
            long startPosition, long endPosition);

    void start();

    void pause();

    void stop();

    void release();

    void seekTo(int msec);

    void seekToAccuratePos(int msec);

    /**
     * Each add method returns a boolean, and each listener type has its own add method.
     */
    boolean addOnCaptureFrameOutListener(OnCaptureFrameOutListener l);

    boolean addOnCapturePreparedListener(OnCapturePreparedListener l);

    boolean addOnCaptureErrorListener(OnCaptureErrorListener l);

    boolean addOnCaptureBufferedListener(OnCaptureBufferedListener l);

    boolean addOnCaptureSeekCompleteListener(OnCaptureSeekCompleteListener l);

    boolean addOnCaptureCompletionListener(OnCaptureCompletionListener l);

    interface OnCaptureFrameOutListener {
        /**
         * Each call delivers one frame's raw bytes with its width and height. The stride is passed
         * separately because a row's length can exceed the width, followed by flags and a
         * presentation timestamp.
         */
        void onVideoFrame(byte[] data, int width, int height, int stride, int infoFlags, long pts);
    }

    interface OnCapturePreparedListener {
        void onCapturePrepared(ITVKVideoFrameCapture capture);
    }

    interface OnCaptureErrorListener {
        void onError(ITVKVideoFrameCapture capture, int errorCode, String errorName);
    }

    interface OnCaptureBufferedListener {
        void onStartBuffering(ITVKVideoFrameCapture capture);

        void onEndOfBuffering(ITVKVideoFrameCapture capture);
    }

    interface OnCaptureSeekCompleteListener {
        void onCaptureSeekComplete(ITVKVideoFrameCapture capture);
    }

    interface OnCaptureCompletionListener {
        void onCaptureCompletion(ITVKVideoFrameCapture capture);
    }
}
