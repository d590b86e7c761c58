/*
 * Exposes the in-process play manager to other processes as a bound Android service. onBind hands
 * out one binder, and each of its methods forwards to the manager returned by
 * TVKFactoryManager.getPlayManagerService; where the manager needs a context, the service passes
 * itself. Listeners arriving over binder are wrapped in From* adapters, which implement the plain
 * listener interfaces and swallow RemoteException. The time-cost report, the one object handed
 * back to the caller, goes the other way through ToTimecostReportAIDL. The service keeps no play
 * state of its own; all of it lives in the manager.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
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
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKFactoryManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKPlayDataInfo;

import java.util.Map;

/**
 * The play manager as a bound service: its binder serves ITVKPlayManagerAIDL over the in-process
 * play manager (TVKFactoryManager.getPlayManagerService), turning binder listeners into plain ones.
 */
public class TVKPlayService extends Service {

    /**
     * The manager is looked up on every call rather than kept in a field, so each binder call
     * reaches whatever manager the factory returns at that moment.
     */
    private static ITVKPlayManager playManager() {
        return TVKFactoryManager.getPlayManagerService();
    }

    /**
     * A single stub serves the service's whole lifetime. Android runs stub methods on binder pool
     * threads, so the manager can be entered from several threads at once when clients call
     * concurrently. Arguments and results pass through unchanged, except for listeners and the
     * time-cost report, which need wrapping.
     */
    private final ITVKPlayManagerAIDL.Stub binder = new ITVKPlayManagerAIDL.Stub() {
        @Override
        public void appToBack() {
            playManager().appToBack();
        }

        @Override
        public void appToFront() {
            playManager().appToFront();
        }

        @Override
        public String buildCaptureImageURLMP4(int playId, boolean flag) {
            return playManager().buildCaptureImageURLMP4(playId, flag);
        }

        @Override
        public String buildPlayURLMP4(int playId, boolean flag) {
            return playManager().buildPlayURLMP4(playId, flag);
        }

        @Override
        public String[] buildPlayURLMP4Back(int playId) {
            return playManager().buildPlayURLMP4Back(playId);
        }

        @Override
        public void deinit() {
            playManager().deinit();
        }

        @Override
        public int getAppCurrentSpeed() {
            return playManager().getAppCurrentSpeed();
        }

        @Override
        public long getCurrentDuration(int playId) {
            return playManager().getCurrentDuration(playId);
        }

        @Override
        public String getCurrentPlayCDNURL(int playId) {
            return playManager().getCurrentPlayCDNURL(playId);
        }

        @Override
        public String getCurrentPlayURL() {
            return playManager().getCurrentPlayURL();
        }

        @Override
        public String getCurrentVersion() {
            return playManager().getCurrentVersion();
        }

        @Override
        public int getDWType() {
            return playManager().getDWType();
        }

        @Override
        public int getDlnaUrl(int serviceType, String vid, String format, String extra, boolean isCharge, boolean isOffline, String info, Map params) {
            // The binder form has no context parameter, so the service supplies itself as the
            // context and null as the manager's second argument. The remaining values keep their
            // order.
            return playManager().getDlnaUrl(TVKPlayService.this, null, serviceType, vid, format, extra, isCharge, isOffline, info, params);
        }

        @Override
        public int getCkeyVer() {
            return playManager().getCkeyVer();
        }

        @Override
        public int getErrorCode(int playId) {
            return playManager().getErrorCode(playId);
        }

        @Override
        public String getPlayErrorCodeStr(int playId) {
            return playManager().getPlayErrorCodeStr(playId);
        }

        @Override
        public String getPlayInfo(int playId, String key) {
            return playManager().getPlayInfo(playId, key);
        }

        @Override
        public int getPlayPropertyInfo(int playId, int property) {
            return playManager().getPlayPropertyInfo(playId, property);
        }

        @Override
        public int getRecordDuration(String vid, String format) {
            return playManager().getRecordDuration(vid, format);
        }

        @Override
        public int GetDownloadSpeed(int playId, int type) {
            return playManager().GetDownloadSpeed(playId, type);
        }

        @Override
        public long getCurrentOffset(int playId) {
            return playManager().getCurrentOffset(playId);
        }

        @Override
        public long getTotalOffset(int playId) {
            return playManager().getTotalOffset(playId);
        }

        @Override
        public ITVKTimecostReportAIDL getTimecostReport(int playId) {
            // A local report cannot be returned over binder as it is, so a non-null report is
            // wrapped in a stub. A null report stays null, so the client sees no report rather
            // than an empty wrapper.
            ITVKTimeCostReport report = playManager().getTimeCostReport(playId);
            return report == null ? null : new ToTimecostReportAIDL(report);
        }

        @Override
        public boolean isCanDownloadAndPlay(String vid, String format) {
            return playManager().isCanDownloadAndPlay(vid, format);
        }

        @Override
        public boolean isExistP2P() {
            return playManager().isExistP2P();
        }

        @Override
        public boolean isLocalVideo(int playId) {
            return playManager().isLocalVideo(playId);
        }

        @Override
        public boolean isOfflineRecord(String vid, String format) {
            return playManager().isOfflineRecord(vid, format);
        }

        @Override
        public boolean isPermitForceOnline(int playId) {
            return playManager().isPermitForceOnline(playId);
        }

        @Override
        public void pauseDownloadOn3G() {
            playManager().pauseDownloadOn3G();
        }

        @Override
        public void prepareMP4(int playId) {
            playManager().prepareMP4(playId);
        }

        @Override
        public void pushEvent(int event) {
            playManager().pushEvent(event);
        }

        @Override
        public void resumeDownloadOn3G() {
            playManager().resumeDownloadOn3G();
        }

        @Override
        public void setAdvDownloadListener(ITVKAdvDownloadListenerAIDL listener) {
            // Each call builds a fresh adapter, so setting the same binder listener twice gives
            // the manager two distinct objects. Null is passed through as null rather than
            // wrapped.
            playManager().setAdvDownloadListener(listener == null ? null : new FromITVKAdvDownloadListenerAIDL(listener));
        }

        @Override
        public void setCookie(String cookie) {
            playManager().setCookie(cookie);
        }

        @Override
        public int setErrorCode(int playId, int errorCode) {
            return playManager().setErrorCode(playId, errorCode);
        }

        @Override
        public void setMaxUseMemory(int maxMemory) {
            playManager().setMaxUseMemory(maxMemory);
        }

        @Override
        public void setModuleUpdateP2PVersion(String version) {
            playManager().setModuleUpdateP2PVersion(version);
        }

        @Override
        public void setIsVip(boolean isVip) {
            playManager().setIsVip(isVip);
        }

        @Override
        public int setLiveLibraryPath(String path) {
            return playManager().setLiveLibraryPath(path);
        }

        @Override
        public void setOpenApi(String openId, String accessToken, String appId, String platform) {
            playManager().setOpenApi(openId, accessToken, appId, platform);
        }

        @Override
        public void setPlayCapacity(int capacity) {
            playManager().setPlayCapacity(capacity);
        }

        @Override
        public void setPlayInfo(int playId, String key, String value) {
            playManager().setPlayInfo(playId, key, value);
        }

        @Override
        public void setPlayListener(ITVKPlayListenerAIDL listener) {
            // Same wrapping as setAdvDownloadListener: null passes as null, and any other listener
            // gets a new FromITVKPlayListenerAIDL.
            playManager().setPlayListener(listener == null ? null : new FromITVKPlayListenerAIDL(listener));
        }

        @Override
        public void setPlayingState(int playId, int state) {
            playManager().setPlayingState(playId, state);
        }

        @Override
        public void setPrepareListener(ITVKPrepareListenerAIDL listener) {
            // Same pattern again: a non-null binder listener becomes a new
            // FromITVKPrepareListenerAIDL, and null stays null.
            playManager().setPrepareListener(listener == null ? null : new FromITVKPrepareListenerAIDL(listener));
        }

        @Override
        public void setServerConfig(String config) {
            playManager().setServerConfig(config);
        }

        @Override
        public void setUpdateModleServerConfig(String config) {
            playManager().setUpdateModuleServerConfig(config);
        }

        @Override
        public void setUpc(String upc) {
            playManager().setUpc(upc);
        }

        @Override
        public void setUserData(Map userData) {
            playManager().setUserData(userData);
        }

        @Override
        public String startAdvPlay(String advInfo) {
            return playManager().startAdvPlay(advInfo);
        }

        @Override
        public String getSubTitlePath(int playId, String name) {
            return playManager().getSubTitlePath(playId, name);
        }

        @Override
        public int startLivePlay(String channelId, String url, String format, int type, String extra) {
            return playManager().startLivePlay(channelId, url, format, type, extra);
        }

        @Override
        public int startOnlineOrOfflinePlay(int serviceType, String vid, String format, String extra, boolean isCharge, boolean isOffline, int dlType, ITVKPlayListenerAIDL listener, Map params, Map extraParams) {
            // The service is passed as the context, and the per-play listener is wrapped like the
            // one given to setPlayListener. The returned int comes straight from the manager.
            return playManager().startOnlineOrOfflinePlay(TVKPlayService.this, serviceType, vid, format, extra, isCharge, isOffline, dlType, listener == null ? null : new FromITVKPlayListenerAIDL(listener), params, extraParams);
        }

        @Override
        public int startPlayByVinfo(int serviceType, int dlType, String vid, String format, String vinfo, ITVKPlayListenerAIDL listener, Map params, String extra) {
            // Same context and listener handling as startOnlineOrOfflinePlay. The vinfo string and
            // the other values pass through unchanged, in the manager's parameter order.
            return playManager().startPlayByVinfo(TVKPlayService.this, serviceType, dlType, vid, format, vinfo, listener == null ? null : new FromITVKPlayListenerAIDL(listener), params, extra);
        }

        @Override
        public int StartPlayByUrl(int serviceType, int dlType, int playType, String vid, String url, int duration, boolean isCharge, String format, int fileSize, int clipNo, String extra) {
            // This call takes neither a context nor a listener, so every argument is forwarded
            // unchanged.
            return playManager().StartPlayByUrl(serviceType, dlType, playType, vid, url, duration, isCharge, format, fileSize, clipNo, extra);
        }

        @Override
        public int setNextVid(String vid, String format, boolean isCharge, boolean isOffline, boolean flag, long startTime, long endTime, Map params) {
            // The service is inserted as the context ahead of the caller's arguments; nothing else
            // is changed.
            return playManager().setNextVid(TVKPlayService.this, vid, format, isCharge, isOffline, flag, startTime, endTime, params);
        }

        @Override
        public int setNextVidByUrl(int serviceType, int dlType, String vid, String url, int duration, boolean isCharge, String format, String extra) {
            return playManager().setNextVidByUrl(serviceType, dlType, vid, url, duration, isCharge, format, extra);
        }

        @Override
        public int setNextVidByVinfo(int serviceType, String vid, String format, boolean isCharge, boolean isOffline, boolean flag, long startTime, long endTime, Map params, String vinfo) {
            // As with setNextVid, the service is inserted as the context, and vinfo goes last, as
            // the manager expects.
            return playManager().setNextVidByVinfo(TVKPlayService.this, serviceType, vid, format, isCharge, isOffline, flag, startTime, endTime, params, vinfo);
        }

        @Override
        public void stopLivePlay(int playId) {
            playManager().stopLivePlay(playId);
        }

        @Override
        public void stopPlay(int playId) {
            playManager().stopPlay(playId);
        }
    };

