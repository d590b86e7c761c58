/*
 * Collects one report event's values as strings in a Properties object, skipping null keys and
 * values.
 */
package com.tencent.qqlive.multimedia.tvkcommon.utils;

import java.util.Properties;

/** The properties of one report event; null values are left out. */
public class ReportParams {
    private final Properties properties;

    public ReportParams() {
        this(new Properties());
    }

    public ReportParams(Properties properties) {
        // A null Properties is replaced by an empty one, so properties is never null.
        this.properties = properties == null ? new Properties() : properties;
    }

    public void put(String key, Object value) {
        if (key != null && value != null) {
            // String.valueOf stores the number 3 as "3".
            properties.put(key, String.valueOf(value));
        }
    }

    public Properties getProperties() {
        // Returns the held object itself, not a copy.
        return properties;
    }

    public Properties toProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return properties.toString();
    }
}
