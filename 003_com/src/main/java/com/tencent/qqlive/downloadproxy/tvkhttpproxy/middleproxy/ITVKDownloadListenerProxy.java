package com.tencent.qqlive.downloadproxy.tvkhttpproxy.middleproxy;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadRecord;

/**
 * Callbacks from the underlying download layer. TVKDownloadTask implements it and turns each call
 * into ITVKDownloadListener calls. Where the first String is a record id (named vid in several
 * methods), the implementation splits it with TVKUtils.getVidAndFormat into exactly two parts and
 * drops the callback otherwise.
 */
public interface ITVKDownloadListenerProxy {

    /**
     * 已开始下载回调.
     */
    void onDownloadStarted(String vid, String record);

    /**
     * 下载开始失败回调
     */
    void onDownloadFailedToStart(String vid, int errCode, String param);

    /**
     * 已停止下载回调
     */
    void onDownloadStoped(String vid, String record);

    /**
     * 停止下载失败回调
     */
    void onDownloadFailedToStop(String vid, int errCode, String param);

    /**
     * 已删除下载回调
     * 删除下载文件成功
     */
    void onDownloadRemoved(String vid, String record);

    /**
     * 已删除下载回调
     * 删除下载文件失败
     */
    void onDownloadFailedToRemove(String vid, int errCode, String param);

    /**
     * 已下载进度回调
     */
    void onDownloadProgress(String recordId, long dlBytes, int percent, long filesize, String param);

    /**
     * 已内部状态变更回调
     */
    void onDownloadStateChanged(String vid, int state, String param);

    /**
     * 已下载完成回调
     */
    void onDownloadFinish(String vid, String record);

    /**
     * 加载离线文件成功
     */
    void loadOfflineSuccess(String vid);

    /**
     * 切换视频存储失败
     */
    void switchVideoStorageFailded(String vid, int errCode);

    /**
     * 切换视频存储成功
     */
    void switchvideoStorageSuccess(String moveCount);

    /**
     * 下载错误回调
     */
    void onDownloadError(String vid, int errorCode, String param);

    /**
     *  下载添加任务成功
     */
    void onDownloadAdded(String vid, String record);

    /**
     *  下载添加失败
     */
    void onDownloadFailedToAdd(String vid, int errCode, String param);

    /**
     * 校验离线数据失败
     * @param vid
     * @param errCode
     */
    void onVerifyOfflineFailed(String vid, int errCode, long accountid);

    /**
     * 更新/初始化过程回调
     *
     * @param processType 过程类型
     * @param proStatus  过程状态
     * @param errCode 错误码
     * @param param 附加参数
     * @param record 当前下载数据
     */
    void onUpdateProcessChanged(int processType, int proStatus, int errCode, String param, ITVKDownloadRecord record);

    /**
     * 网络状态通知
     * @param status 网络状态
     */
    void onDownloadFacadeNetworkChange(int status);
}
