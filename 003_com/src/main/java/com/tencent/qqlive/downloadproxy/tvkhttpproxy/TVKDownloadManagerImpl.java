/*
 * Exposes the download-manager interface on top of one native-backed download facade. The
 * constructor obtains the facade and sets it back to null if the P2P library is missing or native
 * init fails. Almost every method checks that field first, so in that state calls return false,
 * null, 0 or an empty list, or do nothing, without reaching native code. Video downloads are keyed
 * by a record ID built from vid and format; file downloads use an ID derived from the URL. The
 * facade's stop, remove and getRecord calls serve both kinds. Most facade calls sit in
 * catch-Throwable blocks that print the stack trace and return a default result.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy;

import android.text.TextUtils;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadListener;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadRecord;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKFileDownloadListener;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.TVKDownloadFacadeEnum;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.TVKDownloadParam;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.TVKFileDownloadParam;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.middleproxy.TVKDownloadTask;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.model.TVKDownloadRecord;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.model.TVKFileDownloadRecord;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKUtils;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo.TVKCGIConfig;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo.TVKCGIManager;
import com.tencent.qqlive.downloadproxy.tvkp2pproxy.TVKDownloadFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TVKDownloadManagerImpl implements ITVKDownloadManager
{
  /**
   * Null means downloading is unavailable. It is set only in the constructor, and every guarded
   * method treats null as "do nothing".
   */
  private ITVKDownloadFacade downloadFacade = null;
  private static final String TAG = "downloadProxy";
  private static final String FILE_NAME = "TVKDownloadManagerImpl.java";

  public TVKDownloadManagerImpl()
  {
    // The facade is fetched first, then the proxy is initialised if needed, and only then is
    // native init checked. So on a first construction the check reflects the state after
    // initDownload has run.
    if(TVKDownloadProxy.isP2PExist()){
      this.downloadFacade =TVKDownloadFacade.instance();
      if(!TVKDownloadProxy.isInit()){
        TVKDownloadProxy.initDownload();
      }
      // On native failure the facade is discarded, and nothing later retries, so this instance
      // stays unavailable for its whole life.
      if(!this.downloadFacade.isNativeInitSuccess()){//是否native初始化成功
        TVKUtils.printTag("TVKDownloadManagerImpl.java", 0, 6 , "downloadProxy" , "downloadfacade init native failed!!!");
        this.downloadFacade = null;
      }
    }else{
      TVKUtils.printTag("TVKDownloadManagerImpl.java", 0, 6 , "downloadProxy" , "so load failed");
    }

  }

  public void setDownloadListener(ITVKDownloadListener listener)
  {
    if (this.downloadFacade == null)
      return;
    // The listener is registered through static calls rather than on this instance. The task side
    // is wired afterwards with no argument.
    TVKDownloadProxy.setDownloadListener(listener);
    TVKDownloadTask.setDownloadLister();
  }

  public boolean startDownload(TVKDownloadParam param)
  {
    if (this.downloadFacade == null)
      return false;
    try{

      if (param == null)
        return false;

      // The type code is 1 for DRM content and 2 otherwise. It is passed to the facade alongside
      // the isDrm flag itself.
      int type = param.isDrm() ? 1 : 2;

      //处理spwm
      Map extParam=param.getRequestExtParamMap();
      // Any spwm value other than "0" is collapsed to "1", while "0" or a missing key is left as
      // is. For example, "2" becomes "1" and "0" stays "0". A null map skips this step and is
      // still registered below.
      if(extParam!=null&&
          extParam.containsKey("spwm")&&
          !"0".equals(extParam.get("spwm"))) {
        extParam.put("spwm","1");
      }

      // The extra parameters are registered before the facade starts. They are keyed by the same
      // record ID that the facade receives as its record argument.
      TVKCGIConfig.getInstance().setRequestExtParam(TVKUtils.makeRecordID(param.getVid(), param.getFormat()), extParam);

      return this.downloadFacade.startDownload(param.getGlobalId(), param.getVid(), param.getFormat(), param.isCharge(),
          param.isDrm(), type, TVKUtils.makeRecordID(param.getVid(), param.getFormat()), param.getRecordType());
    }catch (Throwable e){
      e.printStackTrace();
      return false;
    }
  }

  public boolean stopDownload(String vid, String format)
  {
    if (this.downloadFacade == null) {
      return false;
    }
    try{
      // The pending CGI request for this record is cancelled first, then the facade stops the
      // download. Both steps use the same vid/format record ID.
      TVKCGIManager.getInstance().stopCgiRequest(TVKUtils.makeRecordID(vid, format));
      return this.downloadFacade.stopDownload(TVKUtils.makeRecordID(vid, format));
    }catch (Throwable e){
      e.printStackTrace();
      return false;
    }

  }

  public boolean removeDownload(String vid, String format)
  {
    if (this.downloadFacade == null) {
      return false;
    }

    // An empty record ID returns false before any CGI or facade call is made.
    String recordId = TVKUtils.makeRecordID(vid, format);
    if (TextUtils.isEmpty(recordId)) {
      return false;
    }
    try{
      TVKCGIManager.getInstance().stopCgiRequest(TVKUtils.makeRecordID(vid, format));
      return this.downloadFacade.removeDownloadRecord(recordId);
    }catch (Throwable e){
      e.printStackTrace();
      return false;
    }

  }

  /**
   * Unlike startDownload, param is dereferenced before the try block, so it must not be null.
   */
  public boolean resumeDownload(TVKDownloadParam param) {
    if (this.downloadFacade == null) {
      return false;
    }

    String recordId = TVKUtils.makeRecordID(param.getVid(), param.getFormat());
    if (TextUtils.isEmpty(recordId)) {
      return false;
    }
    try{
      // The spwm normalisation and CGI registration are the same as in startDownload, so a resumed
      // request carries the same extra parameters.
      Map extParam=param.getRequestExtParamMap();
      if(extParam!=null&&
          extParam.containsKey("spwm")&&
          !"0".equals(extParam.get("spwm"))) {
        extParam.put("spwm","1");
      }
      TVKCGIConfig.getInstance().setRequestExtParam(TVKUtils.makeRecordID(param.getVid(), param.getFormat()), extParam);

      // Only the record ID and global ID go to the facade on resume. Vid, format, DRM and charge
      // flags are not re-sent.
      return this.downloadFacade.resumeDownload(recordId, param.getGlobalId());
    }catch (Throwable e){
      e.printStackTrace();
      return false;
    }

  }

  /**
   * Records are fetched in pages of 50 starting at offset 0, and paging stops on a null, empty or
   * short page. For example, 120 records arrive as pages of 50, 50 and 20 at offsets 0, 50 and
   * 100, and the short third page ends the loop. With exactly 100 records, the empty page at
   * offset 100 ends it. If an exception occurs, the records collected so far are returned.
   */
  public List<ITVKDownloadRecord> getUnFinishedRecords()
  {
    List result = new ArrayList();
    if (this.downloadFacade == null)
      return result;
    Map mapDuplicated = new HashMap();
    try{
      int offset = 0;
      int count = 50;
      while (true) {
        TVKDownloadRecord[] temp = this.downloadFacade.getAllUnFinishRecordsEx(offset, count);// 获得未下载完成的记录
        if (temp == null)
          return result;
        if (temp.length == 0) {
          return result;
        }
        for (int i = 0; i < temp.length; i++) {
          // Null entries are skipped, and so are record IDs already seen on an earlier page. When
          // pages overlap, each record appears once, and its first occurrence is the one kept.
          if ((temp[i] == null) || (mapDuplicated.get(temp[i].getRecordId()) != null)) {
            continue;
          }
          mapDuplicated.put(temp[i].getRecordId(), temp[i]);
          result.add(temp[i]);
        }
        if (temp.length < count)
          return result;
        // The offset advances by the number of entries actually returned, not by the requested
        // count.
        offset += temp.length;
      }

    }catch (Throwable e){
      e.printStackTrace();
    }
    return result;
  }

  /**
   * The method is empty and makes no facade call, like switchOffAllDownload below.
   */
  public void switchOnAllDownload()
  {
  }

  public void switchOffAllDownload()
  {
  }

  public void setVideoStorage(String path, String name)
  {
    if (this.downloadFacade == null) {
      return;
    }
    try{
      this.downloadFacade.setVideoStorage(path, name);//设置下载的存储路径
      // The path is set first and then marked available. If setVideoStorage throws, the state call
      // is skipped.
      this.downloadFacade.setVideoStorageState(path, TVKDownloadFacadeEnum.STORAGE_AVAILABLE);//设置存储路径的可写状态
    }catch (Throwable e){
      e.printStackTrace();
      TVKUtils.printTag("TVKDownloadManagerImpl.java", 0, 6 , "downloadProxy" , "setVideoStorage error"+e.toString());
    }

  }

  public void switchVideoStorage(String path)
  {
    if (this.downloadFacade == null) {
      return;
    }
    try{
      String version = this.downloadFacade.getVersion();
      // The task is marked loaded only when the version is non-empty and not the "<default>"
      // placeholder; the storage switch runs either way.
      if (!TextUtils.isEmpty(version) && !"<default>".equals(version)) {
        TVKDownloadTask.loadSuccess();//设置加载成功
      }
      // The switch is attempted even when the version check above fails.
      this.downloadFacade.switchVideoStorage(path);
    }catch (Throwable e){
      e.printStackTrace();
      TVKUtils.printTag("TVKDownloadManagerImpl.java", 0, 6 , "downloadProxy" , "switchVideoStorage error"+e.toString());
    }

  }

  /**
   * The method always returns false without touching the facade.
   */
  public boolean restartDownloads() {
    return false;
  }

  public void removeVideoStorage(String path)
  {
    if (this.downloadFacade == null) {
      return;
    }
    try{
      // Errors are only logged and are not reported to the caller.
      this.downloadFacade.removeVideoStorage(path);
    }catch (Throwable e){
      e.printStackTrace();
      TVKUtils.printTag("TVKDownloadManagerImpl.java", 0, 6 , "downloadProxy" , "switchVideoStorage error"+e.toString());
    }

  }

  public ITVKDownloadRecord queryDownload(String vid, String format)
  {
    if (this.downloadFacade == null) {
      return null;
    }
    // The empty-ID check and the lookup follow the same keying as the video start/stop methods.
    String recordId = TVKUtils.makeRecordID(vid, format);
    if (TextUtils.isEmpty(recordId))
      return null;
    try{
      return this.downloadFacade.getRecord(recordId);
    }catch (Throwable e){
      e.printStackTrace();
      return null;
    }

  }

  /**
   * The result is true only for an existing record in STATE_FINISH. A missing record, or one in
   * any other state, gives false.
   */
  public boolean isLocalRecord(String vid, String format)
  {
    if (this.downloadFacade == null) {
      return false;
    }
    try{
      ITVKDownloadRecord r = queryDownload(vid, format);
      if ((r != null) && (r.getState() == ITVKDownloadRecord.STATE_FINISH)) {
        return true;
      }
      return false;
    }catch (Throwable e){
      e.printStackTrace();
      return false;
    }

  }

  public void startUpdateRecordByIndex(int index)
  {
    if (this.downloadFacade == null) {
      return;
    }
    try{
      // The index is passed through unchecked.
      this.downloadFacade.startUpdateRecordByIndex(index);
    }catch (Throwable e){
      e.printStackTrace();
    }

  }

  public void setTryAccelerate(boolean isEnable)
  {
    if (this.downloadFacade == null) {
      return;
    }
    try{
      // The flag is forwarded as-is.
      this.downloadFacade.setTryAccelerate(isEnable);
    }catch (Throwable e){
      e.printStackTrace();
    }

  }

  public void clearCache()
  {
    if (this.downloadFacade == null)
      return;
    try{
      // This method and getCacheSize are plain pass-throughs to the facade.
      this.downloadFacade.clearCache();
    }catch (Throwable e){
      e.printStackTrace();
    }

  }

  /**
   * A result of 0 is returned when the facade is unavailable, when the call throws, or when the
   * cache really is empty, and callers cannot tell these cases apart.
   */
  public long getCacheSize()
  {
    if (this.downloadFacade == null) {
      return 0L;
    }
    try{
      return this.downloadFacade.getCacheSize();
    }catch (Throwable e){
      e.printStackTrace();
      return 0L;
    }

  }

  public void deinit()
  {
    if (this.downloadFacade == null)
      return;
    try{
      // The facade is deinitialised but the field stays non-null, so later calls still reach it.
      this.downloadFacade.deinit();
    }catch (Throwable e){
      e.printStackTrace();
    }

  }

  public void setUserData(Map<String, Object> data)
  {
    if (this.downloadFacade == null) {
      return;
    }
    try{
      // The caller's map is forwarded directly. setIsVip, setUpc and the other setters below each
      // send a one-key map through this same path.
      this.downloadFacade.setUserData(data);
    }catch (Throwable e){
      e.printStackTrace();
    }

  }

  public void setCookie(String cookie)
  {
    if (this.downloadFacade == null)
      return;
    try{
      // The cookie goes to the facade first and then to the proxy config. If the facade call
      // throws, the config is not updated.
      this.downloadFacade.setCookie(cookie);
      TVKProxyConfig.getInstance().setCookie(cookie);
    }catch (Throwable e){
      e.printStackTrace();
    }

  }

  public void setIsVip(boolean isVip)
  {
    if (this.downloadFacade == null) {
      return;
    }
    try{
      // The flag is sent as the Integer 1 or 0 under a single key.
      Map map = new HashMap();
      if (isVip)
        map.put("qq_is_vip", Integer.valueOf(1));
      else {
        map.put("qq_is_vip", Integer.valueOf(0));
      }
      this.downloadFacade.setUserData(map);
    }catch (Throwable e){
      e.printStackTrace();
      TVKUtils.printTag("TVKDownloadManagerImpl.java", 0, 6 , "downloadProxy" , "setQQIsVip setUserData native method not found");
    }

  }

  public void setServerConfig(String config)
  {
    if (this.downloadFacade == null) {
      return;
    }
    try{
      // The config is saved through the proxy rather than the facade, but the call is still
      // skipped when the facade is unavailable.
      TVKDownloadProxy.saveServerConfig(config);
    }catch (Throwable e){
      e.printStackTrace();
    }

  }

  /**
   * This method has no facade check, so it answers even when downloading is unavailable.
   */
  public int getCkeyVer()
  {
    return TVKDownloadProxy.getCkeyVer();
  }

  /**
   * A null result means the facade is unavailable or the call threw.
   */
  public String getCurrentVersion()
  {
    if (this.downloadFacade == null) {
      return null;
    }
    try{
      return this.downloadFacade.getVersion();
    }catch (Throwable e){
      e.printStackTrace();
      TVKUtils.printTag("TVKDownloadManagerImpl.java", 0, 6 , "downloadProxy" , "getCurrentVersion native method not found");
      return null;
    }

  }

  public void pushEvent(int eventId)
  {
    if (this.downloadFacade == null) {
      return;
    }
    try{
      // The event ID is passed through unchecked. appToBack and appToFront below send fixed event
      // constants through the same call.
      this.downloadFacade.pushEvent(eventId);
    }catch (Throwable e){
      e.printStackTrace();
      TVKUtils.printTag("TVKDownloadManagerImpl.java", 0, 6 , "downloadProxy" , "pushEvent native method not found");
    }

  }

  public void appToBack()
  {
    if (this.downloadFacade == null) {
      return;
    }
    try{
      this.downloadFacade.pushEvent(TVKDownloadFacadeEnum.EVENT_APPTOBACK);
    }catch (Throwable e){
      e.printStackTrace();
      TVKUtils.printTag("TVKDownloadManagerImpl.java", 0, 6 , "downloadProxy" , "appToBack pushEvent native method not found");
    }

  }

  public void appToFront()
  {
    if (this.downloadFacade == null) {
      return;
    }
    try{
      this.downloadFacade.pushEvent(TVKDownloadFacadeEnum.EVENT_APPTOFRONT);
    }catch (Throwable e){
      e.printStackTrace();
      TVKUtils.printTag("TVKDownloadManagerImpl.java", 0, 6 , "downloadProxy" , "appToFront pushEvent native method not found");
    }

  }

  /**
   * The result is true only when the facade exists and the P2P library is present.
   */
  public boolean isExistP2P()
  {
    if (this.downloadFacade == null) {
      return false;
    }
    return TVKDownloadProxy.isP2PExist();

  }

  public boolean updateDownloadPosition(String vid, String format, int time)
  {
    if (this.downloadFacade == null) {
      return false;
    }
    try{
      // The time value goes to the facade unchanged. Its unit is set by the facade.
      String recordId = TVKUtils.makeRecordID(vid, format);
      if (TextUtils.isEmpty(recordId)) {
       TVKUtils.printTag("TVKDownloadManagerImpl.java", 0, 6 , "downloadProxy" , "recordId is empty");
        return false;
      }
      return this.downloadFacade.updateDownloadPosition(recordId, time);
    }catch (Throwable e){
      e.printStackTrace();
      TVKUtils.printTag("TVKDownloadManagerImpl.java", 0, 6 , "downloadProxy" , "appToFront pushEvent native method not found");
      return false;
    }
  }

  public void setUpc(String upc) {
    if (this.downloadFacade == null) {
      return;
    }
    Map map = new HashMap();
    // A null or empty code is sent as "", so the key is always present in the map.
    if (TextUtils.isEmpty(upc))
      map.put("carrier_pesudo_code", "");
    else {
      map.put("carrier_pesudo_code", upc);
    }
    this.downloadFacade.setUserData(map);
  }

  public void setOfflineDownloadMultCount(int count) {
    if (this.downloadFacade == null) {
      return;
    }
    Map map = new HashMap();
    // The count is autoboxed to an Integer and is not range-checked.
    map.put("offlineDownloadmultCount", count);
    this.downloadFacade.setUserData(map);
  }

  public void setCanDownloadAndPlay(boolean canDownloadAndPlay)
  {
    if (this.downloadFacade == null) {
      return;
    }
    try{
      Map map = new HashMap();
      // The boolean is sent as the Integer 1 or 0.
      if (canDownloadAndPlay)
        map.put("download_and_play", 1);
      else {
        map.put("download_and_play", 0);
      }
      this.downloadFacade.setUserData(map);
    }catch (Throwable e){
      e.printStackTrace();
      TVKUtils.printTag("TVKDownloadManagerImpl.java", 0, 6 , "downloadProxy" , "setQQIsVip setUserData native method not found");
    }
  }

  /**
   * Unlike setDownloadListener, this listener is set directly on the facade instance.
   */
  public void setFileDownloadListener(ITVKFileDownloadListener listener)
  {
    if (this.downloadFacade == null)
      return;
    this.downloadFacade.setFileDownloadListener(listener);
  }

  public boolean startFileDownload(TVKFileDownloadParam param)
  {
    if (this.downloadFacade == null)
      return false;
    try{
      // A null param or an empty URL is rejected before any facade call.
      if (param == null || "".equals(param.getUrl())) {
        return false;
      }
      // The record ID comes from getMd5 of the URL. The stop, remove and query methods below
      // derive it the same way, so one URL always maps to one record. The last argument to the
      // facade is always an empty string.
      String recordID = TVKUtils.getMd5(param.getUrl());
      TVKUtils.printTag("TVKDownloadFacade.java", 692, 4, "downloadProxy", String.format(
          "Dispatch callback: file download state changed, url:%s, recordID:%s dltype:%d", new Object[] { param.getUrl(), recordID, param.getdltype() }));

      return this.downloadFacade.startFileDownload(param.getUrl(), recordID, param.getdltype(),"");
    }catch (Throwable e){
      e.printStackTrace();
      return false;
    }

  }

  public boolean stopFileDownload(String url)
  {
    if (this.downloadFacade != null) {
      String recordID = TVKUtils.getMd5(url);
      // This uses the same facade stopDownload as video downloads, but no CGI request is
      // cancelled.
      return this.downloadFacade.stopDownload(recordID);
    }

    return false;
  }

  public boolean removeFileRecord(String url)
  {
    if (this.downloadFacade != null) {
      String recordID = TVKUtils.getMd5(url);
      // This uses the same facade removal as removeDownload, keyed by the URL-derived ID.
      return this.downloadFacade.removeDownloadRecord(recordID);
    }

    return false;
  }

  public TVKFileDownloadRecord queryFileRecord(String url)
  {
    if (this.downloadFacade == null) {
      return null;
    }
    // This is the only method that waits for the database before looking up a record.
    this.downloadFacade.waitForDatabase();
    String recordId = TVKUtils.getMd5(url);
    ITVKDownloadRecord r = this.downloadFacade.getRecord(recordId);
    if (r != null) {
      // Six fields of the facade record are copied into a new file-record object. A missing record
      // yields null.
      return new TVKFileDownloadRecord(r.getRecordId(), r.getFormat(), r.getState(), r.getFileSize(), r.getErrorCode(), r.getCurrentSize());
    }
    return null;
  }


}