    /**
     * Every bind, from any client, returns this same binder, so all clients drive the same play
     * manager.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Adapter that lets the manager call a listener living in another process; each method
     * forwards to the binder proxy. A RemoteException, which binder raises when a call fails (for
     * example because the client process has died), is swallowed so it never reaches the manager.
     * A void callback that fails is simply lost, and a value-returning one gives a fallback value.
     */
    static class FromITVKPlayListenerAIDL implements ITVKPlayListener {
        /**
         * Binder proxy for the client's listener. It is held for as long as the manager keeps this
         * adapter.
         */
        private final ITVKPlayListenerAIDL target;

        FromITVKPlayListenerAIDL(ITVKPlayListenerAIDL target) {
            this.target = target;
        }

        @Override
        public void onPlayProgress(long apPlayedTime, long apDura) {
            try {
                target.onPlayProgress(apPlayedTime, apDura);
            } catch (RemoteException e) {
                }
        }

        @Override
        public void onPlayInfoData(int msg, Object arg1, TVKPlayDataInfo arg2) {
            try {
                target.onPlayInfoData(msg, arg1, arg2);
            } catch (RemoteException e) {
                }
        }

        @Override
        public void onPlayInfoSuccess(int msg, TVKCGIVideoInfo info) {
            try {
                target.onPlayInfoSuccess(msg, info);
            } catch (RemoteException e) {
                }
        }

