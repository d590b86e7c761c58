/*
 * Connects a Java download and playback interface to a native proxy engine through JNI, and sends
 * the engine's events back to the app's listeners. Most interface methods are plain native
 * declarations. The Java wrappers turn lists and maps into arrays or a RecordSwitchHelper before
 * calling the native overloads. Native events arrive through the static pushCallerMessage, which
 * posts them to the Handler built by initHandler; dispatchCallerMessage then switches on the
 * message code and calls the matching listener on that looper's thread. Other static callbacks
 * read player state from the play listener. getVbkey and getVinfo start a worker thread that
 * queries VodService and passes the resulting XML back into the engine through setVkey or
 * setVinfo.
 */
package com.tencent.p2pproxy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.httpproxy.IDownloadFacade;
import com.tencent.httpproxy.api.DownloadFacadeEnum;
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
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.vodcgi.VKeyRequestParas;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfoCallBack;
import com.tencent.qqlive.mediaplayer.vodcgi.VodRequestParas;
import com.tencent.qqlive.mediaplayer.vodcgi.VodService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All state lives in one lazily created instance. The static callbacks reach it through
 * instance(), so the listeners and handler set on that object are the ones native events use.
 */
public class DownloadFacade implements IDownloadFacade {
    private static final String TAG = "p2pDownloadFacade";

    // 类型
    private static final int MSG_SWITCH_VIDEO_DIRECTORY_FAILED = 3;
    /**
     * Each value here is a case label in dispatchCallerMessage. A code the native side pushes with
     * no matching case falls to the default branch and is dropped without any log line.
     */
    private static final int MSG_SWITCH_VIDEO_DIRECTORY_SUCC = 4;
    private static final int MSG_LOAD_RECORDS = 5;
    /**
     * For the play codes, arg1 is cast to Integer, so the native side must box the play id as an
     * Integer or the cast throws inside the dispatcher's catch.
     */
    private static final int MSG_PLAY_ERROR = 200;
    private static final int MSG_PLAY_INFO_ERROR = 203;
    private static final int MSG_PLAY_INFO_DATA = 204;
    private static final int MSG_PLAY_PLAY_DATA_DOWNLOAD_FINISHED = 205;
    private static final int MSG_PLAY_PLAY_DATA_CONNECCTED = 206;
    private static final int MSG_PLAY_PLAY_URL_REQUEST_FAILED = 207;
    /**
     * Single offline events carry a record id String in arg1. The batched codes (311 to 313) and
     * 314 carry Object arrays of ids in arg1 and arg2 instead.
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
    private static final int MSG_OFFLINE_STATE_CHANGED = 399;
    private static final int MSG_PREPARE_OK = 400;
    private static final int MSG_PREPARE_ERROR = 401;
    private static final int MSG_AllAdvDownloadFinish = 600;

    /**
     * The listener fields below are written by the synchronized setters. They are read on the
     * handler thread in dispatchCallerMessage and by the native callbacks; any of them may be
     * null, and each use checks for that first.
     */
    private IAdvDownloadListener mAdvDownloadListener = null;
    /**
     * This stays null until initHandler runs. pushMessage posts to it, so initHandler must be
     * called before the native side pushes its first event.
     */
    private Handler mMsgHandler;
    private IPlayListener mPlayListener;
    private IDownloadListener mDownloadListener;
    private ISwitchVideoDirectoryListener mSwitchDirListener;
    private IPrepareListener mPrepareListener;
    private ISwitchRecordDirectoryListener mSwitchRecListener;
    private ILoadRecordsListener mLoadRecordsListener;

    /**
     * Guarded by the class lock in instance(), so concurrent first calls still produce one object.
     */
    private static DownloadFacade mInstance;

    private DownloadFacade() {
    }

    /**
     * Creates the facade on first use and returns the same object afterwards. The private
     * constructor leaves this as the only way to obtain an instance.
     */
    public synchronized static DownloadFacade instance() {
        if (mInstance == null) {
            mInstance = new DownloadFacade();
        }
        return mInstance;
    }

    // ///////////////////////////////////////////////////////////////////////
    // private land
    // /////////////////////////////////////////////////////////////////////
    private native int initNative(String cacheDir, String ip, String configfile);
    /**
     * Declared native, so the body runs in the JNI library and the boolean result comes from
     * there.
     */
    public native boolean initLogServer(String ip);

    @Override
    public int init(String cacheDir, String ip, String configfile,
                    ArrayList<UserDataClass> userdata) {
        // The native engine is initialised first, so the events and user data pushed next are sent
        // to an engine that already exists.
        int result = initNative(cacheDir, ip, configfile);
        // Both events are pushed whatever initNative returned, so a failed init still sees these
        // calls; the caller must inspect the returned code.
        pushEvent(DownloadFacadeEnum.EVENT_NETWORK_ON);
        pushEvent(DownloadFacadeEnum.EVENT_OFFLINE_ALLOWED);
        // setUserData clears any earlier user data before applying this list. A null list would
        // fail on its size() call.
        setUserData(userdata);
        return result;

    }

