package com.tencent.qqlive.multimedia.tvkplayer.logic;

/** An internal failure of the player with the error code reported for it (e.g. 111001, 111006). */
public class TVKInternException extends RuntimeException {
    private final int errCode;
    private final String errMsg;

    public TVKInternException(int errCode, String errMsg) {
        super(errCode + ": " + errMsg);
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
