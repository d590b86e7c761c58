/*
 * Finds the device's mid by trying several storage readers in a fixed order and caching the first
 * valid result. One shared instance is built on the first getInstance call; later calls ignore
 * their context argument. The instance holds readers under keys 1, 2 and 4: settings, external
 * storage and a provider reader. getMid reuses the cached value until it stops being valid, then
 * queries again.
 */
package com.tencent.mid.storage;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MidManager {
    private Map sources;
    private static MidManager instance = null;

    public static synchronized MidManager getInstance(Context context) {
        if (instance == null) {
            instance = new MidManager(context);
        }

        return instance;
    }

    private MidManager(Context context) {
        this.sources = new HashMap(3);
        this.sources.put(1, new SettingsMidReader(context));
        this.sources.put(2, new ExternalStorageMidReader(context));
        this.sources.put(4, new ProviderMidReader(context));
    }


    private MidValue cachedMid = null;

    public MidValue getMid() {
        if (this.cachedMid == null || !this.cachedMid.isValid()) {
            this.cachedMid = this.queryMid(new ArrayList(Arrays.asList(new Integer[]{1, 2, 4})));
        }

        return this.cachedMid;
    }

    /**
     * Walks the keys in list order, skips any key with no reader, and returns the first non-null,
     * valid value. If none qualify, or the list is null or empty, it returns a new MidValue
     * instead of null, so getMid never returns null. If that empty value is not valid, every
     * getMid call queries again.
     */
    MidValue queryMid(List keys) {
        if ((keys != null) && (keys.size() > 0)) {
            Iterator iterator = keys.iterator();
            while (iterator.hasNext()) {
                Integer key = (Integer) iterator.next();
                MidSource reader = (MidSource) this.sources.get(key);
                if (reader != null) {
                    MidValue value = reader.getMid();
                    if ((value != null) && (value.isValid())) {
                        return value;
                    }
                }
            }
        }

        return new MidValue();
    }
}