    @Override
    public native void deinit();

    @Override
    public native String getVersion();

    public native String getP2POfflineVersion();

    @Override
    public native void setVideoStorage(String storage, String directory);

    @Override
    public native void setVideoStorageState(String storage, int state);

    @Override
    public native void removeVideoStorage(String storage);

    @Override
    public native void switchVideoStorage(String storage);

    @Override
    public void switchRecordStorage(IRecordSwitchHelper records) {
        // Each map must hold record_id, storage_id and move_data. A missing id key makes
        // toString() throw, and move_data must be a Boolean or the cast fails.
        List<Map<String, Object>> recs = records.getRecords();
        int len = recs.size();

        // Example: two maps {record_id:"r1", storage_id:"s2", move_data:true} and
        // {"r2","s2",false} become two helper entries, and then one native call is made for both.
        RecordSwitchHelper switchHelper = RecordSwitchHelper.create();
        for (int i = 0; i < len; ++i) {
            Map<String, Object> r = recs.get(i);
            switchHelper.add((String) r.get("record_id").toString(),
                    (String) r.get("storage_id").toString(), (Boolean) r.get("move_data"));
        }

        // With an empty record list the helper stays unused and the native overload is never
        // called.
        if (len > 0) {
            switchRecordStorage(switchHelper);
        }
    }

    /**
     * The native overload takes the filled helper. The interface overload above builds that helper
     * from the record maps.
     */
    public native void switchRecordStorage(RecordSwitchHelper helper);

    @Override
    public native void clearCache();

    public native void setUserDataString(String key, String value);

    public native void setUserDataInt(String key, int value);

    public native void clearUserData();

    @Override
    public native void setCookie(String cookie);

    @Override
    public void setContext(Context context) {
        // DO NOTHING
    }

    // ///////////////////////////////////////////////////////////////////////
    // play
    // /////////////////////////////////////////////////////////////////////

    @Override
    public native void setPlayCapacity(int availCapacity);

    /**
     * Returns a native int. The play id that the other methods take as vid is presumably this
     * value, but only the native side defines its meaning.
     */
    public native int startPlay(int dltype, String vid, String type);

    public native int startPlayEx(int dltype, String vid, String type, boolean needpay);

    @Override
    public native int startPlayTV(int dltype, String vid, String type, boolean needpay,
            String vinfoPara, long sleepMilliSecond);

    @Override
    public native String startPlayMutliPlay(String playerInfo);

    @Override
    public native int setNextVid(int nSession, int nClipNo, String vid, String type, boolean needPay);

    /**
     * This overload differs from the interface setNextVid in its parameter list. Java chooses
     * between them by argument types, so the first argument here is the play id.
     */
    public native int setNextVid(int vid, String strChannel, String strFormat, boolean needPay, boolean isLocal);

    public native void setErrorCode(int vid, int nError);

    /**
     * Only dltype, vid, type and needpay reach the native call. isDrm is accepted and ignored, so
     * every V3 call behaves like startPlayEx.
     */
    public int startPlayEx_V3(int dltype, String vid, String type, boolean needpay, boolean isDrm) {
        return startPlayEx(dltype, vid, type, needpay);
    }

    /**
     * cid and isDrm are dropped, and the call goes to the same startPlayEx as V3.
     */
    public int startPlayEx_V4(int dltype, String cid, String vid, String type, boolean needpay,
            boolean isDrm) {
        return startPlayEx(dltype, vid, type, needpay);
    }

    /**
     * cid, isDrm, forceMt and extraParamsMap are all dropped. The V5 entry point reaches
     * startPlayEx with the same four arguments as the older variants.
     */
    @Override
    public int startPlayEx_V5(int dltype, String cid, String vid, String type, boolean needpay,
            boolean isDrm, String forceMt, Map<String, String> extraParamsMap) {
        return startPlayEx(dltype, vid, type, needpay);
    }

    public native boolean hasPlayId(int vid);

    @Override
    public native void stopPlay(int vid);

    @Override
    public native void prepareMP4(int vid);

    @Override
    public native void prepareHLS(int vid);

    @Override
    public native String buildPlayURLMP4(int vid, boolean block);

    @Override
    public native String buildCaptureImageURLMP4(int vid, boolean block);

    @Override
    public native String buildPlayURLHLS(int vid);

    @Override
    public native int getErrorCode(int vid);

    @Override
    public native IGetvinfoResult getVideoInfo(int vid);

    @Override
    public native boolean isLocalVideo(int vid);

