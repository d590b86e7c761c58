package com.tencent.qqlive.multimedia.tvkcommon.utils;

/** What one play reports on error: the error code and its definition, the player and codec types. */
public class PlayStatsReporter {
    private String errorCode;
    private String definition;
    private int playerType;
    private int codecType;

    public void setErrorCode(String code, String definition) {
        this.errorCode = code;
        this.definition = definition;
    }

    public void updatePlayerType(int type) {
        this.playerType = type;
    }

    public void setCodecType(int type) {
        this.codecType = type;
    }
}
