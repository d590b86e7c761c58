package com.tencent.qqlive.multimedia.tvkplayer.logic;

import com.tencent.qqlive.multimedia.tvkplayer.vodcgi.TVKVideoInfo;

/** Hears the play manager's video-info answer (or its error) for one play id. */
public interface PlayInfoListener {

    void onPlayInfoData(int playId, TVKVideoInfo videoInfo);

    void onPlayInfoError(int playId, int errorCode, Object data);
}
