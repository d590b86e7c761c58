/*
 * Implements the download facade interface as a single shared object that passes most playback,
 * offline-download, storage and configuration calls straight to the shared TVKDownloadEngine, and
 * handles the parts that need app-side state itself. Messages given to the static
 * pushCallerMessage are posted onto the Handler built by initHandler. There, dispatchCallerMessage
 * turns each message id and its loosely typed byte-array and boxed-number parameters into a call
 * on the per-play, global play, offline, file or ad listener. Static getVkey, getVbkey, getVInfo
 * and getVInfoEx parse JSON request descriptions and start CGI requests. A static initializer
 * loads the p2p module once, when the class is loaded.
 */
package com.tencent.qqlive.downloadproxy.tvkp2pproxy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qqlive.ck.CKeyFacade;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.ITVKDownloadFacade;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.TVKDownloadProxy;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.TVKProxyConfig;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.TVKUserDataManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.TVKCGIVideoInfo;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKFileDownloadListener;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.TVKDownloadFacadeEnum;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.TVKTencentDownloadProxy;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKAdvDownloadListener;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKPlayListener;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKPrepareListener;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKPlayDataInfo;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.middleproxy.ITVKDownloadListenerProxy;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.model.TVKDownloadRecord;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.model.TVKRecordDownload;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.model.TVKVinfoResultJson;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKDownloadFile;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKUtils;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo.TVKCGICheckTime;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo.TVKCGIManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo.TVKCGIParser;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo.TVKCGIReport;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo.TVKCGIVInfoRequest;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo.TVKCGIVkeyRequest;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo.TVKVideoServiceUtil;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo.TVKVinfoCacheManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo.TVKVinfoRequestJCE;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo.TVKVinfoRequestParams;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo.TVKVkeyRequestParams;
import com.tencent.qqlive.moduleupdate.ModuleUpdater;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.ona.protocol.jce.TVK_GetInfoResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Holds the listeners, the per-play listener map, the message Handler and the database-loaded
 * flag. Nearly every public method is a one-line pass-through to ENGINE; only listener routing,
 * message dispatch, user-data splitting, extra-info formatting and the CGI request builders do
 * real work here.
 */
public class TVKDownloadFacade implements ITVKDownloadFacade {

    /** The download engine behind the methods the native p2p library used to serve. */
    private static final TVKDownloadEngine ENGINE = TVKDownloadEngine.getInstance();
    /**
     * Passed as the file argument of every TVKUtils.printTag call made by this class, together
     * with TAG below.
     */
    private static final String FILE_NAME = "TVKDownloadFacade.java";
    private static final String TAG = "p2pDownloadFacade";
    /**
     * Message ids shared by pushCallerMessage and dispatchCallerMessage; each handled value
     * selects one switch case there. An id that no case handles falls to the default branch and is
     * dropped without any log.
     */
    private static final int MSG_SWITCH_VIDEO_DIRECTORY_FAILED = 3;
    private static final int MSG_SWITCH_VIDEO_DIRECTORY_SUCC = 4;
    private static final int MSG_LOAD_RECORDS = 5;
    /**
     * Play-group ids: in every handled case param0 is the Integer playId, used only to pick a
     * listener from mPlayListenerMap before falling back to mPlayListener.
     */
    private static final int MSG_PLAY_ERROR = 200;
    private static final int MSG_PLAY_INFO_ERROR = 203;
    private static final int MSG_PLAY_INFO_DATA = 204;
    private static final int MSG_PLAY_PLAY_DATA_DOWNLOAD_FINISHED = 205;
    private static final int MSG_PLAY_PLAY_DATA_CONNECCTED = 206;
    private static final int MSG_PLAY_PLAY_URL_REQUEST_FAILED = 207;
    private static final int MSG_LOOP_PLAY_ALL_VIDEO_DOWNLOAD_FINISHED = 208;
    private static final int MSG_LOOP_PLAY_VIDEO_START_PLAY = 209;
    private static final int MSG_LOOP_PLAY_ADV_START_PLAY = 210;
    private static final int MSG_ADV_HLS_URL_ERROR = 211;
    private static final int MSG_PLAY_REQUEST_ERROR = 212;
    private static final int MSG_PLAY_VIDEO_NOT_FOUND = 213;
    private static final int MSG_PLAY_VIDEO_SWITCH_URL = 214;
    /**
     * Offline-group ids: their cases report to mDownloadListener, and most of them read param0 as
     * the record id bytes.
     */
    private static final int MSG_OFFLINE_ADDED = 300;
    private static final int MSG_OFFLINE_ERROR = 301;
    private static final int MSG_OFFLINE_FINISH = 302;
    private static final int MSG_OFFLINE_PROGRESS = 303;
    private static final int MSG_OFFLINE_FAILEDTOADD = 304;
    private static final int MSG_OFFLINE_REMOVED = 305;
    private static final int MSG_OFFLINE_FAILED_TO_REMOVE = 306;
    private static final int MSG_OFFLINE_STOPED = 307;
    private static final int MSG_OFFLINE_FAILED_TO_STOP = 308;
    private static final int MSG_OFFLINE_STARTED = 309;
    private static final int MSG_OFFLINE_FAILED_TO_START = 310;
    private static final int MSG_OFFLINE_BATCHED_REMOVE = 311;
    private static final int MSG_OFFLINE_BATCHED_START = 312;
    private static final int MSG_OFFLINE_BATCHED_STOP = 313;
    private static final int MSG_RECORD_DIRECTORY_SWITCHED = 314;
    private static final int MSG_OFFLINE_SPEED = 318;
    private static final int MSG_OFFLINE_STATE_CHANGED = 399;
    private static final int MSG_PREPARE_OK = 400;
    private static final int MSG_PREPARE_ERROR = 401;
    private static final int MSG_OFFLINE_VERIFY_FAILED = 402;
    private static final int MSG_OFFLINE_DB_UPDATE = 403;
    /**
     * The ad-finish, CDN-URL, network-change and file-download ids each have a case of their own
     * in dispatchCallerMessage, with its own listener and parameter layout.
     */
    private static final int MSG_AllAdvDownloadFinish = 600;
    private static final int MSG_CurrentPlayCDNURL = 700;
    private static final int MSG_DownloadFacade_NetWorkChange = 800;
    private static final int MSG_FileDownloadstoped = 900;
    private static final int MSG_FileDownloadStateChanged = 901;
    private static final int MSG_FileDownloadStarted = 902;
    private static final int MSG_FileDownloadRemoved = 903;
    private static final int MSG_FileDownloadProgress = 904;
    private static final int MSG_FileDownloadFinish = 905;
    private static final int MSG_FileDownloadError = 906;
    /**
     * Created lazily by instance() and never replaced, so every static helper in this class
     * reaches the same object.
     */
    private static TVKDownloadFacade mInstance;
    /**
     * Offline-download listener; all offline and storage cases, and the network-change case, skip
     * their callback while this is null.
     */
    private ITVKDownloadListenerProxy mDownloadListener;
    /**
     * Receives every file-download case; with it null those messages are still logged where the
     * case logs, but nothing else happens.
     */
    private ITVKFileDownloadListener mFileDownloadListener;
    private ITVKPrepareListener mPrepareListener;
    /**
     * Only read by the MSG_AllAdvDownloadFinish case.
     */
    private ITVKAdvDownloadListener mAdvDownloadListener = null;
    /**
     * Set by the static initializer from the module loader result and the version check; read
     * through isLoadSuccess.
     */
    private static boolean isLoadP2PSucess = false;
    /**
     * Lowest last version component that counts as a successful load even when loadModule returned
     * false; see getVerNum for how the number is taken from the version text.
     */
    private static int p2pVerMin = 255;
    private static boolean hasInstance = false;

    /**
     * Becomes true the first time MSG_LOAD_RECORDS is dispatched and is never reset in this class;
     * read and written only while holding loadDataLock.
     */
    private boolean isLoadDatabase = false ;
    /**
     * Monitor shared by isLoadDatabase, waitForDatabase and the MSG_LOAD_RECORDS case, so a
     * waiting thread can be woken by the handler thread.
     */
    private Object loadDataLock = new Object();

    /**
     * Reports the static initializer's verdict; false when anything in that initializer threw.
     */
    public static boolean isLoadSuccess() {
        return isLoadP2PSucess;
    }

    @Override
    public boolean isLoadDatabase() {
        // Reading under the lock makes a value written by the handler thread visible to the
        // calling thread.
        synchronized (loadDataLock) {
            return isLoadDatabase;
        }
    }

    static {
        // Runs once when the class is first loaded; any Throwable from module init, module loading
        // or the version call is caught below and marks the load as failed.
        try{
            ModuleUpdater.getInstance().init(TVKTencentDownloadProxy.getApplicationContext());
            isLoadP2PSucess = ModuleUpdater.getInstance().loadModule("p2p");
            String ver = TVKDownloadFacade.instance().getVersion(); // 调用此接口确保系统加载SO成功
            // Worked example: a version "1.0.300" gives 300, which is at least p2pVerMin (255), so
            // the flag becomes true even if loadModule returned false; "1.0.100" leaves the
            // loadModule result as it was.
            int m = getVerNum(ver);
            if(m >= p2pVerMin){
                isLoadP2PSucess = true;
            }
            // The version text is recorded with the module updater whether or not the threshold
            // was reached.
            ModuleUpdater.getInstance().setModuleVersion("p2p", ver);
            TVKUtils.printTag(FILE_NAME, 916, 4, TAG, "dev_test: p2pproxy load");
        }catch(Throwable e){
            // Reached for errors as well as exceptions, such as a failed library link, since the
            // catch takes Throwable.
            Log.d("dev_test", "p2pproxyEx load so failed");
            isLoadP2PSucess = false;
        }
    }

    /**
     * True only when the last init call got 0 back from the engine; deinit leaves it unchanged.
     */
    private boolean mIsNativeInitSuccess = false;

    /**
     * Global fallback listener; every per-play lookup that finds nothing in mPlayListenerMap uses
     * this one instead.
     */
    private ITVKPlayListener mPlayListener;
    /**
     * Plain HashMap keyed by playId; every access goes through a synchronized method of this
     * object, which is what keeps it consistent across threads.
     */
    private Map<Integer, ITVKPlayListener> mPlayListenerMap;
    /**
     * Created once by initHandler; pushMessage posts to it, so initHandler must run before any
     * message is pushed.
     */
    private Handler mMsgHandler;

    /**
     * Private so the only way to obtain the facade is instance(); the listener map is the only
     * state built here.
     */
    private TVKDownloadFacade() {
        mPlayListenerMap = new HashMap<Integer, ITVKPlayListener>();
    }

    /**
     * Synchronized on the class, so concurrent first callers, including the static initializer,
     * still end up with one object.
     */
    public synchronized static TVKDownloadFacade instance() {
        if (null == mInstance) {
            mInstance = new TVKDownloadFacade();
        }
        return mInstance;
    }

    /**
     * Thin wrapper kept private so init is the single place that records the engine's return code.
     */
    private int initNative(String offlineDirectory, String cacheDirectory, String capacityDirectory) {
        return ENGINE.initNative(offlineDirectory, cacheDirectory, capacityDirectory);
    }

