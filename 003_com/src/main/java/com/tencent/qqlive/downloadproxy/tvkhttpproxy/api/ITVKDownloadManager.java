/*
 * Entry point for driving video downloads, with a listener setter for each family of calls. Video
 * downloads use ITVKDownloadListener, and file downloads use ITVKFileDownloadListener and
 * TVKFileDownloadRecord. Other members set session data (user data, cookie, VIP flag, server
 * config, UPC), toggle downloading as a whole, manage named video storage paths and pass app
 * lifecycle events.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.api;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.model.TVKFileDownloadRecord;

import java.util.List;
import java.util.Map;

public interface ITVKDownloadManager
{
    void setDownloadListener(ITVKDownloadListener DownloadListener);

    /**
     * A video download is started or resumed from a TVKDownloadParam. Stop, remove, query,
     * isLocalRecord and updateDownloadPosition identify it by the vid and format pair alone.
     */
    public boolean startDownload(TVKDownloadParam param);

    public boolean stopDownload(String vid, String format);

    public boolean removeDownload(String vid, String format);

    public ITVKDownloadRecord queryDownload(String vid, String format);
    
    public boolean resumeDownload(TVKDownloadParam param);
    
    public boolean restartDownloads();
    
    public List<ITVKDownloadRecord>  getUnFinishedRecords();
    
    public void switchOnAllDownload();
    
    public void switchOffAllDownload();
    
    public void setVideoStorage(String videoname, String lpath);
    
    public void removeVideoStorage(String videoname);
    
    public void switchVideoStorage(String videoname);
    
    public boolean isLocalRecord(String vid, String format);
    
    public void startUpdateRecordByIndex(int index);

    // 下载提速总开关
    public void setTryAccelerate(boolean isTryAccelerate);
    
    // 设置下载和播放的可使用状态
    public void setCanDownloadAndPlay(boolean canDownloadAndPlay);
    
    // 清除缓存表和文件
    public void clearCache();
    
    // 获取缓存表和文件大小
    public long getCacheSize();
    
    // 结束
    public void deinit();

    // 设置用户数据
    public void setUserData(Map<String, Object> userData);

    // 设置cookie
    public void setCookie(String cookie);

    // 设置是否vip
    public void setIsVip(boolean isVip);
    
    // 设置服务器配置项
    public void setServerConfig(String serverConfig);
    
    public int getCkeyVer();

    // 获取当前的sdk版本号
    public String getCurrentVersion();

    /**
     * Takes a bare int; TVKDownloadFacadeEnum in the same package declares EVENT_ ints from 1 to
     * 21.
     */
    public void pushEvent(int eventId);
    
    public void appToBack();
    
    public void appToFront();
    
    public boolean isExistP2P();
    
    boolean updateDownloadPosition(String vid, String format, int currentPosition);
    
    public void setUpc(String strUpc);
    
    public void setOfflineDownloadMultCount(int offlineDownloadMultCount);
    
    public void setFileDownloadListener(ITVKFileDownloadListener itvkFileDownloadListener);
    
    /**
     * A file download is started from a TVKFileDownloadParam but is stopped, removed and queried
     * by a video name string only.
     */
    public boolean startFileDownload(TVKFileDownloadParam itvkFileParam);
    
    public boolean stopFileDownload(String videoName);
    
    public boolean removeFileRecord(String videoName);
    
    public TVKFileDownloadRecord queryFileRecord(String videoName);
}
