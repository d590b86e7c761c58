/*
 * Implements the play API as a thin adapter over one download facade, which it fetches from
 * FacadeFactory when constructed, after making sure the static download setup has run. The start
 * methods check SdkUtil.isAuthorized on every call and hand the work to the facade. The prepare
 * and URL-building methods first read the video info for a handle, then choose the MP4 or HLS
 * facade call by its download type. Listener, cookie and open-API settings are kept in fields and
 * also forwarded to the facade.
 */
package com.tencent.httpproxy;

import com.tencent.dmproxy.logic.SdkUtil;
import com.tencent.httpproxy.api.DownloadConfig;
import com.tencent.httpproxy.api.DownloadFacadeEnum;
import com.tencent.httpproxy.api.IAdvDownloadListener;
import com.tencent.httpproxy.api.IGetvinfoResult;
import com.tencent.httpproxy.api.IPlayListener;
import com.tencent.httpproxy.api.IPlayManager;
import com.tencent.httpproxy.api.IPrepareListener;
import com.tencent.httpproxy.api.ITimecostReport;

import java.util.Map;

/**
 * API implementation for playing videos
 */
public class PlayManager implements IPlayManager {

    private IDownloadFacade mAutoFacade = null;
    private static boolean isTv = true;
    private String mCookie = "";
    private String mOpenId = "";
    private String mAccessToken = "";
    private String mOauthConsumeKey = "";
    private String mPf = "";
    private IPlayListener mListener = null;
    private String TAG = "AndroidP2P";

    public PlayManager() {

        // The flag is static and is set only at the end of a successful initDowload, so later
        // instances skip setup. initDowload also returns early by itself once it is done.
        if (DownloadConfig.IsInit() == false) {
            DownloadConfig.initDowload();
        }

        // Every later call goes to this one facade object, and the int handles taken by the other
        // methods are the ones its start methods return.
        mAutoFacade = FacadeFactory.getAutoFacade();
    }

    @Override
    public void setPlayCapacity(int capacity) {
        mAutoFacade.setPlayCapacity(capacity);
    }

    @Override
    public int startOnlineOrOfflinePlay(int dtType, String vid, String format,
            String definition, boolean bAdv, boolean bOffline, String upc,
            Map<String, String> extraParamsMap) throws Exception {
        // Authorization is checked on each call and not cached. An unauthorized caller gets an
        // Exception with no message, and the facade is never reached.
        if (SdkUtil.isAuthorized()) {
            return mAutoFacade.startPlayEx_V5(dtType, vid, format, definition,
                    bAdv, bOffline, upc, extraParamsMap);
        } else {
            throw new Exception();
        }
    }

    @Override
    public String startAdvPlay(String infos) throws Exception {
        if (SdkUtil.isAuthorized()) {
            return mAutoFacade.startPlayMutliPlay(infos);
        } else {
            throw new Exception();
        }
    }

    @Override
    public void stopPlay(int iHandler) {
        mAutoFacade.stopPlay(iHandler);
    }

    @Override
    public void prepareMP4(int iHandler) {
        // A null info result for the handle makes this a no-op, so nothing is prepared.
        IGetvinfoResult result = mAutoFacade.getVideoInfo(iHandler);
        if (result == null)
            return;

        // HTTP (1), MP4_5MIN (4) and MP4_20MIN (5) share the MP4 path and HLS (3) takes the HLS
        // path. AUTO (0) and MP4_PLAY_DOWNLOAD (6) match no case, so nothing is prepared for them.
        switch (result.getDownloadType()) {
        case DownloadFacadeEnum.HTTP:
        case DownloadFacadeEnum.MP4_5MIN:
        case DownloadFacadeEnum.MP4_20MIN:
            mAutoFacade.prepareMP4(iHandler);
            break;
        case DownloadFacadeEnum.HLS:
            mAutoFacade.prepareHLS(iHandler);
            break;
        }
    }

