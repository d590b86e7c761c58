/*
 * Read-only view of one download record. Its getters return its ids (record id, vid, format),
 * state, sizes, durations, charge and DRM flags, speed, download type and two error codes. The
 * getters return plain ints, longs, strings and booleans, so nothing in the types ties getState,
 * getDownloadType or getErrorCode to the constants declared here.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.api;

public interface ITVKDownloadRecord
{
    /**
     * The base states run from 0 to 4. Values 5 to 8 follow, and the comments on 5 to 7 mark them
     * as requested download, pause and removal.
     */
    public static final int STATE_WAITTING  = 0;
    public static final int STATE_DOWNLOADING  = 1;
    public static final int STATE_PAUSE  = 2;
    public static final int STATE_FINISH  = 3;
    public static final int STATE_ERROR  = 4;

    public static final int STATE_DOWNLOAD_REQUESTED = 5; // 已请求下载
    public static final int STATE_PAUSE_REQUESTED    = 6; // 用户请求暂停
    public static final int STATE_REMOVE_REQUESTED   = 7; // 用户请求删除
    public static final int STATE_TEMP_PAUSED = 8;
    
    
    /**
     * Type codes skip 5 to 8, so TYPE_GAME_FILE_DOWNLOAD is 9. TYPE_MP4 and TYPE_HLS have the same
     * values, 1 and 2, as OFFLINE_TYPE_MP4 and OFFLINE_TYPE_HLS in TVKDownloadFacadeEnum.
     */
    public static final int TYPE_MP4 = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_HLS_5MIN = 3;
    public static final int TYPE_HLS_20MIN = 4;
    public static final int TYPE_GAME_FILE_DOWNLOAD = 9;
    

    /**
     * SCR_ codes are small: 0 is no error, 1 to 15 name causes, and 100 is the catch-all unknown.
     * Neither 9 nor 13 is used.
     */
    public static final int SCR_NO_ERROR = 0;              // no error
    public static final int SCR_ACCESS_STORAGE_FAILED = 1; // 写缓存文件出错（如存储设置了只读，空间不足导致写失败）
    public static final int SCR_STORAGE_FULL = 2;          // 存储空间不足
    public static final int SCR_NETWORK_FORBIDDEN = 3;     // 网络被禁止
    public static final int SCR_NETWORK_BAD = 4;           // 网络连不上（超时）
    public static final int SCR_URL_ERR = 5;               // 未获取到可播url
    public static final int SCR_IP_FORBIDDEN = 6;          // IP被服务器禁止
    public static final int SCR_APP_EXIST = 7;             // 下载任务已存在，重复启动相同的下载

    public static final int SCR_OUT_OF_MEMORY = 8;         // 内存不足
    public static final int SCR_UPDATE_FAILED = 10;        // 扫描执行异常
    public static final int SCR_UPDATE_DBERROR = 11;       // 扫描查库异常
    public static final int SCR_COPYRIGHT_LIMIT = 12;      // 版权限制
    public static final int SCR_ISCHARGE_LIMIT = 14;       // 付费限制
    public static final int SCR_FILE_NOT_FOUND = 15;       // 本地文件未找到
    public static final int SCR_UNKNOWN = 100;             // 未知错误
    
    /**
     * SRC_ codes lie between 21248 and 21284, far above the SCR_ codes, and are not listed in
     * numeric order. Two of them match TVKDownloadFacadeEnum: SRC_GET_NULL_RECORD and
     * ERROR_OFFLINE_NOTFOUNTRECORD are both 21248, and SRC_NULL_MCS and ERROR_OFFLINE_MCSISNULL
     * are both 21276.
     */
    public static final int SRC_NO_KEY = 21254; // 无法获取key
    
    public static final int SRC_NEW_TASK_FAIL = 21259;
    public static final int SRC_UPDATE_VINFO_FAIL = 21261;
    public static final int SRC_UPDATE_RECORD_FAIL = 21260;
    public static final int SRC_GET_NULL_RECORD = 21248;
    public static final int SRC_GET_NULL_HTTPSERVICE = 21280;
    public static final int SRC_NETWORK_UNAVAILABLE = 21281;
    public static final int SRC_CHECKTIME_FAIL = 21271;
    public static final int SRC_GET_VINFO_FAIL = 21256;
    public static final int SRC_GET_VKEY_FAIL = 21257;
    public static final int SRC_FORMATID_FAIL = 21255;
    public static final int SRC_NULL_URL = 21258;
    public static final int SRC_NULL_MCS = 21276;
    public static final int SRC_WRITE_CACHE_FAIL = 21263;
    public static final int SRC_MD5_FAIL = 21284;

    String getRecordId();
    String getVid();
    String getFormat();
    int getState();
    long getFileSize();
    int getErrorCode();
    int getDuration();
    long getCurrentSize();
    boolean isCharge();
    boolean isDrm();
    int getAccelerateSpeed();
    long getPlayDuration();
    int getDownloadType();
    int getExtendErrorCode();
}
