/*
 * Runs one getvinfo request and delivers its outcome to a VideoInfoCallBack through a Handler on
 * ThreadPools' shared looper. The constructor validates the inputs and, if they are unusable,
 * queues a failure at once; execute builds the URL and query on the calling thread and sends the
 * request from ThreadPools.executor. Replies arrive on the same looper, where a network failure
 * switches between the main and backup host and calls execute again, while success or final
 * failure becomes a message whose arg1 is the play id and arg2 the SDK error code. A cancelled
 * callback stops both delivery and retries.
 */
package com.tencent.qqlive.mediaplayer.vodcgi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tencent.dmproxy.logic.SdkConfig;
import com.tencent.httpproxy.api.DownloadFacadeEnum;
import com.tencent.qqlive.mediaplayer.config.ConfigUrl;
import com.tencent.qqlive.mediaplayer.config.PlayerConfig;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.NetUtils;
import com.tencent.qqlive.mediaplayer.utils.NetworkErrorMapper;
import com.tencent.qqlive.mediaplayer.utils.ThreadPools;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * One getvinfo CGI request, the counterpart of VkeyInfoProcess for video info: the reply's XML
 * goes to the callback on the shared looper thread. A failed request is retried on the other host
 * up to GET_URL_RETRY_MAX_COUNT times before the callback hears of it.
 */
public class VodInfoProcess {

    private static final String FILE_NAME = "VodInfoProcess.java";
    private static final String TAG = "MediaPlayerMgr";
    private static final int FAIL_MESSAGE = 0;
    private static final int SUCCESS_MESSAGE = 1;
    private static final int GET_URL_RETRY_MAX_COUNT = 2;

    private final Handler mEventHandler;
    private final int mPlayId;
    private final VodRequestParas mVodRequestParas;
    private final VideoInfoCallBack mVideoInfoCallBack;
    /**
     * mUseBkurl and mGetUrlCount carry retry state from one attempt to the next; both change only
     * inside the response handler.
     */
    private boolean mUseBkurl = false;
    private int mGetUrlCount = 0;
    private boolean mValid;