    @Override
    public String buildPlayURLMP4(int iHandler, boolean onlyLocal) {
        // An empty string, not null, is returned when there is no video info or the type matches
        // no case. onlyLocal is passed on only for the MP4 types; the HLS builder does not take
        // it.
        String result = "";

        IGetvinfoResult vinfoResult = mAutoFacade.getVideoInfo(iHandler);
        if (vinfoResult == null)
            return result;

        switch (vinfoResult.getDownloadType()) {
        case DownloadFacadeEnum.HTTP:
        case DownloadFacadeEnum.MP4_5MIN:
        case DownloadFacadeEnum.MP4_20MIN:
            result = mAutoFacade.buildPlayURLMP4(iHandler, onlyLocal);
            break;
        case DownloadFacadeEnum.HLS:
            result = mAutoFacade.buildPlayURLHLS(iHandler);
            break;
        }

        return result;
    }

    @Override
    public String buildCaptureImageURLMP4(int iHandler, boolean onlyLocal) {
        return mAutoFacade.buildCaptureImageURLMP4(iHandler, onlyLocal);
    }

    @Override
    public String[] buildPlayURLMP4Back(int iHandler) {
        // Here the no-info case and the unmatched-type case both return null rather than an empty
        // array, so callers must null-check.
        IGetvinfoResult vinfoResult = mAutoFacade.getVideoInfo(iHandler);
        if (vinfoResult == null)
            return null;

        switch (vinfoResult.getDownloadType()) {
        case DownloadFacadeEnum.HTTP:
        case DownloadFacadeEnum.MP4_5MIN:
        case DownloadFacadeEnum.MP4_20MIN:
            return mAutoFacade.buildPlayURLMP4Back(iHandler);
        case DownloadFacadeEnum.HLS:
            return mAutoFacade.buildPlayURLHLSBack(iHandler);
        }

        return null;
    }

    @Override
    public int getErrorCode(int iHandler) {
        return mAutoFacade.getErrorCode(iHandler);
    }

    @Override
    public IGetvinfoResult getVideoInfo(int iHandler) {
        return mAutoFacade.getVideoInfo(iHandler);
    }

    @Override
    public boolean isLocalVideo(int iHandler) {
        return mAutoFacade.isLocalVideo(iHandler);
    }

    @Override
    public long getCurrentOffset(int iHandler) {
        return mAutoFacade.getCurrentOffset(iHandler);
    }

    @Override
    public long getTotalOffset(int iHandler) {
        return mAutoFacade.getTotalOffset(iHandler);
    }

    @Override
    public void setAdvDownloadListener(IAdvDownloadListener listener) {
        mAutoFacade.setAdvDownloadListener(listener);
    }

    @Override
    public void setPlayListener(IPlayListener listener) {
        // The listener is kept here as well as handed to the facade.
        mListener = listener;
        mAutoFacade.setPlayListener(listener);
    }

    @Override
    public void setPrepareListener(IPrepareListener listener) {
        mAutoFacade.setPrepareListener(listener);
    }

    @Override
    public ITimecostReport getTimecostReport(int iHandler) {
        return mAutoFacade.getTimecostReport(iHandler);
    }

    @Override
    public void setCookie(String cookie) {
        // The cookie is stored locally before it is forwarded.
        mCookie = cookie;
        mAutoFacade.setCookie(cookie);
    }

    @Override
    public void setOpenApi(String openId, String accessToken,
            String oauthConsumeKey, String pf) {
        // All four open-API values are stored before one combined facade call.
        mOpenId = openId;
        mAccessToken = accessToken;
        mOauthConsumeKey = oauthConsumeKey;
        mPf = pf;
        mAutoFacade.setOpenApi(openId, accessToken, oauthConsumeKey, pf);
    }

    @Override
    public int getDWType() {
        return mAutoFacade.getDWType();
    }

    @Override
    public int startPlayTV(int datatype, String vid, String format,
            boolean bFromIjk, String vinfo, long handler) throws Exception {
        // This uses the same per-call authorization gate as the other start methods, and the long
        // handler is passed through unchanged.
        if (SdkUtil.isAuthorized()) {
            return mAutoFacade.startPlayTV(datatype, vid, format, bFromIjk,
                    vinfo, handler);
        } else {
            throw new Exception();
        }
    }

	@Override
	public int getDlnaUrl(int dlType, String cid, String vid, String format, boolean isCharge, boolean isDrm, String upc, Map<String, String> extraParamsMap) {
		return 0;
	}
}
