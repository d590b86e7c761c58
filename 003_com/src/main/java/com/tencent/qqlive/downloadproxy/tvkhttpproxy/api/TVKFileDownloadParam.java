/*
 * Holds the URL, the integer download type and the extra request parameters for one file download.
 * All three are set by the constructor, and only the map can be replaced afterwards.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.api;

import java.util.Map;

/**
 * 文件下载
 */
public class TVKFileDownloadParam {

    public static final int             TYPE_MP4 = 1;               // 点播MP4下载
    public static final int             TYPE_HLS = 2;               // 点播mts分片下载
    public static final int             TYPE_HLS_5MIN = 3;          // 点播mts5分钟的源分片下载
    public static final int             TYPE_HLS_20MIN = 4;         // 点播mts20分钟的源分片下载
    /**
     * No types 5 to 8 are defined here, and the constructor stores dltype as given without
     * checking it against these constants.
     */
    public static final int             TYPE_GAME_FILE_DOWNLOAD = 9;  // 游戏文件下载

    private String                      url;                        // 文件url地址
    private int                         dltype;                     // 文件下载类型
    private Map<String, String>         mRequestExtParamMap;        // 下载扩展参数

    public TVKFileDownloadParam(String url, int dltype, Map<String, String> mRequestExtParamMap) {
        this.url = url;
        this.dltype = dltype;
        // Stored by reference and may be null; unlike TVKDownloadParam, no empty map is created.
        this.mRequestExtParamMap = mRequestExtParamMap;
    }

    public String getUrl() {
        return url;
    }

    public int getdltype() {
        return dltype;
    }

    public void setRequestExtParamMap(Map<String, String> mRequestExtParamMap) {
        this.mRequestExtParamMap = mRequestExtParamMap;
    }

    public Map<String, String> getRequestExtParamMap() {
        return mRequestExtParamMap;
    }

}
