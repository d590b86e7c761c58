/*
 * Represents a URL playback source with a file id, a TPVideoInfo and optional HTTP headers. It
 * counts as valid only when the URL is non-empty; headers stay null until set.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.player.source;

import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.qqliveasset.player.ITVKTPVideoInfoDescriptor;
import com.tencent.thumbplayer.api.TPVideoInfo;

import java.util.Map;

import util.StringUtils;

/**
 * URL形式的源
 */
public class TVKUrlMediaSource implements ITVKMediaSource, ITVKTPVideoInfoDescriptor {

    private final String mUrl;

    private String mFileID;  // 文件唯一标识符
    protected TPVideoInfo mTPVideoInfo;
    protected Map<String, String> mHttpHeaders;

    TVKUrlMediaSource(final String pUrl) {
        mUrl = pUrl;
        // Without an explicit id, the file id is derived from the URL itself.
        mFileID = StringUtils.toFileId(pUrl);
        // The video info is built once from the file id chosen at construction.
        mTPVideoInfo = new TPVideoInfo.Builder().fileId(mFileID).build();
    }

    TVKUrlMediaSource(final String pUrl, final String pFileID) {
        mUrl = pUrl;
        // A null or empty id falls back to the URL-derived id.
        if (TextUtils.isEmpty(pFileID)) {
            mFileID = StringUtils.toFileId(pUrl);
        } else {
            mFileID = pFileID;
        }
        mTPVideoInfo = new TPVideoInfo.Builder().fileId(mFileID).build();
    }

    public String getUrl() {
        return mUrl;
    }

    public String getFileID() {
        return mFileID;
    }

    /**
     * Changes only mFileID. The TPVideoInfo built in the constructor keeps the earlier id unless
     * it is replaced through setTPVideoInfo.
     */
    public void setFileID(final String nFileId) {
        mFileID = nFileId;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(mUrl);
    }

    @Override
    public TPVideoInfo getTPVideoInfo() {
        return mTPVideoInfo;
    }

    @Override
    public void setTPVideoInfo(final TPVideoInfo pTPVideoInfo) {
        mTPVideoInfo = pTPVideoInfo;
    }

    public void setHttpHeaders(final Map<String, String> pHttpHeaders) {
        mHttpHeaders = pHttpHeaders;
    }

    public Map<String, String> getHttpHeaders() {
        return mHttpHeaders;
    }
}
