/*
 * Adapts the ITVKPlayManager calls onto a download facade that backs onto native code, with a
 * direct CDN request as the other route for online play. The constructor takes the facade only
 * when the P2P library is present, and it initializes the proxy if that has not happened yet.
 * After that, most methods first pass isInitDownloadProxy. If that check fails, they return a
 * fixed default such as -1, 0, "" or null, and a catch-all turns any Throwable from the facade
 * into the same kind of default. startOnlineOrOfflinePlay chooses between the facade and a
 * TVKVideoInfoRequest. The CDN route records its results in two maps keyed by play id, which
 * buildPlayURLMP4, getPlayErrorCodeStr and stopPlay read before their init check. A listener given
 * to setPlayListener is kept as the fallback per-play listener for later starts.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.TVKCGIVideoInfo;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadRecord;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.TVKDownloadFacadeEnum;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.TVKTencentDownloadProxy;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKAdvDownloadListener;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKPlayListener;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKPlayManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKPrepareListener;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKTimeCostReport;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKVideoInfoRequestCallback;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKConfigStorage;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKUtils;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo.TVKCGIConfig;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo.TVKCGIManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo.TVKVideoInfoRequest;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo.TVKVinfoCacheManager;
import com.tencent.qqlive.downloadproxy.tvkp2pproxy.TVKDownloadFacade;
import com.tencent.qqlive.moduleupdate.ModuleUpdater;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.multimedia.tvkplayer.logic.TVKPlayerStrategy;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import lombok.SneakyThrows;

/**
 * 播放管理接口实现
 */
public class TVKPlayManagerImpl implements ITVKPlayManager
{
    /** 日志文件名. */
    private static final String FILE_NAME = "PlayManagerImp.java";

    /** Log Tag. */
    private static final String TAG = "downloadProxy";

    /**
     * Assigned only in the constructor, and only when the P2P library is present. When it stays
     * null, isInitDownloadProxy returns false, so every gated method returns its default without
     * touching the facade.
     */
    private ITVKDownloadFacade downloadFacade = null;

    /**
     * Holds the error detail of each CDN-route play that failed, keyed by play id. The failure
     * callback fills it, getPlayErrorCodeStr reads it and stopPlay removes the entry. A
     * ConcurrentHashMap lets callback writes and reads from other methods go ahead without extra
     * locking.
     */
    private ConcurrentHashMap<Integer, String> mCdnPlayErrorMap = new ConcurrentHashMap<Integer, String>();// 播放错误信息map.