    // ///////////////////////////////////////////////////////////////////////
    // cache player
    // /////////////////////////////////////////////////////////////////////
    @Override
    public native long getCurrentOffset(int vid);

    @Override
    public native long getTotalOffset(int vid);

    /**
     * init uses this to push network-on and offline-allowed. The int values come from
     * DownloadFacadeEnum.
     */
    @Override
    public native void pushEvent(int type);

    // ///////////////////////////////////////////////////////////////////////
    // offline download
    // /////////////////////////////////////////////////////////////////////
    @Override
    public native void loadOfflineDownloads(boolean fastMod);

    @Override
    public native boolean startDownload(String vid);

    /**
     * The list-based startDownloads below copies into this array form and calls it.
     */
    public native boolean startDownloads(String[] recordIds);

    @Override
    public native boolean stopDownload(String vid, boolean rangFlag);

    public native boolean stopDownloads(String[] recordIds, boolean rangFlag);

    /**
     * Delegates with position 0, so the single-argument form always resets to the start position
     * the native side assigns to 0.
     */
    @Override
    public boolean updateDownloadPosition(String vid) {
        return updateDownloadPosition(vid, 0);
    }

    public native boolean updateDownloadPosition(String vid, int position);

    @Override
    public native IDownloadRecord[] getDownloadRecords();

    @Override
    public native IDownloadRecord getDownloadRecord(String recordId);

    /**
     * Existence is tested by a full native lookup, so a record is present exactly when
     * getDownloadRecord returns non-null.
     */
    public boolean hasDownloadRecord(String recordId) {
        if (getDownloadRecord(recordId) != null) {
            return true;
        }
        return false;
    }

    @Override
    public native boolean addDownloadRecord(IDownloadRecord record);

    @Override
    public native boolean updateDownloadRecord(IDownloadRecord recordInfo);

    @Override
    public native boolean removeDownloadRecord(String vid);

    public native boolean removeDownloadRecords(String[] recordIds);

    @Override
    public native boolean convertVideoCacheMP4v1(String playId, String saveFile, String formatType);

    @Override
    public native boolean addFakeVideoInfo(String DestFilePath, String FileBmpPath, long ActTime);

    @Override
    public synchronized void setAdvDownloadListener(IAdvDownloadListener listener) {
        // Synchronized with the other setters. dispatchCallerMessage reads this field on the
        // handler thread when it handles MSG_AllAdvDownloadFinish.
        mAdvDownloadListener = listener;
    }

    // ///////////////////////////////////////////////////////////////////////
    // prepare, play, download, record directory change, records change
    // callbacks
    // 播放时，推消息用，通知应用播放流程中的各种事件
    // /////////////////////////////////////////////////////////////////////
    @Override
    public synchronized void setPlayListener(IPlayListener listener) {
        // Besides event delivery, this listener answers the native queries for buffer length, clip
        // number, position and ad remaining time. Setting it to null makes those queries return
        // their fallback values.
        mPlayListener = listener;
    }

    // 预下载时通知应用预下载结果
    @Override
    public synchronized void setPrepareListener(IPrepareListener listener) {
        mPrepareListener = listener;
    }

    // 下载时通知应用下载的各种事件
    @Override
    public synchronized void setDownloadListener(IDownloadListener listener) {
        mDownloadListener = listener;
    }

    // 下载目录切换时通知应用
    @Override
    public synchronized void setSwitchVideoDirectoryListener(ISwitchVideoDirectoryListener listener) {
        mSwitchDirListener = listener;
    }

    @Override
    public synchronized void setSwitchRecordDirectoryListener(
            ISwitchRecordDirectoryListener listener) {
        mSwitchRecListener = listener;
    }

    @Override
    public synchronized void setLoadRecordsListener(ILoadRecordsListener listener) {
        // Only MSG_LOAD_RECORDS reaches this listener; it is called with no arguments.
        mLoadRecordsListener = listener;
    }

    // ///////////////////////////////////////////////////////////////////////
    // graph statistics
    // /////////////////////////////////////////////////////////////////////

    @Override
    public native ITimecostReport getTimecostReport(int vid);

    @Override
    public native String getReportID(int vid);

    @Override
    public native IQualityReport getQualityReport(int vid);

