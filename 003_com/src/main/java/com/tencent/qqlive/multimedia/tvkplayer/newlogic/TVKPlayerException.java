package com.tencent.qqlive.multimedia.tvkplayer.newlogic;

/** A player call made in a state that does not allow it. */
public class TVKPlayerException extends Exception {
    public TVKPlayerException(String message) {
        super(message);
    }
}
