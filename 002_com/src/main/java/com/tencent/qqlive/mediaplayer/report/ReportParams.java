package com.tencent.qqlive.mediaplayer.report;

import java.util.Properties;

/**
 * The key/value parameters of one report; values are kept as text, a null value as "".
 */
public class ReportParams {
    private final Properties properties;

    public ReportParams() {
        this(new Properties());
    }

    public ReportParams(Properties properties) {
        this.properties = new Properties();
        this.properties.putAll(properties);
    }

    public void put(String key, Object value) {
        properties.setProperty(key, value == null ? "" : String.valueOf(value));
    }

    public Properties getProperties() {
        return properties;
    }
}
