/*
 * Resolves a video id into a playable video info object with CDN URLs, reporting the result
 * through the caller's callback. startRequest records the parameters, takes a play id and fires a
 * video-info CGI request. The shared callback parses every response into mVideoInfoBuilder, which
 * keeps clip and key data across responses. Multi-clip MP4 downloads then need key requests in
 * batches until every clip has a key, and only then is the URL built and OnSuccess called. Every
 * callback reports the play id that startRequest returned.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo;

import android.text.TextUtils;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.TVKUserDataManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.TVKCGIVideoInfo;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKVideoInfoRequest;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKVideoInfoRequestCallback;

import java.util.Map;

import org.w3c.dom.Document;

public class TVKVideoInfoRequest implements ITVKVideoInfoRequest {

	private String mVid;
	private String mFormat;
	private int mDltype;
	private String mUnicom;
	private String mCookie;
	private String mRequestID;

	private Map<String, String> mCkeyExtraParams;
	private Map<String, String> mVinfoExtraParams;

	private TVKVideoInfoRequestCallback mCallback;

	private TVKCGIVInfoRequest mVinfoRequest;

	private TVKCGIVkeyRequest mVkeyRequest;

	private TVKCGIVideoInfoBuilder mVideoInfoBuilder = new TVKCGIVideoInfoBuilder();

	private TVKCGIVideoInfo mVideoInfo;

	/**
	 * Shared by all instances: each startRequest takes the current value as its play id and
	 * advances it, so ids start at 2000000 and grow by one per call.
	 */
	private static int mPlayerIDBase = 2000000;

	private int mCurrentPlayId = 0;

	/**
	 * One callback serves both request kinds; the key path relies on OnVinfoSuccess having already
	 * set mVideoInfo.
	 */
	private TVKCGIRequestCallback mCGIRequestCallback = new TVKCGIRequestCallback() {
		@Override
		public void OnVinfoFailure(String requestID, String logInfo, int errorCode) {
			mCallback.OnFailure(mCurrentPlayId, logInfo, errorCode, null);
		}

		@Override
		public void OnVinfoSuccess(String requestID, String logInfo, Document result) {
			mVideoInfo = mVideoInfoBuilder.parseVinfo(result);
			mVideoInfoBuilder.setVinfoXml(logInfo);
			// A positive em marks a server-side error and is offset into the 1300000 range: em 5
			// gives errorCode 1300005 and message "101;1300005.<exem>", with logInfo passed along
			// as well.
			if (mVideoInfoBuilder.getEm() > 0) {
				int errorCode = mVideoInfoBuilder.getEm()
						+ 1300000;
				mCallback.OnFailure(mCurrentPlayId,
						String.format("%d;%d.%d", 101, errorCode, mVideoInfoBuilder.getExem()),
						errorCode, logInfo);
			} else {
				// Key batches are fetched only for dltype 1 with more than one clip and st other
				// than 8; otherwise the info response alone is enough to build the URL.
				if (mVideoInfoBuilder.getDltype() == 1 && mVideoInfoBuilder.getClipCount() > 1
						&& mVideoInfoBuilder.getSt() != 8) {
					updateClipMp4Vkey();
				} else {
					mVideoInfoBuilder.buildCdnUrl(mUnicom);
					mVideoInfo.setUrl(mVideoInfoBuilder.getUrl());
					mVideoInfo.setVinfoXml(mVideoInfoBuilder.getVinfoXml());
					mCallback.OnSuccess(mCurrentPlayId, mVideoInfo);
				}
			}
		}

		@Override
		public void OnVkeyFailure(String requestID, String logInfo, int errorCode) {
			mCallback.OnFailure(mCurrentPlayId, logInfo, errorCode, null);
		}

		@Override
		public void OnVkeySuccess(String requestID, String logInfo, Document result) {
			mVideoInfoBuilder.parseVkeyInfo(result);
			// Key errors use prefix 103 and the 1300200 offset, so em 5 becomes 1300205, and no
			// response text is passed.
			if (mVideoInfoBuilder.getEm() > 0) {
				int errorCode = mVideoInfoBuilder.getEm()
						+ 1300200;
				mCallback.OnFailure(mCurrentPlayId, String.format("%d;%d.%d", 103, errorCode,
						mVideoInfoBuilder.getExem()), errorCode, null);
			} else {
				// The builder counts keys gathered across all batches; the URL is built once that
				// count reaches the clip count, otherwise the next batch is requested.
				if (mVideoInfoBuilder.getClipCount() == mVideoInfoBuilder.getVkeyCount()) {
					mVideoInfoBuilder.buildCdnUrl(mUnicom);
					mVideoInfo.setUrl(mVideoInfoBuilder.getUrl());
					mVideoInfo.setVinfoXml(mVideoInfoBuilder.getVinfoXml());
					mCallback.OnSuccess(mCurrentPlayId, mVideoInfo);
				} else {
					updateClipMp4Vkey();
				}
			}
		}
	};

	@Override
	public int startRequest(String vid, String format, int dltype, final String unicom, final Map<String, String> ckeyExtraparamMap,
			final Map<String, String> vinfoExtraparamMap, TVKVideoInfoRequestCallback callback) {
		mCurrentPlayId = mPlayerIDBase;
		++mPlayerIDBase;
		// The play id, as a string, also serves as the request ID for both the info and key
		// requests.
		mRequestID = String.valueOf(mCurrentPlayId);
		mVid = vid;
		mFormat = format;
		mDltype = dltype;
		// A null or empty unicom is stored as empty, which later selects the key request without
		// upc parameters.
		mUnicom = TextUtils.isEmpty(unicom) ? "" : unicom;
		mCkeyExtraParams = ckeyExtraparamMap;
		mVinfoExtraParams = vinfoExtraparamMap;
		mCallback = callback;

		// The cookie is taken out of the caller's map, so it is sent as the login cookie and not
		// as an extra parameter; without it, mCookie keeps any value from an earlier call on this
		// object.
		if (null != vinfoExtraparamMap && vinfoExtraparamMap.containsKey("cookie")) {
			mCookie = vinfoExtraparamMap.get("cookie");
			vinfoExtraparamMap.remove("cookie");
		}

		String sdtFrom = TVKUserDataManager.getInstance().getOnlineSdtfrom();
		String fd = TVKUserDataManager.getInstance().getOnlineSdtfrom_2fd();
		TVKVinfoRequestParams vinfoReqParam = new TVKVinfoRequestParams.VInfoRequestParasBuilder(mVid)
				.format(mFormat)
				.dlType(mDltype)
				.requestType(0)
				.sdtFrom(sdtFrom)
				.fd(fd)
				.loginCookie(mCookie)
				.requestID(mRequestID)
				.upc(mUnicom)
				.ckeyExtraParamsMap(mCkeyExtraParams)
				.extraParamsMap(mVinfoExtraParams)
				.isCdnPlay(true)
				.build();
		mVinfoRequest = new TVKCGIVInfoRequest(0, vinfoReqParam, mCGIRequestCallback);
		mVinfoRequest.executeRequest();
		return mCurrentPlayId;
	}

	@Override
	public void cancelRequest() {
		if (null != mVinfoRequest) {
			mVinfoRequest.cancelRequest();
		}
		if (null != mVkeyRequest) {
			mVkeyRequest.cancelRequest();
		}
	}

	private void updateClipMp4Vkey() {
		// start holds the total clip count; clips are numbered from 1, so a batch begins at
		// vkeycount + 1. With 25 clips the batches are 1–10, 11–20, then 21–25, since 20 + 10 >=
		// 25.
		int start = mVideoInfoBuilder.getClipCount();
		int vkeycount = mVideoInfoBuilder.getVkeyCount();
		int end = -1;
		// request vkeys for at most 10 further clips
		if ((vkeycount + 10) >= start) {
			end = start;
		} else {
			end = vkeycount + 10;
		}

		String sdtFrom = TVKUserDataManager.getInstance().getOnlineSdtfrom();
		String fd = TVKUserDataManager.getInstance().getOnlineSdtfrom_2fd();

		// A key request still in flight is cancelled before the next batch replaces it.
		if (null != mVkeyRequest) {
			mVkeyRequest.cancelRequest();
			mVkeyRequest = null;
		}

		TVKVkeyRequestParams vkeyRequestParam = null;
		// With an empty unicom the upc, path, SP IP and SP port parameters are left out; otherwise
		// they come from the parsed info response.
		if (mUnicom.isEmpty()) {
			vkeyRequestParam = new TVKVkeyRequestParams.VKeyRequestParasBuilder(mVideoInfoBuilder.getVid())
					.format(String.valueOf(mVideoInfoBuilder.getFormatId()))
					.vt(String.valueOf(mVideoInfoBuilder.getVt()))
					.loginCookie(mCookie)
					.sdtFrom(sdtFrom)
					.fd(fd)
					.startClipNo(vkeycount + 1)
					.endClipNo(end)
					.requestType(0)
					.requestID(mRequestID).vkeyType(0)
					.lnk(mVideoInfoBuilder.getLinkvid())
					.ckeyExtraParamsMap(mCkeyExtraParams)
					.build();
		} else {
			vkeyRequestParam = new TVKVkeyRequestParams.VKeyRequestParasBuilder(mVideoInfoBuilder.getVid())
					.format(String.valueOf(mVideoInfoBuilder.getFormatId()))
					.vt(String.valueOf(mVideoInfoBuilder.getVt()))
					.loginCookie(mCookie)
					.sdtFrom(sdtFrom)
					.fd(fd)
					.startClipNo(vkeycount + 1)
					.endClipNo(end)
					.requestType(0)
					.requestID(mRequestID)
					.vkeyType(0)
					.lnk(mVideoInfoBuilder.getLinkvid())
					.upc(mUnicom)
					.upcPaths(mVideoInfoBuilder.getPath())
					.upcSPIPs(mVideoInfoBuilder.getSpip())
					.upcSPPORTs(mVideoInfoBuilder.getSpport())
					.ckeyExtraParamsMap(mCkeyExtraParams)
					.build();
		}

		mVkeyRequest = new TVKCGIVkeyRequest(0, vkeyRequestParam, mCGIRequestCallback);
		TVKCGIManager.getInstance().putVkeyRequest(mRequestID, mVkeyRequest);
		mVkeyRequest.executeRequest();
	}
}