        @Override
        public void onPlayInfoError(int msg, String retStr, Object arg1) {
            try {
                target.onPlayInfoError(msg, retStr, arg1);
            } catch (RemoteException e) {
                }
        }

        @Override
        public long getPlayerBufferLength() {
            // If the call fails, the manager is told the buffer is empty, that is, 0.
            try {
                return target.getPlayerBufferLength();
            } catch (RemoteException e) {
                    return 0;
            }
        }

        @Override
        public long getCurrentPosition() {
            // If the call fails, 0 is returned, the start position.
            try {
                return target.getCurrentPosition();
            } catch (RemoteException e) {
                    return 0;
            }
        }

        @Override
        public int getCurrentPlayClipNo() {
            // If the call fails, -1 is returned rather than the 0 used by the neighbouring
            // getters.
            try {
                return target.getCurrentPlayClipNo();
            } catch (RemoteException e) {
                    return -1;
            }
        }

        @Override
        public long getAdvRemainTime() {
            // If the call fails, 0 is returned, as if no ad time remained.
            try {
                return target.getAdvRemainTime();
            } catch (RemoteException e) {
                    return 0;
            }
        }

        @Override
        public void onCurrentPlayClipDownLoadFinish(int clipNum, int downloadID) {
            try {
                target.onCurrentPlayClipDownLoadFinish(clipNum, downloadID);
            } catch (RemoteException e) {
                }
        }

