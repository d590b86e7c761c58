// Stand-in for the closed ThumbPlayer SDK (com.tencent.thumbplayer); only the members the project calls.
package com.tencent.thumbplayer.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Global player properties, set by name.
 */
public class TPPlayerMgr {

    private static final Map<String, Object> PROPERTIES = new HashMap<>();

    public static synchronized void setPropertyBool(String key, boolean value) {
        PROPERTIES.put(key, value);
    }

    public static synchronized void setPropertyString(String key, String value) {
        PROPERTIES.put(key, value);
    }

    public static synchronized Object getProperty(String key) {
        return PROPERTIES.get(key);
    }
}