    // ///////////////////////////////////////////////////////////////////////
    // misc functions
    // /////////////////////////////////////////////////////////////////////
    private synchronized void pushMessage(final int message, final Object arg1, final Object arg2) {
        // Posting moves listener calls off the native thread onto the looper given to initHandler.
        // The arguments are captured as finals, so each Runnable delivers the values from its own
        // push, in order.
        mMsgHandler.post(new Runnable() {

            @Override
            public void run() {
                dispatchCallerMessage(message, arg1, arg2);
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void dispatchCallerMessage(final int message, final Object arg1, final Object arg2) {
        // Catching Exception here keeps a bad cast or a listener exception from escaping the
        // posted Runnable and reaching the looper. The failure is only logged, and that event is
        // lost.
        try {
            switch (message) {
                case MSG_PLAY_ERROR:
                    Logger.printLog("DownloadFacade.java", 572, 30, TAG,
                            "Dispatch callback: play error, vid:%d.", (Integer) arg1);
                    // A null listener means the event is silently discarded after logging. Events
                    // are not queued for a listener registered later.
                    if (mPlayListener != null) {
                        mPlayListener.onPlayError((Integer) arg1);
                    }
                    break;
                // This case logs nothing, unlike its neighbours, since progress events may arrive
                // often.
                case MSG_OFFLINE_PROGRESS:

                    if (mDownloadListener != null) {
                        mDownloadListener.onDownloadProgress((String) arg1);
                    }
                    break;
                case MSG_PLAY_INFO_ERROR:
                    Logger.printLog("DownloadFacade.java", 580, 30, TAG,
                            "Dispatch callback: play info error, id:%d", (Integer) arg1);
                    if (mPlayListener != null) {
                        // arg2 must be an Integer here as well; for this code the native side
                        // sends both arguments boxed.
                        mPlayListener.onPlayInfoError((Integer) arg1, (Integer) arg2);
                    }
                    break;
                case MSG_OFFLINE_ERROR:
                    Logger.printLog("DownloadFacade.java", 588, 30, TAG,
                            "Dispatch callback: offline error, id:%s", (String) arg1);
                    if (mDownloadListener != null) {
                        mDownloadListener.onDownloadError((String) arg1);
                    }
                    break;
                case MSG_OFFLINE_FINISH:
                    Logger.printLog("DownloadFacade.java", 597, 30, TAG,
                            "Dispatch callback: offline finish, id:%s", (String) arg1);
                    if (mDownloadListener != null) {
                        mDownloadListener.onDownloadFinish((String) arg1);
                    }
                    break;
                case MSG_OFFLINE_ADDED:
                    Logger.printLog("DownloadFacade.java", 611, 30, TAG,
                            "Dispatch callback: offline added, id:%s", (String) arg1);
                    if (mDownloadListener != null) {
                        mDownloadListener.onDownloadAdded((String) arg1);
                    }
                    break;
                case MSG_OFFLINE_FAILEDTOADD:
                    Logger.printLog("DownloadFacade.java", 619, 30, TAG,
                            "Dispatch callback: offline failed to add, id:%s", (String) arg1);
                    if (mDownloadListener != null) {
                        mDownloadListener.onDownloadFailedToAdd((String) arg1);
                    }
                    break;
                case MSG_OFFLINE_REMOVED:
                    Logger.printLog("DownloadFacade.java", 627, 30, TAG,
                            "Dispatch callback: offline removed, id:%s", (String) arg1);
                    if (mDownloadListener != null) {
                        mDownloadListener.onDownloadRemoved((String) arg1);
                    }
                    break;
                case MSG_OFFLINE_FAILED_TO_REMOVE:
                    Logger.printLog("DownloadFacade.java", 660, 30, TAG,
                            "Dispatch callback: offline failed to remove, id:%s", (String) arg1);
                    if (mDownloadListener != null) {
                        mDownloadListener.onDownloadFailedToRemove((String) arg1);
                    }
                    break;
                case MSG_OFFLINE_STOPED:
                    Logger.printLog("DownloadFacade.java", 668, 30, TAG,
                            "Dispatch callback: offline stoped, id:%s", (String) arg1);
                    if (mDownloadListener != null) {
                        mDownloadListener.onDownloadStoped((String) arg1);
                    }
                    break;
                case MSG_OFFLINE_FAILED_TO_STOP:
                    Logger.printLog("DownloadFacade.java", 676, 30, TAG,
                            "Dispatch callback: offline failed to stop, id:%s", (String) arg1);
                    if (mDownloadListener != null) {
                        mDownloadListener.onDownloadFailedToStop((String) arg1);
                    }
                    break;
                case MSG_OFFLINE_STATE_CHANGED:
                    Logger.printLog("DownloadFacade.java", 700, 30, TAG,
                            "Dispatch callback: offline state change, id:%s", (String) arg1);
                    if (mDownloadListener != null) {
                        mDownloadListener.onDownloadStateChanged((String) arg1);
                    }
                    break;
                case MSG_OFFLINE_STARTED:
                    Logger.printLog("DownloadFacade.java", 684, 30, TAG,
                            "Dispatch callback: offline started, id:%s", (String) arg1);
                    if (mDownloadListener != null) {
                        mDownloadListener.onDownloadStarted((String) arg1);
                    }
                    break;
                case MSG_OFFLINE_FAILED_TO_START:
                    Logger.printLog("DownloadFacade.java", 692, 30, TAG,
                            "Dispatch callback: offline failed to start, id:%s", (String) arg1);
                    if (mDownloadListener != null) {
                        mDownloadListener.onDownloadFailedToStart((String) arg1);
                    }
                    break;
                case MSG_SWITCH_VIDEO_DIRECTORY_FAILED:
                    Logger.printLog("DownloadFacade.java", 708, 30, TAG,
                            "Dispatch callback: failed to switch video directory");
                    if (mSwitchDirListener != null) {
                        // The log line omits arg1, but the listener still receives it cast to
                        // String, so the native side must pass a String or null.
                        mSwitchDirListener.onSwitchVideoDirectoryFailed((String) arg1);
                    }
                    break;
                case MSG_SWITCH_VIDEO_DIRECTORY_SUCC:
                    Logger.printLog("DownloadFacade.java", 716, 30, TAG,
                            "Dispatch callback: successs to switch video directory");
                    if (mSwitchDirListener != null) {
                        mSwitchDirListener.onSwitchVideoDirectorySuccessed((String) arg1);
                    }
                    break;
                case MSG_OFFLINE_BATCHED_REMOVE:
                    Logger.printLog("DownloadFacade.java", 523, 30, TAG,
                            "Dispatch callback: offline batched remove");
                    if (mDownloadListener != null) {
                        // A null array yields an empty list, so the listener always gets two
                        // non-null lists. Example: arg1 = {"r1","r2"}, arg2 = null gives success
                        // [r1, r2] and failed [].
                        ArrayList<String> successIds = new ArrayList<String>();
                        if (arg1 != null) {
                            // The cast assumes Object[], and each element must be a String; any
                            // other type throws and ends up in the catch below.
                            for (Object id : (Object[]) arg1) {
                                successIds.add((String) id);
                            }
                        }
                        ArrayList<String> failedIds = new ArrayList<String>();
                        if (arg2 != null) {
                            for (Object id : (Object[]) arg2) {
                                failedIds.add((String) id);
                            }
                        }
                        mDownloadListener.onDownloadBatchedRemoved(successIds, failedIds);
                    }
                    break;
                case MSG_OFFLINE_BATCHED_START:
                    Logger.printLog("DownloadFacade.java", 644, 30, TAG,
                            "Dispatch callback: offline batched start.");
                    if (mDownloadListener != null) {
                        // Same conversion as the batched remove case: null arrays become empty
                        // lists before onDownloadBatchedStarted is called.
                        ArrayList<String> successIds = new ArrayList<String>();
                        if (arg1 != null) {
                            for (Object id : (Object[]) arg1) {
                                successIds.add((String) id);
                            }
                        }
                        ArrayList<String> failedIds = new ArrayList<String>();
                        if (arg2 != null) {
                            for (Object id : (Object[]) arg2) {
                                failedIds.add((String) id);
                            }
                        }
                        mDownloadListener.onDownloadBatchedStarted(successIds, failedIds);
                    }
                    break;
                case MSG_OFFLINE_BATCHED_STOP:
                    Logger.printLog("DownloadFacade.java", 652, 30, TAG,
                            "Dispatch callback: offline batched stop.");
                    if (mDownloadListener != null) {
                        // Same array-to-list conversion, here feeding onDownloadBatchedStopped.
                        ArrayList<String> successIds = new ArrayList<String>();
                        if (arg1 != null) {
                            for (Object id : (Object[]) arg1) {
                                successIds.add((String) id);
                            }
                        }
                        ArrayList<String> failedIds = new ArrayList<String>();
                        if (arg2 != null) {
                            for (Object id : (Object[]) arg2) {
                                failedIds.add((String) id);
                            }
                        }
                        mDownloadListener.onDownloadBatchedStopped(successIds, failedIds);
                    }
                    break;
                case MSG_LOAD_RECORDS:
                    Logger.printLog("DownloadFacade.java", 808, 30, TAG,
                            "Dispatch callback: load records.");
                    if (mLoadRecordsListener != null) {
                        mLoadRecordsListener.onRecordsLoaded();
                    }
                    break;
                case MSG_RECORD_DIRECTORY_SWITCHED:
                    Logger.printLog("DownloadFacade.java", 801, 30, TAG,
                            "Dispatch callback: record directory switched.");
                    if (mSwitchRecListener != null) {
                        // Switched records use the same success and failed array layout as the
                        // batched offline codes, but go to the record directory listener.
                        ArrayList<String> successIds = new ArrayList<String>();
                        if (arg1 != null) {
                            for (Object id : (Object[]) arg1) {
                                successIds.add((String) id);
                            }
                        }
                        ArrayList<String> failedIds = new ArrayList<String>();
                        if (arg2 != null) {
                            for (Object id : (Object[]) arg2) {
                                failedIds.add((String) id);
                            }
                        }
                        mSwitchRecListener.onSwitchRecordDirectory(successIds, failedIds);
                    }
                    break;
                case MSG_PLAY_INFO_DATA:
                    Logger.printLog("DownloadFacade.java", 563, 30, TAG,
                            "Dispatch callback: play info data, id:%d.", (Integer) arg1);
                    if (mPlayListener != null) {
                        // arg2 is an opaque object from native code, turned into a result object
                        // before delivery. Only arg1 is cast to the play id.
                        GetvinfoResult result = GetvinfoResult.fromRefObject(arg2);
                        mPlayListener.onPlayInfoData((Integer) arg1, result);
                    }
                    break;
                case MSG_PLAY_PLAY_DATA_DOWNLOAD_FINISHED:
                    Logger.printLog("DownloadFacade.java", 563, 30, TAG,
                            "Dispatch callback: play download finish, clip, id:%d.", (Integer) arg1);
                    if (mPlayListener != null) {
                        // arg2 is passed as the second Integer argument, so this code needs both
                        // arguments boxed.
                        mPlayListener.onCurrentPlayClipDownLoadFinish((Integer) arg1,
                                (Integer) arg2);
                    }
                    break;
                case MSG_PLAY_PLAY_DATA_CONNECCTED:
                    Logger.printLog("DownloadFacade.java", 563, 30, TAG,
                            "Dispatch callback: play data connected, clip, id:%d.", (Integer) arg1);
                    if (mPlayListener != null) {
                        mPlayListener.onCurrentPlayClipConnectSuccess((Integer) arg1);
                    }
                    break;
                case MSG_PLAY_PLAY_URL_REQUEST_FAILED:
                    Logger.printLog("DownloadFacade.java", 563, 30, TAG,
                            "Dispatch callback: play data failed, clip, id:%d.", (Integer) arg1);
                    if (mPlayListener != null) {
                        mPlayListener.onCurrentPlayClipConnectFailed((Integer) arg1);
                    }
                    break;
                case MSG_AllAdvDownloadFinish:
                    Logger.printLog("DownloadFacade.java", 563, 30, TAG,
                            "Dispatch callback:AllAdvDownloadFinish");
                    if (mAdvDownloadListener != null) {
                        mAdvDownloadListener.onAllAdvDownloadFinish();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            // Priority 10 is passed here, where the dispatch logs above pass 30. The exception
            // text is the only trace of the dropped event.
            Logger.printLog("DownloadFacade.java", 813, 10, TAG,
                    ex.toString());
        }
    }

    @Override
    public native String getCurrentVideoStorage();

    @Override
    public native String getVideoStorageDirectory(String name);

    @Override
    public native int getVideoStorageState(String name);

    public native String[] getVideoStorageNames();

    @Override
    public native boolean currentProxySupportOfflineDownload();

    @Override
    public native String getCurrentPlayCDNURL();

    @Override
    public String getVideoPath() {
        // Resolves the current storage id first and then asks for that storage's directory. Both
        // values come from native code and may be null.
        String storageID = getCurrentVideoStorage();
        return getVideoStorageDirectory(storageID);
    }

    @Override
    public void setUserData(List<UserDataClass> userdataList) {
        // Clearing first makes this call a full replacement of the user data. Keys left out of the
        // new list do not survive.
        clearUserData();
        int len = userdataList.size();
        for (int i = 0; i < len; ++i) {
            UserDataClass userItem = userdataList.get(i);
            // Only the three listed types are applied; an item of any other type is skipped
            // without error. For the integer types, a non-numeric value makes Integer.parseInt
            // throw NumberFormatException, which stops the loop with later items unapplied.
            switch (userItem.getDataType()) {
                case UserDataClass.TypeString:
                    setUserDataString(userItem.getDatakey(), userItem.getDataValue());
                    break;
                case UserDataClass.TypeI32:
                    setUserDataInt(userItem.getDatakey(), Integer.parseInt(userItem.getDataValue()));
                    break;
                case UserDataClass.TypeI64:
                    setUserDataInt(userItem.getDatakey(), Integer.parseInt(userItem.getDataValue()));
                    break;
            }
        }
    }

    @Override
    public void prepareClipMP4(int playId, int clipNo) {

    }

    @Override
    public boolean startDownloads(List<String> records) {
        // An empty list returns false at once, with no native call. Example: [r1, r2] becomes
        // String[]{r1, r2}, and the native result is returned.
        if (records.size() <= 0) {
            return false;
        }
        String[] recs = new String[records.size()];
        for(int i = 0; i < records.size(); ++i) {
            recs[i] = records.get(i);
        }
        return startDownloads(recs);
    }

    @Override
    public boolean stopDownloads(List<String> records, boolean bRange) {
        // An empty list returns false without calling native code. bRange is passed through
        // unchanged.
        if (records.size() <= 0) {
            return false;
        }
        String[] recs = new String[records.size()];
        for(int i = 0; i < records.size(); ++i) {
            recs[i] = records.get(i);
        }
        return stopDownloads(recs, bRange);
    }

    @Override
    public boolean removeDownloadRecords(List<String> records) {
        // The same empty-list short circuit and copy to an array as startDownloads.
        if (records.size() <= 0) {
            return false;
        }
        String[] recs = new String[records.size()];
        for(int i = 0; i < records.size(); ++i) {
            recs[i] = records.get(i);
        }
        return removeDownloadRecords(recs);
    }

    @Override
     public List<String> getVideoStoragesList() {
        ArrayList<String> oldVideoStorages = new ArrayList<String>();
        // A null name array from native code yields an empty list, so callers never receive null.
        String[] names = getVideoStorageNames();
        if (names != null) {
             for (String name : names) {
                 oldVideoStorages.add(name);
             }
             return oldVideoStorages;
         }
        return oldVideoStorages;
    }

    @Override
    public HashMap<String, String> getVideoStorages_new() {
        HashMap<String, String> VideoStorages = new HashMap<String, String>();
        String[] names = getVideoStorageNames();
        // Null or empty name arrays return an empty map. Names or directories that are null are
        // skipped, so for names [a, b] where b has no directory the result is {a: dirA}.
        if (names != null && names.length > 0) {
            for (String name : names) {
                String dir = getVideoStorageDirectory(name);
                if (name != null && dir != null) {
                    VideoStorages.put(name, dir);
                }
            }
            return VideoStorages;
        }
        return VideoStorages;
    }

    // The static methods below are callbacks invoked from native code.
    private long getBufferLength() {
        // The listener is read once into a local, so the null check and the call use the same
        // object even if setPlayListener runs in between.
        IPlayListener listener = mPlayListener;
        if (listener != null) {
            return listener.getPlayerBufferLength();
        }
        // With no play listener, the buffer length is reported as 0, while the other player
        // queries below report -1.
        return 0;
    }

    private static void pushCallerMessage(int message, Object arg1, Object arg2) {
        // The static entry point forwards to the singleton, so events use whatever handler and
        // listeners it holds when the push happens.
        instance().pushMessage(message, arg1, arg2);
    }

    private static long getPlayerBufferLength() {
        return instance().getBufferLength();
    }

    private int getPlayClipNo() {
        // Returns -1 when no play listener is set, so the caller gets a value that cannot be a
        // clip number from the listener.
        if (mPlayListener != null) {
            return mPlayListener.getCurrentPlayClipNo();
        }
        return -1;
    }

    private static int getCurrentPlayClipNo() {
        return instance().getPlayClipNo();
    }

    private long getPlayPosition() {
        // -1 when no play listener is registered; otherwise this is the listener's current
        // position.
        if (mPlayListener != null) {
            return mPlayListener.getCurrentPosition();
        }
        return -1;
    }

    private static long getCurrentPlayPosition() {
        return instance().getPlayPosition();
    }

    private long getAdvRemainTime() {
        // -1 without a play listener; otherwise the listener's own ad remaining time.
        if (mPlayListener != null) {
            return mPlayListener.getAdvRemainTime();
        }
        return -1;
    }

    private static long getCurrentAdvRemainTime() {
        return instance().getAdvRemainTime();
    }

    @Override
    public IDownloadRecord createDownloadRecord() {
        // Creates a fresh record object that the caller fills in and then passes to
        // addDownloadRecord or updateDownloadRecord.
        return DownloadRecord.create();
    }

    @Override
    public boolean restartDownload(String vid) {
        return false;
    }

    @Override
    public boolean restartDownloads(List<String> records) {
        return false;
    }

    public void setOpenApi(String openId, String accessToken, String oauthConsumeKey, String pf) {
    }

    public int getDWType() {
        return 1;
    }

    public String[] buildPlayURLHLSBack(int vid) {
        return null;
    }

    public String[] buildPlayURLMP4Back(int vid) {
        return null;
    }

    @Override
    public void initHandler(Looper looper) {
        // Only the first call creates the handler. Later calls with a different looper are
        // ignored, so callbacks keep arriving on the first looper's thread.
        if (mMsgHandler == null) {
            mMsgHandler = new Handler(looper);
        }
    }

    @Override
    public boolean initLogClient(int serverType, long priority)  {
        return false;
    }

    public void printTag(String filename, int line, int priority, String tag, String msg) {
        // Forwards its arguments unchanged to Logger, with no filtering of its own.
        Logger.printLog(filename, line, priority, tag, msg);
    }

    @Override
    public native String getLocalHttpSvrAddr();

    @Override
    public native boolean setVinfo(int nPlayID, String vinfo);

    @Override
    public native boolean setVkey(int playId, String vkey);

    public static int getVbkey(final String vid, final int format, final String fileName, final String vt, final boolean isCharge,
            final int startClipNo, final int endClipNo, final int nplayId, final String openid, final String appkey, final String appid, final String pf) {
        // A new thread is started for each request, and 1 is returned before the request finishes.
        // The key arrives later through setVkey, and only if the request succeeds.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                getVbkeyForThread(vid, format, fileName, vt, isCharge, startClipNo,
                        endClipNo, nplayId, openid, appkey, appid, pf);
            }
        });
        thread.start();
        return 1;
    }

    public static int getVinfo(final int dwType, final String vid, final String fileName, final boolean isCharge,
            final int nPlayId, final String openid, final String appkey, final String appid, final String pf) {
        // Same pattern as getVbkey: a new thread per call, and 1 is returned right away. The
        // result reaches the engine later through setVinfo.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                getVinfoForThread(dwType, vid, fileName, isCharge, nPlayId, openid, appkey, appid, pf);
            }
        });
        thread.start();

