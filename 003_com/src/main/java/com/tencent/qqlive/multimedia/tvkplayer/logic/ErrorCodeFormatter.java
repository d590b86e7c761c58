package com.tencent.qqlive.multimedia.tvkplayer.logic;

/**
 * Names a code for the log: the kind of code (1 player message, 2 stream format, 4 first-try
 * format, 5 play error) followed by its value.
 */
public class ErrorCodeFormatter {

    public String format(int kind, int code) {
        String name;
        switch (kind) {
            case 1:
                name = "msg";
                break;
            case 2:
            case 4:
                name = "format";
                break;
            case 5:
                name = "error";
                break;
            default:
                name = "code";
                break;
        }
        return name + "(" + code + ")";
    }
}