        @Override
        public void onCurrentPlayClipConnectSuccess(int downloadID) {
            try {
                target.onCurrentPlayClipConnectSuccess(downloadID);
            } catch (RemoteException e) {
                }
        }

        @Override
        public void onCurrentPlayClipConnectFailed(int downloadID) {
            try {
                target.onCurrentPlayClipConnectFailed(downloadID);
            } catch (RemoteException e) {
                }
        }

        @Override
        public void onPlayError(int errorBelongModule, int errorCode, String clipNums) {
            try {
                target.onPlayError(errorBelongModule, errorCode, clipNums);
            } catch (RemoteException e) {
                }
        }

        @Override
        public void onCurrentVideoAllDownloadFinish(int arrayEndClipIdS) {
            try {
                target.onCurrentVideoAllDownloadFinish(arrayEndClipIdS);
            } catch (RemoteException e) {
                }
        }

        @Override
        public void onLoopVideoStartPlay(String nextVid) {
            try {
                target.onLoopVideoStartPlay(nextVid);
            } catch (RemoteException e) {
                }
        }

        @Override
        public void onLoopAdvStartPlay(String nextVid) {
            try {
                target.onLoopAdvStartPlay(nextVid);
            } catch (RemoteException e) {
                }
        }

        @Override
        public void onPlayByUrlError(String msg, String cdnurl) {
            try {
                target.onPlayByUrlError(msg, cdnurl);
            } catch (RemoteException e) {
                }
        }

