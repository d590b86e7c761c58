package com.tencent.odk.player.client.repository.vo;

/**
 * How events are sent ("t" in the server config). Unknown codes fall back to INSTANT.
 */
public enum ReportStrategy {
    INSTANT(1);

    private final int code;

    ReportStrategy(int code) {
        this.code = code;
    }

    public static ReportStrategy fromCode(int code) {
        for (ReportStrategy strategy : values()) {
            if (strategy.code == code) {
                return strategy;
            }
        }
        return INSTANT;
    }
}
