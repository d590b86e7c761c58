package com.tencent.qqlive.multimedia.tvkplayer.vodcgi;

/** A play-info failure as the play manager hands it on: the server's return info and the detail. */
public class PlayInfoWrapper {
    public String returnInfo;
    public Object detailErrorData;
}
