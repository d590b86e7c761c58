package com.tencent.qqlive.multimedia.tvkcommon.config;

/**
 * One player setting: its value, the config types that may set it (a mask of 1 = local file or
 * online config, 2 = config pushed by the host) and the type that set it last (0 = default).
 * get() is getValue() under the name some callers use.
 */
public class ConfigEntry<T> {
    private volatile T value;
    private final int typeMask;
    private int configType = 0;

    public ConfigEntry(T value) {
        this(value, 3);
    }

    public ConfigEntry(T value, int typeMask) {
        this.value = value;
        this.typeMask = typeMask;
    }

    public T getValue() { return value; }
    public T get() { return value; }
    public void setValue(T value) { this.value = value; }
    public int getTypeMask() { return typeMask; }
    public int getConfigType() { return configType; }
    public void setConfigType(int configType) { this.configType = configType; }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