    // proxy服务初始化函数
    /**
     * 构造函数
     */
    public TVKPlayManagerImpl()
    {
        // Without the P2P library the facade stays null for the whole life of this object. Every
        // later online start then takes the CDN route, and the other gated calls return their
        // defaults.
        if (TVKDownloadProxy.isP2PExist())
        {// p2p so加载成功
            downloadFacade = TVKDownloadFacade.instance();
            // Initialization runs once per process state: a second instance created after init
            // skips this call and reuses the same facade singleton.
            if (!TVKDownloadProxy.isInit())
            {
                TVKDownloadProxy.initDownload();
            }
        }
        else
        {
            // Priority 6 is the error level used throughout this class, while 4 is used for
            // informational traces.
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "so load failed");
        }
    }

    /**
     * Gate shared by nearly every public method. It passes only when the facade exists, the proxy
     * reports it is initialized, and the facade reports its native init succeeded. Each failed
     * check logs once before returning false.
     */
    private boolean isInitDownloadProxy()
    {
        // Checking null first is required, because the native-init query below dereferences the
        // facade.
        if (downloadFacade == null || !TVKDownloadProxy.isInit())
        {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "downloadFacade is null || TVKDownloadProxy not init");
            return false;
        }
        if (downloadFacade != null)
        {
            // 初始化失败
            if (!downloadFacade.isNativeInitSuccess())
            {
                // A facade whose native side failed to start is treated the same as a missing one,
                // so callers get defaults instead of calls into a half-started library.
                TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "downloadFacade native init failed!!!");
                return false;
            }
        }
        return true;
    }

    /**
     * 设置播放能力
     * 
     * @param capacity
     *            下载能力
     */
    @Override
    public void setPlayCapacity(int capacity)
    {
        // Capacity is dropped silently when the proxy is not ready. Nothing is stored here to
        // replay it after a later init.
        if (!isInitDownloadProxy())
        {
            return;
        }
        try
        {
            // A Throwable from the native side, including a missing JNI method, is caught and
            // logged, so setting the capacity never fails for the caller.
            downloadFacade.setPlayCapacity(capacity);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "setPlayCapacity native method not found");
        }
    }

    /**
     * 开始下载, 如果返回-1,表示失败；下载代理未初始化或指定了enableCdnPlay时直接请求cdn url
     * 
     * @param context
     *            应用上下文
     * @param dlType
     *            要下载的格式类型
     * @param dlTag
     *            固定为mp4
     * @param vid
     *            视频标识vid
     * @param format
     *            视频格式
     * @param charge
     *            是否收费，true表示收费，false表示免费
     * @param isDrm
     *            是否是DRM，true表示是DRM，false表示正版授权
     * @param useCacheFlag
     *            使用cache标志
     * @param listener
     *            播放事件回调
     * @param params
     *            扩展参数
     * @return 下载任务id
     */
    @Override
    @SneakyThrows
    public int startOnlineOrOfflinePlay(Context context, int dlType, String dlTag, String vid, String format,
            boolean charge, boolean isDrm, int useCacheFlag, final ITVKPlayListener listener,
            Map<String, String> params, final Map<String, String> extraRequestParamsMap)
    {
        // The facade route needs a ready proxy and a params map that lacks the "enableCdnPlay"
        // key. Only the presence of the key matters, so {"enableCdnPlay":"0"} still sends the call
        // down the CDN route, as does an uninitialized proxy.
        if (isInitDownloadProxy() && (null == params || !params.containsKey("enableCdnPlay")))
        {
            if (!isInitDownloadProxy())
            {
                return -1;
            }
            if (null != params)
            {
                if(params.containsKey("xmlparse"))
                {
                    // Presence of "xmlparse" turns XML parsing off on the shared TVKProxyConfig
                    // singleton. The setting is not reset here, so it stays off for later plays
                    // too.
                    TVKProxyConfig.getInstance().setEnableXmlParser(false);
                }
            }
            if (params == null)
            {
                // A fresh map is needed because the play_* keys below are read from params, and
                // play_request_param is written into it before it goes to the facade.
                params = new HashMap<String, String>();
            }
            // Collects the CGI request fields that travel to the native side as one string,
            // produced by HashMap.toString. For example, "{vid=v1, format=hd, ...}", with the
            // entry order left to the HashMap.
            Map<String, String> playRequestParam = new HashMap<String, String>();
            playRequestParam.put("upc", TVKUserDataManager.getInstance().getUserDataUPC());
            playRequestParam.put("vid", vid);
            playRequestParam.put("format", format);
            playRequestParam.put("ischarge", Boolean.toString(charge));
            playRequestParam.put("dltype", Integer.toString(dlType));
            if (isDrm)
            {
                // The isDrm entry is added only when it is true, so a non-DRM request carries no
                // isDrm field at all.
                playRequestParam.put("isDrm", Boolean.toString(isDrm));
            }
            // The cookie is read from TVKProxyConfig at start time, so a setCookie call made
            // before this one is what the request carries.
            playRequestParam.put("cookie", TVKProxyConfig.getInstance().getCookie());

            // 如果extraRequestParamsMap中有hevclv，则需要传给cgi
            if (extraRequestParamsMap != null && extraRequestParamsMap.containsKey("hevclv"))
            {
                playRequestParam.put("hevclv",
                        extraRequestParamsMap.get("hevclv"));
            }
            
            // 续播的vid存在的话，不走缓存
            if(extraRequestParamsMap != null && extraRequestParamsMap.containsKey("previd") &&
                    !TextUtils.isEmpty(extraRequestParamsMap.get("previd")))
            {
                // A non-empty "previd" overrides whatever cache flag the caller passed. For
                // example, previd "a1" with useCacheFlag set to use the cache still starts with
                // CACHE_NO_USE, while an empty previd leaves the flag unchanged.
                useCacheFlag = TVKDownloadFacadeEnum.CACHE_NO_USE;
            }

            // Only an authorized proxy may start a facade play. The other case throws a bare
            // Exception, which @SneakyThrows lets escape without a throws clause instead of
            // returning -1.
            if (TVKProxyConfig.getInstance().isAuthorized())
            {
                TVKUtils.printTag(FILE_NAME, 68, 4, TAG, "startPlay vid:" + vid + ", useCacheFlag:" + useCacheFlag);

                // 读取续播时间
                try
                {
                    // The resume window comes from params as strings, with 0 passed as the
                    // fallback when "play_start_time" or "play_end_time" is absent.
                    int startTime = TVKUtils.optInt(params.get("play_start_time"), 0);
                    int endTime = TVKUtils.optInt((String) params.get("play_end_time"), 0);
                    String history_Vid = (String) params.get("play_history_vid");
                    String sequenceId = (String) params.get("play_sequence_id");

                    // 将modeject转换为String,给jni使用
                    params.put("play_request_param", playRequestParam.toString());
                    if (!TextUtils.isEmpty(history_Vid))
                    {
                        params.put("play_history_vid", history_Vid);

                    }
                    // The facade assigns the play id here. Every later per-play call in this
                    // method, and the CGI parameter store, is keyed by that id.
                    int playId = downloadFacade.startPlayEx_V5(dlType, dlTag, vid, format, charge, isDrm, useCacheFlag,
                            params);

                    // 保存各种请求cgi参数
                    TVKCGIConfig.getInstance().setRequestExtParam(Integer.toString(playId), extraRequestParamsMap);

                    // Listener, play-time and sequence-id setup fail on their own. A Throwable
                    // from any of them is printed and startPlay below still runs for the id
                    // already created.
                    try
                    {
                        // 设置播放过程状态监听
                        if (listener != null)
                        {
                            // The caller's listener takes precedence. Otherwise the one last given
                            // to setPlayListener is used, and it may still be null if that was
                            // never called.
                            downloadFacade.setPlayListener(playId, listener);
                        }
                        else
                        {
                            downloadFacade.setPlayListener(playId, mListener);
                        }

                        // 设置续播时间
                        downloadFacade.SetPlayTime(playId, startTime, endTime);

                        // 将 sequenceId 发给p2p，p2p把这个字段原样返回给播放器
                        if (sequenceId == null)
                        {
                            // A missing sequence id is sent as the empty string, so the native
                            // side always receives a non-null value to return to the player.
                            downloadFacade.setPlaySequenceId(playId, "");
                        }
                        else
                        {
                            downloadFacade.setPlaySequenceId(playId, sequenceId);
                        }
                    }
                    catch (Throwable e)
                    {
                        e.printStackTrace();
                    }
                    // A false result from startPlay is only logged. The id is still returned, so
                    // the caller cannot tell from the return value that the start failed.
                    if (!downloadFacade.startPlay(playId))
                    {
                        TVKUtils.printTag(FILE_NAME, 68, 4, TAG, "startPlay failed");
                    }
                    return playId;

                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                }

                // Reached when anything in the outer try throws, including startPlayEx_V5 itself,
                // so -1 stands for any failure after authorization.
                return -1;
            }
            else
            {
                throw new Exception();
            }
        }
        else
        {
            // 直接调用 cdn url
            TVKVideoInfoRequest videoInfoRequest = new TVKVideoInfoRequest();
            // This path writes the cookie into the caller's extraRequestParamsMap, so a non-null
            // map must be mutable; a null map is replaced by a new one.
            final Map<String, String> cdnRequestParamsMap = extraRequestParamsMap != null ? extraRequestParamsMap
                    : new HashMap<String, String>();
            // The cookie is written into the map handed to startRequest. A map supplied by the
            // caller therefore keeps the cookie entry after this call returns.
            cdnRequestParamsMap.put("cookie", TVKProxyConfig.getInstance().getCookie());
            // A dlType of 0 is sent as 3, and any other value goes through unchanged. For example,
            // 0 becomes 3 while 2 stays 2. The empty string and null arguments pass no extra
            // request data.
            int playId = videoInfoRequest.startRequest(vid, format, dlType==0?3:dlType, "", null, cdnRequestParamsMap,
                    new TVKVideoInfoRequestCallback() {
                        // Captures the caller's listener for the asynchronous callbacks. Both
                        // callbacks call it directly, so this route expects a non-null listener.
                        private ITVKPlayListener playListener = listener;

                        // Recording the URL first means buildPlayURLMP4 can already return it when
                        // the listener reacts to the success.
                        @Override
                        public void OnSuccess(int playId, TVKCGIVideoInfo cgiInfo)
                        {
                            mCdnPlayUrlMap.put(playId, cgiInfo.getUrl());
                            playListener.onPlayInfoSuccess(playId, cgiInfo);
                        }

                        @Override
                        public void OnFailure(int playId, String vid, int errorCode, String errorMsg)
                        {
                            // The second argument is the error detail, e.g. "101;1300085.-3", not
                            // the vid; getPlayErrorCodeStr returns it for this id.
                            mCdnPlayErrorMap.put(playId, vid);
                            // The listener receives the same detail that was just stored, along
                            // with the error message.
                            playListener.onPlayInfoError(playId, vid, errorMsg);
                        }
                    });
            TVKUtils.printTag(FILE_NAME, 0, 4, TAG, "startPlay by cdn url!!! playID:" + playId + " vid:" + vid + " format:" + format + " dltype:" + dlType);
            // The id from startRequest is the key for both CDN maps, and later buildPlayURLMP4,
            // getPlayErrorCodeStr and stopPlay calls must pass this same id.
            return playId; 
        }
    }

    /**
     * URL of each CDN-route play that succeeded, keyed by play id. buildPlayURLMP4 returns it
     * before any facade call, and stopPlay removes it.
     */
    private ConcurrentHashMap<Integer, String> mCdnPlayUrlMap = new ConcurrentHashMap<Integer, String>();// cdn播放url map.

    /**
     * 使用vinfo，开始播放，如果返回-1,表示失败
     * 
     * @param context
     *            应用上下文
     * @param lDlIndex
     *            播放任务id
     * @param dlType
     *            要下载的格式类型
     * @param dlTag
     *            固定为mp4
     * @param vid
     *            视频标识vid
     * @param format
     *            视频格式
     * @param listener
     *            播放事件回调
     * @param params
     *            扩展参数
     * @return 播放任务id
     */
    @Override
    public int startPlayByVinfo(Context context, int lDlIndex, int dlType, String dlTag, String vid, String format,
            final ITVKPlayListener listener, Map<String, String> params, String vinfo)
    {
        // Unlike startOnlineOrOfflinePlay, there is no CDN route here, so a proxy that is not
        // ready simply yields -1.
        if (!isInitDownloadProxy())
        {
            return -1;
        }
        try
        {
            // 设置播放过程状态监听
            if (listener != null)
                downloadFacade.setPlayListener(lDlIndex, listener);
            else
                downloadFacade.setPlayListener(lDlIndex, mListener);

            Map<String, String> playRequestParam = new HashMap<String, String>();
            playRequestParam.put("upc", TVKUserDataManager.getInstance().getUserDataUPC());
            playRequestParam.put("vid", vid);
            playRequestParam.put("format", format);
            playRequestParam.put("dltype", Integer.toString(dlType));
            playRequestParam.put("cookie", TVKProxyConfig.getInstance().getCookie());
            // params is used without a null check. A null map therefore throws here, and the catch
            // turns that into -1.
            if(params.containsKey("hevclv"))
                playRequestParam.put("hevclv", params.get("hevclv"));
            // The serialized request fields are passed inside params, the same way as in
            // startOnlineOrOfflinePlay.
            params.put("play_request_param", playRequestParam.toString());
            // 读取续播时间

            int startTime = TVKUtils.optInt(params.get("play_start_time"), 0);
            int endTime = TVKUtils.optInt(params.get("play_end_time"), 0);
            String history_Vid = params.get("play_history_vid");
            String sequenceId = params.get("play_sequence_id");

            if (!TextUtils.isEmpty(history_Vid))
            {
                params.put("play_history_vid", history_Vid);
            }
            // 在线的url
            int playId = downloadFacade.startPlayEx_V6(lDlIndex, dlType, vid, format, false, params, vinfo);
            downloadFacade.SetPlayTime(playId, startTime, endTime);
            // 将sequenceId 发给p2p，p2p把这个字段原样返回给播放器
            if (sequenceId == null)
                downloadFacade.setPlaySequenceId(playId, "");
            else
                downloadFacade.setPlaySequenceId(playId, sequenceId);
            return playId;
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return -1;
    }

    // 缓存广告视频接口
    /**
     * 开始广告下载
     * 
     * @param xmlparam
     *            广告下载的Xml参数
     * @return 下载任务id
     */
    @Override
    public String startAdvPlay(String xmlparam)
    {
        if (!isInitDownloadProxy())
        {
            return null;
        }
        try
        {
            // The facade returns raw bytes, which are converted to a String. A not-ready proxy or
            // a Throwable gives null instead of an id.
            return TVKUtils.byteArrayToString(downloadFacade.startPlayMutliPlay(xmlparam));
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "startAdvPlay native method not found");
        }
        return null;
    }

    /**
     * 停止下载
     * 
     * @param playId
     *            要停止下载的任务id
     */
    @Override
    public void stopPlay(int playId)
    {

        // 停止下载移除map缓存
        if (mCdnPlayUrlMap.containsKey(playId))
        {
            // The CDN maps are cleared before the init check, so a CDN-route play is cleaned up
            // even when the proxy never became ready.
            mCdnPlayUrlMap.remove(playId);
        }
        if (mCdnPlayErrorMap.containsKey(playId))
        {
            mCdnPlayErrorMap.remove(playId);
        }

        if (!isInitDownloadProxy())
        {
            return;
        }

        try
        {
            // Order: the outstanding CGI request is stopped first, then the facade play, then its
            // listener, then the cached video info. The CGI and cache entries are keyed by the
            // play id as text, e.g. "7".
            TVKCGIManager.getInstance().stopCgiRequest(Integer.toString(playId));
            downloadFacade.stopPlay(playId);
            downloadFacade.removePlayListener(playId);
            TVKVinfoCacheManager.getInstance().removeCGIVideoInfo(String.valueOf(playId));
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "stopPlay native method not found");
        }
    }

    /**
     * 在准备好之后，调用prepareMP4接口通知后台可以开始播放了
     * 
     * @param playId
     *            下载任务ID
     */
    @Override
    public void prepareMP4(int playId)
    {
        if (!isInitDownloadProxy())
        {
            return;
        }
        try
        {
            downloadFacade.prepareMP4(playId);
            try
            {
                // On TV builds, the advert remaining time is pushed right after prepare. Its
                // failure is caught separately so it does not undo a prepareMP4 that succeeded.
                if (TVKDownloadProxy.isTv)
                {
                    downloadFacade.setCurAdvRemainTime();
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "prepareMP4 native method not found");
        }

    }

    /**
     * 获取播放PlayURL
     * 
     * @param playId
     *            下载任务ID
     * @param forceOnline
     *            是否强制联网，填false
     * @return 返回给播放器的播放地址
     */
    @Override
    public String buildPlayURLMP4(int playId, boolean forceOnline)
    {
        // 如果是cdn url的，播放实际是也调用当前方法
        // 查看是否映射了cdn的本地播放url
        if (mCdnPlayUrlMap.containsKey(playId))
        {
            // CDN-route plays are served from the map before the init check, so they get their URL
            // even when the proxy is not ready.
            return mCdnPlayUrlMap.get(playId);
        }
        if (!isInitDownloadProxy())
        {
            return "";
        }
        try
        {
            // Any failure here or a not-ready proxy gives "", which callers must treat as no URL.
            return TVKUtils.byteArrayToString(downloadFacade.buildPlayURLMP4(playId, forceOnline));
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "buildPlayURLMP4 native method not found");
        }
        return "";

    }

    /**
     * 获取备份播放地址，暂未提供
     * 
     * @param playId
     *            下载任务ID
     * @return null
     */
    @Override
    public String[] buildPlayURLMP4Back(int playId)
    {
        // Always returns null, whatever the play id.
        return null;
    }

    @Override
    public String buildCaptureImageURLMP4(int playId, boolean forceOnline)
    {
        if (!isInitDownloadProxy())
        {
            return "";
        }
        try
        {
            TVKUtils.printTag(FILE_NAME, 0, 4, TAG, "buildCaptureImageURLMP4:playID:" + playId + ",forceOnline:" + forceOnline);
            // The capture URL comes back as bytes, converted the same way as the play URL. ""
            // signals a not-ready proxy or a failure.
            return TVKUtils.byteArrayToString(downloadFacade.buildCaptureImageURLMP4(playId, forceOnline));
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "buildCaptureImageURLMP4 native method not found");
        }
        return "";
    }

    /**
     * 获取后台下载错误码
     * 
     * @return 后台下载错误码
     */
    @Override
    public int getErrorCode(int playId)
    {
        // 0 is returned both when the proxy is not ready and when the native call throws, so it
        // cannot be told apart from an error code of 0.
        if (!isInitDownloadProxy())
        {
            return 0;
        }

        int ret = 0;
        try
        {
            ret = downloadFacade.getErrorCode(playId);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "getErrorCode native method not found");
        }
        return ret;
    }

    /**
     * 是否是本地视频
     * 
     * @param playId
     *            播放对象的Id
     * @return 是否是本地视频
     */
    @Override
    public boolean isLocalVideo(int playId)
    {
        if (!isInitDownloadProxy())
        {
            return false;
        }

        boolean ret = false;
        try
        {
            // false covers both a not-ready proxy and a native failure, as well as a genuine
            // non-local video.
            ret = downloadFacade.isLocalVideo(playId);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return ret;

    }

    /**
     * 是否允许强制联网
     * 
     * @param playId
     *            播放对象的Id
     * @return boolean 是否允许强制联网
     */
    @Override
    public boolean isPermitForceOnline(int playId)
    {
        if (!isInitDownloadProxy())
        {
            return false;
        }

        boolean ret = false;
        try
        {
            // Same pattern as isLocalVideo: any failure reads as not permitted.
            ret = downloadFacade.isPermitForceOnline(playId);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取当前偏移
     * 
     * @param playId
     *            播放对象的Id
     * @return offsetsize
     */
    @Override
    public long getCurrentOffset(int playId)
    {
        if (!isInitDownloadProxy())
        {
            return 0;
        }

        long offsetsize = 0;
        try
        {
            // The offset defaults to 0 when the native query throws, as well as when the proxy is
            // not ready.
            offsetsize = downloadFacade.getCurrentOffset(playId);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return offsetsize;
    }

    /**
     * 获取总偏移
     * 
     * @param playId
     *            播放对象的Id
     * @return offsetsize
     */
    @Override
    public long getTotalOffset(int playId)
    {
        if (!isInitDownloadProxy())
        {
            return 0;
        }

        long offsetsize = 0;
        try
        {
            // Like getCurrentOffset, 0 stands for unknown as well as for an actual zero total.
            offsetsize = downloadFacade.getTotalOffset(playId);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return offsetsize;

    }

    /**
     * 设置广告播放事件监听
     * 
     * @param listener
     *            广告播放事件回调
     */
    @Override
    public void setAdvDownloadListener(ITVKAdvDownloadListener listener)
    {
        if (!isInitDownloadProxy())
        {
            return;
        }
        try
        {
            // The advert listener is passed straight to the facade. Nothing is kept here, so it is
            // not reapplied after a reinit.
            downloadFacade.setAdvDownloadListener(listener);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fallback per-play listener that start methods attach when the caller passes none. It is
     * written only by setPlayListener.
     */
    private ITVKPlayListener mListener;

    /**
     * 设置播放事件监听
     * 
     * @param listener
     *            播放事件回调
     */
    @Override
    public void setPlayListener(ITVKPlayListener listener)
    {
        if (!isInitDownloadProxy())
        {
            return;
        }
        try
        {
            downloadFacade.setPlayListener(listener);
            // Kept only after the facade accepted it, so a throwing facade leaves the previous
            // fallback in place.
            this.mListener = listener;
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

    }

    /**
     * 设置播放前处理事件监听
     * 
     * @param listener
     *            播放前处理事件回调
     */
    @Override
    public void setPrepareListener(ITVKPrepareListener listener)
    {
        if (!isInitDownloadProxy())
        {
            return;
        }
        try
        {
            // Goes to the facade only, unlike setPlayListener, which also keeps its listener
            // locally.
            downloadFacade.setPrepareListener(listener);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 获取打点上报的值
     * 
     * @return null
     */
    @Override
    public ITVKTimeCostReport getTimeCostReport(int playId)
    {
        // Always null: no time-cost report is produced here.
        return null;
    }

    /**
     * 设置Cookie，和视频会员信息
     * 
     * @param cookie
     *            视频会员信息
     */
    @Override
    public void setCookie(String cookie)
    {
        // The cookie is stored in the config before the init check, so request maps built later
        // carry it even if the native side is not ready now.
        TVKProxyConfig.getInstance().setCookie(cookie);
        if (!isInitDownloadProxy())
        {
            return;
        }

        try
        {
            // The native copy is updated only when the proxy is ready. A cookie set earlier is not
            // pushed again when init completes.
            downloadFacade.setCookie(cookie);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "setCookie native method not found");
        }

    }

    /**
     * 设置Openid,AccessToken等
     * 
     * @param openid
     *            openid
     * @param openkey
     *            AccessToken
     * @param appid
     *            appid
     * @param pf
     *            pf
     */
    @Override
    public void setOpenApi(String openid, String openkey, String appid, String pf)
    {
        if (!isInitDownloadProxy())
        {
            return;
        }
        try
        {
            // All four values are passed unchanged to the facade.
            downloadFacade.setOpenApi(openid, openkey, appid, pf);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 获取数据类型
     * 
     * @return 数据类型
     */
    @Override
    public int getDWType()
    {
        if (!isInitDownloadProxy())
        {
            return 0;
        }
        try
        {
            // 0 is the default both for a not-ready proxy and for a failure.
            return downloadFacade.getDWType();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取用于DLNA投屏的播放url，接口没提供，固定返回0
     * 
     * @param context
     *            应用上下文
     * @param listener
     *            播放事件回调
     * @param dlType
     *            要下载的格式类型
     * @param dlTag
     *            固定为mp4
     * @param vid
     *            视频标识vid
     * @param format
     *            视频格式
     * @param charge
     *            是否收费，true表示收费，false表示免费
     * @param isDrm
     *            是否是DRM，true表示是DRM，false表示正版授权
     * @param videoInfo
     *            视频信息
     * @param params
     *            扩展参数
     * @return 0
     */
    @Override
    public int getDlnaUrl(Context context, final ITVKPlayListener listener, int dlType, String dlTag, String vid,
            String format, boolean charge, boolean isDrm, String videoInfo, Map<String, String> params)
    {
        // Returns 0 without using any argument.
        return 0;
    }

    /**
     * 直接设置下一个要播放的vid
     * 
     * @param context
     *            应用上下文
     * @param nextvid
     *            下一个要播放的vid
     * @param format
     *            下一个要播放的vid的视频格式
     * @param charge
     *            当前下一个要播放的vid是否收费
     * @param isDrm
     *            当前下一个要播放的vid是否是DRM
     * @param isPreview
     *            当前下一个要播放的vid是否是预览
     * @param start
     *            开始时间
     * @param end
     *            结束时间
     * @param params_extra
     *            防盗链扩展参数
     */
    @Override
    public int setNextVid(Context context, String nextvid, String format, boolean charge, boolean isDrm,
            boolean isPreview, long start, long end, Map<String, String> params_extra)
    {

        // Returns 0 when the proxy is not ready, which is the same value used for a failure
        // further down.
        if (!isInitDownloadProxy())
        {
            return 0;
        }

        TVKUtils.printTag(null, 30, 4, "TVKPlayManager", "TVKPlayManager setNextVid:" + nextvid + "," + format);

        int dltype = 0;
        try
        {
            // The download type is chosen by the player strategy for the next vid rather than
            // passed in. The TVKPlayerVideoInfo built here uses type 2 and an empty third
            // argument.
            dltype = TVKPlayerStrategy.getFirstTryFormatForVOD(context, new TVKPlayerVideoInfo(2, nextvid, ""), format);

            Map<String, String> playRequestParam = new HashMap<String, String>();
            playRequestParam.put("upc", TVKUserDataManager.getInstance().getUserDataUPC());
            playRequestParam.put("vid", nextvid);
            playRequestParam.put("format", format);
            playRequestParam.put("ischarge", Boolean.toString(charge));
            playRequestParam.put("dltype", Integer.toString(dltype));
            playRequestParam.put("cookie", TVKProxyConfig.getInstance().getCookie());
            
            // 如果params_extra中有hevclv，则需要传给cgi
            if (params_extra != null && params_extra.containsKey("hevclv")) {
                playRequestParam.put("hevclv",
                        params_extra.get("hevclv"));
            }

            String sPlayRequestParam = "";
            if (playRequestParam != null)
            {
                // Wraps the map text in a JSON object, e.g. {"play_request_param":"{vid=v1,
                // format=hd}"}; the inner text is quoted as a JSON string.
                sPlayRequestParam = String.format("{\"play_request_param\":%s}", JSONObject.quote(playRequestParam.toString()));
            }
            // The native side returns the id of the queued next play. The JSON-wrapped request
            // text built above goes with it.
            int playId = downloadFacade.setNextVid(dltype, nextvid, format, charge, isDrm, isPreview, start, end,
                    sPlayRequestParam);

            // 保存各种请求cgi参数
            TVKCGIConfig.getInstance().setRequestExtParam(Integer.toString(playId), params_extra);

            // The queued play is started at once, and its boolean result is ignored.
            downloadFacade.startPlay(playId);
            return playId;
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 直接设置下一个要播放的vid and Vinfo
     * 
     * @param context
     *            应用上下文
     * @param playId
     *            当前PlayId
     * @param nextvid
     *            下一个要播放的vid
     * @param format
     *            下一个要播放的vid的视频格式
     * @param charge
     *            当前下一个要播放的vid是否收费
     * @param isDrm
     *            当前下一个要播放的vid是否是DRM
     * @param isPreview
     *            当前下一个要播放的vid是否是预览
     * @param start
     *            开始时间
     * @param end
     *            结束时间
     * @param params_extra
     *            防盗链扩展参数
     */
    @Override
    public int setNextVidByVinfo(Context context, int playId, String nextvid, String format, boolean charge,
            boolean isDrm, boolean isPreview, long start, long end, Map<String, String> params_extra, String vinfo)
    {

        if (!isInitDownloadProxy())
        {
            return 0;
        }

        int dltype = 0;
        try
        {
            TVKPlayerVideoInfo videoInfo = new TVKPlayerVideoInfo(2, nextvid, "");
            // Both the download type and the format are taken from the player strategy. pcformat
            // replaces the caller's format in the request fields and in the native call.
            dltype = TVKPlayerStrategy.getFirstTryFormatForVOD(context, videoInfo, format);
            String pcformat = TVKPlayerStrategy.getPlayerDef(context, videoInfo, format);
            Map<String, String> playRequestParam = new HashMap<String, String>();
            playRequestParam.put("upc", TVKUserDataManager.getInstance().getUserDataUPC());
            playRequestParam.put("vid", nextvid);
            playRequestParam.put("format", pcformat);
            playRequestParam.put("ischarge", Boolean.toString(charge));
            playRequestParam.put("dltype", Integer.toString(dltype));
            playRequestParam.put("cookie", TVKProxyConfig.getInstance().getCookie());
            // 如果params_extra中有hevclv，则需要传给cgi
            if (params_extra != null && params_extra.containsKey("hevclv")) {
                playRequestParam.put("hevclv",
                        params_extra.get("hevclv"));
            }

            String sPlayRequestParam = "";
            if (playRequestParam != null)
            {
                // This uses the same JSON wrapping as setNextVid, so the native side receives one
                // shape from both methods.
                sPlayRequestParam = String.format("{\"play_request_param\":%s}", JSONObject.quote(playRequestParam.toString()));
            }
            // The current playId tells the facade which play the next one follows. Unlike
            // setNextVid, this path neither stores params_extra nor calls startPlay.
            int PlayId = downloadFacade.setNextVidByVinfo(playId, dltype, nextvid, pcformat, charge, isDrm, isPreview,
                    start, end, sPlayRequestParam, vinfo);

            return PlayId;
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "stopLivePlay native method not found");
        }
        // A failure returns -1 here, while a proxy that is not ready returns 0.
        return -1;
    }

    /**
     * DLNA投屏时,设置播放错误码，接口没提供
     * 
     * @param PlayId
     *            DLNA投屏的PlayId
     * @param nErrorCode
     *            错误码
     * @return 0
     */
    @Override
    public int setErrorCode(int PlayId, int nErrorCode)
    {
        // Returns 0 without using either argument.
        return 0;
    }

    /**
     * 开始Live的播放
     * 
     * @param szChannelId
     *            频道id
     * @param sProgramId
     *            节目id
     * @param vinfoURL
     *            vinfo
     * @param format
     *            要下载的清晰度
     * @param extra
     *            扩展参数
     * @return 下载任务id
     */
    @Override
    public int startLivePlay(String szChannelId, String sProgramId, String vinfoURL, int format, String extra)
    {
        if (!isInitDownloadProxy())
        {
            // A proxy that is not ready returns 0, while a thrown failure returns -1 below.
            return 0;
        }
        try
        {

            // Channel, program, vinfo URL, format and extra are passed unchanged to the facade,
            // which returns the live play id.
            return downloadFacade.startLivePlay(szChannelId, sProgramId, vinfoURL, format, extra);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "stopLivePlay native method not found");
        }
        return -1;
    }

    /**
     * 停止Live的播放
     * 
     * @param playid
     *            停止下载的任务id
     */
    @Override
    public void stopLivePlay(int playid)
    {
        if (!isInitDownloadProxy())
        {
            return;
        }
        try
        {
            // Live plays are stopped through their own facade call. The CDN maps and CGI cleanup
            // of stopPlay are not involved.
            downloadFacade.stopLivePlay(playid);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "stopLivePlay native method not found");
        }
    }

    /**
     * 播放时，设置Redirector的库路径
     * 
     * @param szLibPath
     *            lib库的路径
     * @return 设置结果
     */
    @Override
    public int setLiveLibraryPath(String szLibPath)
    {
        if (!isInitDownloadProxy())
        {
            return -1;
        }
        try
        {
            // The facade's own result is returned, and -1 covers both a proxy that is not ready
            // and a failure.
            return downloadFacade.setLiveLibraryPath(szLibPath);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 播放时，设置TVK最大使用内存大小
     * 
     * @param nType
     *            设置TVK最大使用内存大小
     */
    @Override
    public void setMaxUseMemory(int nType)
    {
        if (!isInitDownloadProxy())
        {
            return;
        }

        try
        {

            TVKUtils.printTag(null, 30, 4, "TVKPlayManager", "set memorySize" + nType);
            // The limit travels as a user-data entry with its value as text. For example, nType 3
            // is sent as "max_use_memory" -> "3".
            Map<String, Object> mapParam = new HashMap<String, Object>();
            mapParam.put("max_use_memory", Integer.toString(nType));

            downloadFacade.setUserData(mapParam);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 播放URL
     * 
     * @param lDlIndex
     *            下载任务id
     * @param nFormat
     *            格式
     * @param fileid
     *            视频标识，本地播放时为文件名
     * @param strSaveName
     *            文件名
     * @param lFlag
     *            标志
     * @param bCompleted
     *            是否收费标志
     * @param vecUrl
     *            guid
     * @param step
     *            开始时间
     * @param all_step
     *            结束时间
     * @return 设置结果
     */
    @Override
    public int StartPlayByUrl(int lDlIndex, int nFormat, int nDlTag, String fileid, String strSaveName, int lFlag,
            boolean bCompleted, String vecUrl, int step, int all_step, String jsonToTvk)
    {
        if (!isInitDownloadProxy())
        {
            return -1;
        }
        try
        {

            // The facade creates or reuses the play and returns its result. The charge, guid and
            // time calls after it are keyed by the caller's lDlIndex, not by that result.
            int setValue = downloadFacade.StartPlayByUrl(lDlIndex, nFormat, nDlTag, fileid, strSaveName, lFlag,
                    jsonToTvk);

            // bCompleted is passed as the charge flag, vecUrl as the guid, and step and all_step
            // as the start and end times.
            downloadFacade.SetIsCharge(lDlIndex, bCompleted);
            downloadFacade.SetGuid(lDlIndex, vecUrl);
            downloadFacade.SetPlayTime(lDlIndex, step, all_step);
            return setValue;
        }
        catch (Throwable e)
        {
            // Any Throwable becomes -1 without a stack trace or a log line.
            return -1;
        }
    }

    /**
     * 获取下载速度，接口没提供
     * 
     * @return -1
     */
    @Override
    public int GetDownloadSpeed(int lDlIndex, int nFormat)
    {
        if (!isInitDownloadProxy())
        {
            return -1;
        }
        // -1 whether or not the proxy is ready, since no speed is queried.
        return -1;
    }

    /**
     * 反初始化
     */
    @Override
    public void deinit()
    {
        if (!isInitDownloadProxy())
        {
            return;
        }
        try
        {
            // Only a proxy that passed the init gate is deinitialized, so one whose native init
            // failed never reaches this call.
            downloadFacade.deinit();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "deinit native method not found");
        }
    }

    /**
     * 设置用户信息
     * 
     * @param userData
     *            用户信息
     */
    @Override
    public void setUserData(Map<String, Object> userData)
    {
        if (!isInitDownloadProxy())
        {
            return;
        }
        try
        {
            // The map is handed to the facade as given. setMaxUseMemory, setIsVip and setUpc build
            // their own single-entry maps for the same call.
            downloadFacade.setUserData(userData);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "setUserData native method not found");
        }
    }

    /**
     * 设置是否是Vip
     * 
     * @param isVip
     */
    @Override
    public void setIsVip(boolean isVip)
    {
        if (!isInitDownloadProxy())
        {
            return;
        }
        try
        {
            Map<String, Object> userData = new HashMap<String, Object>();
            // The VIP flag is sent as an Integer: true gives "qq_is_vip" -> 1 and false gives 0.
            // This differs from the string value used for max_use_memory.
            if (isVip)
            {
                userData.put("qq_is_vip", 1);
            }
            else
            {
                userData.put("qq_is_vip", 0);
            }
            downloadFacade.setUserData(userData);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "setQQIsVip setUserData native method not found");
        }
    }

    /**
     * 设置下载配置文件
     * 
     * @param strConfigJsonParam
     *            下载配置文件的Json参数
     */
    @Override
    public void setServerConfig(String strConfigJsonParam)
    {
        if (!isInitDownloadProxy())
        {
            return;
        }
        try
        {
            // A non-empty config is saved first and then applied, so the stored copy matches what
            // the facade received.
            if (!TextUtils.isEmpty(strConfigJsonParam))
            {
                TVKDownloadProxy.saveServerConfig(strConfigJsonParam);
                downloadFacade.setServerConfig(strConfigJsonParam);
            }
            else if (TVKTencentDownloadProxy.getApplicationContext() != null)
            {
                // With an empty or null argument, the config stored earlier is read back through
                // the application context and applied. If the context is null or nothing was
                // stored, nothing changes.
                String jsonFileContent = TVKConfigStorage.getDownProxyConfig(TVKTencentDownloadProxy
                        .getApplicationContext());
                if (!TextUtils.isEmpty(jsonFileContent))
                {
                    downloadFacade.setServerConfig(jsonFileContent);
                }
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 获取ckey的版本信息
     * 
     * @return ckey的版本信息
     */
    @Override
    public int getCkeyVer()
    {
        // Asked of TVKDownloadProxy directly, without the init gate, so it answers even when the
        // facade is missing.
        return TVKDownloadProxy.getCkeyVer();
    }

    /**
     * 获取当前版本信息
     * 
     * @return 版本信息
     */
    @Override
    public String getCurrentVersion()
    {
        if (!isInitDownloadProxy())
        {
            return null;
        }
        try
        {
            // The version string from the facade. null means not ready or failed.
            return downloadFacade.getVersion();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "getCurrentVersion native method not found");
        }
        return null;
    }

    /**
     * 日志上报管理接口，推送事件给应用层
     * 
     * @param eventId
     *            上报事件的id
     */
    @Override
    public void pushEvent(int eventId)
    {
        if (!isInitDownloadProxy())
        {
            return;
        }

        try
        {
            // Event ids are passed through as given. appToBack, appToFront and the download pause
            // and resume calls are fixed cases of this same call.
            downloadFacade.pushEvent(eventId);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "pushEvent native method not found");
        }
    }

    /*
     * 数据收集统计: CloseUIEvent 退到后台事件
     */
    @Override
    public void appToBack()
    {
        if (!isInitDownloadProxy())
        {
            return;
        }

        try
        {
            // Same as pushEvent with the fixed back-to-background event.
            downloadFacade.pushEvent(TVKDownloadFacadeEnum.EVENT_APPTOBACK);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "appToBack pushEvent native method not found");
        }
    }

    /*
     * 数据收集统计: OpenUIEvent 从后台切换到前台事件
     */
    @Override
    public void appToFront()
    {
        if (!isInitDownloadProxy())
        {
            return;
        }

        try
        {
            // Same as pushEvent with the fixed back-to-foreground event.
            downloadFacade.pushEvent(TVKDownloadFacadeEnum.EVENT_APPTOFRONT);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "appToFront pushEvent native method not found");
        }
    }

    /**
     * p2p sdk是否加载成功
     * 
     * @return 是否加载成功
     */
    @Override
    public boolean isExistP2P()
    {
        // A proxy that is not ready returns false even if the P2P library is present, so true
        // means present and usable.
        if (!isInitDownloadProxy())
        {
            return false;
        }
        return TVKDownloadProxy.isP2PExist();
    }

    @Override
    public boolean isOfflineRecord(String vid, String format)
    {
        if (!isInitDownloadProxy())
        {
            return false;
        }
        try
        {
            // The record id is derived from vid and format. An empty id means no record can match,
            // so false is returned before the facade lookup.
            String record_id = TVKUtils.makeRecordID(vid, format);
            if (TextUtils.isEmpty(record_id))
            {
                return false;
            }
            ITVKDownloadRecord record = downloadFacade.getRecord(record_id);
            // Only a record in STATE_FINISH counts as offline, so a partly downloaded record gives
            // false.
            if (record != null && record.getState() == ITVKDownloadRecord.STATE_FINISH)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isCanDownloadAndPlay(String vid, String format)
    {
        if (!isInitDownloadProxy())
        {
            return false;
        }
        try
        {
            String record_id = TVKUtils.makeRecordID(vid, format);
            if (TextUtils.isEmpty(record_id))
            {
                return false;
            }
            ITVKDownloadRecord record = downloadFacade.getRecord(record_id);
            // Unlike isOfflineRecord, any existing record counts, whatever its state.
            if (record != null)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int getRecordDuration(String vid, String format)
    {
        if (!isInitDownloadProxy())
        {
            return 0;
        }
        try
        {
            String record_id = TVKUtils.makeRecordID(vid, format);

            if (TextUtils.isEmpty(record_id))
            {
                return 0;
            }
            ITVKDownloadRecord record = downloadFacade.getRecord(record_id);
            if (record != null)
            {
                // The duration of the stored record. A missing record, an empty id or a failure
                // gives 0.
                return record.getDuration();
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void setUpc(String upc)
    {
        if (!isInitDownloadProxy())
        {
            return;
        }

        Map<String, Object> map = new HashMap<String, Object>();
        // null and empty both become "", so the native side never receives null for this key.
        if (TextUtils.isEmpty(upc))
        {
            map.put("carrier_pesudo_code", "");
        }
        else
        {
            map.put("carrier_pesudo_code", upc);
        }
        // This call is outside any try, so a Throwable from setUserData reaches the caller here,
        // unlike in the other setUserData wrappers.
        downloadFacade.setUserData(map);
    }

    /**
     * 接口没有提供
     */
    @Override
    public void setModuleUpdateP2PVersion(String path)
    {

    }

    @Override
    public void clearChargeVideoInfo()
    {
        if (!isInitDownloadProxy())
        {
            return;
        }
        try
        {
            TVKUtils.printTag(null, 30, 4, "TVKPlayManager", " clearChargeVideoInfo()");
            // Clears the facade's paid-video information. Nothing in this class keeps its own
            // copy.
            downloadFacade.clearChargeVideoInfo();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void setRemainTime(int playid, int remainTime)
    {
        if (!isInitDownloadProxy())
        {
            return;
        }
        try
        {
            // The remaining time is passed through for the given play id.
            downloadFacade.setRemainTime(playid, remainTime);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public long getCurrentDuration(int playId)
    {
        if (!isInitDownloadProxy())
        {
            return -1;
        }
        try
        {
            // -1 is the default both for a proxy that is not ready and for a failure, which keeps
            // it apart from a real duration of 0.
            return downloadFacade.getCurrentDuration(playId);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int setNextVidByUrl(int problemPlayId, int nDlTag, String fileId, String fileName, int playType,
            boolean bCompleted, String vecUrl, String jsonToTvk)
    {

        if (!isInitDownloadProxy())
        {
            return 0;
        }
        try
        {
            TVKUtils.printTag(null, 30, 4, "TVKPlayManager", "setNextVidByUrl:" + fileId + "," + fileName + "," + jsonToTvk);
            // -1 is passed in the lDlIndex position and problemPlayId in the nFormat position of
            // StartPlayByUrl. The returned value is then used as the id of the new play.
            int value = downloadFacade.StartPlayByUrl(-1, problemPlayId, nDlTag, fileId, fileName, playType, jsonToTvk);
            downloadFacade.SetIsCharge(value, bCompleted);
            downloadFacade.SetGuid(value, vecUrl);
            // Prepare goes through this class's own prepareMP4, so it runs the init gate again and
            // triggers the TV advert-time update when isTv is set.
            prepareMP4(value);
            return value;
        }
        catch (Throwable e)
        {
            // Any Throwable gives 0, the same value as a proxy that is not ready.
            return 0;
        }
    }

    @Override
    public String getCurrentPlayURL()
    {
        if (!isInitDownloadProxy())
        {
            return null;
        }
        try
        {
            // Takes no play id: the facade reports the CDN URL of whatever it considers the
            // current play.
            byte[] url = downloadFacade.getCurrentPlayCDNURL();
            return TVKUtils.byteArrayToString(url);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getCurrentPlayCDNURL(int playid)
    {
        if (!isInitDownloadProxy())
        {
            return null;
        }
        try
        {
            // The per-play variant of getCurrentPlayURL. null means not ready or failed.
            byte[] url = downloadFacade.getCurrentPlayCDNURLEx(playid);
            return TVKUtils.byteArrayToString(url);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public synchronized void pauseDownloadOn3G()
    {
        if (!isInitDownloadProxy())
        {
            return;
        }
        try
        {
            // Synchronized together with resumeDownloadOn3G, so a pause and a resume on this
            // instance never push their events at the same time.
            downloadFacade.pushEvent(TVKDownloadFacadeEnum.EVENT_DOWNLOAD_PAUSE);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public synchronized void resumeDownloadOn3G()
    {
        if (!isInitDownloadProxy())
        {
            return;
        }
        try
        {
            // Sends the resume event under the same lock as the pause event.
            downloadFacade.pushEvent(TVKDownloadFacadeEnum.EVENT_DOWNLOAD_RESUME);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void setPlayingState(int playId, int state)
    {
        if (!isInitDownloadProxy())
        {
            return;
        }
        try
        {
            // The state value is passed through unchanged.
            downloadFacade.setPlayingState(playId, state);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void setUpdateModuleServerConfig(String configDoc)
    {
        // The module updater is reached without the init gate, so server config updates go through
        // even when the download proxy is not ready.
        ModuleUpdater.getInstance().updateServerConfig(configDoc, TVKTencentDownloadProxy.getApplicationContext());
    }

    @Override
    public String getPlayInfo(int playId, String info)
    {
        if (!isInitDownloadProxy())
        {
            return "";
        }
        try
        {
            // The requested info key is answered as bytes and converted. "" covers not ready,
            // failure and an empty answer.
            byte[] key = downloadFacade.getPlayInfo(playId, info);
            return TVKUtils.byteArrayToString(key);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

        return "";
    }

    @Override
    public String getPlayErrorCodeStr(int playId)
    {
        // The CDN error map is consulted first, so ids from the CDN path return their stored
        // error whether or not the proxy is initialized.
        if (mCdnPlayErrorMap.containsKey(playId))
        {
            return mCdnPlayErrorMap.get(playId);
        }
        if (!isInitDownloadProxy())
        {
            return "";
        }
        try
        {
            // For facade plays, the error text comes from the native side. A Throwable is
            // swallowed without a log and gives "".
            byte[] key = downloadFacade.getPlayErrorCodeStr(playId);
            return TVKUtils.byteArrayToString(key);
        }
        catch (Throwable e)
        {
        }
        return "";
    }

    @Override
    public int getAppCurrentSpeed()
    {
        if (!isInitDownloadProxy())
        {
            return 0;
        }
        try
        {
            // The whole app's current speed from the facade. A failure is swallowed and gives 0.
            return downloadFacade.getAppCurrentSpeed();
        }
        catch (Throwable e)
        {
        }
        return 0;
    }

    @Override
    public int getPlayPropertyInfo(int playId, int type)
    {
        if (!isInitDownloadProxy())
        {
            return 0;
        }
        try
        {
            // The property type is passed through. 0 is returned on a not-ready proxy or a
            // failure.
            return downloadFacade.getPlayPropertyInfo(playId, type);
        }
        catch (Throwable e)
        {
        }
        return 0;
    }

    @Override
    public void stopAllPlay()
    {
        if (!isInitDownloadProxy())
        {
            return;
        }
        try
        {
            // Stops every facade play. The CDN maps in this class are not touched here.
            downloadFacade.stopAllPlay();
        }
        catch (Throwable e)
        {
        }
    }

    @Override
    public void setPlayInfo(int playId, String key, String value)
    {
        if (!isInitDownloadProxy())
        {
            return;
        }
        try
        {
            // Key and value are passed through unchanged, and failures are swallowed silently.
            downloadFacade.setPlayInfo(playId, key, value);
        }
        catch (Throwable e)
        {
        }
    }

    @Override
    public String getSubTitlePath(int playId, String lang)
    {
        if (!isInitDownloadProxy())
        {
            return "";
        }
        try
        {
            // The subtitle path for the given language comes back as bytes and is converted. "" is
            // returned when none is available or on failure.
            byte[] data = downloadFacade.getSubTitlePath(playId, lang);
            return TVKUtils.byteArrayToString(data);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return "";
    }

}
