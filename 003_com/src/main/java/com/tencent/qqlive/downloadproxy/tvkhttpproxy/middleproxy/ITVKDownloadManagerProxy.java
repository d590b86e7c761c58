package com.tencent.qqlive.downloadproxy.tvkhttpproxy.middleproxy;

/**
 * Download operations, each addressed by record ID. Each boolean return means what that method's
 * comment states.
 */
public interface ITVKDownloadManagerProxy {
    /**
     * 开始下载
     *
     * @param recordID 下载记录ID
     * @param url      下载记录url
     * @param force    是否覆盖
     * @return 如果下载开始请求发送成功则返回 true
     */
    boolean startDownload(String recordID, String url, boolean force);

    /**
     * 停止下载
     *
     * @param recordID 下载记录ID
     * @return 停止正在下载是否成功
     */
    boolean stopDownload(String recordID);

    /**
     * 移除下载记录
     *
     * @param recordID 下载记录ID
     * @return 是否移除成功
     */
    boolean removeDownload(String recordID);
}
