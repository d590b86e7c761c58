package com.tencent.qqlive.downloadproxy.tvkhttpproxy.api;

public interface ITVKFileDownloadListener
{
    /**
     * States 0 to 4 have the same numbers as STATE_WAITTING to STATE_ERROR in ITVKDownloadRecord;
     * 10 and 11 stand apart from them.
     */
    public static final int FILE_DONWLOAD_WAITING = 0;
    public static final int FILE_DONWLOADING      = 1;
    public static final int FILE_DONWLOAD_PAUSE   = 2; 
    public static final int FILE_DONWLOAD_SUCCEED = 3; 
    public static final int FILE_DONWLOAD_FAILED  = 4; 
    public static final int FILE_DONWLOAD_DELETE  = 10;
    public static final int FILE_DONWLOAD_STARTED = 11;


    /***
     * 文件下载状态变化回调
     * @param fid
     * @param state
     * @param errorCode
     * @param savePath
     */
    void onFileDownloadStateChanged(String fid, int state, int errorCode, String savePath);
    
    /***
     * 下载进度上报
     * @param fid
     * @param downloadSize
     * @param speed
     */
    void OnFileDownloadProgress(String fid, long downloadSize, long speed);
}
