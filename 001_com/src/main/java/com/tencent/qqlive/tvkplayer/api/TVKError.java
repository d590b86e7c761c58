/*
 * The error's identity is set once in the constructor and kept in final fields. Extra details are
 * added later through addExtraInfo into a map keyed by the enum, and toString prints only the four
 * fixed fields.
 */
package com.tencent.qqlive.tvkplayer.api;

import java.util.EnumMap;
import java.util.Map;

/**
 * A playback error: the module that failed, its main error code, the full code string, the
 * position at which it happened, and extra details by key.
 */
public class TVKError {

    public enum ExtraInfoKey {
        DETAIL_INFO,
        NET_VIDEO_INFO,
        ERROR_INSTRUCTION,
    }

    private final int errorModule;
    private final int mainErrorCode;
    private final String fullErrorCode;
    private final int positionMs;
    /**
     * EnumMap keeps the keys in enum order. Adding the same key again replaces its value,
     * getExtraInfo returns null for a key never added, and a null key throws NullPointerException.
     */
    private final Map<ExtraInfoKey, Object> extraInfo = new EnumMap<>(ExtraInfoKey.class);

    public TVKError(int errorModule, int mainErrorCode, String fullErrorCode, int positionMs) {
        this.errorModule = errorModule;
        this.mainErrorCode = mainErrorCode;
        this.fullErrorCode = fullErrorCode;
        this.positionMs = positionMs;
    }

    public int getErrorModule() {
        return errorModule;
    }

    public int getMainErrorCode() {
        return mainErrorCode;
    }

    public String getFullErrorCode() {
        return fullErrorCode;
    }

    public int getPositionMs() {
        return positionMs;
    }

    public void addExtraInfo(ExtraInfoKey key, Object value) {
        extraInfo.put(key, value);
    }

    public Object getExtraInfo(ExtraInfoKey key) {
        return extraInfo.get(key);
    }

    @Override
    public String toString() {
        // The extra info is left out, so two errors with the same four fields print the same
        // string.
        return "TVKError{module=" + errorModule + ", code=" + mainErrorCode + ", full=" + fullErrorCode
                + ", positionMs=" + positionMs + "}";
    }
}
