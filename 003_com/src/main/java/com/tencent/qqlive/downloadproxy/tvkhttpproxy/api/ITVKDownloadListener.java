/*
 * Callback interface through which the download side reports to its caller: operation results,
 * state changes, progress, storage switches, offline load and verification results, record update
 * progress and network changes. Every callback takes plain values; onUpdateProcessChanged also
 * passes an ITVKDownloadRecord.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.api;

public interface ITVKDownloadListener
{
    // 操作类型
    int OFFLINE_OPERATE_START = 1;
    int OFFLINE_OPERATE_STOP = 2;
    int OFFLINE_OPERATE_REMOVED = 3;
    int OFFLINE_OPERATE_FINISHED = 4;
    int OFFLINE_OPERATE_ADD = 5;
    int SWITCH_VIDEO_STORAGE = 6;
    int OFFLINE_LOAD_RECORD = 7;
    /**
     * The operation codes 1 to 7 declared just above, headed operation type, fit the int type
     * argument of this callback.
     */
    void onDownloadOperateFinish(String vid, String format, int type, int error_code, String url);
    
    // 下载状态变化
    void onDownloadStatusChange(String vid, String oldFormat, int oldState, int newState, String newFormat);
    
    // 下载进度
    void onDownloadProgress(String vid, String format, long totalSize, int state, int header, long currentSize, String url, int isCharge);
    
    void onSwitchVideoStorage(String filepath, int errCode);
    
    void onLoadOfflineSuccess(String filepath);
    
    // 离线文件校验失败
    void onVerifyOfflineFailed(String vid, String format, int code, long fsize);
    
    void onUpdateProcessChanged(int cur, int total, int totalCount, String url, ITVKDownloadRecord item);
    
    // 网络变化
    void onDownloadFacadeNetworkChange(int code);
}
