/*
 * Reads the system build.prop file under Environment.getRootDirectory() into a Properties snapshot
 * when an instance is made, and answers queries by delegating to it. Every exception from opening
 * or parsing is caught inside the constructor. A failed read therefore gives an empty or partly
 * filled instance instead of an exception, so callers should check isEmpty or fall back to
 * defaults.
 */
package com.tencent.qqlive.plugin.common;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class BuildProperties {

    private static final String TAG = "BuildProperties";

    private final Properties properties;

    private BuildProperties() throws IOException {

        properties = new Properties();

        FileInputStream inputStream = null;
        try {
            /**
             * 手机系统路径： /system/build.prop
             */
            inputStream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            // If parsing fails partway, the entries read before the error stay in properties.
            properties.load(inputStream);
        } catch (Exception e) {
        }finally {
            // Closing in finally releases the file handle on both success and failure; a close
            // error is ignored.
            if(null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Each call reads the file again, because nothing is cached between instances.
     */
    public static BuildProperties newInstance() throws IOException {
        return new BuildProperties();
    }

    public boolean containsKey(final Object key) {
        return properties.containsKey(key);
    }

    public boolean containsValue(final Object value) {
        return properties.containsValue(value);
    }

    public Set<Map.Entry<Object, Object>> entrySet() {
        // entrySet, keySet and values return views backed by the underlying Properties, so changes
        // made through them alter this instance.
        return properties.entrySet();
    }

    public String getProperty(final String name) {
        // Returns null when the key is absent; no defaults table is attached.
        return properties.getProperty(name);
    }

    public String getProperty(final String name, final String defaultValue) {
        return properties.getProperty(name, defaultValue);
    }

    public boolean isEmpty() {
        return properties.isEmpty();
    }

    public Enumeration<Object> keys() {
        return properties.keys();
    }

    public Set<Object> keySet() {
        return properties.keySet();
    }

    public int size() {
        return properties.size();
    }

    public Collection<Object> values() {
        return properties.values();
    }
}