        @Override
        public void onPlayRequestError(String msg, int reqtime) {
            try {
                target.onPlayRequestError(msg, reqtime);
            } catch (RemoteException e) {
                }
        }

        @Override
        public Object onPlayCallback(int msg, Object arg1, Object arg2, Object arg3) {
            // The one Object-returning callback. If the call fails, the manager receives null, so
            // it must be able to treat null as no answer.
            try {
                return target.onPlayCallback(msg, arg1, arg2, arg3);
            } catch (RemoteException e) {
                    return null;
            }
        }

        @Override
        public void onCurrentPlayCDNURLCallBack(int msg, String cdnurl) {
            try {
                target.onCurrentPlayCDNURLCallBack(msg, cdnurl);
            } catch (RemoteException e) {
                }
        }

        @Override
        public String getPlayInfo(int retStr) {
            // If the call fails, null is returned.
            try {
                return target.getPlayInfo(retStr);
            } catch (RemoteException e) {
                    return null;
            }
        }
    }

    /**
     * Adapter for the prepare callbacks. Both are one-way notifications, so a failed call is
     * dropped and nothing is returned.
     */
    static class FromITVKPrepareListenerAIDL implements ITVKPrepareListener {
        private final ITVKPrepareListenerAIDL target;

        FromITVKPrepareListenerAIDL(ITVKPrepareListenerAIDL target) {
            this.target = target;
        }

        @Override
        public void onPrepareOK(int playId) {
            try {
                target.onPrepareOK(playId);
            } catch (RemoteException e) {
                }
        }

        @Override
        public void onPrepareError(int playId) {
            try {
                target.onPrepareError(playId);
            } catch (RemoteException e) {
                }
        }
    }

    /**
     * Adapter for a single one-way notification. A failed delivery is dropped, like the other void
     * callbacks.
     */
    static class FromITVKAdvDownloadListenerAIDL implements ITVKAdvDownloadListener {
        private final ITVKAdvDownloadListenerAIDL target;

        FromITVKAdvDownloadListenerAIDL(ITVKAdvDownloadListenerAIDL target) {
            this.target = target;
        }

        @Override
        public void onAllAdvDownloadFinish() {
            try {
                target.onAllAdvDownloadFinish();
            } catch (RemoteException e) {
                }
        }
    }

    /**
     * Works in the reverse direction: it wraps the manager's local report as a binder stub so it
     * can be returned to a remote client. Each method runs in this process when the client calls
     * it and reads the report at that moment, so values reflect the report's state at call time,
     * not at wrap time.
     */
    static class ToTimecostReportAIDL extends ITVKTimecostReportAIDL.Stub {
        private final ITVKTimeCostReport target;

        ToTimecostReportAIDL(ITVKTimeCostReport target) {
            this.target = target;
        }

        @Override
        public int syncTime() {
            return target.syncTime();
        }

        @Override
        public int getvinfo() {
            return target.getvinfo();
        }

        @Override
        public int getM3U8() {
            return target.getM3U8();
        }

        @Override
        public int getkey() {
            return target.getkey();
        }

        @Override
        public int getTS(int id) {
            return target.getTS(id);
        }

        @Override
        public int getErrorCode(int id) {
            return target.getErrorCode(id);
        }

        @Override
        public int getDNSTime(int id) {
            return target.getDNSTime(id);
        }

        @Override
        public int getConnectTime(int id) {
            return target.getConnectTime(id);
        }

        @Override
        public int getDataRecvTime(int id) {
            return target.getDataRecvTime(id);
        }

        @Override
        public String getPlayURL() {
            return target.getPlayURL();
        }

        @Override
        public String getCDNID() {
            return target.getCDNID();
        }
    }
}
