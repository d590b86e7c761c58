/*
 * Holds one ad video's vid, oid, play time and total time, plus the landing-page trackers opened
 * from it. It sums or serialises those trackers for AdStatistics.toJson. Null trackers are never
 * stored, so the sums and the JSON cover only trackers that were added.
 */
package com.tencent.ads.service;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoStats {

    private String vid;
    private long oid;

    private ArrayList<AdPageQualityTracker> landingStats = new ArrayList<AdPageQualityTracker>();

    private long playTime;
    private long totalTime;

    public VideoStats(String vid, long oid) {
        this.vid = vid;
        this.oid = oid;
    }

    /**
     * Leaves vid null and oid 0, and toJson and toString write them that way.
     */
    public VideoStats() {
    }

    public String getVid() {
        return vid;
    }

    public long getOid() {
        return oid;
    }

    public void addLandingStat(AdPageQualityTracker stats) {
        if (stats != null) {
            landingStats.add(stats);
        }
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * Sums getTotalDuration over the trackers; 0 when none were added.
     */
    public long getPageViewCost() {
        long pageViewCost = 0;
        for (AdPageQualityTracker stats : landingStats) {
            if (stats != null) {
                pageViewCost += stats.getTotalDuration();
            }
        }
        return pageViewCost;
    }

    /**
     * Sums getMpLoadDuration over the trackers; 0 when none were added.
     */
    public long getPageLoadCost() {
        long pageLoadCost = 0;
        for (AdPageQualityTracker stats : landingStats) {
            if (stats != null) {
                pageLoadCost += stats.getMpLoadDuration();
            }
        }
        return pageLoadCost;
    }

    /**
     * Returns null when there are no trackers. AdStatistics then leaves this video out of
     * mediaItemsStat while still listing it in its comma lists.
     */
    public JSONObject toJson() throws JSONException {

        JSONArray landingStatArray = new JSONArray();
        for (AdPageQualityTracker landingStat : landingStats) {
            if (landingStat != null) {
                JSONObject landingStatObject = landingStat.toJson();
                landingStatArray.put(landingStatObject);
            }
        }
        if (landingStatArray.length() > 0) {
            JSONObject json = new JSONObject();
            json.put("vid", vid);
            json.put("oid", oid);

            json.put("landingStats", landingStatArray);

            return json;
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("vid=").append(vid).append(",oid=").append(oid).append("#")
                .append(landingStats);
        return sb.toString();
    }

}
