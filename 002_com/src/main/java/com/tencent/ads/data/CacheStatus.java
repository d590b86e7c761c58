/*
 * Collects cache-hit records and two summary values, then serializes them into one JSON object.
 * Callers add hits and set the totals in any order before calling toJson; nothing is cleared, so
 * later calls include all earlier hits.
 */
package com.tencent.ads.data;

import com.tencent.ads.utility.SLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheStatus {
    /**
     * Grows with every addCacheHit call; duplicates are kept.
     */
    private ArrayList<CacheHit> cacheHits = new ArrayList<CacheHit>();
    private int totalNumber;
    private long oldestCacheTimestamp;

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public void setOldestCacheTimestamp(long oldestCacheTimestamp) {
        this.oldestCacheTimestamp = oldestCacheTimestamp;
    }

    public void addCacheHit(CacheHit cacheHit) {
        cacheHits.add(cacheHit);
    }

    /**
     * On a JSONException the error is logged and the partly filled object is still returned, never
     * null.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray chs = new JSONArray();
            for (CacheHit cacheHit : cacheHits) {
                chs.put(cacheHit.toJson());
            }
            // The cacheHits key is omitted entirely when no hits were added.
            if (chs.length() > 0) {
                jsonObject.put("cacheHits", chs);
            }
            JSONObject currentCacheInfo = new JSONObject();
            // Both summary numbers are written as strings under these exact key names, so a total
            // of 3 appears as "3".
            currentCacheInfo.put("totoalNumber", String.valueOf(totalNumber));
            currentCacheInfo.put("oldestCacheTimestamp", String.valueOf(oldestCacheTimestamp));
            jsonObject.put("currentCacheInfo", currentCacheInfo);
        } catch (JSONException e) {
            SLog.e(e.getMessage());
        }

        return jsonObject;
    }
}