    /**
     * Order matters: the engine is initialized first, then network-on and offline-allowed events
     * are pushed, then user data is applied, then the TV flag. The events and user data are sent
     * even when the engine returns a non-zero code.
     */
    @Override
    public int init(String offlineDirectory, String cacheDirectory, String capacityDirectory, Map<String, Object> param) {
        int ret = initNative(offlineDirectory, cacheDirectory, capacityDirectory);
        // Any return value other than 0 counts as failure; for example a return of -2 leaves
        // mIsNativeInitSuccess false and is also returned unchanged to the caller.
        mIsNativeInitSuccess = (ret == 0) ? true : false;
        pushEvent(TVKDownloadFacadeEnum.EVENT_NETWORK_ON);
        pushEvent(TVKDownloadFacadeEnum.EVENT_OFFLINE_ALLOWED);
        // A null or empty param map makes setUserData return at once, so init works without user
        // data.
        setUserData(param);
        // The TV flag is only ever switched on here; when isTv is false, no setIsTV call is made
        // at all.
        if (TVKDownloadProxy.isTv) {
            setIsTV(true);
        }

        return ret;
    }

    @Override
    public void deinit() {
        // Only the engine is shut down; listeners, the Handler and the loaded flags stay as they
        // are in this object.
        ENGINE.deinit();
    }

    /**
     * 是否加载Native成功
     */
    @Override
    public boolean isNativeInitSuccess() {
        return mIsNativeInitSuccess;
    }

    @Override
    public String getVersion() {
        // The engine's byte result is turned into text by TVKUtils.byteArrayToString; the static
        // initializer and the reports in getVInfoEx both use this string.
        return TVKUtils.byteArrayToString(getVersionEx());
    }

    private byte[] getVersionEx() {
        return ENGINE.getVersionEx();
    }

    @Override
    public void setVideoStorage(String storageId, String directory) {
        // Storage methods from here to getCacheSize are direct pass-throughs; any checks on
        // storage ids or directories happen inside the engine.
        ENGINE.setVideoStorage(storageId, directory);
    }

    @Override
    public void setVideoStorageState(String directory, int state) {
        ENGINE.setVideoStorageState(directory, state);
    }

    @Override
    public void removeVideoStorage(String directory) {
        ENGINE.removeVideoStorage(directory);
    }

    @Override
    public void switchVideoStorage(String directory) {
        ENGINE.switchVideoStorage(directory);
    }

    @Override
    public void clearCache() {
        ENGINE.clearCache();
    }

    @Override
    public long getCacheSize() {
        return ENGINE.getCacheSize();
    }

    public void setUserDataString(String key, String value) {
        // setUserData uses this for entries whose value class is exactly String.
        ENGINE.setUserDataString(key, value);
    }

    public void setUserDataInt(String key, int value) {
        // setUserData uses this for Integer entries and for Long entries narrowed to int, after
        // skipping those equal to -1.
        ENGINE.setUserDataInt(key, value);
    }

    public void clearUserData() {
        ENGINE.clearUserData();
    }

    @Override
    public void setCookie(String cookie) {
        ENGINE.setCookie(cookie);
    }

    /**
     * Accepts and ignores the context; nothing in this facade keeps a Context.
     */
    @Override
    public void setContext(Context context) {

    }

    @Override
    public void setPlayCapacity(int capacity) {
        ENGINE.setPlayCapacity(capacity);
    }

    public int startPlayEx(int playId, String vid, String userID, boolean bVip, int playProtocol, String extraInfo) {
        // startPlayEx_V5 fills these slots by position: the cookie goes in as userID,
        // isPreLoadRequest as bVip and fallbackP2P as playProtocol.
        return ENGINE.startPlayEx(playId, vid, userID, bVip, playProtocol, extraInfo);
    }

    @Override
    public boolean startPlay(int playId) {
        return ENGINE.startPlay(playId);
    }

    @Override
    public int startPlayTV(int playID, String guid, String vid, boolean bVip, String userID, long startTime, long endTime, long timeInterval, int playProtocol) {
        return ENGINE.startPlayTV(playID, guid, vid, bVip, userID, startTime, endTime, timeInterval, playProtocol);
    }

    @Override
    public byte[] startPlayMutliPlay(String jsonStr) {
        return ENGINE.startPlayMutliPlay(jsonStr);
    }

    @Override
    public int startPlayEx_V5(int playId, String url, String vid, String cookie, boolean isPreLoadRequest, boolean p2pEnable, int fallbackP2P, Map<String, String> extraInfo){
        String extra = "";
        // A null extraInfo map or one without play_request_param leaves extra as the empty string.
        if(extraInfo != null){
            if(extraInfo.containsKey("play_request_param")){
                boolean forceOnline = false;
                if(extraInfo.containsKey("play_force_online") && "1".equals(extraInfo.get("play_force_online"))){
                    forceOnline = true;
                }
                // The extra JSON is built by formatting, with the values quoted as JSON strings,
                // and a missing play_history_vid prints as the text null.
                // play_force_online is 1 only when the entry equals "1". Without
                // play_request_param, extra stays "" and nothing else is sent.
                extra = String.format("{\"play_request_param\":%s, \"play_history_vid\":%s,  \"play_force_online\":%d}", JSONObject.quote(String.valueOf(extraInfo.get("play_request_param"))), JSONObject.quote(String.valueOf(extraInfo.get("play_history_vid"))), forceOnline?1:0);
            }
        }
        // Worked example: extraInfo {play_request_param=a"b, play_history_vid=v1} gives
        // {"play_request_param":"a\"b", "play_history_vid":"v1",  "play_force_online":0}, because
        // JSONObject.quote adds the quotes and escapes the inner quote.
        return startPlayEx(playId, vid, cookie, isPreLoadRequest, fallbackP2P, extra);
    }

    @Override
    public int startPlayEx_V6(int playId, int playType, String vid, String cihtml, boolean isPreLoadRequest, Map<String, String> extraInfo, String option){
        // Same rules as startPlayEx_V5 except that no play_force_online field is written; extra
        // stays empty without play_request_param.
        String extra = "";
        if(extraInfo != null){
            if(extraInfo.containsKey("play_request_param")){
                // Worked example: {play_request_param=x} without a history entry gives
                // {"play_request_param":"x", "play_history_vid":"null"}, since
                // String.valueOf(null) is the text null before quoting.
                extra = String.format("{\"play_request_param\":%s, \"play_history_vid\":%s}", JSONObject.quote(String.valueOf(extraInfo.get("play_request_param"))), JSONObject.quote(String.valueOf(extraInfo.get("play_history_vid"))));
            }
        }
        // playType, cihtml and option pass through unchanged; only extraInfo is reshaped.
        return startPlayByVinfo(playId, playType, vid, cihtml, isPreLoadRequest, extra, option);
    }

    public int startPlayByVinfo(int playId, int playType, String vid, String ci, boolean isPreLoadRequest, String extra, String option) {
        // Also callable directly with a ready-made extra string, bypassing the formatting done by
        // startPlayEx_V6.
        return ENGINE.startPlayByVinfo(playId, playType, vid, ci, isPreLoadRequest, extra, option);
    }

  public boolean hasPlayId(int playID) {
      // Play-session methods from here to pushEvent forward the playId to the engine without
      // checking whether it is registered here.
      return ENGINE.hasPlayId(playID);
  }

  @Override
  public void stopPlay(int playID) {
      ENGINE.stopPlay(playID);
  }

  @Override
  public void prepareMP4(int clipNo) {
      ENGINE.prepareMP4(clipNo);
  }

  @Override
  public void prepareClipMP4(int clipNo, int playId) {
      ENGINE.prepareClipMP4(clipNo, playId);
  }

  @Override
  public void prepareHLS(int playId) {
      ENGINE.prepareHLS(playId);
  }

  @Override
  public byte[] buildPlayURLMP4(int playId, boolean isHttps) {
      return ENGINE.buildPlayURLMP4(playId, isHttps);
  }

  @Override
  public byte[] buildPlayURLHLS(int playId) {
      return ENGINE.buildPlayURLHLS(playId);
  }

  @Override
  public int getErrorCode(int playId) {
      return ENGINE.getErrorCode(playId);
  }

  @Override
  public boolean isLocalVideo(int playId) {
      return ENGINE.isLocalVideo(playId);
  }

  @Override
  public boolean isPermitForceOnline(int playId) {
      return ENGINE.isPermitForceOnline(playId);
  }

  @Override
  public long getCurrentOffset(int playId) {
      return ENGINE.getCurrentOffset(playId);
  }

  @Override
  public long getTotalOffset(int playId) {
      return ENGINE.getTotalOffset(playId);
  }

  @Override
  public void pushEvent(int what) {
      // init uses this to push its network and offline events before the user data is set.
      ENGINE.pushEvent(what);
  }

  public void loadOfflineDownloads(boolean isReport) {
      // The isReport flag is passed straight to the engine; this class only learns of loaded
      // records when MSG_LOAD_RECORDS is dispatched.
      ENGINE.loadOfflineDownloads(isReport);
  }

  public boolean startDownload(String vId) {
      return ENGINE.startDownload(vId);
  }

  public boolean startDownloads(String[] vIds) {
      // The array overload; stopDownloads(List) further down converts its list into this array
      // form.
      return ENGINE.startDownloads(vIds);
  }

  public boolean stopDownload(String vId, boolean auto) {
      return ENGINE.stopDownload(vId, auto);
  }

  public boolean stopDownloads(String[] vIds, boolean auto) {
      return ENGINE.stopDownloads(vIds, auto);
  }

  @Override
  public boolean updateDownloadPosition(String vid, int offset) {
      // The offset is an int, so positions beyond the int range cannot be passed through this
      // call.
      return ENGINE.updateDownloadPosition(vid, offset);
  }

  @Override
  public boolean removeDownloadRecord(String vId) {
      return ENGINE.removeDownloadRecord(vId);
  }

  public boolean removeDownloadRecords(String[] vIds) {
      return ENGINE.removeDownloadRecords(vIds);
  }

  public boolean convertVideoCacheMP4v1(String srcDir, String targetPath, String vid) {
      return ENGINE.convertVideoCacheMP4v1(srcDir, targetPath, vid);
  }

  public boolean addFakeVideoInfo(String vid, String format, long playTime) {
      return ENGINE.addFakeVideoInfo(vid, format, playTime);
  }

    @Override
    public synchronized void setAdvDownloadListener(ITVKAdvDownloadListener listener) {
        mAdvDownloadListener = listener;
    }

    @Override
    public synchronized void setPlayListener(ITVKPlayListener listener) {
        mPlayListener = listener;
    }

    @Override
    public synchronized void setPlayListener(int playId, ITVKPlayListener listener) {

        // The global listener is overwritten first, even with null, so the last listener
        // registered for any play becomes the fallback for every play.
        mPlayListener = listener;
        // A null listener leaves any existing map entry for playId in place; only
        // removePlayListener deletes it.
        if (listener != null) {
            mPlayListenerMap.put(playId, listener);
        } else {
            TVKUtils.printTag(FILE_NAME, 0, 4, TAG, "setPlayListener is null");
        }
    }

    @Override
    public synchronized void removePlayListener(int playId) {
        // The global listener is left untouched, so later events for this playId are routed to
        // mPlayListener if one is set.
        mPlayListenerMap.remove(playId);
    }

    private synchronized ITVKPlayListener  getPlaylistener(int playId)
    {
        // Returns null for an unregistered playId; every caller then falls back to mPlayListener,
        // and skips the callback if that is null too.
        return mPlayListenerMap.get(playId);
    }

    @Override
    public synchronized void setPrepareListener(ITVKPrepareListener listener) {
        // Stored for the prepare listener interface; no message case in this class reads it.
        mPrepareListener = listener;
    }

    @Override
    public synchronized void setDownloadListener(ITVKDownloadListenerProxy listener) {
        mDownloadListener = listener;
    }

    @Override
    public synchronized void setFileDownloadListener(ITVKFileDownloadListener listener) {
        mFileDownloadListener = listener;
    }

