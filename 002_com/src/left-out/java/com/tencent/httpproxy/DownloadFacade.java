/*
 * Declares the operations a download-proxy backend offers: lifecycle (init, deinit, version),
 * named video storages, play sessions identified by an integer play ID, offline download records
 * identified by string IDs, listener registration and per-play reports. FacadeFactory gets
 * implementations by reflection, calling a static no-argument instance() method on a P2P or a
 * non-P2P backend class. PlayManager forwards most of its play calls here, passing the same play
 * ID to each.
 */
package com.tencent.httpproxy;

import android.os.Looper;

import com.tencent.httpproxy.api.IAdvDownloadListener;
import com.tencent.httpproxy.api.IDownloadListener;
import com.tencent.httpproxy.api.IDownloadRecord;
import com.tencent.httpproxy.api.IGetvinfoResult;
import com.tencent.httpproxy.api.ILoadRecordsListener;
import com.tencent.httpproxy.api.IPlayListener;
import com.tencent.httpproxy.api.IPrepareListener;
import com.tencent.httpproxy.api.IQualityReport;
import com.tencent.httpproxy.api.IRecordSwitchHelper;
import com.tencent.httpproxy.api.ISwitchRecordDirectoryListener;
import com.tencent.httpproxy.api.ISwitchVideoDirectoryListener;
import com.tencent.httpproxy.api.ITimecostReport;
import com.tencent.httpproxy.api.UserDataClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract interface DownloadFacade {

  public abstract int init(String storageName,String path,String imei,ArrayList<UserDataClass> userData);

  public abstract void deinit();

  /**
   * FacadeFactory reads the last dot-separated segment of this string as an integer and keeps a
   * backend only if that number reaches its minimum (28 for non-P2P, 110 for P2P); for example
   * "3.2.115" gives 115. A blank result counts as 0, and a non-numeric last segment makes the
   * backend unavailable.
   */
  public abstract String getVersion();

  public abstract void setVideoStorage(String name, String path);

  public abstract void setVideoStorageState(String name, int state);

  public abstract void removeVideoStorage(String name);

  public abstract void switchVideoStorage(String newStorage);

  public abstract void switchRecordStorage(IRecordSwitchHelper helper);

  public abstract void clearCache();

  public abstract void setUserData(List<UserDataClass> aUserData);

  public abstract void setCookie(String cookie);

  public abstract void setPlayCapacity(int playCapacity);

  public abstract int setNextVid(int playerType, String vid, String definition, boolean needVip, boolean isLocal);

  /**
   * PlayManager calls this for non-TV playback and passes its parameter map through as it came,
   * possibly null.
   */
  public abstract int  startPlayEx_V5(int playID, String vid, String definition, String videoUrl, boolean useLocal, boolean needVip, String dlnaIP, Map<String, String> configMap);

  /**
   * PlayManager calls this on TV builds from its TvPlayManager callback, after the video-info XML
   * has been fetched; a missing XML arrives as an empty string.
   */
  public abstract int  startPlayTV(int playID, String vid, String definition, boolean useLocal,String xml, long currentPos);

  public abstract String startPlayMutliPlay(String param);

  public abstract void stopPlay(int playID);

  /**
   * PlayManager calls prepareMP4 when the play's download type is 1, 4 or 5, and prepareHLS when
   * it is 3; for any other type it calls neither.
   */
  public abstract void prepareMP4(int playID);

  public abstract void prepareHLS(int playID);

  /**
   * PlayManager chooses this by the same download-type rule as prepareMP4; the HLS variant takes
   * no https flag.
   */
  public abstract String buildPlayURLMP4(int playID, boolean httpsFlag);

  public abstract String buildCaptureImageURLMP4(int playID, boolean httpsFlag);

  public abstract String buildPlayURLHLS(int playID);

  public abstract int getErrorCode(int playID);

  public abstract IGetvinfoResult getVideoInfo(int playID);

  public abstract boolean isLocalVideo(int playID);

  public abstract long getCurrentOffset(int playID);

  public abstract long getTotalOffset(int playID);

  public abstract void pushEvent(int eventID);

  public abstract void loadOfflineDownloads(boolean forceLoad);

  public abstract boolean startDownload(String id);

  public abstract boolean startDownloads(List<String> ids);

  public abstract boolean restartDownload(String id);

  public abstract boolean restartDownloads(List<String> ids);

  public abstract boolean stopDownload(String id, boolean removeCache);

  public abstract boolean stopDownloads(List<String> ids, boolean removeCache);

  public abstract boolean updateDownloadPosition(String id);

  public abstract IDownloadRecord[] getDownloadRecords();

  public abstract IDownloadRecord getDownloadRecord(String caller);

  public abstract boolean addDownloadRecord(IDownloadRecord record);

  public abstract boolean updateDownloadRecord(IDownloadRecord record);

  public abstract boolean removeDownloadRecord(String id);

  public abstract boolean removeDownloadRecords(List<String> ids);

  public abstract boolean convertVideoCacheMP4v1(String path, String caller, String vid);

  public abstract boolean addFakeVideoInfo(String fakeId, String realId, long videoSize);

  public abstract void setAdvDownloadListener(IAdvDownloadListener listener);

  /**
   * PlayManager keeps its own reference to the same listener, so the listener it gives
   * TvPlayManager during TV playback can relay callbacks to it.
   */
  public abstract void setPlayListener(IPlayListener listener);

  public abstract void setPrepareListener(IPrepareListener listener);

  public abstract void setDownloadListener(IDownloadListener listener);

  public abstract void setSwitchVideoDirectoryListener(ISwitchVideoDirectoryListener listener);

  public abstract void setSwitchRecordDirectoryListener(ISwitchRecordDirectoryListener listener);

  public abstract void setLoadRecordsListener(ILoadRecordsListener listener);

  public abstract ITimecostReport getTimecostReport(int playID);

  public abstract IQualityReport getQualityReport(int playID);

  public abstract String getVideoStorageDirectory(String name);
  public abstract int getVideoStorageState(String name);
  public abstract List<String> getVideoStoragesList();
  public abstract HashMap<String, String> getVideoStorages_new();
  public abstract String getVideoPath();
  public abstract IDownloadRecord createDownloadRecord();

  public abstract boolean currentProxySupportOfflineDownload();
  public abstract String getCurrentPlayCDNURL();

  public abstract void setOpenApi(String openId, String openKey, String encodedOpenId, String accessToken);
  public abstract int  getDWType();

  /**
   * PlayManager.buildPlayURLMP4Back selects between these by download type: 3 uses the HLS
   * variant, and 1, 4 and 5 use the MP4 one.
   */
  public abstract String[] buildPlayURLHLSBack(int playID);
  public abstract String[] buildPlayURLMP4Back(int playID);

  public abstract void initHandler(Looper looper);
  public abstract boolean initLogClient(int appId, long logContext);
  /**
   * PlayManager forwards errors here only when DownloadConfig.isTv is set.
   */
  public abstract void setErrorCode(int aPlayID, int aErrCode);
}
