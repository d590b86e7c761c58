/*
 * Adapts the app-facing play-manager calls onto one service binder that the object holds for its
 * whole life. Each method passes its arguments through and catches RemoteException at the call.
 * Listeners go the other way: a plain listener is wrapped in a Stub subclass before it reaches the
 * service, and each service callback is forwarded straight to it. A time-cost report from the
 * service is wrapped into the plain report type. Apart from the binder this side keeps no state,
 * so it imposes no call order of its own.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.client;

import android.content.Context;
import android.os.RemoteException;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKAdvDownloadListenerAIDL;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayListenerAIDL;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPrepareListenerAIDL;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKTimecostReportAIDL;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.TVKCGIVideoInfo;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKAdvDownloadListener;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKPlayListener;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKPlayManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKPrepareListener;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKTimeCostReport;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKPlayDataInfo;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKUtils;

import java.util.Map;

/**
 * Client side of the play-manager service: ITVKPlayManager over the service's binder. Calls the
 * service does not serve do nothing; a failed call is logged and answers a neutral value.
 */
public class TVKPlayManager implements ITVKPlayManager {
    /**
     * Every TVKUtils.printTag call below passes TAG and FILE_NAME, and the same two numbers, 0 and
     * 6, before the message.
     */
    private static final String TAG = "downloadProxy";
    private static final String FILE_NAME = "TVKPlayManager.java";
    /**
     * Set once and final. If it is null, every call below throws NullPointerException, which the
     * RemoteException catches do not stop.
     */
    private final ITVKPlayManagerAIDL service;

    /**
     * Keeps the binder as given. Nothing is called on it until the first method runs.
     */
    public TVKPlayManager(ITVKPlayManagerAIDL service) {
        this.service = service;
    }

