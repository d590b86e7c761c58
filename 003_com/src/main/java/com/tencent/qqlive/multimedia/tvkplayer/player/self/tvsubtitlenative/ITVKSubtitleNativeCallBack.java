/*
 * Receives a subtitle load's success or failure, with its id and URL.
 */
package com.tencent.qqlive.multimedia.tvkplayer.player.self.tvsubtitlenative;

public interface ITVKSubtitleNativeCallBack{
    void onSuccessLoaded(long subtitleId, String url);

    void onFailedLoaded(long subtitleId, String url);
}