    protected VodInfoProcess(final int playId, final VodRequestParas vodRequestParas,
            final VideoInfoCallBack processCallback) {
        mPlayId = playId;
        mVodRequestParas = vodRequestParas;
        mVideoInfoCallBack = processCallback;
        // The handler is created before the validity check because send posts through it;
        // handleMessage routes on what alone, so any message other than SUCCESS_MESSAGE is treated
        // as a failure.
        mEventHandler = new Handler(ThreadPools.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == SUCCESS_MESSAGE) {
                    mVideoInfoCallBack.onSuccess(msg.arg1, (VideoInfo) msg.obj);
                } else {
                    mVideoInfoCallBack.onFailure(msg.arg1, msg.arg2, (VideoInfo) msg.obj);
                }
            }
        };
        // Validity is decided once: without params, without a callback or without a non-empty vid,
        // execute does nothing. The failure is only queued, so the callback hears it on the looper
        // after the constructor returns, with cgiCode -10007; with no callback at all, nothing is
        // sent.
        mValid = vodRequestParas != null && processCallback != null
                && !TextUtils.isEmpty(vodRequestParas.getVid());
        if (!mValid && processCallback != null) {
            VideoInfo info = new VideoInfo();
            info.setCgiCode(-10007);
            send(FAIL_MESSAGE, DownloadFacadeEnum.ERROR_CODE_ILLEGAL_ARGUMENT, info);
        }
    }

    private void send(int what, int sdkErrorCode, VideoInfo info) {
        Message message = mEventHandler.obtainMessage(what, mPlayId, sdkErrorCode, info);
        mEventHandler.sendMessage(message);
    }

    // Its replies come on the shared looper thread, so the request may start from any thread.
    private final AsyncHttpResponseHandler mResponseHandler = new AsyncHttpResponseHandler(ThreadPools.getLooper()) {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] body) {
            String responseString = TextHttpResponseHandler.getResponseString(body, "UTF-8");
            if (mVideoInfoCallBack.isCancelled()) {
                return;
            }
            Logger.printLog(FILE_NAME, 0, 40, TAG, "[getvinfo] return = " + responseString);
            // A reply resets the retry count, so a later execute gets its full retries again;
            // mUseBkurl is left as it is, so that execute starts on the host that answered.
            mGetUrlCount = 0;
            VideoInfo info = new VideoInfo();
            // Success is judged only by an XML declaration somewhere in the body; any other reply,
            // an empty one included, fails with cgiCode -10008 and ERROR_CGI and is not retried.
            if (responseString != null && responseString.contains("<?xml")) {
                info.setXml(responseString);
                send(VodInfoProcess.SUCCESS_MESSAGE, 0, info);
            } else {
                info.setCgiCode(-10008);
                info.setErrMsg("not an xml reply");
                send(VodInfoProcess.FAIL_MESSAGE, DownloadFacadeEnum.ERROR_CGI, info);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable throwable) {
            if (mVideoInfoCallBack.isCancelled()) {
                return;
            }
            // With GET_URL_RETRY_MAX_COUNT at 2, a fresh request makes at most three attempts: the
            // main host, then the backup after the first failure, then the main host again after
            // the second; the third failure is reported with ERROR_NETWORK. When an open-API
            // access token is set, getRequestUrl ignores the toggle and every attempt goes to the
            // same host.
            if (mGetUrlCount < GET_URL_RETRY_MAX_COUNT) {
                mUseBkurl = !mUseBkurl;
                mGetUrlCount++;
                Logger.printLog(FILE_NAME, 0, 20, TAG, "[getvinfo] change host, retry " + mGetUrlCount);
                execute();
                return;
            }
            VideoInfo info = new VideoInfo();
            info.setCgiCode(NetworkErrorMapper.toErrorCode(throwable));
            info.setErrMsg(throwable == null ? "" : throwable.toString());
            send(VodInfoProcess.FAIL_MESSAGE, DownloadFacadeEnum.ERROR_NETWORK, info);
        }
    };

    protected void execute() {
        if (!mValid) {
            return;
        }
        // URL and query are fixed here on the calling thread, so a retry picks up the toggled
        // host; only the headers and the send are handled on the executor.
        final String requestUrl = getRequestUrl();
        final RequestParams requestParams = getQueryParams();
        Logger.printLog(FILE_NAME, 0, 40, TAG, "[getvinfo] url = " + requestUrl + ", vid = " + mVodRequestParas.getVid());
        ThreadPools.executor.execute(new Runnable() {
            @Override
            public void run() {
                NetUtils.sendRequest(PlayerConfig.getContext(), requestUrl, getHeaders(), requestParams, null,
                        mResponseHandler);
            }
        });
    }

    protected RequestParams getQueryParams() {
        // The extra params go in first, so the fixed keys put after them replace any extra of the
        // same name. randnum is drawn on each call, so every attempt, retries included, carries a
        // fresh value.
        RequestParams params = new RequestParams(mVodRequestParas.getExtraParamsMap());
        params.put("vid", mVodRequestParas.getVid());
        params.put("otype", "xml");
        params.put("platform", SdkConfig.getPlatform());
        params.put("sdtfrom", SdkConfig.getSdtfrom());
        params.put("dltype", mVodRequestParas.getDltype());
        params.put("defn", mVodRequestParas.getFormat());
        params.put("charge", mVodRequestParas.isCharge() ? 1 : 0);
        params.put("drm", mVodRequestParas.isDrm() ? 1 : 0);
        params.put("uin", mVodRequestParas.getUin());
        params.put("upc", mVodRequestParas.getUpc());
        params.put("guid", PlayerConfig.getSelfGuid());
        params.put("randnum", String.valueOf(Math.random()));
        VodRequestParas.OpenApiParam openApi = mVodRequestParas.getOpenApiParam();
        // The open-API fields are added under the same condition, a non-empty access token, that
        // makes getRequestUrl pick the open host.
        if (openApi != null && !TextUtils.isEmpty(openApi.getAccessToken())) {
            params.put("openid", openApi.getOpenId());
            params.put("access_token", openApi.getAccessToken());
            params.put("pf", openApi.getPf());
            params.put("oauth_consumer_key", openApi.getOauthConsumeKey());
        }
        return params;
    }

    protected String getRequestUrl() {
        VodRequestParas.OpenApiParam openApi = mVodRequestParas.getOpenApiParam();
        if (openApi != null && !TextUtils.isEmpty(openApi.getAccessToken())) {
            return ConfigUrl.open_vinfo_cgi_host;
        }
        return mUseBkurl ? ConfigUrl.vinfo_cgi_host_bk : ConfigUrl.vinfo_cgi_host;
    }

    private Header[] getHeaders() {
        if (!TextUtils.isEmpty(mVodRequestParas.getLoginCookie())) {
            return new Header[] { new BasicHeader("Cookie", mVodRequestParas.getLoginCookie()),
                    new BasicHeader("User-Agent", "qqlive") };
        }
        return new Header[] { new BasicHeader("User-Agent", "qqlive") };
    }
}