    @Override
    public void setPlayCapacity(int capacity) {
        try {
            service.setPlayCapacity(capacity);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "setPlayCapacity: " + e);
        }
    }

    @Override
    public int startOnlineOrOfflinePlay(Context context, int playId, String vid, String itag, String playUrl, boolean isLoop, boolean isOffLineMode, int defn, ITVKPlayListener listener, Map<String, String> userData, Map<String, String> offlineMaps) {
        try {
            // Context stays on this side and is not passed. A null listener crosses as null.
            // Otherwise a new ToITVKPlayListenerAIDL wraps it, so two calls with the same listener
            // hand the service two different objects.
            return service.startOnlineOrOfflinePlay(playId, vid, itag, playUrl, isLoop, isOffLineMode, defn, listener == null ? null : new ToITVKPlayListenerAIDL(listener), userData, offlineMaps);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "startOnlineOrOfflinePlay: " + e);
            // -1 is this class's int answer to a failed call. It comes from here, not from the
            // service.
            return -1;
        }
    }

    @Override
    public int startPlayByVinfo(Context context, int playId, int type, String vinfo, String vid, String playUrl, ITVKPlayListener listener, Map<String, String> userData, String startPosMs) {
        try {
            // startPosMs crosses as the same string and is not parsed here. Context is dropped, as
            // in the other start methods.
            return service.startPlayByVinfo(playId, type, vinfo, vid, playUrl, listener == null ? null : new ToITVKPlayListenerAIDL(listener), userData, startPosMs);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "startPlayByVinfo: " + e);
            return -1;
        }
    }

    @Override
    public int getDlnaUrl(Context context, ITVKPlayListener listener, int playId, String vid, String itag, String playUrl, boolean isLoop, boolean isOffLineMode, String defn, Map<String, String> userData) {
        try {
            // defn is a String here, while startOnlineOrOfflinePlay takes an int. Everything else
            // is passed in the order given.
            return service.getDlnaUrl(playId, vid, itag, playUrl, isLoop, isOffLineMode, defn, userData);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "getDlnaUrl: " + e);
            return -1;
        }
    }

    @Override
    public String startAdvPlay(String posId) {
        try {
            return service.startAdvPlay(posId);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "startAdvPlay: " + e);
            // null on failure, the same answer as the other String and array getters give.
            return null;
        }
    }

    @Override
    public void stopPlay(int playId) {
        try {
            service.stopPlay(playId);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "stopPlay: " + e);
        }
    }

    @Override
    public void prepareMP4(int playId) {
        try {
            service.prepareMP4(playId);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "prepareMP4: " + e);
        }
    }

    @Override
    public String buildPlayURLMP4(int playId, boolean isLocal) {
        try {
            return service.buildPlayURLMP4(playId, isLocal);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "buildPlayURLMP4: " + e);
            return null;
        }
    }

    @Override
    public String[] buildPlayURLMP4Back(int playId) {
        try {
            // The service's array is returned as it comes. A failure gives null, so callers must
            // test for null before indexing.
            return service.buildPlayURLMP4Back(playId);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "buildPlayURLMP4Back: " + e);
            return null;
        }
    }

    @Override
    public String buildCaptureImageURLMP4(int playId, boolean isLocal) {
        try {
            return service.buildCaptureImageURLMP4(playId, isLocal);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "buildCaptureImageURLMP4: " + e);
            return null;
        }
    }

    @Override
    public int getErrorCode(int playId) {
        try {
            // A failed call gives -1 from this class, which is separate from any code the service
            // itself stores for playId.
            return service.getErrorCode(playId);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "getErrorCode: " + e);
            return -1;
        }
    }

    @Override
    public boolean isLocalVideo(int playId) {
        try {
            // false on failure, so a call that did not get through reads as a non-local video.
            return service.isLocalVideo(playId);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "isLocalVideo: " + e);
            return false;
        }
    }

    @Override
    public boolean isPermitForceOnline(int playId) {
        try {
            return service.isPermitForceOnline(playId);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "isPermitForceOnline: " + e);
            return false;
        }
    }

    @Override
    public long getCurrentOffset(int playId) {
        try {
            return service.getCurrentOffset(playId);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "getCurrentOffset: " + e);
            // 0 on failure, which is the same answer as a real offset of 0.
            return 0;
        }
    }

    @Override
    public long getTotalOffset(int playId) {
        try {
            return service.getTotalOffset(playId);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "getTotalOffset: " + e);
            // Same failure answer as getCurrentOffset: 0.
            return 0;
        }
    }

    @Override
    public void setAdvDownloadListener(ITVKAdvDownloadListener listener) {
        try {
            // A non-null listener is wrapped so the service calls a Stub whose
            // onAllAdvDownloadFinish forwards to it. Passing null sends null.
            service.setAdvDownloadListener(listener == null ? null : new ToITVKAdvDownloadListenerAIDL(listener));
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "setAdvDownloadListener: " + e);
        }
    }

    @Override
    public void setPlayListener(ITVKPlayListener listener) {
        try {
            // Wraps the listener the same way as the start-play methods. The object the service
            // receives is new on each call, even when the listener is the same.
            service.setPlayListener(listener == null ? null : new ToITVKPlayListenerAIDL(listener));
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "setPlayListener: " + e);
        }
    }

    @Override
    public void setPrepareListener(ITVKPrepareListener listener) {
        try {
            // Same null and wrapping rule as the other listener setters, using
            // ToITVKPrepareListenerAIDL.
            service.setPrepareListener(listener == null ? null : new ToITVKPrepareListenerAIDL(listener));
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "setPrepareListener: " + e);
        }
    }

    @Override
    public ITVKTimeCostReport getTimeCostReport(int playId) {
        try {
            // The service answers with the binder form of the report. A non-null report is wrapped
            // in FromTimecostReportAIDL, whose getters catch RemoteException themselves. A null
            // report is passed on as null.
            ITVKTimecostReportAIDL report = service.getTimecostReport(playId);
            return report == null ? null : new FromTimecostReportAIDL(report);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "getTimeCostReport: " + e);
            return null;
        }
    }

    @Override
    public void setCookie(String cookie) {
        try {
            service.setCookie(cookie);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "setCookie: " + e);
        }
    }

    @Override
    public void setOpenApi(String oauth, String pf, String pfKey, String appId) {
        try {
            service.setOpenApi(oauth, pf, pfKey, appId);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "setOpenApi: " + e);
        }
    }

    @Override
    public int getDWType() {
        try {
            return service.getDWType();
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "getDWType: " + e);
            return -1;
        }
    }

    @Override
    public int setNextVid(Context context, String videoId, String itag, boolean isLoopPlay, boolean isPlayOnline, boolean isOnlyOnLine, long startPos, long endPos, Map<String, String> userData) {
        try {
            // This call carries no play id and no listener. startPos and endPos cross as longs
            // without change.
            return service.setNextVid(videoId, itag, isLoopPlay, isPlayOnline, isOnlyOnLine, startPos, endPos, userData);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "setNextVid: " + e);
            return -1;
        }
    }

    @Override
    public int setNextVidByVinfo(Context context, int playId, String vinfo, String playUrl, boolean isLoopPlay, boolean isOnly, boolean isPayaheadAdv, long startPosBase, long drmKeyAdvanceTime, Map<String, String> userData, String startPosMs) {
        try {
            // Context is dropped and the other ten arguments are passed in their given order,
            // including startPosMs as a string.
            return service.setNextVidByVinfo(playId, vinfo, playUrl, isLoopPlay, isOnly, isPayaheadAdv, startPosBase, drmKeyAdvanceTime, userData, startPosMs);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "setNextVidByVinfo: " + e);
            return -1;
        }
    }

    @Override
    public int setErrorCode(int playId, int errCode) {
        try {
            return service.setErrorCode(playId, errCode);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "setErrorCode: " + e);
            return -1;
        }
    }

    @Override
    public int startLivePlay(String videoId, String playUrl, String l, int Type, String url) {
        try {
            // The arguments, including the ones named l and Type, are passed in their given order
            // without checks.
            return service.startLivePlay(videoId, playUrl, l, Type, url);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "startLivePlay: " + e);
            return -1;
        }
    }

    @Override
    public void stopLivePlay(int playId) {
        try {
            service.stopLivePlay(playId);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "stopLivePlay: " + e);
        }
    }

    @Override
    public int setLiveLibraryPath(String path) {
        try {
            return service.setLiveLibraryPath(path);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "setLiveLibraryPath: " + e);
            return -1;
        }
    }

    @Override
    public void setMaxUseMemory(int n) {
        try {
            service.setMaxUseMemory(n);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "setMaxUseMemory: " + e);
        }
    }

    @Override
    public String getCurrentPlayURL() {
        try {
            return service.getCurrentPlayURL();
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "getCurrentPlayURL: " + e);
            return null;
        }
    }

    @Override
    public String getCurrentPlayCDNURL(int msg) {
        try {
            return service.getCurrentPlayCDNURL(msg);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "getCurrentPlayCDNURL: " + e);
            return null;
        }
    }

    @Override
    public void pauseDownloadOn3G() {
        try {
            service.pauseDownloadOn3G();
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "pauseDownloadOn3G: " + e);
        }
    }

    @Override
    public void resumeDownloadOn3G() {
        try {
            service.resumeDownloadOn3G();
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "resumeDownloadOn3G: " + e);
        }
    }

    @Override
    public int StartPlayByUrl(int adType, int playId, int dltype, String fmt, String cdnurl, int fileSize, boolean isLocalPlay, String vid, int playHead, int clipDuration, String fileDrmInfo) {
        try {
            // All eleven arguments are passed in the same order. fileSize, playHead and
            // clipDuration are ints and are not range-checked here.
            return service.StartPlayByUrl(adType, playId, dltype, fmt, cdnurl, fileSize, isLocalPlay, vid, playHead, clipDuration, fileDrmInfo);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "StartPlayByUrl: " + e);
            return -1;
        }
    }

    @Override
    public int setNextVidByUrl(int adType, int sec_user_interface, String fmt, String cdnurl, int fileSize, boolean isLocalPlay, String vid, String fileDrmInfo) {
        try {
            return service.setNextVidByUrl(adType, sec_user_interface, fmt, cdnurl, fileSize, isLocalPlay, vid, fileDrmInfo);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "setNextVidByUrl: " + e);
            return -1;
        }
    }

    @Override
    public int GetDownloadSpeed(int sec_user_interface, int language) {
        try {
            return service.GetDownloadSpeed(sec_user_interface, language);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "GetDownloadSpeed: " + e);
            return -1;
        }
    }

    @Override
    public void deinit() {
        try {
            // The binder field stays set after deinit, so later calls on this object still go to
            // the same service.
            service.deinit();
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "deinit: " + e);
        }
    }

    @Override
    public void setUserData(Map<String, Object> userData) {
        try {
            // The map is passed as given. Its values are Object, unlike the String-valued userData
            // maps of the start and next-vid methods.
            service.setUserData(userData);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "setUserData: " + e);
        }
    }

    @Override
    public void setIsVip(boolean isVip) {
        try {
            service.setIsVip(isVip);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "setIsVip: " + e);
        }
    }

    @Override
    public void setServerConfig(String config) {
        try {
            service.setServerConfig(config);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "setServerConfig: " + e);
        }
    }

    @Override
    public int getCkeyVer() {
        try {
            return service.getCkeyVer();
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "getCkeyVer: " + e);
            return -1;
        }
    }

    @Override
    public String getCurrentVersion() {
        try {
            return service.getCurrentVersion();
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "getCurrentVersion: " + e);
            return null;
        }
    }

    @Override
    public long getCurrentDuration(int playId) {
        try {
            return service.getCurrentDuration(playId);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "getCurrentDuration: " + e);
            // 0 on failure, like the offset getters.
            return 0;
        }
    }

    @Override
    public void pushEvent(int ret) {
        try {
            service.pushEvent(ret);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "pushEvent: " + e);
        }
    }

    @Override
    public void appToBack() {
        try {
            service.appToBack();
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "appToBack: " + e);
        }
    }

    @Override
    public void appToFront() {
        try {
            service.appToFront();
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "appToFront: " + e);
        }
    }

    @Override
    public boolean isExistP2P() {
        try {
            // false on failure, so a call that did not get through reads as no P2P.
            return service.isExistP2P();
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "isExistP2P: " + e);
            return false;
        }
    }

    @Override
    public boolean isOfflineRecord(String vid, String definition) {
        try {
            return service.isOfflineRecord(vid, definition);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "isOfflineRecord: " + e);
            return false;
        }
    }

    @Override
    public int getRecordDuration(String vid, String definition) {
        try {
            // -1 on failure, even though the same call also reports an offline duration.
            return service.getRecordDuration(vid, definition);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "getRecordDuration: " + e);
            return -1;
        }
    }

    @Override
    public void setUpc(String upc) {
        try {
            service.setUpc(upc);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "setUpc: " + e);
        }
    }

    @Override
    public void setModuleUpdateP2PVersion(String version) {
        try {
            service.setModuleUpdateP2PVersion(version);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "setModuleUpdateP2PVersion: " + e);
        }
    }

    @Override
    public void clearChargeVideoInfo() {
        // not served by the remote play manager
    }

    @Override
    public void setRemainTime(int playId, int time) {
        // not served by the remote play manager
    }

    @Override
    public void setPlayingState(int playId, int state) {
        try {
            service.setPlayingState(playId, state);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "setPlayingState: " + e);
        }
    }

    @Override
    public void setUpdateModuleServerConfig(String updateServerConfig) {
        try {
            // Calls the service method spelled setUpdateModleServerConfig. The log text uses this
            // class's spelling instead.
            service.setUpdateModleServerConfig(updateServerConfig);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "setUpdateModuleServerConfig: " + e);
        }
    }

    @Override
    public String getPlayInfo(int playId, String key) {
        try {
            // key and value pass through as strings. A failed lookup gives null, the same as the
            // String getters above.
            return service.getPlayInfo(playId, key);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "getPlayInfo: " + e);
            return null;
        }
    }

    @Override
    public String getPlayErrorCodeStr(int playId) {
        try {
            return service.getPlayErrorCodeStr(playId);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "getPlayErrorCodeStr: " + e);
            return null;
        }
    }

    @Override
    public int getAppCurrentSpeed() {
        try {
            return service.getAppCurrentSpeed();
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "getAppCurrentSpeed: " + e);
            return -1;
        }
    }

    @Override
    public int getPlayPropertyInfo(int playId, int property) {
        try {
            return service.getPlayPropertyInfo(playId, property);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "getPlayPropertyInfo: " + e);
            return -1;
        }
    }

    @Override
    public void stopAllPlay() {
        // not served by the remote play manager
    }

    @Override
    public void setPlayInfo(int playId, String key, String value) {
        try {
            service.setPlayInfo(playId, key, value);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "setPlayInfo: " + e);
        }
    }

    @Override
    public boolean isCanDownloadAndPlay(String vid, String definition) {
        try {
            // false on failure, so a call that did not get through reads as not allowed.
            return service.isCanDownloadAndPlay(vid, definition);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "isCanDownloadAndPlay: " + e);
            return false;
        }
    }

    @Override
    public String getSubTitlePath(int playId, String subName) {
        try {
            // null on failure, so callers cannot use the answer as a path without a null check.
            return service.getSubTitlePath(playId, subName);
        } catch (RemoteException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "getSubTitlePath: " + e);
            return null;
        }
    }

    /**
     * Wraps a plain play listener as a Stub the service can hold. Each method hands its arguments
     * to target and returns target's answer untouched, on whatever thread the service calls it; no
     * thread switch happens here.
     */
    static class ToITVKPlayListenerAIDL extends ITVKPlayListenerAIDL.Stub {
        /**
         * Never null here: the three places above that create this wrapper each test the listener
         * for null first.
         */
        private final ITVKPlayListener target;

        ToITVKPlayListenerAIDL(ITVKPlayListener target) {
            this.target = target;
        }

        @Override
        public void onPlayProgress(long apPlayedTime, long apDura) {
            target.onPlayProgress(apPlayedTime, apDura);
        }

        @Override
        public void onPlayInfoData(int msg, Object arg1, TVKPlayDataInfo arg2) {
            target.onPlayInfoData(msg, arg1, arg2);
        }

        @Override
        public void onPlayInfoSuccess(int msg, TVKCGIVideoInfo info) {
            target.onPlayInfoSuccess(msg, info);
        }

        @Override
        public void onPlayInfoError(int msg, String retStr, Object arg1) {
            target.onPlayInfoError(msg, retStr, arg1);
        }

        /**
         * The getters let the service pull player state on demand. Each answer comes straight from
         * target.
         */
        @Override
        public long getPlayerBufferLength() {
            return target.getPlayerBufferLength();
        }

        @Override
        public long getCurrentPosition() {
            return target.getCurrentPosition();
        }

        @Override
        public int getCurrentPlayClipNo() {
            return target.getCurrentPlayClipNo();
        }

        @Override
        public long getAdvRemainTime() {
            return target.getAdvRemainTime();
        }

        @Override
        public void onCurrentPlayClipDownLoadFinish(int clipNum, int downloadID) {
            target.onCurrentPlayClipDownLoadFinish(clipNum, downloadID);
        }

        @Override
        public void onCurrentPlayClipConnectSuccess(int downloadID) {
            target.onCurrentPlayClipConnectSuccess(downloadID);
        }

        @Override
        public void onCurrentPlayClipConnectFailed(int downloadID) {
            target.onCurrentPlayClipConnectFailed(downloadID);
        }

        @Override
        public void onPlayError(int errorBelongModule, int errorCode, String clipNums) {
            target.onPlayError(errorBelongModule, errorCode, clipNums);
        }

        @Override
        public void onCurrentVideoAllDownloadFinish(int arrayEndClipIdS) {
            target.onCurrentVideoAllDownloadFinish(arrayEndClipIdS);
        }

        @Override
        public void onLoopVideoStartPlay(String nextVid) {
            target.onLoopVideoStartPlay(nextVid);
        }

        @Override
        public void onLoopAdvStartPlay(String nextVid) {
            target.onLoopAdvStartPlay(nextVid);
        }

        @Override
        public void onPlayByUrlError(String msg, String cdnurl) {
            target.onPlayByUrlError(msg, cdnurl);
        }

        @Override
        public void onPlayRequestError(String msg, int reqtime) {
            target.onPlayRequestError(msg, reqtime);
        }

        @Override
        public Object onPlayCallback(int msg, Object arg1, Object arg2, Object arg3) {
            // Object in and Object out, with no conversion in either direction.
            return target.onPlayCallback(msg, arg1, arg2, arg3);
        }

        @Override
        public void onCurrentPlayCDNURLCallBack(int msg, String cdnurl) {
            target.onCurrentPlayCDNURLCallBack(msg, cdnurl);
        }

        @Override
        public String getPlayInfo(int retStr) {
            return target.getPlayInfo(retStr);
        }
    }

    /**
     * Wraps a prepare listener as a Stub. Both callbacks forward the play id without change.
     */
    static class ToITVKPrepareListenerAIDL extends ITVKPrepareListenerAIDL.Stub {
        /**
         * Non-null: setPrepareListener builds this wrapper only after its null test.
         */
        private final ITVKPrepareListener target;

        ToITVKPrepareListenerAIDL(ITVKPrepareListener target) {
            this.target = target;
        }

        @Override
        public void onPrepareOK(int playId) {
            target.onPrepareOK(playId);
        }

        @Override
        public void onPrepareError(int playId) {
            target.onPrepareError(playId);
        }
    }

    /**
     * Wraps an ad download listener as a Stub with one forwarded callback.
     */
    static class ToITVKAdvDownloadListenerAIDL extends ITVKAdvDownloadListenerAIDL.Stub {
        /**
         * Non-null: setAdvDownloadListener builds this wrapper only after its null test.
         */
        private final ITVKAdvDownloadListener target;

        ToITVKAdvDownloadListenerAIDL(ITVKAdvDownloadListener target) {
            this.target = target;
        }

        @Override
        public void onAllAdvDownloadFinish() {
            target.onAllAdvDownloadFinish();
        }
    }

    /**
     * The reverse adapter: it presents the service's report as the plain interface, so callers
     * need no RemoteException handling. A failure gives -1 from the int getters and null from the
     * two String getters. No log line is written, unlike the outer class.
     */
    static class FromTimecostReportAIDL implements ITVKTimeCostReport {
        /**
         * Non-null: getTimeCostReport wraps only a report the service actually returned.
         */
        private final ITVKTimecostReportAIDL target;

        FromTimecostReportAIDL(ITVKTimecostReportAIDL target) {
            this.target = target;
        }

        @Override
        public int syncTime() {
            try {
                // -1 on failure, so a failed call cannot be told apart from a recorded -1.
                return target.syncTime();
            } catch (RemoteException e) {
                    return -1;
            }
        }

        @Override
        public int getvinfo() {
            try {
                return target.getvinfo();
            } catch (RemoteException e) {
                    return -1;
            }
        }

        @Override
        public int getM3U8() {
            try {
                return target.getM3U8();
            } catch (RemoteException e) {
                    return -1;
            }
        }

        @Override
        public int getkey() {
            try {
                return target.getkey();
            } catch (RemoteException e) {
                    return -1;
            }
        }

        @Override
        public int getTS(int id) {
            try {
                // id is passed through without any range check here. The per-id getters below
                // follow the same rule.
                return target.getTS(id);
            } catch (RemoteException e) {
                    return -1;
            }
        }

        @Override
        public int getErrorCode(int id) {
            try {
                return target.getErrorCode(id);
            } catch (RemoteException e) {
                    return -1;
            }
        }

        @Override
        public int getDNSTime(int id) {
            try {
                return target.getDNSTime(id);
            } catch (RemoteException e) {
                    return -1;
            }
        }

        @Override
        public int getConnectTime(int id) {
            try {
                return target.getConnectTime(id);
            } catch (RemoteException e) {
                    return -1;
            }
        }

        @Override
        public int getDataRecvTime(int id) {
            try {
                return target.getDataRecvTime(id);
            } catch (RemoteException e) {
                    return -1;
            }
        }

        @Override
        public String getPlayURL() {
            try {
                // null on failure, like the outer class's String getters.
                return target.getPlayURL();
            } catch (RemoteException e) {
                    return null;
            }
        }

        @Override
        public String getCDNID() {
            try {
                // Same failure answer as getPlayURL: null.
                return target.getCDNID();
            } catch (RemoteException e) {
                    return null;
            }
        }
    }
}
