/*
 * Wraps a JSON string describing play data, keeping the raw text plus its "format" and
 * "isLocalVideo" fields.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner;

import java.io.Serializable;

import org.json.JSONObject;

public class TVKPlayDataInfo implements Serializable {

    private String mFormat;

    private boolean mIsLocalVideo;

    private String mJson;

    /**
     * If the text is not valid JSON, every field keeps its default (null, false). If "format" is
     * missing, mJson is set but the format stays null.
     */
    public TVKPlayDataInfo(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            mJson = json;
            mFormat = jsonObject.getString("format");
            // 0表示不是本地视频，1表示是本地视频
            mIsLocalVideo = "1".equals(jsonObject.getString("isLocalVideo"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public String getFormat() {
        return mFormat;
    }

    public boolean isLocalVideo() {
        return mIsLocalVideo;
    }

    public String getJson() {
        return mJson;
    }
}
