package com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner;

/**
 * Told when the download proxy has finished caching all ad videos.
 */
public interface ITVKAdvDownloadListener {
    void onAllAdvDownloadFinish();
}
