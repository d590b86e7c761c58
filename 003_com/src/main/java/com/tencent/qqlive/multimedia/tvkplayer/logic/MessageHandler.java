package com.tencent.qqlive.multimedia.tvkplayer.logic;

import com.tencent.qqlive.multimedia.tvkplayer.vodcgi.TVKVideoInfo;

/**
 * The player manager's side of the play manager's callbacks: play info and errors for a play id,
 * the positions the download proxy asks for, and loop-play notices.
 */
public interface MessageHandler extends PlayInfoListener {

    void onPlayInfoData(int playId, TVKVideoInfo videoInfo);

    void onPlayInfoError(int playId, int errorCode, Object data);

    long getCurrentPosition();

    long getPlayerBufferLength();

    int getCurrentPlayClipNo();

    long getAdvRemainTime();

    void onPlayError(int playId, int errorCode, String loopType);

    void onCurrentVideoAllDownloadFinish(int playId);

    void onLoopVideoStartPlay(String vid);

    void onLoopAdvStartPlay(String vid);

    Object onPlayCallback(int type, Object arg1, Object arg2, Object arg3);

    String getPlayInfo(int type);
}
