/*
 * Collects per-creative statistics for one video and ad source: the vid, the oid, two timestamps
 * and a list of AdQuality records. The records can be summed into a total shown duration or packed
 * into one JSON object for reporting.
 */
package com.tencent.ads.service;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 素材级统计变量
 *
 */

public class AdMediaItemStat {
    /**
     * 视频唯一ID
     */
    private String vid;

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    /**
     * 广告源唯一ID
     */
    private long oid;

    /**
     * Receives only non-null records through addItem, though the readers below still skip nulls.
     */
    private ArrayList<AdQuality> mAQualities = new ArrayList<AdQuality>();

    private long videopt;//视频打点上报时间戳
    private long videott;

    public long getVideopt() {
        return videopt;
    }

    public AdMediaItemStat() {
    }

    public AdMediaItemStat(String vid, long oid) {
        super();
        this.vid = vid;
        this.oid = oid;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void addItem(AdQuality aq) {
        if (aq != null) {
            mAQualities.add(aq);
        }
    }

    public void setVideopt(long videopt) {
        this.videopt = videopt;
    }

    public long getVideott() {
        return videott;
    }

    public void setVideott(long videott) {
        this.videott = videott;
    }

    /**
     * Adds up getShownDuration() of every record, so 1200 and 800 give 2000; an empty list gives
     * 0.
     */
    public long getPageViewCost() {
        long ret = 0;
        int size = mAQualities.size();
        for (int i = 0; i < size; i++) {
            AdQuality aq = mAQualities.get(i);
            if (aq != null) {
                ret += aq.getShownDuration();
            }
        }
        return ret;
    }

    /**
     * Returns null rather than an empty object when there are no records, so callers must check.
     * Otherwise the result holds vid, oid and the records under "landingStats". With org.json a
     * null vid leaves out the "vid" key. The two timestamps are not included.
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONArray ja = new JSONArray();
        int size = mAQualities.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                AdQuality aq = mAQualities.get(i);
                if (aq != null) {
                    ja.put(aq.toJsonObject());
                }
            }
        }
        if (ja.length() > 0) {
            JSONObject jobj = new JSONObject();
            jobj.put("vid", vid);
            jobj.put("oid", oid);
            jobj.put("landingStats", ja);
            return jobj;
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Prints the records through the list's own toString after a '#'.
        sb.append("vid=").append(vid).append(",oid=").append(oid).append("#").append(mAQualities);
        return sb.toString();
    }

}
