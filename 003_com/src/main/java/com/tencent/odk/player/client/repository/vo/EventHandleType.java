package com.tencent.odk.player.client.repository.vo;

/**
 * How the server wants one event handled ("m" in the server config). Unknown codes are DEFAULT.
 */
public enum EventHandleType {
    DEFAULT(-1);

    private final int code;

    EventHandleType(int code) {
        this.code = code;
    }

    public static EventHandleType fromCode(int code) {
        for (EventHandleType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return DEFAULT;
    }
}