        return 1;
    }

    private static int getVbkeyForThread(String vid, int format, String fileName, String vt, boolean isCharge,
            int startClipNo, int endClipNo, int nplayId, String openid, String appkey, String appid, String pf) {
        Logger.printLog(TAG, 31, 30, TAG, "start request getVkey");
        // Every argument maps onto a builder field. The openid, appkey, appid and pf values are
        // grouped into the OpenApiParam below.
        VKeyRequestParas.VodRequestParasBuilder builder = new VKeyRequestParas.VodRequestParasBuilder(vid);
        builder.fileName(fileName);
        builder.formatId(format);
        builder.vt(vt);
        builder.isCharge(isCharge);
        builder.startClipNo(startClipNo);
        builder.endClipNo(endClipNo);
        VKeyRequestParas.OpenApiParam openApi = new VKeyRequestParas.OpenApiParam(openid, appkey,
                appid, pf);
        builder.openApi(openApi);
        HashMap<String, String> extParams = new HashMap<String, String>();
        // Requests XML output, which matches the getXml() text handed to setVkey on success.
        extParams.put("otype", "xml");
        builder.extraParamsMap(extParams);
        VKeyRequestParas vodRequestParas = new VKeyRequestParas(builder);

        VideoInfoCallBack vinfoCall = new VideoInfoCallBack() {
            // A failure is only logged. The engine receives no setVkey call, so it learns nothing
            // through this path.
            public void onFailure(int playId, int sdkErrorCode, VideoInfo videoInfo) {
                Logger.printLog(TAG, 31, 10,
                        TAG, "getVkey failure");
            }

            public void onSuccess(int vbReqId, VideoInfo videoInfo) {
                Logger.printLog(TAG, 31, 30, TAG,
                        "getVkey success");
                // The key XML is handed to the engine under the id the callback reports, not under
                // the nplayId captured here.
                DownloadFacade.instance().setVkey(vbReqId, videoInfo.getXml());
            }
        };

        // The request is handed off to VodService, and the result arrives through vinfoCall. The
        // -1 returned below is not the outcome of the request.
        VodService.getInstance().getVKeyInfo(nplayId, vodRequestParas, vinfoCall);

        return -1;
    }

    private static int getVinfoForThread(final int dwType, String vid, String fileName, boolean isCharge, final int nPlayId,
            String openid, String appkey, String appid, String pf) {
        VodRequestParas.VodRequestParasBuilder builder = new VodRequestParas.VodRequestParasBuilder(vid);
        // dlType and fileName feed the request as its download type and format. Unlike the key
        // request, no clip range or vt is sent.
        builder.dlType(dwType);
        builder.format(fileName);
        builder.isCharge(isCharge);
        VodRequestParas.OpenApiParam openApi = new VodRequestParas.OpenApiParam(openid, appkey,
                appid, pf);
        builder.openApi(openApi);
        HashMap<String, String> extParams = new HashMap<String, String>();
        extParams.put("otype", "xml");
        builder.extraParamsMap(extParams);

        VodRequestParas vodRequestParas = new VodRequestParas(builder);
        VideoInfoCallBack vinfoCall = new VideoInfoCallBack() {
            public void onFailure(int playId, int sdkErrorCode, VideoInfo videoInfo) {
                Logger.printLog(TAG, 31, 10,
                        TAG, "getVinfo failure");
            }

            public void onSuccess(int vbReqId, VideoInfo videoInfo) {
                // The video info XML goes back to the engine under the id the callback reports. A
                // failure only logs, so the engine gets no setVinfo call.
                DownloadFacade.instance().setVinfo(vbReqId, videoInfo.getXml());
            }
        };

        VodService.getInstance().getVideoInfo(nPlayId, vodRequestParas, vinfoCall);

        return -1;
    }

}