    @Override
    public byte[] getReportID(int playId) {
        return ENGINE.getReportID(playId);
    }

    @Override
    public int setNextVid(int playId, String guid, String vid, boolean bVip, boolean bNeedReportInfo, boolean needCKey, long startPos, long gtantInterval, String userId) {
        // Queues the next video on an existing play session; all arguments pass through unchanged.
        return ENGINE.setNextVid(playId, guid, vid, bVip, bNeedReportInfo, needCKey, startPos, gtantInterval, userId);
    }

    @Override
    public int setNextVidByVinfo(int playId, int playType, String vid, String cihtml, boolean bNeedReportInfo, boolean needCKey, boolean p2pEnable, long startPos, long gtantInterval, String option, String extraRequestParams) {
        // The vinfo-based variant; extraRequestParams is passed as given, without the JSON shaping
        // used by the start methods.
        return ENGINE.setNextVidByVinfo(playId, playType, vid, cihtml, bNeedReportInfo, needCKey, p2pEnable, startPos, gtantInterval, option, extraRequestParams);
    }

    /**
     * Posting instead of calling directly makes every listener callback run on the Handler's
     * looper thread, in the order the messages were pushed. The six parameters are captured as
     * final references, so the Runnable sees them as they were at push time.
     */
    private synchronized void pushMessage(final int what, final Object param0, final Object param1, final Object param2, final Object param3, final Object param4) {
        mMsgHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchCallerMessage(what, param0, param1, param2, param3, param4);
            }
        });
    }

        /**
         * Unpacks the untyped parameters case by case: byte arrays become strings through
         * TVKUtils.byteArrayToString, and Integer or Long values are unboxed by casts. A parameter
         * of the wrong type throws ClassCastException, which the catch at the end logs. The same
         * catch also takes exceptions thrown by listeners, so one bad message never stops later
         * ones from being dispatched.
         */
        private void dispatchCallerMessage(int msgId, Object param0, Object param1,
                Object param2, Object param3, Object param4) {
            try {
                // Shared scratch strings; despite its name, error often holds text that is not an
                // error, such as the extra string of a record or a file URL.
                String str = "";
                String error = "";
                switch (msgId) {
                    case MSG_SWITCH_VIDEO_DIRECTORY_FAILED:
                        // param0 is the storage id bytes and param1 an Integer error code, which
                        // is both logged and passed on.
                        str = TVKUtils.byteArrayToString((byte[])param0);
                        TVKUtils.printTag(FILE_NAME, 916, 4, TAG, String.format("Dispatch callback: offline switch video directory failed, storageId:%s, errorCode:%s", str, Integer.toString((Integer)param1)));
                        if (mDownloadListener != null) {
                            mDownloadListener.switchVideoStorageFailded(str, (Integer)param1);
                        }
                        break;
                    case MSG_SWITCH_VIDEO_DIRECTORY_SUCC:
                        str = TVKUtils.byteArrayToString((byte[])param0);
                        TVKUtils.printTag(FILE_NAME, 916, 4, TAG, String.format("Dispatch callback: offline  switch video directory success, storageId:%s", str));
                        if (mDownloadListener != null) {
                            mDownloadListener.switchvideoStorageSuccess(str);
                        }
                        break;
                    case MSG_LOAD_RECORDS:
                        // The flag is set and notify is called before the listener runs, so a
                        // thread blocked in waitForDatabase can wake up without waiting for the
                        // listener callback to finish.
                        synchronized (loadDataLock) {
                            isLoadDatabase = true;
                            // notify wakes at most one thread waiting on the lock; any other
                            // waiter returns once its 3000 ms wait ends, and callers that arrive
                            // later see the flag already true.
                            loadDataLock.notify();
                        }
                        str = TVKUtils.byteArrayToString((byte[])param0);
                        TVKUtils.printTag(FILE_NAME, 916, 4, TAG, String.format("Dispatch callback: offline load records success, storageId:%s", str));
                        if (mDownloadListener != null) {
                            mDownloadListener.loadOfflineSuccess(str);
                        }
                        break;
                    case MSG_PLAY_ERROR:
                        // param1 carries the error text; the code passed to onPlayError is the
                        // fixed 10011, whatever the engine reported.
                        TVKUtils.printTag(FILE_NAME, 572, 4, TAG, String.format("Dispatch callback: play error, playid:%d.", (Integer) param0));
                        {
                            // Per-play listener first, then the global one; the same two-step
                            // lookup repeats in every play case below.
                            ITVKPlayListener listener = getPlaylistener((Integer) param0);
                            if (null == listener) {
                                listener = mPlayListener;
                                TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "not found playListener for playId, use global playListener");
                            }
                            if (null != listener) {
                                error = TVKUtils.byteArrayToString((byte[])param1);
                                listener.onPlayError((Integer) param0, 10011, error);
                            }
                        }

                        break;
                    case MSG_PLAY_INFO_ERROR:
                        TVKUtils.printTag(FILE_NAME, 580, 4, TAG, String.format("Dispatch callback: play info error, id:%d",(Integer) param0));
                        {
                            ITVKPlayListener listener = getPlaylistener((Integer) param0);
                            if (null == listener) {
                                listener = mPlayListener;
                                TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "not found playListener for playId, use global playListener");
                            }
                            if (null != listener) {
                                // param1 is an Integer code that reaches the listener as a decimal
                                // string, for example 5 becomes "5", and param2 holds the message.
                                error = TVKUtils.byteArrayToString((byte[])param2);
                                listener.onPlayInfoError((Integer) param0, Integer.toString((Integer)param1), error);
                            }
                        }

                        break;
                    case MSG_PLAY_INFO_DATA:
                        TVKUtils.printTag(FILE_NAME, 563, 4, TAG, String.format("Dispatch callback:OnPlayInfoData, id:%d.", (Integer) param0));
                        // param1 carries the info text and param2 the play-data text that
                        // TVKPlayDataInfo is built from.
                        ITVKPlayListener listener = getPlaylistener((Integer) param0);
                        if (null == listener) {
                            listener = mPlayListener;
                            TVKUtils.printTag(FILE_NAME, 740, 6, TAG, "not found playListener for playId, use global playListener");
                        }
                        if (null != listener) {
                            str = TVKUtils.byteArrayToString((byte[])param1);
                            // onPlayInfoData is always called first when a listener exists;
                            // onPlayInfoSuccess may follow from the cache or from parsing, or not
                            // at all.
                            listener.onPlayInfoData((Integer) param0, str, new TVKPlayDataInfo(TVKUtils.byteArrayToString((byte[])param2)));
                            // 缓存中有CGI取得的视频信息时优先使用
                            TVKCGIVideoInfo info = null;
                            // The cache is keyed by the playId in decimal, so playId 12 is looked
                            // up as "12".
                            if (TVKVinfoCacheManager.getInstance().getCGIVideoInfo(String.valueOf(param0)) != null) {
                                info = TVKVinfoCacheManager.getInstance().getCGIVideoInfo(String.valueOf(param0));
                            }
                            if ( info != null) {
                                TVKPlayDataInfo playDataInfo = new TVKPlayDataInfo(TVKUtils
                                        .byteArrayToString((byte[]) param2));
                                // The format and local-video flag come from the play-data text and
                                // are written onto the info object returned by the cache before it
                                // is passed to the listener.
                                info.setActualFormat(playDataInfo.getFormat());
                                info.setIsLocalVideo(playDataInfo.isLocalVideo());
                                listener.onPlayInfoSuccess((Integer) param0, info);
                            } else if (!TextUtils.isEmpty(str) && TVKProxyConfig.getInstance().isEnableXmlParser()) {
                                TVKCGIParser parser = new TVKCGIParser(str);
                                // If the parser fails to initialize, no success callback is sent;
                                // the earlier onPlayInfoData call is all the listener receives.
                                if (parser.init()) {
                                    TVKCGIVideoInfo videoInfo = parser.parseVideoInfo();
                                    listener.onPlayInfoSuccess((Integer) param0, videoInfo);
                                }
                            }

                        }
                        break;
                    case MSG_PLAY_PLAY_DATA_DOWNLOAD_FINISHED:
                    {
                        TVKUtils.printTag(FILE_NAME, 563, 4, TAG, String.format("Dispatch callback: play download finish, clip, id:%d.",(Integer) param0));
                        {
                            ITVKPlayListener listener2 = getPlaylistener((Integer) param0);
                            if (null == listener2) {
                                listener2 = mPlayListener;
                                TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "not found playListener for playId, use global playListener");
                            }
                            if (null != listener2) {
                                // param0 only selects the listener; the two values reported as the
                                // clip finish come from param1 and param2.
                                listener2.onCurrentPlayClipDownLoadFinish((Integer) param1, (Integer) param2);
                            }
                        }
                    }
                        break;
                    case MSG_PLAY_PLAY_DATA_CONNECCTED:
                    {
                        TVKUtils.printTag(FILE_NAME, 563, 4, TAG, String.format("Dispatch callback: play data connected, clip, id:%d.",(Integer) param0));
                        {
                            ITVKPlayListener listener2 = getPlaylistener((Integer) param0);
                            if (null == listener2) {
                                listener2 = mPlayListener;
                                TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "not found playListener for playId, use global playListener");
                            }
                            if (null != listener2) {
                                // param1 carries the value reported for the connected clip; param0
                                // again only selects the listener.
                                listener2.onCurrentPlayClipConnectSuccess((Integer) param1);
                            }
                        }
                    }
                        break;
                    case MSG_PLAY_PLAY_URL_REQUEST_FAILED:
                    {
                        TVKUtils.printTag(FILE_NAME, 563, 4, TAG, String.format("Dispatch callback: play data failed, clip, id:%d.",(Integer) param0));
                        {
                            ITVKPlayListener listener2 = getPlaylistener((Integer) param0);
                            if (null == listener2) {
                                listener2 = mPlayListener;
                                TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "not found playListener for playId, use global playListener");
                            }
                            if (null != listener2) {
                                // param1 carries the value reported for the failed clip
                                // connection.
                                listener2.onCurrentPlayClipConnectFailed((Integer) param1);
                            }
                        }
                    }
                    break;
                    case TVKDownloadFacade.MSG_LOOP_PLAY_ALL_VIDEO_DOWNLOAD_FINISHED:
                    {
                        TVKUtils.printTag(FILE_NAME, 563, 4, TAG, String.format("Dispatch callback: all video download finish, id:%d.",(Integer) param0));
                        {
                            ITVKPlayListener listener2 = getPlaylistener((Integer) param0);
                            if (null == listener2) {
                                listener2 = mPlayListener;
                                TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "not found playListener for playId, use global playListener");
                            }
                            if (null != listener2) {
                                // Unlike the clip cases, the playId itself is the value passed to
                                // the listener.
                                listener2.onCurrentVideoAllDownloadFinish((Integer) param0);
                            }
                        }
                    }
                    break;
                    case TVKDownloadFacade.MSG_LOOP_PLAY_VIDEO_START_PLAY:
                    {
                        TVKUtils.printTag(FILE_NAME, 563, 4, TAG, String.format("Dispatch callback: loop play video start play, id:%d.",(Integer) param0));
                        {
                            ITVKPlayListener listener2 = getPlaylistener((Integer) param0);
                            if (null == listener2) {
                                listener2 = mPlayListener;
                                TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "not found playListener for playId, use global playListener");
                            }
                            if (null != listener2) {
                                // param1 bytes are converted to text before being handed to the
                                // listener.
                                listener2.onLoopVideoStartPlay(TVKUtils.byteArrayToString((byte[]) param1));
                            }
                        }
                    }
                    break;
                    case TVKDownloadFacade.MSG_LOOP_PLAY_ADV_START_PLAY:
                    {
                        TVKUtils.printTag(FILE_NAME, 563, 4, TAG, String.format("Dispatch callback: loop play adv start play, id:%d",(Integer) param0));
                        {
                            ITVKPlayListener listener2 = getPlaylistener((Integer) param0);
                            if (null == listener2) {
                                listener2 = mPlayListener;
                                TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "not found playListener for playId, use global playListener");
                            }
                            if (null != listener2) {
                                // The ad variant of the loop-play start; its text also comes from
                                // param1.
                                listener2.onLoopAdvStartPlay(TVKUtils.byteArrayToString((byte[]) param1));
                            }
                        }
                    }
                    break;
                    case TVKDownloadFacade.MSG_ADV_HLS_URL_ERROR:
                    {
                        TVKUtils.printTag(FILE_NAME, 563, 4, TAG, String.format("Dispatch callback:  adv hls url error, id:%d.",(Integer) param0));
                        {
                            ITVKPlayListener listener2 = getPlaylistener((Integer) param0);
                            if (null == listener2) {
                                listener2 = mPlayListener;
                                TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "not found playListener for playId, use global playListener");
                            }
                            if (null != listener2) {
                                // The URL text from param1 goes to onPlayByUrlError with an empty
                                // second argument.
                                listener2.onPlayByUrlError(TVKUtils.byteArrayToString((byte[]) param1), "");
                            }
                        }
                        break;
                    }
                    case TVKDownloadFacade.MSG_PLAY_VIDEO_NOT_FOUND:
                        TVKUtils.printTag(FILE_NAME, 563, 4, TAG, String.format("Dispatch callback: play video not found, id:%d,",(Integer) param0));
                    {
                        ITVKPlayListener listener2 = getPlaylistener((Integer) param0);
                        if (null == listener2) {
                            listener2 = mPlayListener;
                            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "not found playListener for playId, use global playListener");
                        }
                        if (null != listener2) {
                            // onPlayCallback gets the fixed type 1 and the boxed playId itself as
                            // its payload.
                            listener2.onPlayCallback(1, param0, null, null);
                        }
                    }
                        break;
                    case TVKDownloadFacade.MSG_PLAY_VIDEO_SWITCH_URL:
                        TVKUtils.printTag(FILE_NAME, 563, 4, TAG, String.format("Dispatch callback: play video not found, id:%d,",(Integer) param0));
                    {
                        ITVKPlayListener listener2 = getPlaylistener((Integer) param0);
                        if (null == listener2) {
                            listener2 = mPlayListener;
                            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "not found playListener for playId, use global playListener");
                        }
                        if (null != listener2) {
                            // onPlayCallback gets the fixed type 2 and the text from param1 as its
                            // payload.
                            listener2.onPlayCallback(2, TVKUtils.byteArrayToString((byte[]) param1), null, null);
                        }
                    }
                        break;
                    // 离线； 开始
                    case MSG_OFFLINE_ADDED:
                        // Offline cases that report success take param1 as a second text; failure
                        // cases take an Integer code from param1 and a text from param2.
                        str = TVKUtils.byteArrayToString((byte[])param0);
                        error = TVKUtils.byteArrayToString((byte[])param1);
                        TVKUtils.printTag(FILE_NAME, 916, 4, TAG, String.format("Dispatch callback: offline add record success, recordId:%s", str));
                        if (mDownloadListener != null) {
                            mDownloadListener.onDownloadAdded(str, error);
                        }
                        break;
                    case MSG_OFFLINE_ERROR:
                        str = TVKUtils.byteArrayToString((byte[])param0);
                        error = TVKUtils.byteArrayToString((byte[])param2);
                        TVKUtils.printTag(FILE_NAME, 588, 4, TAG, String.format("Dispatch callback: offline error, id:%s", str));
                        if (mDownloadListener != null) {
                            mDownloadListener.onDownloadError(str, (Integer)param1, error);
                        }

                        break;
                    case MSG_OFFLINE_FINISH:
                        str = TVKUtils.byteArrayToString((byte[])param0);
                        error = TVKUtils.byteArrayToString((byte[])param1);
                        TVKUtils.printTag(FILE_NAME, 597, 4, TAG, String.format("Dispatch callback: offline finish, id:%s", str));
                        if (mDownloadListener != null) {
                            mDownloadListener.onDownloadFinish(str, error);
                        }
                        break;
                    case MSG_OFFLINE_PROGRESS:
                        str = TVKUtils.byteArrayToString((byte[])param0);
                        error = TVKUtils.byteArrayToString((byte[])param4);
                        if (mDownloadListener != null) {
                            // Progress is the one offline case that logs nothing; param1 and
                            // param3 must be Long and param2 Integer, or the cast throws and the
                            // message is dropped.
                            mDownloadListener.onDownloadProgress(str, (Long)param1, (Integer)param2, (Long)param3 , error);
                        }
                        break;
                    case MSG_OFFLINE_FAILEDTOADD:
                        str = TVKUtils.byteArrayToString((byte[])param0);
                        error = TVKUtils.byteArrayToString((byte[])param2);
                        // param1 must be an Integer, since it is unboxed for the log before the
                        // listener is checked.
                        TVKUtils.printTag(FILE_NAME, 916, 4, TAG, String.format("Dispatch callback: offline add record failed, recordId:%s， errorCode:%s", str, Integer.toString((Integer)param1)));
                        if (mDownloadListener != null) {
                            mDownloadListener.onDownloadFailedToAdd(str, (Integer)param1, error);
                        }
                        break;
                    case MSG_OFFLINE_REMOVED:
                        str = TVKUtils.byteArrayToString((byte[])param0);
                        error = TVKUtils.byteArrayToString((byte[])param1);
                        TVKUtils.printTag(FILE_NAME, 627, 4, TAG, String.format("Dispatch callback: offline removed, id:%s", str));
                        if (mDownloadListener != null) {
                            mDownloadListener.onDownloadRemoved(str, error);
                        }
                        break;
                    case MSG_OFFLINE_FAILED_TO_REMOVE:
                        str = TVKUtils.byteArrayToString((byte[])param0);
                        error = TVKUtils.byteArrayToString((byte[])param2);
                        TVKUtils.printTag(FILE_NAME, 660, 4, TAG, String.format("Dispatch callback: offline failed to remove, id:%s", str));
                        if (mDownloadListener != null) {
                            // Same layout as the other failure cases: record id, Integer code,
                            // message text.
                            mDownloadListener.onDownloadFailedToRemove(str, (Integer)param1, error);
                        }
                        break;
                    case MSG_OFFLINE_STOPED:
                        str = TVKUtils.byteArrayToString((byte[])param0);
                        error = TVKUtils.byteArrayToString((byte[])param1);
                        TVKUtils.printTag(FILE_NAME, 668, 4, TAG, String.format("Dispatch callback: offline stoped, id:%s", str));
                        if (mDownloadListener != null) {
                            mDownloadListener.onDownloadStoped(str, error);
                        }
                        break;
                    case MSG_OFFLINE_FAILED_TO_STOP:
                        str = TVKUtils.byteArrayToString((byte[])param0);
                        error = TVKUtils.byteArrayToString((byte[])param2);
                        TVKUtils.printTag(FILE_NAME, 676, 4, TAG, String.format("Dispatch callback: offline failed to stop, id:%s", str));
                        if (mDownloadListener != null) {
                            // As with remove failures, the code comes from param1 and the message
                            // from param2.
                            mDownloadListener.onDownloadFailedToStop(str, (Integer)param1, error);
                        }
                        break;
                    case MSG_OFFLINE_STARTED:
                        str = TVKUtils.byteArrayToString((byte[])param0);
                        error = TVKUtils.byteArrayToString((byte[])param1);
                        TVKUtils.printTag(FILE_NAME, 684, 4, TAG, String.format("Dispatch callback: offline started, id:%s", str));
                        if (mDownloadListener != null) {
                            mDownloadListener.onDownloadStarted(str, error);
                        }
                        break;
                    case MSG_OFFLINE_FAILED_TO_START:
                        str = TVKUtils.byteArrayToString((byte[])param0);
                        error = TVKUtils.byteArrayToString((byte[])param2);
                        TVKUtils.printTag(FILE_NAME, 692, 4, TAG, String.format("Dispatch callback: offline failed to start, id:%s", str));
                        if (mDownloadListener != null) {
                            // Start failures follow the same record id, Integer code, message
                            // layout.
                            mDownloadListener.onDownloadFailedToStart(str, (Integer)param1, error);
                        }
                        break;
                case MSG_OFFLINE_STATE_CHANGED:
                    str = TVKUtils.byteArrayToString((byte[])param0);
                    error = TVKUtils.byteArrayToString((byte[])param2);
                    // param1 is the new state as an Integer, which is both logged and passed on.
                    TVKUtils.printTag(FILE_NAME, 692, 4, TAG, String.format("Dispatch callback: offline state changed, id:%s, state:%s", str, Integer.toString((Integer)param1)));
                    if (mDownloadListener != null) {
                        mDownloadListener.onDownloadStateChanged(str, (Integer)param1, error);
                    }
                    break;
                    case MSG_OFFLINE_VERIFY_FAILED:
                    {
                        str = TVKUtils.byteArrayToString((byte[])param0);
                        // param2 must be a Long here; it is logged as the current size and passed
                        // on unchanged.
                        TVKUtils.printTag(FILE_NAME, 977, 4, TAG, String.format("Dispatch callback: offline verify record failed, recordId:%s，state:%s, currentSize:%s", str, Integer.toString((Integer)param1), Long.toString((Long)param2)));
                        if (mDownloadListener != null) {
                            mDownloadListener.onVerifyOfflineFailed(str, (Integer)param1, (Long)param2);
                        }
                    }
                    break;
                case MSG_OFFLINE_DB_UPDATE:
                    // param0 to param2 are Integers that go into both the log and the callback;
                    // param3 is a text and param4 the text a TVKRecordDownload is built from.
                    str = TVKUtils.byteArrayToString((byte[])param3);
                    error = TVKUtils.byteArrayToString((byte[])param4);
                    TVKUtils.printTag(FILE_NAME, 0, 4, TAG, String.format("Dispatch callback: update process, finished:%s, process:%s, total:%s"
                        ,Integer.toString((Integer)param0), Integer.toString((Integer)param1), Integer.toString((Integer)param2)));
                    if (mDownloadListener != null) {
                        // The record object is only built when a listener exists, so a malformed
                        // param4 costs nothing without a listener.
                        TVKRecordDownload record =  new TVKRecordDownload(error);
                        mDownloadListener.onUpdateProcessChanged((Integer)param0, (Integer)param1, (Integer)param2, str, record);
                    }
                    break;
                // 离线； 结束
                case MSG_AllAdvDownloadFinish:
                    TVKUtils.printTag(FILE_NAME, 563, 4, TAG, "Dispatch callback:AllAdvDownloadFinish");
                    // No parameters are read; the call is skipped when no ad listener is set.
                    if (mAdvDownloadListener != null) {
                        mAdvDownloadListener.onAllAdvDownloadFinish();
                    }
                    break;
                case MSG_CurrentPlayCDNURL:
                {
                    ITVKPlayListener listener2 = getPlaylistener((Integer) param0);
                    if (null == listener2) {
                        listener2 = mPlayListener;
                        // This log line also prints the playId, unlike the fallback logs in the
                        // other cases.
                        TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "not found playListener for playId, use global playListener, playId:" + ((Integer) param0));
                    }
                    if (null != listener2) {
                        // The URL text from param1 is passed on together with the playId.
                        str = TVKUtils.byteArrayToString((byte[]) param1);
                        listener2.onCurrentPlayCDNURLCallBack((Integer) param0, str);
                    }
                }
                    break;
                case MSG_DownloadFacade_NetWorkChange:
                {
                    // param0 must be a non-null Integer; unboxing null throws, which the outer
                    // catch logs.
                    int isWifiOn = (Integer) param0;
                    TVKUtils.printTag(FILE_NAME, 0, 4, TAG, String.format("Dispatch callback: MSG_DownloadFacade_NetWorkChange isWifiOn:%d",isWifiOn));
                    if (mDownloadListener != null) {
                        mDownloadListener.onDownloadFacadeNetworkChange(isWifiOn);
                    }
                }
                    break;
        case MSG_FileDownloadstoped:
        {
            // File-download cases identify the download to the listener by the param1 text, which
            // the log labels url; param0 is only logged. Each case sends a fixed state number:
            // stopped 2, started 11, removed 10, finished 3 and error 4.
            str = TVKUtils.byteArrayToString((byte[])param0);
            error = TVKUtils.byteArrayToString((byte[])param1);
            TVKUtils.printTag(FILE_NAME, 668, 4, TAG, String.format("Dispatch callback: file download stoped, id:%s, url:%s",str, error));
            if (mFileDownloadListener != null){
                mFileDownloadListener.onFileDownloadStateChanged(error,2,0, "");
            }
        }
        break;
        case MSG_FileDownloadStateChanged:
        {
            str = TVKUtils.byteArrayToString((byte[])param0);
            // Here the URL comes from param2, because param1 holds the Integer state.
            error = TVKUtils.byteArrayToString((byte[])param2);
            TVKUtils.printTag(FILE_NAME, 692, 4, TAG, String.format("Dispatch callback: file download state changed, id:%s, url:%s, state:%s",str, error, Integer.toString((Integer)param1)));
            // Only engine states 0 and 1 are forwarded, with the same number; any other value, say
            // 5, leaves state at -1 and nothing is sent.
            int state = -1;
            if (mFileDownloadListener != null){
                switch((Integer)param1)
                {
                    case 0:
                        state = 0;
                        break;
                    case 1:
                        state = 1;
                        break;
                    default:
                        break;
                }
                if (-1 != state) {
                    mFileDownloadListener.onFileDownloadStateChanged(error, state,0, "");
                }
            }
        }
        break;
        case MSG_FileDownloadStarted:
        {
            str = TVKUtils.byteArrayToString((byte[])param0);
            error = TVKUtils.byteArrayToString((byte[])param1);
            TVKUtils.printTag(FILE_NAME, 684, 4, TAG, String.format("Dispatch callback: file download started, id:%s url:%s",str, error));
            if (mFileDownloadListener != null){
                mFileDownloadListener.onFileDownloadStateChanged(error,11,0, "");
            }
        }
        break;
        case MSG_FileDownloadRemoved:
        {
            str = TVKUtils.byteArrayToString((byte[])param0);
            error = TVKUtils.byteArrayToString((byte[])param1);
            TVKUtils.printTag(FILE_NAME, 684, 4, TAG, String.format("Dispatch callback: file download removed, id:%s url:%s",str, error));
            if (mFileDownloadListener != null){
                mFileDownloadListener.onFileDownloadStateChanged(error,10,0, "");
            }
        }
        break;
        case MSG_FileDownloadProgress:
        {
            // Progress is the one file case keyed by param0 instead of the URL text; param1 and
            // param2 must be Long.
            str = TVKUtils.byteArrayToString((byte[])param0);
            if (mFileDownloadListener != null){
                mFileDownloadListener.OnFileDownloadProgress(str, (Long)param1, (Long)param2);
            }
        }
        break;
        case MSG_FileDownloadFinish:
        {
            str = TVKUtils.byteArrayToString((byte[])param0);
            error = TVKUtils.byteArrayToString((byte[])param1);
            if (mFileDownloadListener != null){
                mFileDownloadListener.onFileDownloadStateChanged(error,3,0, "");
            }
        }
        break;
        case MSG_FileDownloadError:
        {
            str = TVKUtils.byteArrayToString((byte[])param0);
            error = TVKUtils.byteArrayToString((byte[])param1);
            // param2 is an Integer error code and param3 the message text; both go to the listener
            // together with the URL from param1.
            String errmsg = TVKUtils.byteArrayToString((byte[])param3);
            if (mFileDownloadListener != null){
                mFileDownloadListener.onFileDownloadStateChanged(error,4,(Integer)param2, errmsg);
            }
        }
        break;
        default:
            break;
                }
            } catch (Throwable err) {
                // Every failure inside the switch ends here as one error-level log line; the
                // message is not retried.
                TVKUtils.printTag(FILE_NAME, 813, 6, TAG, err.toString());
            }

        }

    @Override
    public byte[] getCurrentVideoStorage() {
        // Storage queries from here to getVideoStorageNames return the engine's raw bytes; callers
        // convert them to text themselves.
        return ENGINE.getCurrentVideoStorage();
    }

    public byte[] getVideoStorageDirectory(String name) {
        return ENGINE.getVideoStorageDirectory(name);
    }

    public int getVideoStorageState(String storageId) {
        return ENGINE.getVideoStorageState(storageId);
    }

    public byte[][] getVideoStorageNames() {
        return ENGINE.getVideoStorageNames();
    }

    @Override
    public byte[] getCurrentPlayCDNURL() {
        // The no-id form; getCurrentPlayCDNURLEx asks for a specific play session.
        return ENGINE.getCurrentPlayCDNURL();
    }

    @Override
    public byte[] getCurrentPlayCDNURLEx(int playId) {
        return ENGINE.getCurrentPlayCDNURLEx(playId);
    }

    @Override
    public boolean startDownload(String downPara, String vid, String format, boolean bVip, boolean bCkey, int isResume, String jsonStr, int addDownload) {
        // The full form of startDownload; every argument, including the JSON text and the resume
        // and add flags, is passed through unchanged.
        return ENGINE.startDownload(downPara, vid, format, bVip, bCkey, isResume, jsonStr, addDownload);
    }

    @Override
    public boolean startFileDownload(String downUrl, String vid, int type, String options) {
        // File downloads started here report back through the MSG_FileDownload cases to
        // mFileDownloadListener.
        return ENGINE.startFileDownload(downUrl, vid, type, options);
    }

    @Override
    public boolean stopDownload(String recordId) {
        return ENGINE.stopDownload(recordId);
    }

    @Override
    public TVKDownloadRecord[] getAllUnFinishRecords() {
        return ENGINE.getAllUnFinishRecords();
    }

    @Override
    public TVKDownloadRecord[] getAllUnFinishRecordsEx(int offset, int limit) {
        // Paged form of getAllUnFinishRecords; offset and limit go to the engine unchecked.
        return ENGINE.getAllUnFinishRecordsEx(offset, limit);
    }

    @Override
    public TVKDownloadRecord getRecord(String vid) {
        return ENGINE.getRecord(vid);
    }

    @Override
    public boolean resumeDownload(String vid, String jsonStr) {
        return ENGINE.resumeDownload(vid, jsonStr);
    }

    public static void setVKeyXml(String requestId, String xml, int requestType, int errCode) {
        // Static so request code holding no facade reference can hand results back; getVInfoEx
        // uses setVInfoJson this way.
        ENGINE.setVKeyXml(requestId, xml, requestType, errCode);
    }

    public static void setVInfoXml(String requestId, String xml, int requestType) {
        ENGINE.setVInfoXml(requestId, xml, requestType);
    }

    public static void setVInfoJson(String requestId, String json, int requestType) {
        ENGINE.setVInfoJson(requestId, json, requestType);
    }

    @Override
    public void setUserData(Map<String, Object> param) {
        // Null and empty maps both return before any work is done.
        if(param == null){
            return;
        }
        if(param.size() == 0){
            return;
        }

        try {
            for (Map.Entry<String, Object> entry : param.entrySet()) {
                // Each entry has its own try, so an entry that throws is printed and skipped while
                // the rest are still applied.
                try{
                if (entry == null) {
                    continue;
                }
                Object val = entry.getValue();
                if (val == null) {
                    continue;
                }
                // Every non-null value is stored in TVKProxyConfig first, whatever its type, so
                // values the engine never receives, such as a Boolean or an int of -1, are still
                // kept there.
                TVKProxyConfig.getInstance().setUserData(entry.getKey(), entry.getValue());
                // The class is compared exactly, so only Integer, String and Long reach the
                // engine; other types stay in the config alone.
                if (val.getClass() == Integer.class) {
                    int temp = (Integer) entry.getValue();
                    // -1 is not forwarded to the engine, which leaves any value the engine already
                    // holds for that key unchanged.
                    if (temp == -1) {
                        continue;
                    }
                    setUserDataInt(entry.getKey(), (Integer) entry.getValue());
                } else if (val.getClass() == String.class) {
                    setUserDataString(entry.getKey(), (String) entry.getValue());
                } else if (val.getClass() == Long.class) {
                    // intValue keeps the low 32 bits: 4294967297L becomes 1, and 4294967295L
                    // becomes -1, which is then skipped like an Integer -1.
                    int temp = ((Long) entry.getValue()).intValue();
                    if (temp == -1) {
                        continue;
                    }
                    setUserDataInt(entry.getKey(), temp);
                }
            } catch (Throwable err) {
                err.printStackTrace();
            }

            }
        } catch (Throwable err) {
        err.printStackTrace();
        }
    }

    /**
     * An empty list returns false without calling the engine; vids must not be null, since size is
     * called before any check.
     */
    public boolean stopDownloads(List<String> vids, boolean auto) {
        if (vids.size() <= 0) {
            return false;
        }
        // Copies the list in order into an array for the array overload.
        String[] vidAarray = new String[vids.size()];
        for (int i = 0; i < vids.size(); i++) {
            vidAarray[i] = vids.get(i);
        }

        return this.stopDownloads(vidAarray, auto);

    }

    /**
     * 获取当前播放的buffer length
     */
    private long getBufferLength() {
        // Uses only the global listener and returns 0 when none is set.
        ITVKPlayListener listener = mPlayListener;
        if (listener != null) {
            return listener.getPlayerBufferLength();
        }
        return 0;
    }

    private long getBufferLength(int playId) {
        // Tries the listener registered for playId, then the global one, and returns 0 if neither
        // exists.
        ITVKPlayListener listener = getPlaylistener(playId);
        if (null != listener) {
            return listener.getPlayerBufferLength();
        }
        else
        {
            listener = mPlayListener;
            if (listener != null) {
                return listener.getPlayerBufferLength();
            }
        }
        return 0;
    }

    /**
     * Static entry point for messages; it goes through instance(), so the singleton is created if
     * needed, and posting still requires initHandler to have run.
     */
    private static void pushCallerMessage(int msgId, Object param0, Object param1, Object param2, Object param3, Object param4) {
        // Only play-info-data messages are logged at push time, so their arrival can be matched
        // with the dispatch log.
        if (msgId == MSG_PLAY_INFO_DATA) {
            TVKUtils.printTag(FILE_NAME, 563, 4, TAG, String.format("pushCallerMessage:OnPlayInfoData, id:%d.", (Integer) param0));
        }
        TVKDownloadFacade.instance().pushMessage(msgId, param0, param1, param2, param3, param4);
    }

    /**
     * Static forwarders from here to GetCurrentAdvRemainTime reach the singleton's instance
     * methods of the same meaning.
     */
    private static long getPlayerBufferLength() {
        return TVKDownloadFacade.instance().getBufferLength();
    }

    private static long getPlayerBufferLength(int playId) {
        return TVKDownloadFacade.instance().getBufferLength(playId);
    }

    private int getPlayClipNo() {
        // Returns -1 when no global listener is set.
        if (mPlayListener != null) {
            return mPlayListener.getCurrentPlayClipNo();
        }

        return -1;
    }

    private int getPlayClipNo(int playId) {
        // Per-play listener first, then the global one; -1 when neither exists.
        ITVKPlayListener listener = getPlaylistener(playId);
        if (null != listener) {
            return listener.getCurrentPlayClipNo();
        } else {
            if (mPlayListener != null) {
                return mPlayListener.getCurrentPlayClipNo();
            }
        }

        return -1;
    }

    private static int getCurrentPlayClipNo() {
        return TVKDownloadFacade.instance().getPlayClipNo();
    }

    private static int GetCurrentPlayClipNo(int playId) {
        return TVKDownloadFacade.instance().getPlayClipNo(playId);
    }


    private long getPlayPosition() {
        // The global form returns -1 without a listener, while the per-play form below returns 0
        // in the same situation.
        if (mPlayListener != null) {
            return mPlayListener.getCurrentPosition();
        }

        return -1;
    }

    private long getPlayPosition(int playId) {
        // Per-play listener first, then the global one; 0 when neither exists.
        ITVKPlayListener listener = getPlaylistener(playId);
        if (null != listener) {
            return listener.getCurrentPosition();
        } else {
            if (mPlayListener != null) {
                return mPlayListener.getCurrentPosition();
            }
        }

        return 0;
    }

    private static long getCurrentPlayPosition() {
        return TVKDownloadFacade.instance().getPlayPosition();
    }

    private static long getCurrentPlayPosition(int playId) {
        return TVKDownloadFacade.instance().getPlayPosition(playId);
    }


    private long getAdvRemainTime() {
        // As with the position methods, the global form returns -1 and the per-play form 0 when no
        // listener is found.
        if (mPlayListener != null) {
            return mPlayListener.getAdvRemainTime();
        }

        return -1;
    }

    private long getAdvRemainTime(int playId) {
        ITVKPlayListener listener = getPlaylistener(playId);
        if (null != listener) {
            return listener.getAdvRemainTime();
        } else {
            if (mPlayListener != null) {
                return mPlayListener.getAdvRemainTime();
            }
        }

        return 0;
    }

    private long getPlayInfo(int playId, int type) {
        // The listener's answer for the given type is converted by TVKUtils.optLong with 0 as the
        // fallback; 0 is also returned when no listener exists.
        ITVKPlayListener listener = getPlaylistener(playId);
        if (null != listener) {
            return TVKUtils.optLong(listener.getPlayInfo(type), 0L);
        } else {
            if (mPlayListener != null) {
                return TVKUtils.optLong(mPlayListener.getPlayInfo(type), 0L);
            }
        }

        return 0;
    }

    private static long getCurrentPlayInfo(int playId, int type) {
        return TVKDownloadFacade.instance().getPlayInfo(playId, type);
    }

    private static long getCurrentAdvRemainTime() {
        return TVKDownloadFacade.instance().getAdvRemainTime();
    }

    private static long GetCurrentAdvRemainTime(int playId) {
        return TVKDownloadFacade.instance().getAdvRemainTime(playId);
    }

    @Override
    public void setOpenApi(String appId, String openId, String accessToken, String platform) {
        // Accepts and ignores the open-API credentials.
        return;
    }

    @Override
    public int getDWType() {
        // Always reports type 0 from this facade.
        return 0;
    }

    @Override
    public void initHandler(Looper looper) {
        // Only the first call creates the Handler; later calls with another Looper are ignored, so
        // all messages keep going to the first looper.
        if (mMsgHandler == null) {
            mMsgHandler = new Handler(looper);
        }
    }

    @Override
    public boolean initLogClient(int i, long para2) {
        // Does nothing and reports false for any arguments.
        return false;
    }


    public void printTag(String file, int line, int level, String tag, String msg) {
        // Thin wrapper so log lines delivered through onPrintLog end up in the same TVKUtils
        // output as the facade's own.
        TVKUtils.printTag(file, line, level, tag, msg);
    }

    /**
     * All three byte arrays are decoded as UTF-8; a null array or a decoding failure is caught and
     * logged as an error, and the original line is dropped.
     */
    public void onPrintLog(byte[] fileBytes, int line, int level, byte[] tag, byte[] msg) {
        String file = "";
        String tagStr = "";
        try{
            file = new String(fileBytes, "UTF-8");
            String msgStr = new String(msg, "UTF-8");
            tagStr = new  String(tag, "UTF-8");
            // 底层日志级别转换为Android日志级别
            if (0 == level) {
                level = Log.ERROR;
            }else if (1 == level){
                level = Log.WARN;
            }else if(2 == level){
                level = Log.INFO;
            }else if(3 == level){
                level = Log.DEBUG;
            }else if(4 == level){
                level = Log.VERBOSE;
            }

            printTag(file, line, level, tagStr, msgStr);
        }catch(Throwable e){
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, e.toString());
        }
    }

    private static int getVerNum(String ver){
        try{
            if (ver == null || ver.trim().length() == 0) {
                return 0;
            }
            String exVer[] = ver.split("[.]");
            if(exVer==null||exVer.length<=0){
                return 0;
            }

            return Integer.parseInt(exVer[exVer.length - 1]);
        }catch(Throwable e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Expects JSON of the form {"GetVkey":{...}}; if that object is missing, jsonObject is null,
     * the next call throws and the request is abandoned inside the outer catch. fileName is read
     * with getString, so a missing fileName also abandons the request, while every other field
     * falls back to "" or 0.
     */
    public static void getVkey(byte[] param){
        int playType = -1;
        String mPlayID = "";
        String mVideoId = "";
        String format = "";
        String vt = "";
        String fileName = "";
        // Fixed at 1 here, while getVbkey uses 0; the value passes straight into the request
        // parameters.
        int vkeyType = 1;
        int isCharge = 0;
        int useIPV6dns = 0;
        String upc = "";
        String upc_paths = "";
        String upc_ip = "";
        String upc_ports = "";
        int taskID = -1;
        Map<String, String> extraInfoMap = new HashMap<>();
        try{
            String jsonstr = TVKUtils.byteArrayToString(param);
            JSONObject root = new JSONObject(jsonstr);
            JSONObject jsonObject = root.optJSONObject("GetVkey");
            mPlayID = jsonObject.optString("requestId");
            playType = jsonObject.optInt("requestType");
            mVideoId = jsonObject.optString("vid");
            // formatId is read as an int and turned into text, so a missing or non-numeric
            // formatId becomes "0".
            format = String.valueOf(jsonObject.optInt("formatId"));
            vt = jsonObject.optString("vt");
            fileName = jsonObject.getString("fileName");
            isCharge = jsonObject.optInt("isCharge");
            upc_paths = jsonObject.optString("upcPaths");
            upc_ip = jsonObject.optString("upcSPIPs");
            upc_ports = jsonObject.optString("upcSPPORTs");
            upc = jsonObject.optString("isUpc");
            String lnk = jsonObject.optString("lnk");
            taskID = jsonObject.optInt("taskId");
            useIPV6dns = jsonObject.optInt("isVkeyUseIpv6");
            String extraInfo = jsonObject.optString("extInfo");
            // A malformed extInfo is logged and skipped; the key request still goes out without
            // extra parameters.
            try{
                if(!extraInfo.isEmpty()){
                    JSONObject info = new JSONObject(extraInfo);
                    Iterator iter = info.keys();
                    while (iter.hasNext()) {
                        String k = (String)iter.next();
                        // JSONObject.get throws instead of returning null, so this check always
                        // passes. Each value is stored as its toString text, so nested objects
                        // become JSON text and JSON null becomes "null".
                        if( info.get(k) != null)
                            extraInfoMap.put(k, info.get(k).toString());
                    }
                }
            }catch (Throwable e){
                e.printStackTrace();
                TVKUtils.printTag(FILE_NAME, 0, 6, TAG, e.toString());
            }

            TVKUtils.printTag(FILE_NAME, 0, 4, TAG,  "get vkey playType:" + playType + " requestID:" + mPlayID
                    + " vid:" + mVideoId + " format:" + format
                    + " vt:" + vt + " filename:" + fileName
                    + " isCharge:" + isCharge);
            String cookie = TVKProxyConfig.getInstance().getCookie();
            String sdtfrom = "";
            String fd = "";
            // requestType 0 picks the online sdtfrom and fd values; any other value, including -1,
            // picks the offline ones.
            if (playType == 0) {
                sdtfrom = TVKUserDataManager.getInstance().getOnlineSdtfrom();
                fd = TVKUserDataManager.getInstance().getOnlineSdtfrom_2fd();
            } else {
                sdtfrom = TVKUserDataManager.getInstance().getOfflineSdtfrom();
                fd = TVKUserDataManager.getInstance().getOfflineSdtfrom_2fd();
            }
            TVKVkeyRequestParams params;
            // With no isUpc value the request carries the extInfo map; with one it carries the upc
            // path, IP and port fields instead, and the extInfo map is not attached.
            if (TextUtils.isEmpty(upc)) {
                params = new TVKVkeyRequestParams.VKeyRequestParasBuilder(mVideoId)
                        .format(format)
                        .vt(vt)
                        .fileName(fileName)
                        .loginCookie(cookie)
                        .sdtFrom(sdtfrom)
                        .fd(fd)
                        .requestType(playType)
                        .requestID(mPlayID)
                        .isCharge(isCharge)
                        .vkeyType(vkeyType)
                        .lnk(lnk)
                        .taskID(taskID)
                        .extraParamsMap(extraInfoMap)
                        .build();
            } else {
                params = new TVKVkeyRequestParams.VKeyRequestParasBuilder(mVideoId)
                        .format(format)
                        .vt(vt)
                        .fileName(fileName)
                        .loginCookie(cookie)
                        .sdtFrom(sdtfrom)
                        .fd(fd)
                        .requestType(playType)
                        .requestID(mPlayID)
                        .isCharge(isCharge)
                        .vkeyType(vkeyType)
                        .lnk(lnk)
                        .taskID(taskID)
                        .upc(upc)
                        .upcPaths(upc_paths)
                        .upcSPIPs(upc_ip)
                        .upcSPPORTs(upc_ports)
                        .build();
            }

            TVKCGIVkeyRequest vinfoRequest = new TVKCGIVkeyRequest(playType, params);
            // IPv6 DNS is used only when the flag is exactly 1; 2 or any other value means off.
            vinfoRequest.setIsVkeyUseIpv6Dns(useIPV6dns == 1 ?true:false);
            // This request is executed without being registered in TVKCGIManager, unlike those
            // from getVbkey and getVInfo.
            vinfoRequest.executeRequest();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Same parsing rules as getVkey, read from a "GetVbkey" object, with vkeyType 0 and a clip
     * range added.
     */
    public static void getVbkey(byte[] param){
        int playType = -1;
        String mPlayID = "";
        String mVideoId = "";
        String format = "";
        String vt = "";
        String fileName = "";
        int vkeyType = 0;
        int isCharge = 0;
        int startClip = -1;
        int endClip = -1;
        int taskID = -1;
        int useIPV6dns = 0;
        Map<String, String> extraInfoMap = new HashMap<>();
        try{
            String jsonstr = TVKUtils.byteArrayToString(param);
            JSONObject root = new JSONObject(jsonstr);
            JSONObject jsonObject = root.optJSONObject("GetVbkey");
            mPlayID = jsonObject.optString("requestId");
            playType = jsonObject.optInt("requestType");
            mVideoId = jsonObject.optString("vid");
            format = String.valueOf(jsonObject.optInt("formatId"));
            vt = jsonObject.optString("vt");
            fileName = jsonObject.getString("fileName");
            isCharge = jsonObject.optInt("isCharge");
            // optInt returns 0 for missing keys, so the -1 set above only remains if parsing
            // failed earlier; an absent startClipNo becomes 0.
            startClip = jsonObject.optInt("startClipNo");
            endClip = jsonObject.optInt("endClipNo");
            String lnk = jsonObject.optString("lnk");
            taskID = jsonObject.optInt("taskId");

            useIPV6dns = jsonObject.optInt("isVbkeyUseIpv6");
            String extraInfo = jsonObject.optString("extInfo");
            try{
                if(!extraInfo.isEmpty()){
                    JSONObject info = new JSONObject(extraInfo);
                    Iterator iter = info.keys();
                    while (iter.hasNext()) {
                        String k = (String)iter.next();
                        if( info.get(k) != null)
                            extraInfoMap.put(k, info.get(k).toString());
                    }
                }
            }catch (Throwable e){
                e.printStackTrace();
                TVKUtils.printTag(FILE_NAME, 0, 6, TAG, e.toString());
            }

            TVKUtils.printTag(FILE_NAME, 0, 4, TAG,  "get vbkey playType:" + playType + "playID:" + mPlayID
                            +" vid:" + mVideoId + " format:" + format
                            + " vt:" + vt + " filename:" + fileName
                            + " isCharge:" + isCharge
                            + " startClip:" + startClip
                            + " endClip:" + endClip);
            String cookie = TVKProxyConfig.getInstance().getCookie();
            String sdtfrom = "";
            String fd = "";
            if (playType == 0) {
                sdtfrom = TVKUserDataManager.getInstance().getOnlineSdtfrom();
                fd = TVKUserDataManager.getInstance().getOnlineSdtfrom_2fd();
            } else {
                sdtfrom = TVKUserDataManager.getInstance().getOfflineSdtfrom();
                fd = TVKUserDataManager.getInstance().getOfflineSdtfrom_2fd();
            }
            TVKVkeyRequestParams params= new TVKVkeyRequestParams.VKeyRequestParasBuilder(mVideoId)
                    .format(format)
                    .vt(vt)
                    .fileName(fileName)
                    .loginCookie(cookie)
                    .sdtFrom(sdtfrom)
                    .fd(fd)
                    .requestType(playType)
                    .requestID(mPlayID)
                    .isCharge(isCharge)
                    .startClipNo(startClip)
                    .endClipNo(endClip)
                    .vkeyType(vkeyType)
                    .lnk(lnk)
                    .taskID(taskID)
                    .extraParamsMap(extraInfoMap)
                    .build();

            TVKCGIVkeyRequest request = new TVKCGIVkeyRequest(playType, params);
            request.setIsVkeyUseIpv6Dns(useIPV6dns == 1 ?true:false);
            // Registered under the request id before it runs, so a result arriving at once can
            // already find it in the manager.
            TVKCGIManager.getInstance().putVkeyRequest(mPlayID, request);
            request.executeRequest();
        }catch (Throwable e){
            e.printStackTrace();
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, e.toString());
        }
    }

    /**
     * Reads a "GetVInfo" object; like the key requests, any failure in the outer block abandons
     * the request after logging.
     */
    public static void getVInfo(byte[] param){
        String mPlayID = "";
        String mVideoId = "";
        String format = "";
        String upc = "";
        int requestType = -1;
        int dltype = -1;
        int isCharge = 0;
        int ipStack = 0;
        int useIPV6dns = 0;
        int spadseg = 0;
        int drmType = 0;
        Map<String, String> extraInfoMap = new HashMap<>();
        try{
            String jsonstr = TVKUtils.byteArrayToString(param);
            JSONObject root = new JSONObject(jsonstr);
            JSONObject jsonObject = root.optJSONObject("GetVInfo");
            mPlayID = jsonObject.optString("requestId");
            mVideoId = jsonObject.optString("vid");
            format = jsonObject.optString("format");
            requestType = jsonObject.optInt("requestType");
            dltype = jsonObject.optInt("dlType");
            isCharge = jsonObject.optInt("isCharge");
            drmType = jsonObject.optInt("drmType");
            upc = jsonObject.optString("isUpc");
            ipStack = jsonObject.optInt("ipstack");
            useIPV6dns = jsonObject.optInt("isVinfoUseIpv6");

            spadseg = jsonObject.optInt("spadseg");
            // spadseg is added only when positive, and adsid and adpinfo only when both are
            // non-empty; a lone adsid is dropped.
            if(spadseg > 0){
                extraInfoMap.put("spadseg", String.valueOf(spadseg));
                String adsid = jsonObject.optString("adsid");
                String adpinfo = jsonObject.optString("adpinfo");
                if(!TextUtils.isEmpty(adsid) && !TextUtils.isEmpty(adpinfo)) {
                    extraInfoMap.put("adsid", adsid);
                    extraInfoMap.put("adpinfo", adpinfo);
                }
            }

            String extraInfo = jsonObject.optString("extInfo");
            try{
                // extInfo entries are added after the ad keys, so an extInfo key named spadseg,
                // adsid or adpinfo replaces the value set above.
                if(!extraInfo.isEmpty()){
                    JSONObject info = new JSONObject(extraInfo);
                    Iterator iter = info.keys();
                    while (iter.hasNext()) {
                        String k = (String)iter.next();
                        if( info.get(k) != null)
                            extraInfoMap.put(k, info.get(k).toString());
                    }
                }
            }catch (Throwable e){
                e.printStackTrace();
                TVKUtils.printTag(FILE_NAME, 0, 6, TAG, e.toString());
            }

            TVKUtils.printTag(FILE_NAME, 0, 4, TAG,  "requestType:" + requestType + " playID:" + mPlayID
                    + " vid:" + mVideoId + " format:" + format
                    + " dltype:" + Integer.toString(dltype)
                    + " isCharge:" + isCharge);

            String cookie = TVKProxyConfig.getInstance().getCookie();
            String sdtfrom = "";
            String fd = "";
            // requestType 0 selects online sdtfrom and fd; every other value selects the offline
            // pair.
            if (requestType == 0) {
                sdtfrom = TVKUserDataManager.getInstance().getOnlineSdtfrom();
                fd = TVKUserDataManager.getInstance().getOnlineSdtfrom_2fd();
            } else {
                sdtfrom = TVKUserDataManager.getInstance().getOfflineSdtfrom();
                fd = TVKUserDataManager.getInstance().getOfflineSdtfrom_2fd();
            }

            TVKVinfoRequestParams params = new TVKVinfoRequestParams.VInfoRequestParasBuilder(mVideoId)
                    .format(format)
                    .dlType(dltype)
                    .ipstack(ipStack)
                    .isCharge(isCharge)
                    .requestType(requestType)
                    .sdtFrom(sdtfrom)
                    .drm(drmType)
                    .fd(fd)
                    .loginCookie(cookie)
                    .requestID(mPlayID)
                    .upc(upc)
                    .extraParamsMap(extraInfoMap)
                    .build();

            TVKCGIVInfoRequest vinfoRequest = new TVKCGIVInfoRequest(requestType, params);
            vinfoRequest.setIsVinfoUseIpv6Dns(useIPV6dns == 1 ?true:false);
            // Registered in TVKCGIManager under the request id before execution, matching
            // getVbkey.
            TVKCGIManager.getInstance().putVinfoRequest(mPlayID, vinfoRequest);
            vinfoRequest.executeRequest();
        }catch (Throwable e){
            e.printStackTrace();
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, e.toString());
        }
    }

    /**
     * The target path comes from getOfflineLogoPath for the vid; any failure, including in the
     * download setup, is printed and ignored.
     */
    public static void logoImageDownload(byte[] urlbytes, byte[] formatbytes, byte[] vidbytes){
        try{
            String url = TVKUtils.byteArrayToString(urlbytes);
            String format = TVKUtils.byteArrayToString(formatbytes);
            String vid = TVKUtils.byteArrayToString(vidbytes);
            new TVKDownloadFile(url, format,
                    TVKTencentDownloadProxy.getOfflineLogoPath(vid)).execute();
        }catch(Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Unlike logoImageDownload there is no try here, so a conversion or download setup exception
     * reaches the caller; the format is always empty.
     */
    public static void DownloadFile(byte[] urlbytes, byte[] idbytes){
        String url = TVKUtils.byteArrayToString(urlbytes);
        String id = TVKUtils.byteArrayToString(idbytes);
        new TVKDownloadFile(url, "", id).execute();
    }

    @Override
    public void waitForDatabase() {
        // Returns at once if the records are already loaded; otherwise it waits once, for at most
        // 3000 ms, and then returns whether or not loading finished. Callers that need certainty
        // must check isLoadDatabase afterwards.
        synchronized (loadDataLock) {
            if( !isLoadDatabase) {
                try {
                    loadDataLock.wait(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    TVKUtils.printTag(FILE_NAME, 0, 6, TAG, e.toString());
                }
                TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "waitForDatabase");
            }
        }
    }

    /**
     * Builds the same video-info parameters as getVInfo, but sends them through TVKVinfoRequestJCE
     * with a callback that retries on a server-time error and passes the answer on as JSON.
     */
    public static void getVInfoEx(byte[] param){
        final Map<String, String> extraInfoMap = new HashMap<>();
        try{
            String jsonstr = TVKUtils.byteArrayToString(param);
            JSONObject root = new JSONObject(jsonstr);
            JSONObject jsonObject = root.optJSONObject("GetVInfo");
            final String mPlayID = jsonObject.optString("requestId");
            final String mVideoId = jsonObject.optString("vid");
            final String format = jsonObject.optString("format");
            int requestType = jsonObject.optInt("requestType");
            int dltype = jsonObject.optInt("dlType");
            final int isCharge = jsonObject.optInt("isCharge");
            int drmType = jsonObject.optInt("drmType");
            String upc = jsonObject.optString("isUpc");

            String extraInfo = jsonObject.optString("extInfo");
            try{
                if(!extraInfo.isEmpty()){
                    JSONObject info = new JSONObject(extraInfo);
                    Iterator iter = info.keys();
                    while (iter.hasNext()) {
                        String k = (String)iter.next();
                        if( info.get(k) != null)
                            extraInfoMap.put(k, info.get(k).toString());
                    }
                }
            }catch (Throwable e){
                e.printStackTrace();
                TVKUtils.printTag(FILE_NAME, 0, 6, TAG, e.toString());
            }
            // formatId and linkVid are added after extInfo, so they replace extInfo keys of the
            // same name; when missing they are stored as "".
            String formatId = jsonObject.optString("formatId");
            String linkVid = jsonObject.optString("linkVid");
            extraInfoMap.put("formatId", formatId);
            extraInfoMap.put("linkVid", linkVid);

            TVKUtils.printTag(FILE_NAME, 0, 4, TAG,  "requestType:" + requestType + " playID:" + mPlayID
                    + " vid:" + mVideoId + " format:" + format
                    + " dltype:" + Integer.toString(dltype)
                    + " isCharge:" + isCharge);

            String cookie = TVKProxyConfig.getInstance().getCookie();
            String sdtfrom = "";
            String fd = "";
            if (requestType == 0) {
                sdtfrom = TVKUserDataManager.getInstance().getOnlineSdtfrom();
                fd = TVKUserDataManager.getInstance().getOnlineSdtfrom_2fd();
            } else {
                sdtfrom = TVKUserDataManager.getInstance().getOfflineSdtfrom();
                fd = TVKUserDataManager.getInstance().getOfflineSdtfrom_2fd();
            }

            final TVKVinfoRequestParams request = new TVKVinfoRequestParams.VInfoRequestParasBuilder(mVideoId)
                    .format(format)
                    .dlType(dltype)
                    .isCharge(isCharge)
                    .requestType(requestType)
                    .sdtFrom(sdtfrom)
                    .drm(drmType)
                    .fd(fd)
                    .loginCookie(cookie)
                    .requestID(mPlayID)
                    .upc(upc)
                    .extraParamsMap(extraInfoMap)
                    .build();

            final TVKVinfoRequestJCE vinfoRequest = new TVKVinfoRequestJCE();
            final int finalRequestType = requestType;

            TVKSDKMgr.ResponseCallback cb = new TVKSDKMgr.ResponseCallback() {
                // Counts retries down from 3; it is decremented once for every typed response
                // before the retry check.
                private int tryCnt = 3;
                // Set when the callback is created and never reset, so the reported duration
                // includes every retry.
                private long startRequestTime = System.currentTimeMillis();
                @Override
                public void onResponse(int errcode, Object rsp) {
                    // A null response or one of another type counts as failure: it is reported,
                    // then passed to the play listener as an error.
                    if (rsp == null || !(rsp instanceof TVK_GetInfoResponse)) {
                        TVKCGIReport.getInstance(). Report (TVKTencentDownloadProxy.getApplicationContext(), 1, 0
                                , mVideoId, format, isCharge, System.currentTimeMillis() - startRequestTime
                                , 0, errcode, 0, 0, 2, TVKDownloadFacade.instance().getVersion());


                        // The request id is parsed as a playId; a non-numeric id becomes 0, and
                        // the global listener is used if none is registered.
                        ITVKPlayListener listener2 = TVKDownloadFacade.instance().getPlaylistener(TVKUtils.optInt(mPlayID, 0));
                        if (null == listener2) {
                            listener2 = TVKDownloadFacade.instance().mPlayListener;
                        }
                        if (null == listener2) {
                            return;
                        }
                        // Worked example: errcode 7 gives code 1401007 and message
                        // "101;1403000.7".
                        listener2.onPlayError(TVKUtils.optInt(mPlayID, 0), 1401000 + errcode, String.format(
                                "%d;%d.%d", 101, 1403000, errcode));

                    }else {
                        Log.d("dev_test", "getVinfo response");
                        // Responses 1, 2 and 3 with the time error leave tryCnt at 2, 1 and 0 and
                        // are retried; the fourth leaves -1, so it is reported and passed on,
                        // which means at most four requests.
                        tryCnt--;
                        // 服务器时间校验失败时，更新校验时间后重试
                        if (((TVK_GetInfoResponse)rsp).baseInfo.errCode == 85 && ((TVK_GetInfoResponse)rsp).baseInfo.extendErrCode == -3 && tryCnt >= 0) {

                            // Before retrying, the server time and random key of the answer are
                            // stored, together with the local elapsedRealtime at that moment.
                            TVKCGICheckTime.mServerTime = ((TVK_GetInfoResponse) rsp).baseInfo.serverTime;
                            TVKCGICheckTime.mRandKey = ((TVK_GetInfoResponse) rsp).baseInfo.randKey;
                            TVKCGICheckTime.mElapsedRealTime = SystemClock.elapsedRealtime();

                            // The retry reuses the same callback object, so tryCnt and
                            // startRequestTime carry over; flowId comes from the extInfo entries
                            // and is null when absent.
                            vinfoRequest.request(request, "",extraInfoMap.get("flowId"),new HashMap<String, String>(), this);
                            return;
                        }

                        TVKCGIReport.getInstance(). Report (TVKTencentDownloadProxy.getApplicationContext(), 1, 0
                                , mVideoId, format, isCharge, System.currentTimeMillis() - startRequestTime
                                , 2, 0, ((TVK_GetInfoResponse)rsp).baseInfo.errCode, ((TVK_GetInfoResponse)rsp).baseInfo.extendErrCode, 2, TVKDownloadFacade.instance().getVersion());

                        // The response is converted to JSON text and delivered through
                        // setVInfoJson under the original request id and request type.
                        TVKDownloadFacade.setVInfoJson(mPlayID, new TVKVinfoResultJson((TVK_GetInfoResponse) rsp).toString(), finalRequestType);
                    }
                }
            };

            vinfoRequest.request(request, "", extraInfoMap.get("flowId"),new HashMap<String, String>(), cb);

            // The callback is registered under the request id after the first request has been
            // issued.
            TVKVinfoRequestJCE.addResponseCallBack(mPlayID, cb);

        }catch (Throwable e){
            e.printStackTrace();
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, e.toString());
        }
    }

    @Override
    public void startUpdateRecordByIndex(int index) {
        // Engine-side record update by index; no dispatch happens here, although the engine may
        // later report progress through MSG_OFFLINE_DB_UPDATE.
        ENGINE.startUpdateRecordByIndex(index);
    }

    @Override
    public int startLivePlay(String guid, String cgi, String ciStr, int player, String option) {
        // Live playback pass-throughs follow; the returned play id is the engine's value,
        // unchanged.
        return ENGINE.startLivePlay(guid, cgi, ciStr, player, option);
    }

    @Override
    public void stopLivePlay(int playId) {
        ENGINE.stopLivePlay(playId);
    }

    @Override
    public int setLiveLibraryPath(String path) {
        return ENGINE.setLiveLibraryPath(path);
    }

    @Override
    public void setTryAccelerate(boolean accelerate) {
        ENGINE.setTryAccelerate(accelerate);
    }

    @Override
    public void setLicense(String license, int port) {
        ENGINE.setLicense(license, port);
    }

    public static void getLicense(byte[] num, byte[] key, byte[] user){
    }

    @Override
    public byte[] HlsM3u8UrlBack(int playId) {
        return ENGINE.HlsM3u8UrlBack(playId);
    }

    @Override
    public int StartPlayByUrl(int playId, int playProtocol, int protocolVersion, String geturl, String extraInfo, int restart, String storageLocation) {
        // URL-based play start; every argument goes to the engine unchanged.
        return ENGINE.StartPlayByUrl(playId, playProtocol, protocolVersion, geturl, extraInfo, restart, storageLocation);
    }

    @Override
    public void SetIsCharge(int playId, boolean charge) {
        ENGINE.SetIsCharge(playId, charge);
    }

    @Override
    public void SetGuid(int playId, String guid) {
        ENGINE.SetGuid(playId, guid);
    }

    @Override
    public void SetPlayTime(int playId, final int witchVideoEndPos, final int witchVideoStartPos) {
        ENGINE.SetPlayTime(playId, witchVideoEndPos, witchVideoStartPos);
    }

    @Override
    public int GetDownloadSpeed(int playIndex, final int index) {
        return ENGINE.GetDownloadSpeed(playIndex, index);
    }

    /**
     * Static map from guid text to CGI error code, written by setErrcode and read by getErrcode;
     * concurrent-safe for single reads and writes.
     */
    private static ConcurrentHashMap<String, Integer> mCgiErrors = new ConcurrentHashMap<String, Integer>();
    /**
     * Returns -1 when the map is empty or the guid is empty or unknown. On a hit it first cancels
     * every queued request tagged with that guid, then returns the stored code; the entry stays,
     * so a repeated call cancels again and returns the same code.
     */
    public static int getErrcode(byte[] num) {
        if (mCgiErrors.isEmpty()) {
            return -1;
        }
        int errCode = -1;
        String guid = TVKUtils.byteArrayToString(num);
        if (!TextUtils.isEmpty(guid) && mCgiErrors.get(guid) != null) {
            TVKVideoServiceUtil.getInstance().getRequestQueue().cancelAll(guid);
            errCode = mCgiErrors.get(guid);
        }

        return errCode;
    }


    public void setErrcode(String str, int err) {
        // A second code for the same guid replaces the first.
        mCgiErrors.put(str, err);
    }

    public void setCgiErrorCode(int playId, String guid, int errCode) {
        // Passes a CGI error for a play session to the engine; unrelated to the local mCgiErrors
        // map.
        ENGINE.setCgiErrorCode(playId, guid, errCode);
    }

    @Override
    public long getCurrentDuration(int playerSession) {
        return ENGINE.getCurrentDuration(playerSession);
    }
    /**
     * 设置底层SERVER配置
     */
    @Override
    public void setServerConfig(String jsonStr) {
        ENGINE.setServerConfig(jsonStr);
    }


    public static String getFd(byte[] cbuf) {
        // Static delegate to CKeyFacade.getfd with the caller's buffer.
        return CKeyFacade.getfd(cbuf);
    }

    public void setPlayDataError(int videoResult, int code) {
        ENGINE.setPlayDataError(videoResult, code);
    }

    @Override
    public void setCurAdvRemainTime(){
        // Uses only the global listener; milliseconds become whole seconds by integer division, so
        // 15500 ms sends 15, and the no-listener result -1 sends 0.
        long remainTime = getCurrentAdvRemainTime();
        setAdvRemainTime((int)(remainTime/1000));
        TVKUtils.printTag(FILE_NAME, 0, 4, TAG, "remainTime: " + remainTime);
    }

    public void setAdvRemainTime(int time) {
        ENGINE.setAdvRemainTime(time);
    }

    @Override
    public void clearChargeVideoInfo() {
        ENGINE.clearChargeVideoInfo();
    }

    public void setIsTV(boolean isTV) {
        // init calls this with true when TVKDownloadProxy.isTv is set; otherwise only an explicit
        // call sets the flag.
        ENGINE.setIsTV(isTV);
    }

    @Override
    public void setRemainTime(int playId, int time) {
        ENGINE.setRemainTime(playId, time);
    }

    @Override
    public void setPlayingState(int playId, int state) {
        ENGINE.setPlayingState(playId, state);
    }

    @Override
    public byte[] buildCaptureImageURLMP4(int playId, boolean httpsFlag) {
        // Playback queries and settings from here to the end pass straight through to the engine,
        // with the playId unchecked by this class.
        return ENGINE.buildCaptureImageURLMP4(playId, httpsFlag);
    }

    @Override
    public byte[] getPlayInfo(int playId, String key) {
        return ENGINE.getPlayInfo(playId, key);
    }

    @Override
    public byte[] getPlayErrorCodeStr(int playId) {
        return ENGINE.getPlayErrorCodeStr(playId);
    }

    @Override
    public int getAppCurrentSpeed() {
        return ENGINE.getAppCurrentSpeed();
    }

    @Override
    public void setPlaySequenceId(int playId, String id) {
        ENGINE.setPlaySequenceId(playId, id);
    }

    @Override
    public int getPlayPropertyInfo(int playId, int property) {
        return ENGINE.getPlayPropertyInfo(playId, property);
    }

    @Override
    public void setDebug(boolean isDebug) {
        ENGINE.setDebug(isDebug);
    }

    @Override
    public void stopAllPlay() {
        // Stops every play session in the engine; the listener map here is left unchanged, so
        // removePlayListener is still needed per playId.
        ENGINE.stopAllPlay();
    }

    @Override
    public void setPlayInfo(int playId, String key, String value) {
        ENGINE.setPlayInfo(playId, key, value);
    }

    @Override
    public byte[] getSubTitlePath(int playId, String key) {
        return ENGINE.getSubTitlePath(playId, key);
    }

    @Override
    public void setMemoryStatus(boolean isLowMemory, long totalMemory) {
        // Memory state is handed to the engine as given; this class keeps no copy.
        ENGINE.setMemoryStatus(isLowMemory, totalMemory);
    }
}
