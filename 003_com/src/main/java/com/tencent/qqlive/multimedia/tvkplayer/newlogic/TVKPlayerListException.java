package com.tencent.qqlive.multimedia.tvkplayer.newlogic;

/** No player can be chosen for a video (missing info or an empty try list). */
public class TVKPlayerListException extends RuntimeException {
    public TVKPlayerListException(String message) {
        super(message);
    }
}
