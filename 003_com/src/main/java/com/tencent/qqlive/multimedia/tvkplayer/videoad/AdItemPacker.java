package com.tencent.qqlive.multimedia.tvkplayer.videoad;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ads.data.AdVideoItem;
import com.tencent.mid.storage.MidManager;
import com.tencent.mid.storage.MidValue;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Packs the ad videos of an ad response for the player: one joint url or a clip list, played from
 * the network, the local cache or the download proxy's local urls. The proxy takes the ads as a
 * JSON array ({@link #buildAdvPlayParams}) and answers one {"playid", "url"} object per ad.
 */
public class AdItemPacker {

    /** Separates the clip urls of a joint url. */
    public static final String JOINT_SEPARATOR = ";";

    private static TVKPlayerVideoInfo videoInfo;

    /** The video the next ad request is for. */
    public static synchronized void setVideoInfo(TVKPlayerVideoInfo info) {
        videoInfo = info;
    }

    public static synchronized TVKPlayerVideoInfo getVideoInfo() {
        return videoInfo;
    }

    /** The device MID, or "" while the device has none. */
    public static String getMid(Context context) {
        if (context == null) {
            return "";
        }
        MidValue mid = MidManager.getInstance(context).getMid();
        return mid == null || mid.getMid() == null ? "" : mid.getMid();
    }

    /** Where a clip plays from: its cached file when it is cached, else its first url. */
    private static String urlOf(AdVideoItem item) {
        if (item.isCache() && !TextUtils.isEmpty(item.getSavePath()) && new File(item.getSavePath()).exists()) {
            return item.getSavePath();
        }
        ArrayList<String> urls = item.getUrlList();
        return urls == null || urls.isEmpty() ? "" : urls.get(0);
    }

    /** The ads for the download proxy: vid, urls, duration, size and cache path of each. */
    public static String buildAdvPlayParams(AdVideoItem[] items) {
        JSONArray array = new JSONArray();
        try {
            for (AdVideoItem item : items) {
                JSONObject ad = new JSONObject();
                ad.put("vid", item.getVid());
                ad.put("urls", new JSONArray(item.getUrlList() == null ? new ArrayList<String>() : item.getUrlList()));
                ad.put("duration", item.getDuration());
                ad.put("filesize", item.getFileSize());
                ad.put("savepath", item.getSavePath());
                array.put(ad);
            }
        } catch (JSONException e) {
        }
        return array.toString();
    }

    /** The proxy's answer: one task (play id and local url) per ad; empty when it is no such array. */
    public static ArrayList<AdPackInfo> parsePackInfos(String answer) {
        ArrayList<AdPackInfo> infos = new ArrayList<AdPackInfo>();
        try {
            JSONArray array = new JSONArray(answer);
            for (int i = 0; i < array.length(); i++) {
                JSONObject task = array.getJSONObject(i);
                infos.add(new AdPackInfo(task.optString("playid"), task.optString("url")));
            }
        } catch (JSONException e) {
        }
        return infos;
    }

    /** The local urls of the proxy's answer. */
    public static ArrayList<String> parseUrls(String answer) {
        ArrayList<String> urls = new ArrayList<String>();
        for (AdPackInfo info : parsePackInfos(answer)) {
            urls.add(info.getUrl());
        }
        return urls;
    }

    public static String buildJointUrl(AdVideoItem[] items) {
        return packJointUrl(items, null);
    }

    public static String buildProxyJointUrl(AdVideoItem[] items, List<AdPackInfo> infos) {
        return packJointUrl(items, urlsOf(infos));
    }

    /** All clips as one url, each from the given local url when there is one for it. */
    public static String packJointUrl(AdVideoItem[] items, ArrayList<String> localUrls) {
        ArrayList<AdItem> clips = packAdItems(items, localUrls);
        StringBuilder sb = new StringBuilder();
        for (AdItem clip : clips) {
            if (sb.length() > 0) {
                sb.append(JOINT_SEPARATOR);
            }
            sb.append(clip.getUrl());
        }
        return sb.toString();
    }

    public static ArrayList<AdItem> buildItemList(AdVideoItem[] items) {
        return packAdItems(items, null);
    }

    public static ArrayList<AdItem> buildProxyItemList(AdVideoItem[] items, List<AdPackInfo> infos) {
        return packAdItems(items, urlsOf(infos));
    }

    /** One clip per ad (duration in ms), from the given local url when there is one for it. */
    public static ArrayList<AdItem> packAdItems(AdVideoItem[] items, ArrayList<String> localUrls) {
        ArrayList<AdItem> clips = new ArrayList<AdItem>();
        if (items == null) {
            return clips;
        }
        for (int i = 0; i < items.length; i++) {
            String url = localUrls != null && i < localUrls.size() && !TextUtils.isEmpty(localUrls.get(i))
                    ? localUrls.get(i) : urlOf(items[i]);
            clips.add(new AdItem(items[i].getVid(), url, items[i].getDuration() * 1000L));
        }
        return clips;
    }

    private static ArrayList<String> urlsOf(List<AdPackInfo> infos) {
        ArrayList<String> urls = new ArrayList<String>();
        if (infos != null) {
            for (AdPackInfo info : infos) {
                urls.add(info.getUrl());
            }
        }
        return urls;
    }

    /** One download task of the proxy: its play id and the local url it serves the ad from. */
    public static class AdPackInfo {
        private final String playId;
        private final String url;

        public AdPackInfo(String playId, String url) {
            this.playId = playId;
            this.url = url;
        }

        public String getPlayId() {
            return playId;
        }

        public String getUrl() {
            return url;
        }
    }
}
