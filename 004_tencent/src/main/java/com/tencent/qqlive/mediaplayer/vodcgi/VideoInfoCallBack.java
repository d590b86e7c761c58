package com.tencent.qqlive.mediaplayer.vodcgi;

/**
 * Receives the outcome of a CGI request, on the requesting process's event thread. A cancelled
 * callback gets nothing more.
 */
public interface VideoInfoCallBack {
    public void onSuccess(int playId, VideoInfo videoInfo);

    public void onFailure(int playId, int sdkErrorCode, VideoInfo videoInfo);

    public default boolean isCancelled() {
        return false;
    }
}
