// Stand-in for the closed ThumbPlayer SDK (com.tencent.thumbplayer): one optional player
// parameter, a key and a typed value, as the TVK builders fill it.
package com.tencent.thumbplayer.api;

import java.util.Arrays;

public class TPOptionalParam {

    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_BOOLEAN = 1;
    public static final int TYPE_LONG = 2;
    public static final int TYPE_FLOAT = 3;
    public static final int TYPE_STRING = 4;
    public static final int TYPE_QUEUE_STRING = 5;

    private int key;
    private int paramType = TYPE_UNKNOWN;
    private boolean boolValue;
    private long longValue;
    private float floatValue;
    private String stringValue;
    private String[] queueStringValue;

    public TPOptionalParam buildBoolean(int key, boolean value) {
        this.key = key;
        this.paramType = TYPE_BOOLEAN;
        this.boolValue = value;
        return this;
    }

    public TPOptionalParam buildLong(int key, long value) {
        this.key = key;
        this.paramType = TYPE_LONG;
        this.longValue = value;
        return this;
    }

    public TPOptionalParam buildFloat(int key, float value) {
        this.key = key;
        this.paramType = TYPE_FLOAT;
        this.floatValue = value;
        return this;
    }

    public TPOptionalParam buildString(int key, String value) {
        this.key = key;
        this.paramType = TYPE_STRING;
        this.stringValue = value;
        return this;
    }

    public TPOptionalParam buildQueueString(int key, String[] value) {
        this.key = key;
        this.paramType = TYPE_QUEUE_STRING;
        this.queueStringValue = value;
        return this;
    }

    public int getKey() {
        return key;
    }

    public int getParamType() {
        return paramType;
    }

    public boolean getBoolValue() {
        return boolValue;
    }

    public long getLongValue() {
        return longValue;
    }

    public float getFloatValue() {
        return floatValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public String[] getQueueStringValue() {
        return queueStringValue;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TPOptionalParam)) {
            return false;
        }
        TPOptionalParam p = (TPOptionalParam) o;
        return key == p.key && paramType == p.paramType && boolValue == p.boolValue && longValue == p.longValue
                && Float.compare(floatValue, p.floatValue) == 0
                && (stringValue == null ? p.stringValue == null : stringValue.equals(p.stringValue))
                && Arrays.equals(queueStringValue, p.queueStringValue);
    }

    @Override
    public int hashCode() {
        return key * 31 + paramType;
    }

    @Override
    public String toString() {
        switch (paramType) {
            case TYPE_BOOLEAN:
                return "TPOptionalParam{" + key + "=" + boolValue + "}";
            case TYPE_LONG:
                return "TPOptionalParam{" + key + "=" + longValue + "}";
            case TYPE_FLOAT:
                return "TPOptionalParam{" + key + "=" + floatValue + "}";
            case TYPE_STRING:
                return "TPOptionalParam{" + key + "=" + stringValue + "}";
            case TYPE_QUEUE_STRING:
                return "TPOptionalParam{" + key + "=" + Arrays.toString(queueStringValue) + "}";
            default:
                return "TPOptionalParam{" + key + "}";
        }
    }
}
