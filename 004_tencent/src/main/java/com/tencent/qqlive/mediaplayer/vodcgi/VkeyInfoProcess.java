/*
 * Requests a playback key for one video from a CGI endpoint and passes the result to a
 * VideoInfoCallBack. execute() builds the URL and query on the calling thread, including a cKey
 * made from the cached server time, then sends the request from a ThreadPools executor thread. The
 * text handler converts each reply into a SUCCESS_MESSAGE or FAIL_MESSAGE and posts it to an
 * EventHandler on the ThreadPools looper, which calls the callback. A network failure switches
 * between the primary and backup host and retries. An error-85 reply refreshes PlayerConfig's
 * server time and random key, then retries. Both retry counters and the host flag are instance
 * fields shared by these paths.
 */
package com.tencent.qqlive.mediaplayer.vodcgi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.dmproxy.logic.SdkConfig;
import com.tencent.httpproxy.CKeyFacade;
import com.tencent.httpproxy.api.DownloadFacadeEnum;
import com.tencent.qqlive.mediaplayer.config.ConfigUrl;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig.PlayerConfig;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tencent.qqlive.mediaplayer.utils.NetworkErrorMapper;
import com.tencent.qqlive.mediaplayer.utils.NetUtils;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.ThreadPools;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.utils.SystemInfo;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class VkeyInfoProcess {

    private static final String     FILE_NAME                        = "VkeyInfoProcess.java";
    private static final String     TAG                              = "MediaPlayerMgr";

    /**
     * Values for Message.what; EventHandler reads them to choose between onFailure and onSuccess.
     */
    private static final int        FAIL_MESSAGE                     = 0;
    private static final int        SUCCESS_MESSAGE                  = 1;

    /**
     * Compared with <=, so counts 0, 1 and 2 each allow a retry. Four failures in a row give three
     * retries, alternating primary, backup, primary, backup, before the failure is reported.
     */
    private static final int        GET_URL_RETRY_MAX_COUNT          = 2;

    /**
     * Sent as encryptVer: "4.1" when PlayerConfig.encryptVer is 65, and "5.1" for any other value.
     */
    private static final String     ENCRYPT_VER_5                    = "5.1";
    private static final String     ENCRYPT_VER_4                    = "4.1";

    private VkeyInfoProcess.EventHandler mEventHandler               = null;
    private int                     mPlayId;
    /**
     * Toggled on every network-failure retry and read by getRequestUrl. It is never reset, so a
     * later execute() starts on whichever host was used last.
     */
    private boolean                 mUseBkurl                        = false;
    private int                     mVKeyProcessorPlayId             = 0;
    private VKeyRequestParas        mVKeyRequestParas;
    private VideoInfoCallBack       mVideoInfoCallBack;
    private int                     mGetUrlCount                     = 0;
    private String                  mEncryptVer;

    /**
     * Counts consecutive error-85 replies. It is reset once a reply that is not an error-85 reply
     * gets parsed. After three retries, a fourth error-85 reply goes to parseXmlOutput like any
     * other reply.
     */
    private int                     mErr85RetryCount                 = 0;
    private static final int        ERR_85_RETRY_MAX_COUNT           = 3;

    /**
     * The handler is created before validation because the invalid-argument path posts to it. That
     * path posts a FAIL_MESSAGE with CGI code -10007, but the fields are still assigned, and the
     * caller's execute() is not blocked.
     */
    protected VkeyInfoProcess(final int playId,
            final VKeyRequestParas vkeyRequestParas, final VideoInfoCallBack processCallback) {

        // All callback calls are delivered on the ThreadPools looper thread, not on the network
        // thread.
        mEventHandler = new VkeyInfoProcess.EventHandler(ThreadPools.getLooper());
        this.mPlayId = playId;

        if (!isValidate(vkeyRequestParas, processCallback)) {
            VideoInfo info = new VideoInfo();
            info.setCgiCode(-10007);
            Message message = new Message();
            message.what = VkeyInfoProcess.FAIL_MESSAGE;
            message.arg1 = mPlayId;
            message.arg2 = DownloadFacadeEnum.ERROR_CODE_ILLEGAL_ARGUMENT;
            message.obj = info;

            mEventHandler.sendMessage(message);
        }

        mVKeyRequestParas = vkeyRequestParas;
        mVideoInfoCallBack = processCallback;
    }

    /**
     * One handler instance serves every attempt of this object. Each callback checks isCancelled
     * first, and a cancelled request posts nothing, so the VideoInfoCallBack then receives no call
     * at all.
     */
    private AsyncHttpResponseHandler mVKeyResponseHandler = new TextHttpResponseHandler("UTF-8") {
        {
            // Made on getVbkey's worker thread, which has no looper: the replies run on the
            // library's pool thread and post their results to mEventHandler.
            setUsePoolThread(true);
        }
        
        @Override
        public void onSuccess(int statusCode, Header[] headers, final String responseString) {
            Logger.printLog(FILE_NAME, 0, 40, TAG, "VKey callback canceled: "
                    + mVideoInfoCallBack.isCancelled());
            
            Logger.printLog(FILE_NAME, 679, 40, TAG, "[getvbkey]" + "return = " + responseString);
            if (!mVideoInfoCallBack.isCancelled()) {
                // Any reply that gets here restores the full host-switch retry budget for later
                // network failures.
                mGetUrlCount = 0;
                // A null reply or one without an XML declaration is posted as a failure with
                // arg2 40000.
                if (responseString != null && responseString.contains("<?xml")) {

                    try {
                        // 如果返回错误码85 重新获取一次播放时间
                        if (mErr85RetryCount < ERR_85_RETRY_MAX_COUNT && isXMLErrCode85(responseString)) {
                            // isXMLErrCode85 has already stored the new server time, random key
                            // and elapsed-time base in PlayerConfig, so execute() computes a fresh
                            // cKey from them.
                            mErr85RetryCount++;
                            Logger.printLog(FILE_NAME, 679, 20, TAG, "[getvbkey]" + " isErrCode85 time is wrong, retry :" + mErr85RetryCount);
                            execute();
                        } else {
                            mErr85RetryCount = 0;
                            // parseXmlOutput returns the raw XML with CGI code 0, so this reply is
                            // posted as SUCCESS_MESSAGE. A nonzero CGI code would be routed to
                            // FAIL_MESSAGE with ERROR_CGI instead.
                            VideoInfo info = parseXmlOutput(responseString);
                            if (info != null) {
                                Message message = new Message();
                                message.arg1 = mPlayId;
                                message.obj = info;
                                if (info.getCgiCode() == 0) {
                                    message.what = VkeyInfoProcess.SUCCESS_MESSAGE;
                                } else {
                                    message.what = VkeyInfoProcess.FAIL_MESSAGE;
                                    message.arg2 = DownloadFacadeEnum.ERROR_CGI;
                                }

                                mEventHandler.sendMessage(message);
                            }
                        }
                    } catch (Exception e) {
                        // Parse errors land here, including the NullPointerException raised when
                        // an expected element such as <s>, <em> or <type> is absent. They are
                        // reported with arg2 ERROR_UNKNOWN.
                        sendFailure(e);
                    }

                } else {
                    sendFailure(new Exception("reply is not XML"));
                }
            }
            
        }
        
        @Override
        public void onFailure(int statusCode, Header[] header, String responseString,
                Throwable throwable) {
            Logger.printLog(FILE_NAME, 0, 40, TAG, "VKey callback canceled: "
                    + mVideoInfoCallBack.isCancelled());
            if (!mVideoInfoCallBack.isCancelled()) {
                // Used only for the log line; the reported message is built separately once
                // retries run out.
                String throwString = "";
                if (throwable != null) {
                    throwString = throwable.toString();
                }

                Logger.printLog(FILE_NAME, 679, 20, TAG, "[getvkey]"+"return = statusCode" + statusCode + "; responseString "
                        + responseString + "; throwable" + throwString);

                // 切换主备域名重试
                if (mGetUrlCount <= GET_URL_RETRY_MAX_COUNT) {
                    // Example: the first failure has count 0, so it retries on the backup host and
                    // the count becomes 1. The fourth failure has count 3, which fails the <= 2
                    // check and falls through to the report.
                    mUseBkurl = !mUseBkurl;
                    Logger.printLog(FILE_NAME, 0, 20, TAG, " change host, retry");
                    mGetUrlCount++;
                    execute();
                    return;
                }

                // Reached only after retries run out. The CGI code comes from the mapper, and
                // errMsg stays empty when no throwable was given.
                int errorCode = NetworkErrorMapper.toErrorCode(throwable);

                String errMsg = "";
                if (throwable != null) {
                    errMsg = throwable.toString();
                }
                VideoInfo info = new VideoInfo();
                info.setCgiCode(errorCode);
                info.setErrMsg(errMsg);

                Message message = new Message();
                message.obj = info;
                message.what = VkeyInfoProcess.FAIL_MESSAGE;
                message.arg1 = mPlayId;
                message.arg2 = DownloadFacadeEnum.ERROR_NETWORK;
                mEventHandler.sendMessage(message);
            }
        }
    };

    // 执行cgi请求
    /** Posts FAIL_MESSAGE with arg2 ERROR_UNKNOWN and the CGI code that cause maps to. */
    private void sendFailure(Exception cause) {
        Message message = new Message();

        VideoInfo info = new VideoInfo();
        info.setCgiCode(NetworkErrorMapper.toErrorCode(cause));

        message.what = VkeyInfoProcess.FAIL_MESSAGE;
        message.arg1 = mPlayId;
        message.arg2 = DownloadFacadeEnum.ERROR_UNKNOWN;
        message.obj = info;

        mEventHandler.sendMessage(message);
    }

    /**
     * The URL, query and cKey are computed here on the caller's thread, which for retries is the
     * library's pool thread. Only the send itself runs on the executor, and it reads the headers
     * at send time.
     */
    protected void execute() {
        final String requestUrl = getRequestUrl();
        final RequestParams requestParams = getQueryParams();
        Logger.printLog(FILE_NAME, 522, 40, TAG, "[getvbkey] getRequestUrl = " + requestUrl);
        Logger.printLog(FILE_NAME, 522, 40, TAG, "[getvbkey] vid = " + mVKeyRequestParas.getVid());
        ThreadPools.executor.execute(new Runnable() {

            @Override
            public void run() {
                NetUtils.sendRequest(com.tencent.qqlive.mediaplayer.config.PlayerConfig.getContext(), requestUrl, getHeaders(), requestParams, null,
                        mVKeyResponseHandler);
            }
        });

    }

    // 请求参数
    protected RequestParams getQueryParams() {

        // The query starts from the caller's extra parameters, so each fixed key put below
        // replaces an extra of the same name.
        final RequestParams params = new RequestParams(mVKeyRequestParas.getExtraParamsMap());
        params.put("vid", mVKeyRequestParas.getVid());
        params.put("vt", mVKeyRequestParas.getVt());
        params.put("otype", "xml");
        params.put("platform", SdkConfig.getPlatform());
        params.put("newplatform", SdkConfig.getPlatform());
        params.put("thirdAppVer", SystemInfo.getAppVersionName(com.tencent.qqlive.mediaplayer.config.PlayerConfig.getContext()));

        params.put("sdtfrom", SdkConfig.getSdtfrom());
        params.put("format", mVKeyRequestParas.getFormatId());
        params.put("charge", mVKeyRequestParas.isCharge() ? 1 : 0);
        params.put("guid", com.tencent.qqlive.mediaplayer.config.PlayerConfig.getSelfGuid());
        int startClipNo = mVKeyRequestParas.getStartClipNo();
        int endClipNo = mVKeyRequestParas.getEndClipNo();
        // idx lists every clip number from start to end, joined with '|'. For example, start 2 and
        // end 4 give "2|3|4". If end is not above start, only the start number is sent.
        String idx;
        idx = String.format("%d", startClipNo);
        for (int i = startClipNo + 1; i <= endClipNo; i++) {
            idx += String.format("|%d", i);
        }

        params.put("idx", idx);
        params.put("uin", mVKeyRequestParas.getUin());

        params.put("randnum", String.valueOf(Math.random()));// 每次设置新生成 无需从外部获取

        // 通信标识 guid
        params.put("guid", com.tencent.qqlive.mediaplayer.config.PlayerConfig.getSelfGuid());

        // 1 返回带 MP4 logo 的key 0从不 参数去掉默认0
        params.put("logo", "1");

        // 从外部获取数据
        if (mVKeyRequestParas.getOpenApiParam() != null
                && !TextUtils.isEmpty(mVKeyRequestParas.getOpenApiParam().getAccessToken())) {

            params.put("openid", mVKeyRequestParas.getOpenApiParam().getOpenId());
            params.put("access_token", mVKeyRequestParas.getOpenApiParam().getAccessToken());
            params.put("pf", mVKeyRequestParas.getOpenApiParam().getPf());
            params.put("oauth_consumer_key", mVKeyRequestParas.getOpenApiParam().getOauthConsumeKey());
        }
        
        String encrptyVer = "";
        
        // PlayerConfig.encryptVer picks both this label and the cKey variant built in genCkey.
        if (65 == PlayerConfig.encryptVer) {
            encrptyVer = ENCRYPT_VER_4;
        } else {
            encrptyVer = ENCRYPT_VER_5;
        }
        
        
        params.put("appVer", "V2.0.101.0001");
        params.put("encryptVer", encrptyVer);
        // Put last because genCkey reads the server-time base that an error-85 reply may just have
        // changed.
        params.put("cKey", genCkey(mVKeyRequestParas));
        
        return params;
    }

    // 请求地址：OpenAPI 或主备域名
    protected String getRequestUrl() {

        if (mVKeyRequestParas.getOpenApiParam() != null
                && !TextUtils.isEmpty(mVKeyRequestParas.getOpenApiParam().getAccessToken())) {
            return ConfigUrl.open_vbkey_cgi_host;
        } else if (mUseBkurl) {
            return ConfigUrl.vbkey_cgi_host_bk;
        }
        return ConfigUrl.vbkey_cgi_host;
    }

    /**
     * The time is the server time plus whole seconds elapsed since it was sampled; integer
     * division truncates. For example, sServerTime 1000, base 50000 ms and now 53500 ms give 1000
     * + 3 = 1003. Versions above 81 use the extended call, which adds the random key and a
     * one-element array holding requestUrlTargetType; the log shows -1 for the short call.
     */
    private static String genCkey(final VKeyRequestParas vKeyRequestParas) {

        int ckeyver = PlayerConfig.encryptVer;
        long time = PlayerConfig.sServerTime + (SystemClock.elapsedRealtime() - PlayerConfig.sElapsedRealTime) / 1000;

        int platform = SdkConfig.getPlatform();

        int requestUrlTargetType = -1;
        String ckey;
        if (PlayerConfig.encryptVer <= 81) {
            ckey = CKeyFacade.getCKey(ckeyver, time, vKeyRequestParas.getVid(), platform, "V2.0.101.0001");
        }
        else
        {
            requestUrlTargetType = vKeyRequestParas.getRequestUrlTargetType();
            int[] externs = new int[1];
            externs[0] = requestUrlTargetType;
            ckey = CKeyFacade.getCKey(ckeyver, time, vKeyRequestParas.getVid(), platform, "V2.0.101.0001", PlayerConfig.mRandKey, "fceg", externs, externs.length);
        }

        Logger.printLog(FILE_NAME, 522, 40, TAG, "GenCkey version = " + "V2.0.101.0001" + " time= " + time + " vid = "
                + vKeyRequestParas.getVid() + " ckeyver = " + ckeyver + " platform= " + SdkConfig.getPlatform()
                + " requestUrlTargetType = " + requestUrlTargetType);

        return ckey;
    }

    /**
     * A Cookie header is added only for a non-empty login cookie; User-Agent is always sent.
     */
    private Header[] getHeaders() {
        if (mVKeyRequestParas != null && !TextUtils.isEmpty(mVKeyRequestParas.getLoginCookie())) {
            Logger.printLog(FILE_NAME, 0, 40, TAG, "cookie is not empty");
            return new Header[] {
                    new BasicHeader("Cookie", mVKeyRequestParas.getLoginCookie()),
                    new BasicHeader("User-Agent", "qqlive")
            };
        } else {
            Logger.printLog(FILE_NAME, 0, 40, TAG, "cookie is empty");
            return new Header[] {
                    new BasicHeader("User-Agent", "qqlive")
            };
        }
    }

    // 跟外部设置的参数做一下校验
    private boolean isValidate(final VKeyRequestParas vKeyRequestParas,
            final VideoInfoCallBack callback) {
        if (null == vKeyRequestParas || null == callback) {
            return false;
        } else {

            if (TextUtils.isEmpty(vKeyRequestParas.getVid())) {
                return false;
            }
            return true;
        }
    }

    /**
     * Runs on the looper given at construction. arg1 carries the play id and arg2 the
     * DownloadFacadeEnum error class; onSuccess gets no error class.
     */
    private class EventHandler extends Handler {

        public EventHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FAIL_MESSAGE: {
                    VideoInfo vInfo = (VideoInfo) msg.obj;
                    mVideoInfoCallBack.onFailure(msg.arg1, msg.arg2, vInfo);
                    break;
                }
                case SUCCESS_MESSAGE: {
                    VideoInfo vInfo = (VideoInfo) msg.obj;
                    mVideoInfoCallBack.onSuccess(msg.arg1, vInfo);
                    break;
                }

                default: {
                    mVideoInfoCallBack.onFailure(msg.arg1, msg.arg2, null);
                    break;
                }
            }
        }
    }
    
    /**
     * Returns true only when the first <s> is "f", and the first <em> and <type> parse to 85 and
     * -3. Non-numeric values count as 0. A missing element throws, which the caller reports as a
     * failure.
     */
    private boolean isXMLErrCode85(String responseString) throws Exception {
        
        boolean isErrCode85 = false;
        
        String qzOutputJson = NetUtils.stripQzOutputJsonPrefix(responseString);

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // External entities are switched off where the parser supports it; otherwise its defaults
        // stay.
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // 解析器不支持该特性时保持默认
        }
        DocumentBuilder db = dbf.newDocumentBuilder();

        Document doc = db.parse(new InputSource(new StringReader(qzOutputJson)));

        NodeList uploadResult = doc.getElementsByTagName("s");
        String status = uploadResult.item(0).getFirstChild().getNodeValue();
        
        if ("f".equals(status)) {
            
            NodeList errCode = doc.getElementsByTagName("em");
            NodeList errType = doc.getElementsByTagName("type");
            int errCodeValue = Utils.getIntOrDefault(errCode.item(0).getFirstChild().getNodeValue(), 0);
            int errTypeValue = Utils.getIntOrDefault(errType.item(0).getFirstChild().getNodeValue(), 0);
            
            if (errCodeValue == 85 && errTypeValue == -3) {
                
                NodeList denominator = doc.getElementsByTagName("curTime");
                if (denominator != null) {
                    // The first <curTime> becomes the new server time; a non-numeric value stores
                    // 0.
                    PlayerConfig.sServerTime = Utils.getIntOrDefault(denominator.item(0).getFirstChild().getNodeValue(), 0);
                }
                NodeList randomKey = doc.getElementsByTagName("rand");
                if (randomKey != null) {
                    PlayerConfig.mRandKey = randomKey.item(0).getFirstChild().getNodeValue();
                }
                // Re-sampled together with the server time, so genCkey's elapsed correction
                // restarts from zero at this reply.
                PlayerConfig.sElapsedRealTime = SystemClock.elapsedRealtime();
                
                isErrCode85 = true;
            }
        }
        
        return isErrCode85;
    }
    
    /**
     * Performs no parsing: the result always carries CGI code 0 and the untouched reply text.
     */
    private VideoInfo parseXmlOutput(final String httpText) throws Exception {
        VideoInfo info = new VideoInfo();

        info.setCgiCode(0);
        // 原始的xml返回
        info.setXml(httpText);

        return info;
    }
    
    
}
