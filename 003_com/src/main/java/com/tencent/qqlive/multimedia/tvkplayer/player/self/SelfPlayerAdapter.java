/*
 * Adapts a native media player to the ITVKPlayerBase interface, with a Java-side state machine in
 * the int field state (10001 through 10007) that gates almost every call. openPlayerByURL creates
 * the native wrapper, replays stored settings and starts asynchronous preparation. Native
 * callbacks are forwarded as messages to EventHandler on a pooled handler thread, which updates
 * state, size and rotation and relays translated event codes to the registered
 * IPlayerBaseCallBack. Playback starts only once the render view's surface is ready; otherwise it
 * waits on surfaceCallBack. resetPlayer tears the session down and returns the adapter to 10001,
 * so it can be reopened.
 */
package com.tencent.qqlive.multimedia.tvkplayer.player.self;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkcommon.utils.HandlerThreadPool;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ThreadPool;
import com.tencent.qqlive.multimedia.tvkcommon.utils.NetworkUtils;
import com.tencent.qqlive.multimedia.tvkmonet.a.MonetProcess;
import com.tencent.qqlive.multimedia.tvkplayer.capture.TextureViewCapture;
import com.tencent.qqlive.multimedia.tvkplayer.capture.callback.CaptureCallBack;
import com.tencent.qqlive.multimedia.tvkplayer.player.IRenderView;
import com.tencent.qqlive.multimedia.tvkplayer.player.ITVKPlayerBase;
import com.tencent.qqlive.multimedia.tvkplayer.player.self.loader.DecoderSupport;
import com.tencent.qqlive.multimedia.tvkplayer.player.self.playernative.ITVKPlayerNativeCallBack;
import com.tencent.qqlive.multimedia.tvkplayer.player.self.playernative.TVKPlayerNativeWrapper;
import com.tencent.qqlive.multimedia.tvkplayer.player.self.playernative.TVKVideoFrameParams;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class SelfPlayerAdapter implements ITVKPlayerBase {
    /**
     * The unchecked cast to the type parameter lets any Throwable, checked ones included, leave a
     * method that does not declare it. Callers write throw rethrow(t) so the compiler sees the
     * statement end, although this method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * openPlayerByURL appends the native player id and a file label to this tag once the id is
     * known, so later log lines identify the player instance.
     */
    private String tag = "MediaPlayerMgr";
    private Context context;
    private HandlerThread handlerThread = null;
    private EventHandler eventHandler;
    private IRenderView renderView;
    private Surface surface = null;
    /**
     * True only when createRenderSurface built the surface itself from a SurfaceTexture. Only then
     * do updateRenderView and resetPlayer call release on it; surfaces taken from a SurfaceHolder
     * or handed over as a Surface are left to the view.
     */
    private boolean isSurfaceOwned = false;
    /**
     * Id returned by initPlayer. A negative value makes openPlayerByURL reset and fail.
     */
    private int playerId = 0;
    private TVKPlayerNativeWrapper nativePlayer = null;
    // 10001 空闲, 10002 已初始化, 10003 已准备, 10004 播放中, 10005 暂停, 10006 停止, 10007 完成
    private int state;
    private IPlayerBaseCallBack playerCallBack;
    private AVFrameOutCallBack avFrameCallBack;
    private IOReaderCallBack ioReaderCallBack;
    private VideoCaptureCallBack captureCallBack;
    private Map<String, String> httpHeaders = null;
    /**
     * Every setExtraParameters call is recorded here by key, and a later call replaces an earlier
     * one. resetPlayer does not clear this map, so applyExtraParameters replays all of it into
     * each new native player.
     */
    private SparseArray<ExtraParameter> extraParams;
    /**
     * These playback settings are cached so that applyExtraParameters can apply them again to a
     * native player created after they were set.
     */
    private boolean outputMute = false;
    private float audioGain = 1.0f;
    private float playSpeed = 1;
    private boolean loopBack = false;
    private boolean seekToStartLoopBack = false;
    private long loopStartPosition = 0;
    private long loopEndPosition = 0;
    // 1: 强制软解, 2: 强制硬解
    private int decoderMode = 0;
    /**
     * Set from arg2 of native event 30. getPlayerDescriptionId returns 3 when it is 1 and 2
     * otherwise.
     */
    private int descriptionMode = 2;
    private PLAYER_AVFRAME_TYPE videoFrameType = PLAYER_AVFRAME_TYPE.PLAYER_AVFRAME_OUTPUT_FORMAT_NONE;
    private PLAYER_AVFRAME_TYPE audioFrameType = PLAYER_AVFRAME_TYPE.PLAYER_AVFRAME_OUTPUT_FORMAT_NONE;
    /**
     * -1 means not yet known. getDurationMs, seekTo and the prepared event fill it from the native
     * player, and later reads use the cached value.
     */
    private long durationMs = -1;
    /**
     * Last non-negative position seen, returned whenever a fresh position cannot or should not be
     * read. openPlayerByURL seeds it with the start position.
     */
    private long lastPositionMs = -1;
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * -1 means not read yet. getVideoRotation caches the native value, event 34 overwrites it, and
     * resetPlayer sets it back to -1.
     */
    private int videoRotation = -1;
    /**
     * Filled from native long param 9 on prepare. The values 1 and 3 select the avc and hevc MIME
     * types in the support checks; any other value selects none.
     */
    private int videoType = -1;
    /**
     * Last format reported by onMediaCodecFormatChange. setMonetProcess hands this region to a
     * process attached after that callback has already fired.
     */
    private int mediaCodecWidth = 0;
    private int mediaCodecHeight = 0;
    private int mediaCodecStride = 0;
    private int mediaCodecSliceHeight = 0;
    private int mediaCodecCropLeft = 0;
    private int mediaCodecCropTop = 0;
    /**
     * isRotated is set by event 34. isRotationSwapped holds what renderView.setDegree returned;
     * together with a 90 or 270 rotation it tells the size-change handler to swap width and
     * height.
     */
    private boolean isRotated = false;
    private boolean isRotationSwapped = false;
    private boolean isOffline = false;
    /**
     * Lets native event 12 reach the client at most once per adapter instance, since resetPlayer
     * does not clear it.
     */
    private boolean isEventReported = false;
    /**
     * Set when start was requested before the surface existed. onSurfaceCreated or
     * updateRenderSurface then performs the start and clears the flag.
     */
    private boolean isNeedStartWhenSurfaceCreated = false;
    /**
     * Set when a new render view was installed whose surface was not ready. onSurfaceCreated then
     * pushes that view's surface to the native player.
     */
    private boolean isSurfaceUpdateNeeded = false;
    /**
     * Milliseconds for the prepare watchdog, taken from extra parameter key 46. A value of -1 or 0
     * keeps the watchdog off.
     */
    private int prepareTimeout = -1;

    /**
     * Optional processing stage. While it is set and ready, initDecoder feeds the native player
     * its output surface, and updateRenderView leaves the player's surface alone.
     */
    private MonetProcess monetProcess = null;

    /**
     * The adapter starts idle (10001) with no render view. The handler thread and native player
     * are created later by openPlayerByURL.
     */
    public SelfPlayerAdapter(Context context) {
        super();
        this.renderView = null;
        this.context = context;
        this.state = 10001;
        isOffline = false;
    }

    /**
     * 设置额外参数-int类型
     *
     * @param key   自定义类型，转为int，传入
     * @param value 对应key的值
     *
     */
    @Override public void setExtraParameters(int key, int value) {
        // Key 46 is also kept locally because openPlayerByURL uses it to arm the prepare timeout.
        // It is still stored and forwarded like any other key.
        if(key == 46) { // prepare超时时间
            prepareTimeout = value;
        }
        // Delegates with both long values zero, so the entry is stored as an int-type
        // ExtraParameter.
        setExtraParameters(key, value, 0, 0);
    }
    /**
     * 设置额外参数-int类型
     *
     * @param key   自定义类型
     * @param value1 对应key的值
     * @param value2 对应key的值
     * @param value3 对应key的值
     *
     */
    @Override public void setExtraParameters(int key, int value1, long value2, long value3) {
        // The map is created on first use. getExtraParamValue and applyExtraParameters treat a
        // null map as empty.
        if (null == extraParams) {
            extraParams = new SparseArray<>();
        }

        ExtraParameter extraParameter = new ExtraParameter(value1, value2, value3);
        extraParams.put(key, extraParameter);

        // Without a native player the value is only stored, and it takes effect when
        // applyExtraParameters runs at the next open. With a player it is also applied at once.
        if (nativePlayer != null) {
            nativePlayer.setExtraIntegerParameters(key, value1, value2, value3);
        }
    }
    /**
     * 设置额外参数-string类型
     *
     * @param key    自定义类型，转为int，传入
     * @param value1 对应key的值
     * @param value2 对应key的值
     * @param value3 对应key的值
     * @param value4 对应key的值
     *
     */
    @Override public void setExtraParameters(int key, String value1, String value2, String value3,
            String value4) {
        if (null == extraParams) {
            extraParams = new SparseArray<>();
        }
        // Stored as a string-type entry whose intValue stays 0. getExtraParamValue therefore
        // returns 0 for this key rather than the caller's default.
        ExtraParameter extraParameter = new ExtraParameter(value1, value2, value3, value4);
        extraParams.put(key, extraParameter);

        if (nativePlayer != null) {
            nativePlayer.setExtraStringParameters(key, value1, value2, value3, value4);
        }
    }
    /**
     * 设置视频帧回调类型
     *
     * @param type type
     *
     */
    @Override public void setVideoFrameOutput(PLAYER_AVFRAME_TYPE type) {
        // Read only by applyExtraParameters, so it must be set before openPlayerByURL. resetPlayer
        // puts it back to NONE.
        this.videoFrameType = type;
    }
    /**
     * 设置音频帧回调类型
     *
     * @param type type
     *
     */
    @Override public void setAudioPcmOutput(PLAYER_AVFRAME_TYPE type) {
        this.audioFrameType = type;
    }

    /**
     * 通过URL打开播放器
     *
     * @param url            媒体资源URL
     * @param bakupURLS      媒体资源备用URL
     * @param startPositionS 媒体资源开始播放位置
     * @param endPositionS   媒体资源结束播放位置
     */
    @Override public void openPlayerByURL(String url, String[] bakupURLS,
            long startPositionS, long endPositionS) {

        // Delegates with isPlayLocalFile set to false.
        openPlayerByURL(url, bakupURLS, startPositionS, endPositionS, false);
    }

    /**
     * 通过URL打开播放器
     *
     * @param url      媒体资源URL
     * @param bakupURLS 媒体资源备用URL
     * @param startPositionS 媒体资源开始播放位置
     * @param endPositionS   媒体资源结束播放位置
     * @param isPlayLocalFile   媒体资源是否播放本地文件
     */
    @Override public void openPlayerByURL(String url, String[] bakupURLS,
            long startPositionS, long endPositionS, boolean isPlayLocalFile) {
        // Every failure below is raised as an Exception and passed through rethrow, which lets
        // this method throw checked exceptions without declaring them.
        try {
            // Opening is allowed only from idle (10001) or completed (10007). In any other state,
            // and on an empty URL, the adapter is reset first, so a failed open still leaves it
            // idle.
            if (state != 10001 && state != 10007) {
                resetPlayer();
                throw new Exception("player error state: " + state);
            }

            if (TextUtils.isEmpty(url)) {
                resetPlayer();
                throw new Exception("url is null");
            }

            // The handler thread lives until resetPlayer recycles it to the pool; an existing
            // thread is reused.
            if (handlerThread == null) {
                try {
                    handlerThread = HandlerThreadPool.getInstance().obtain("TVK_SelfMPAdapt");
                    eventHandler = new EventHandler(handlerThread.getLooper());
                } catch (Throwable e) {
                    resetPlayer();
                    throw new Exception("thread start failed");
                }
            }

            Logger.info(tag, "OpenPlayerByURL enter");
            nativePlayer = new TVKPlayerNativeWrapper(this.context);

            if (null == nativePlayer) {
                throw new Exception(
                        "TVKPlayerAdapter, create player instance failed");
            }
            // State becomes 10002 here. This is the only state in which EventHandler accepts the
            // prepared, URL-error and open-failed events.
            state = 10002;
            lastPositionMs = startPositionS; // 最后播放点

            // The mode passed to initPlayer comes from the first rule that matches. The multitrack
            // config flag gives 5. Then extra key 3 set to 7 or 99 gives 2, and 9 gives 5. A URL
            // starting with an XML declaration gives 2, key 3 set to 5 gives 4, and anything else
            // gives 1. For example, an XML URL with key 3 set to 9 gets 5, because the key test
            // comes first. With key 3 unset, getExtraParamValue returns 0 and the same URL gets 2.
            if (TVKMediaPlayerConfig.PlayerConfig.enable_multitrack_for_all.getValue()) {
                playerId = nativePlayer.initPlayer(nativeCallback, 5);
            } else if (getExtraParamValue(3, 0) == 7) {
                playerId = nativePlayer.initPlayer(nativeCallback, 2);
            } else if (getExtraParamValue(3, 0) == 99) {
                playerId = nativePlayer.initPlayer(nativeCallback, 2);
            } else if (getExtraParamValue(3, 0) == 9) {
                playerId = nativePlayer.initPlayer(nativeCallback, 5);
            } else if (url.startsWith("<?xml")) {
                playerId = nativePlayer.initPlayer(nativeCallback, 2);
            } else if (getExtraParamValue(3, 0) == 5) {
                playerId = nativePlayer.initPlayer(nativeCallback, 4);
            } else {
                playerId = nativePlayer.initPlayer(nativeCallback, 1);
            }

            if (playerId < 0) {
                resetPlayer();
                throw new Exception(
                        "apply player id failed, may be so error !!");
            }
            // The tag is extended only now because it needs the id. Earlier log lines use the
            // plain tag.
            tag = tag + "_" + playerId + "[" + "TVKPlayerAdapter.java" + "]";
            // Stored settings reach the native player before setDataSource and prepareAsync, so
            // they are in place when preparation begins.
            applyExtraParameters();

            nativePlayer.setDataSource(url, bakupURLS, isPlayLocalFile);
            // Positions are passed only when at least one of them is positive. With both zero or
            // negative, no range is set.
            if (startPositionS > 0 || endPositionS > 0) {
                nativePlayer.setStartAndEndPosition(startPositionS, endPositionS);
            }

            // A config switch can ask for the surface before preparation. Otherwise the surface is
            // attached in startPlayback through initDecoder.
            if (TVKMediaPlayerConfig.PlayerConfig.set_surface_before_prepare.getValue()) {
                attachVideoSurface();
            }
            // A nonzero return means the asynchronous prepare did not start. The adapter is reset
            // to idle before throwing.
            if (nativePlayer.prepareAsync() != 0) {
                resetPlayer();
                throw new Exception("prepareAsync failed!!");

            }
            // The watchdog posts message 63 after prepareTimeout ms. The prepared handler removes
            // it; if it fires first, the handler stops the player, reports 112162 and resets. Any
            // pending 63 is removed first so only one is queued.
            if ((null != eventHandler) && (TVKMediaPlayerConfig.PlayerConfig.selfplayer_prepared_timeout_enable.getValue())
                && prepareTimeout > 0) {
                eventHandler.removeMessages(63);
                ThreadPool.sendMessageDelayed(eventHandler, 63, 0, 0, null, prepareTimeout);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Gives the native player the view's surface before preparation and builds that surface on
     * first use. If the view is missing or its surface is not ready, nothing is attached here, and
     * initDecoder tries again at start.
     */
    private void attachVideoSurface() {
        if (renderView == null) {
            Logger.info(tag, "mRenderSurface, is null");
        }
        if (renderView != null && renderView.isSurfaceReady()) {
            if (surface == null) {
                surface = createRenderSurface(renderView);
            }
            if (null != nativePlayer) {
                nativePlayer.setVideoSurface(surface);
            } else {
                Logger.info(tag, "mNativePlayer, is null");
            }
        } else {
            Logger.info(tag, "mRenderSurface, is not ready");
        }
        // When input-buffer sizing applies, key 59 is sent here with 0 as the int value and 1 in
        // the first long slot. initDecoder later sends it again with width times height.
        if (TVKMediaPlayerConfig.PlayerConfig.mediacodec_set_input_buffer_size.getValue() ||
                (!TextUtils.isEmpty(Build.MODEL) && Build.MODEL.equals("vivo X5L"))) {
            nativePlayer.setExtraIntegerParameters(59, 0, 1, 0);
        }
    }

    /**
     * Forwards only, with no state check. It is ignored when no native player exists.
     */
    @Override public void switchDefForURL(String url, String[] bakupURLS) {
        Logger.info(tag, "switchDefForURL, state: " + state);
        if (null != nativePlayer) {
            nativePlayer.switchDefDataSource(url, bakupURLS);
        }
    }

    /**
     * Replaces the render view. Up to prepared (state 10003 or lower) with no start pending, only
     * the field changes, because startPlayback attaches the view later. Otherwise the surface
     * callback is removed from the old view, and the native player's surface is switched now. If
     * the new surface is not ready yet, the switch happens later in onSurfaceCreated.
     */
    @Override public void updateRenderSurface(IRenderView view) {
        try {
            // Passing the same instance, including null when the view is already null, does
            // nothing.
            if (renderView == view) { // 相同不处理
                Logger.info(tag, "updateRenderSurface, is the same");
                return;
            }
            Logger.info(tag, "updateRenderSurface:" + state);
            if (state > 10003 || isNeedStartWhenSurfaceCreated) {
                if (renderView != null) {
                    renderView.removeSurfaceCallBack(surfaceCallBack);
                }
            } else {
                renderView = view;
                Logger.info(tag, "mState, <= PLAYERSTATE_PREPARED && !mIsNeedStartWhenSurfaceCreated:" + isNeedStartWhenSurfaceCreated);
                return;
            }
            // The view is assigned before the native check, so it is kept even when no player
            // exists.
            renderView = view;
            if (nativePlayer == null) {
                return;
            }
            if (monetProcess != null) {
                monetProcess.setRenderView(renderView);
            }
            // A null view detaches the player's surface. A start that was waiting for a surface
            // then proceeds without one.
            if (renderView == null) { // 如果为null，则清除播放器的surface
                updateRenderView(renderView);
                if (isNeedStartWhenSurfaceCreated) {
                    isNeedStartWhenSurfaceCreated = false;
                    try {
                        Logger.error(tag, "updateRenderSurface, start_inner");
                        startPlayback();
                    } catch (Exception e) {
                        Logger.warn(tag, e.toString());
                    }
                }
            } else {
                // The view is sized first and receives the surface only once it reports that the
                // surface is ready.
                attachRenderView(renderView);
                if (renderView.isSurfaceReady()) {
                    updateRenderView(renderView);
                    if (isNeedStartWhenSurfaceCreated) { // 等待start的情况，则接着start
                        isNeedStartWhenSurfaceCreated = false;
                        try {
                            Logger.error(tag, "updateRenderSurface, start_inner");
                            startPlayback();
                        } catch (Exception e) {
                            Logger.warn(tag, e.toString());
                        }
                    }
                } else { // surface未就绪，等待创建后再更新
                    // The update is deferred: onSurfaceCreated sees this flag and calls
                    // updateRenderView.
                    isSurfaceUpdateNeeded = true;
                    Logger.error(tag,
                            "updateRenderSurface, surface not ready, so wait, : " + state);
                    renderView.addSurfaceCallBack(surfaceCallBack);
                }
            }
        } catch (Exception e) {
            // Exceptions are only logged, so a failed view switch leaves fields partly updated
            // without telling the caller.
            Logger.printException(tag, e);
        }
    }

    /**
     * Called once per open, right after initPlayer. Key 58 carries the SDK level. Stored
     * parameters are replayed next, so the config- and frame-type-driven writes below for keys
     * such as 54 reach the native player after any stored value for the same key.
     */
    private void applyExtraParameters() {
        //set system sdk
        nativePlayer.setExtraIntegerParameters(58,
                Build.VERSION.SDK_INT, 0, 0);
        //setting interface set
        if (extraParams != null && extraParams.size() > 0) {
            // SparseArray iteration visits keys in ascending order, so stored parameters are
            // replayed in key order rather than call order.
            for (int i = 0; i < extraParams.size(); i++) {
                int key = extraParams.keyAt(i);
                ExtraParameter extraParameter = extraParams.get(key);
                if (extraParameter != null) {
                    if (extraParameter.getType() == 0) {
                        nativePlayer.setExtraIntegerParameters(key,
                                extraParameter.intValue, extraParameter.longValue1,
                                extraParameter.longValue2);
                    } else if (extraParameter.getType() == 1) {
                        nativePlayer.setExtraStringParameters(key,
                                extraParameter.stringValue1, extraParameter.stringValue2,
                                extraParameter.stringValue3, extraParameter.stringValue4);
                    }
                }
            }
        }
        // The config string is compared with equals on the value it returns, so that value must
        // not be null.
        if (TVKMediaPlayerConfig.PlayerConfig.player_audio_decode_mode.getValue().equals("mediacodec")) {
            nativePlayer.setExtraIntegerParameters(55, 8, 0, 0);
        }
        // For raw frame output, RGB565 and YUV send the same keys 54, 62 and 75. They differ only
        // in the value for key 32, 3 versus 2.
        if (videoFrameType == PLAYER_AVFRAME_TYPE.PLAYER_AVFRAME_OUTPUT_FORMAT_V_RGB565) {
            // setting RGB565
            nativePlayer.setExtraIntegerParameters(54, 1, 0, 0);
            nativePlayer.setExtraIntegerParameters(62, 0, 0, 0);
            nativePlayer.setExtraIntegerParameters(75, 1, 0, 0);
            nativePlayer.setExtraIntegerParameters(32, 3, 0, 0);
        } else if (videoFrameType == PLAYER_AVFRAME_TYPE.PLAYER_AVFRAME_OUTPUT_FORMAT_V_YUV) {
            nativePlayer.setExtraIntegerParameters(54, 1, 0, 0);
            nativePlayer.setExtraIntegerParameters(62, 0, 0, 0);
            nativePlayer.setExtraIntegerParameters(75, 1, 0, 0);
            nativePlayer.setExtraIntegerParameters(32, 2, 0, 0);
        }
        // PCM audio output is switched on by key 76 only when PCM was requested before the open.
        if (audioFrameType == PLAYER_AVFRAME_TYPE.PLAYER_AVFRAME_OUTPUT_FORMAT_A_PCM) {
            nativePlayer.setExtraIntegerParameters(76, 1, 0, 0);
        }
        // The multithreaded decode config sends key 18 with the count from
        // NetworkUtils.getDecodeThreadCount.
        if (TVKMediaPlayerConfig.PlayerConfig.enable_multi_decode_thread.getValue()) {
            nativePlayer.setExtraIntegerParameters(18,
                    NetworkUtils.getDecodeThreadCount(), 0, 0);
        }
        //跳帧阈值
        if (TVKMediaPlayerConfig.PlayerConfig.skip_max_frame.getValue() > 0
                && TVKMediaPlayerConfig.PlayerConfig.skip_internal_time.getValue() > 0) {
            // Sent only when both settings are positive. The interval is multiplied by 1000, so a
            // setting of 2 goes out as 2000 in the first long slot of key 64.
            nativePlayer.setExtraIntegerParameters(64,
                    0, TVKMediaPlayerConfig.PlayerConfig.skip_internal_time.getValue() * 1000, 0);
            nativePlayer.setExtraIntegerParameters(63,
                    TVKMediaPlayerConfig.PlayerConfig.skip_max_frame.getValue(), 0, 0);
        }
        applyHttpHeaders();
        // Only non-default values are replayed. Speed 1, unmuted output and gain 1 are not sent.
        if (playSpeed != 1) {
            nativePlayer.setPlaySpeedRatio(playSpeed);
        }
        if (outputMute) {
            nativePlayer.setAudioOutputMute(outputMute);
        }
        if (audioGain != 1f) {
            nativePlayer.setAudioVolumeGain(audioGain);
        }
        // Once setSeekToStartTimeAndLoopBack has been called, the loop is replayed through that
        // native call. Otherwise it is sent as key 17, the same way setLoopback does it.
        if (loopBack) {
            if (seekToStartLoopBack) {
                nativePlayer.setSeekToStartTimeAndLoopBack(loopBack, loopStartPosition, loopEndPosition);
            } else {
                nativePlayer.setExtraIntegerParameters(17, loopBack ? 1 : 0, loopStartPosition, loopEndPosition);
            }
        }
    }

    @Override public void start() throws Exception {
        // 必须在openPlayer之后才能调用
        if (state <= 10002) {
            Logger.error(tag, "Start failed, state error: " + state);
            throw new Exception(
                    "Start failed, state error: " + state);
        }

        // Start requires at least prepared (above 10002). With no render view, or with one whose
        // surface is ready, playback starts or resumes now. Otherwise the start is deferred until
        // the surface exists.
        if (null == renderView || renderView.isSurfaceReady()) {
            startPlayback();
        } else { // 绑定Surface
            isNeedStartWhenSurfaceCreated = true;
            Logger.error(tag, "start, surface not ready, so wait, : " + state);
            renderView.addSurfaceCallBack(surfaceCallBack);
        }
    }

    @Override public void pause() {
        // pause acts only while playing (10004). In any other state it returns quietly.
        if (10004 != state) { // 不是播放状态不会执行
            return;
        }

        // A native exception is logged and leaves the state at 10004.
        int ret = -1;
        try {
            ret = nativePlayer.pause();
        } catch (Throwable e) {
            Logger.printException(tag, e);
            return;
        }
        // Only a non-negative result moves the state to paused. It also cancels the buffering
        // watchdog, so a pause is not reported as a buffering timeout.
        if (0 > ret) {
            Logger.error(tag, "pause, fail, ret= " + ret);
        } else {
            state = 10005;
            if ((null != eventHandler) && (TVKMediaPlayerConfig.PlayerConfig.buffer_timeout_1080.getValue() > 0)) {
                eventHandler.removeMessages(61);
            }
        }
    }

    @Override public void stop() {
        // State is set to 10006 before stopPlayback, so stopPlayback's check against 10001 and
        // 10007 passes here. Any exception from the stop is logged, not thrown.
        state = 10006;

        try {
            stopPlayback();
        } catch (Exception e) {
            Logger.printException(tag, e);
        }
    }

    /**
     * Marks 10006 at once so state queries report a stopped player, then runs stopPlayback on the
     * handler thread. Without a handler nothing else happens. stopPlayback checks the state when
     * the Runnable runs; if a reset has already set 10001, it throws, and that is logged.
     */
    @Override public void stopAsync() {
        Logger.info(tag, "stopAsync,  id: " + playerId);
        state = 10006;
        if (null != eventHandler) {
            eventHandler.post(new Runnable() {
                @Override public void run() {
                    try {
                        stopPlayback();
                    } catch (Exception e) {
                        Logger.printException(tag, e);
                    }
                }
            });
        }
    }

    /**
     * Marks completed, stops the native player, then resetPlayer releases everything and leaves
     * 10001. It is called from stop, stopAsync and the prepared handler when no decoder fits.
     */
    private void stopPlayback() {
        if (state != 10007 && state != 10001) {
            state = 10007;
            nativePlayer.stop();
            resetPlayer();
        } else {
            throw new IllegalStateException("stop, error state: " + state);
        }
    }

    /**
     * Allowed only in prepared, playing or paused. Any other state, or a negative native result,
     * throws IllegalStateException. The duration is fetched first if it is not cached yet.
     */
    @Override public void seekTo(int value, int type) {
        Logger.info(tag, "In selfplayer SeekTo, value= " + value + " mode= "
                + type + ", mState = " + state);

        if (durationMs < 0) {
            durationMs = nativePlayer.getDuration();
        }

        int ret = -1;
        int oldState = state;
        if (state == 10004 || state == 10005
                || state == 10003) {
            ret = nativePlayer.seekTo(value, type);
            if (0 > ret) {
                state = oldState;
                Logger.error(tag, "seekTo, fail, ret= " + ret);
                throw new IllegalStateException(
                        "seekTo fail: " + ret);
            }
        } else {
            throw new IllegalStateException("error state: " + state);
        }
    }

    @Override public void seekToNextClip() {
        Logger.info(tag, "In selfplayer seekToNextClip, mState = " + state);

        // Same state rule as seekTo. A negative native result throws IllegalStateException.
        if (state == 10004 || state == 10005 || state == 10003) {

            if (durationMs < 0) {
                durationMs = nativePlayer.getDuration();
            }

            if (null != nativePlayer) {
                int ret = nativePlayer.seekToNextClip();
                if (0 > ret) {
                    Logger.error(tag, "seekToNextClip, fail, ret= " + ret);
                    throw new IllegalStateException("seekToNextClip fail: " + ret);
                }
            }
        } else {
            throw new IllegalStateException("error state: " + state);
        }
    }

    /**
     * The speed is stored so the next open applies it again. Returns -1 when there is no native
     * player.
     */
    @Override public int setPlaySpeedRatio(float speedRatio) {
        Logger.info(tag, "setPlaySpeedRatio:" + speedRatio);
        playSpeed = speedRatio;
        return ((null != nativePlayer) ? nativePlayer.setPlaySpeedRatio(speedRatio) : -1);
    }

    @Override public void setStartAndEndPosition(long startPosition, long endPosition) {
        // Ignored only when both positions are negative. If only one is negative, both are still
        // passed through.
        if (startPosition < 0 && endPosition < 0) {
            return;
        }
        if (null != nativePlayer) {
            nativePlayer.setStartAndEndPosition(startPosition, endPosition);
        }
    }

    /**
     * Returns the cached duration and fetches it from the native player on first need. A negative
     * native value is cached too, but the method returns 0 and tries again on the next call.
     */
    @Override public long getDurationMs() {
        long ret = 0l;
        if (durationMs >= 0) {
            ret = durationMs;
        } else {
            if (null != nativePlayer) {
                durationMs = nativePlayer.getDuration();
            }
            if (durationMs >= 0) {
                ret = durationMs;
            }
        }
        return ret;
    }

    /**
     * The native position is read only while playing or paused (10004, 10005). In every other
     * state, or without a native player, the cached lastPositionMs is returned. Exceptions are
     * swallowed.
     */
    @Override public long getCurrentPositionMs() {
        long currentPos = -1;
        try {
            if (nativePlayer == null
                    || state == 10001
                    || state == 10002
                    || state == 10006
                    || state == 10007
                    || state == 10003) {
                return lastPositionMs;
            }
            currentPos = nativePlayer.getCurrentPosition();
            if (currentPos >= 0) {
                lastPositionMs = currentPos;
            }
        } catch (Throwable e) {
        }

        // A reading beyond a known positive duration is rejected. With durationMs 60000, a reading
        // of 61000 returns the previous position, while a reading of 30000 becomes the new cached
        // value.
        if (currentPos > durationMs && durationMs > 0) {
            Logger.error(tag, "getCurrentPositionMs, position Error=" + currentPos + ", use lastpostion: " + lastPositionMs + ", duration: " + durationMs);
            return lastPositionMs;
        }

        if (currentPos >= 0) {
            lastPositionMs = currentPos;
        }

        return lastPositionMs; // 这里不使用durationMs来替换
    }

    @Override public String getHlsTagInfo(String info) {
        String ret = "";
        if (null != nativePlayer) {
            ret = nativePlayer.getHlsTagInfo(info);
        }
        return ret;
    }

    @Override public long getPlayerBufferLenMs() {
        // Returns 0 when idle, stopped or completed, or without a player. The initialized and
        // prepared states still query the native player.
        return ((null == nativePlayer || state == 10006
                || state == 10007 || state == 10001) ? 0
                : nativePlayer.getPlayerBufferLenMs());
    }

    @Override public long getPlayerBufferedDataSize() {
        return ((null == nativePlayer || state == 10006
                || state == 10007 || state == 10001) ? 0
                : nativePlayer.getPlayerBufferedDataSize());
    }

    /**
     * Both getters return 0 when no native player exists, with no state check.
     */
    @Override public int getPlayingSliceNO() {
        return ((null == nativePlayer) ? 0 : nativePlayer.getPlayingSliceNO());
    }

    @Override public int getLastErrNO() {
        return ((null == nativePlayer) ? 0 : nativePlayer.getLastErrNO());
    }

    @Override public int getVideoWidth() {
        return videoWidth;
    }

    @Override public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Returns the cached rotation once it is known. Otherwise it reads native long param 39 and
     * caches it, but only in prepared, playing, paused or stopped. In earlier states it returns 0
     * without caching, so a later call tries again.
     */
    @Override public int getVideoRotation() {
        if (videoRotation != -1) {
            return videoRotation;
        }
        int rotate = 0;
        if (null != nativePlayer && state != 10007
                && state != 10002 && state != 10001) {
            rotate = (int) nativePlayer.getLongParam(39);
            videoRotation = rotate;
        }
        return rotate;
    }

    @Override public boolean isPlaying() {
        if (state == 10004) {
            return true;
        }
        return false;
    }

    @Override public boolean isPausing() {
        return (10005 == state);
    }

    @Override public int getPlayerDescriptionId() {
        if (descriptionMode == 1) {
            return 3;
        }
        return 2;
    }

    /**
     * Receives calls from the native player. Events are not handled here but handed to
     * eventHandler through ThreadPool.sendMessage, so state changes happen in EventHandler. Frame,
     * decrypt-IO and capture calls go straight to the matching client callback; without one they
     * are dropped or return -1.
     */
    ITVKPlayerNativeCallBack nativeCallback = new ITVKPlayerNativeCallBack() {

        @Override public void onEvent(int what, byte[] obj,
                long param1, long param2) {
            Logger.info(tag, "mNativeCallback, id: " + what
                    + ", param1: " + param1 + ", param2: " + param2);
            // param1 and param2 are narrowed to int for the Message argument fields. The byte
            // array travels as the message object.
            ThreadPool.sendMessage(eventHandler, what,
                    (int) param1, (int) param2, obj);
        }

        @Override public void onVideoData_YUV(byte[] raw, byte[] rawU, byte[] rawV,
                int stride_y, int stride_u, int picW, int picH,
                int stride_v, long ptsMs, int ptsNs) {
            if (null != avFrameCallBack) {
                avFrameCallBack.onYuvFrame(raw, rawU, rawV,
                        picW, picH, stride_v, ptsMs);
            }
        }

        @Override public void onVideoData_RGB(byte[] raw, int format, int width, int height,
                int stride, long ptsMs) {
            if (null != avFrameCallBack) {
                avFrameCallBack.onVideoFrame(raw, width, height, stride, ptsMs);
            }
        }

        @Override public void onVideoData_multitrack(
                TVKVideoFrameParams[] videoDataArray,
                long videoSize, int streamCount) {

        }

        @Override public void onAudioData_PCM(byte[] raw, int rawOffset,
                int rawSize, long ptsMs) {
            if (null != avFrameCallBack) {
                avFrameCallBack.onAudioFrame(raw, rawOffset, rawSize, ptsMs);
            }
        }

        @Override public void onSubtitleData(byte[] raw, int rawOffset,
                int rawSize, byte[] bgColor, int opacity) {
        }

        // Cached for setMonetProcess and forwarded at once to an attached process.
        @Override public void onMediaCodecFormatChange(int format, int width, int height, int stride,
                int sliceHeight, int cropLeft, int cropTop) {
            mediaCodecWidth = width;
            mediaCodecHeight = height;
            mediaCodecStride = stride;
            mediaCodecSliceHeight = sliceHeight;
            mediaCodecCropLeft = cropLeft;
            mediaCodecCropTop = cropTop;
            if (null != monetProcess) {
                monetProcess.setRegion(width, height, stride, sliceHeight, cropLeft, cropTop);
            }
        }

        // The three decrypt-IO calls let the native reader pull data through the client's
        // IOReaderCallBack. Each returns -1 when no reader is set.
        @Override public long decryptIOOpen(String url) {
            return ((null == ioReaderCallBack) ? -1 : ioReaderCallBack.open(url));
        }

        @Override public long decryptIORead(String url, byte[] buffer, int length,
                long offset) {
            return ((null == ioReaderCallBack) ? -1 : ioReaderCallBack.read(url,
                    buffer, length, offset));
        }

        @Override public long decryptIOClose(String url) {
            return ((null == ioReaderCallBack) ? -1 : ioReaderCallBack.close(url));
        }

        // Native capture results go straight to the client on the calling thread, not through
        // eventHandler.
        @Override public void onCaptureSucceed(int errID, long timeMs, int width,
                int height, Bitmap capImg, int result) {
            if (null != captureCallBack) {
                captureCallBack.onCaptureImage(errID, timeMs, width, height, capImg, result);
            }
        }

        @Override public void onCaptureFailed(int errID, int result) {
            if (null != captureCallBack) {
                captureCallBack.onCaptureError(errID, result);
            }
        }

        // 能否使能硬解或proxy硬解
        @Override public boolean getDecodeCap(int decodeType, int videoType, int width, int height) {
            // Answers the native player's question whether a decoder type may be used: 2 is the
            // MediaCodec path, 1 the software path, and any other type gets false. On API 19 with
            // the config flag, frames under 921600 pixels are forced to software. A 854x480 stream
            // (409920 pixels) gets false for 2 and true for 1. A zero width or height skips this
            // rule.
            if (TVKMediaPlayerConfig.PlayerConfig.is19_480p_below_force_soft.getValue() && Build.VERSION_CODES.KITKAT == Build.VERSION.SDK_INT) {
                if (width != 0 && height != 0 && width * height < 921600) {
                    if (decodeType == 2) {
                        return false;
                    } else if (decodeType == 1) {
                        return true;
                    }
                }
            }

            // The MediaCodec path needs API 16 or higher, no forced software mode, the mediacodec
            // config switch, a render view, an avc or hevc type, and no block from DecoderSupport.
            // Support is then checked at the adapter's videoWidth x videoHeight, not at the width
            // and height arguments.
            if (decodeType == 2) { // proxy能力需要判断
                if ((Build.VERSION.SDK_INT < 16) || (1 == decoderMode) || !TVKMediaPlayerConfig.PlayerConfig.is_use_mediacodec.getValue()) {
                    return false;
                }
                if (null == renderView) {
                    Logger.warn(tag, "This device is not support view is null");
                    return false;
                }
                String decodeMime = null;
                switch (videoType) {
                case 1:
                    decodeMime = "video/avc";
                    break;
                case 3:
                    decodeMime = "video/hevc";
                    break;
                default:
                    break;
                }
                if (DecoderSupport.isMediaCodecBlocked(context, decodeMime, renderView.getCurrentDisplayView())) {
                    return false;
                }
                if (TextUtils.isEmpty(decodeMime)) {
                    return false;
                } else if (!TextUtils.isEmpty(decodeMime) &&
                           !DecoderSupport.isSupported(decodeMime, true, videoWidth, videoHeight)) {
                    Logger.warn(tag, "This device is not support " + decodeMime + " " + videoWidth + "x" + videoHeight + " !");
                    return false;
                }
                return true;
            } else if (decodeType == 1) {
                // Software is refused under forced hardware mode. For hevc it also needs the soft
                // decode level to reach the resolution level of width x height, unless the adapter
                // is offline or running on one of two listed device models.
                if (2 == decoderMode) {
                    return false;
                }
                if (videoType == 3) {
                    if (isOffline || (!TextUtils.isEmpty(Build.MODEL) && ("PRO 7 Plus".equals(Build.MODEL) || "PRO 7-H".equals(Build.MODEL)))) {
                        return true;
                    } else if (DecoderSupport.getSoftDecodeLevel() < DecoderSupport.getResolutionLevel(width, height)) {
                        return false;
                    }
                }
                return true;   // soft一直打开
            }
            return false;
        }
    };

    /**
     * 设置播放器回调
     *
     * @param callBack 回调
     */
    @Override public void setPlayerCallBack(final IPlayerBaseCallBack callBack) {
        // resetPlayer clears this callback, so it has to be set again after every reset, including
        // the one that follows completion or an error.
        playerCallBack = callBack;
    }

    /**
     * 设置音视频数据回调
     *
     * @param callback the callback
     */
    @Override public void setAVFrameOutCallBack(AVFrameOutCallBack callback) {
        this.avFrameCallBack = callback;
    }

    /**
     * 设置解密（http）回调
     *
     * @param callback 回调
     */
    @Override public void setIOReaderCallBack(IOReaderCallBack callback) {
        this.ioReaderCallBack = callback;
    }

    /**
     * 设置capture回调
     *
     * @param captureCallBack 回调
     */
    @Override public void setVideoCaptureCallBack(VideoCaptureCallBack captureCallBack) {
        this.captureCallBack = captureCallBack;
    }

    /**
     * 强制使能软件解码
     */
    @Override public void forcedToSoftwareDecoder() {
        // Read by getDecodeCap, checkMediaCodecSupport and checkGenericSupport. resetPlayer
        // returns it to 0, so it must be set again before each open.
        decoderMode = 1;
    }

    /**
     * 强制使能硬解
     */
    @Override public void forcedToHardareDecoder() {
        // Mode 2 makes every software check report no support and skips the software branch of
        // getDecodeCap.
        decoderMode = 2;
    }

    /**
     * 返回缓冲进度
     *
     * @return 缓冲进度
     */
    @Override public int getBufferPercent() {
        // Adds the buffered length to the current position and divides by the duration. For
        // example, position 30000, buffer 6000 and duration 120000 give 36000 * 100 / 120000 = 30.
        // A zero duration gives 0.
        long currentMs = getCurrentPositionMs();
        long bufferMs = getPlayerBufferLenMs();
        currentMs += bufferMs;

        long totalMs = getDurationMs();

        int percent = 0;
        if (totalMs != 0) {
            percent = (int) (((double) (currentMs * 100) / totalMs));
        }
        return percent;
    }

    /**
     * 设置音频静音
     *
     * @param muteFlag 是否静音
     */
    @Override public boolean setOutputMute(boolean muteFlag) {
        // Stored so the next open applies it again. Always returns true, whether or not a native
        // player exists.
        Logger.info(tag, "setOutputMute: " + muteFlag);
        outputMute = muteFlag;
        if (null != nativePlayer) {
            nativePlayer.setAudioOutputMute(muteFlag);
        }
        return true;
    }

    /**
     * 设置音量
     *
     * @param gainRatio 音量值
     *
     */
    @Override public void setAudioGainRatio(float gainRatio) {
        Logger.info(tag, "setAudioGainRatio: " + gainRatio);
        // Stored so the next open applies it again; a gain of 1 is not sent at open.
        audioGain = gainRatio;
        if (null != nativePlayer) {
            nativePlayer.setAudioVolumeGain(gainRatio);
        }
    }

    /**
     * Holds one recorded setExtraParameters call, tagged by type so applyExtraParameters knows
     * which native setter to replay it through. Only the fields of its own type are filled; the
     * others keep Java defaults.
     */
    private static class ExtraParameter {
        public int intValue;
        public long longValue1;
        long longValue2;
        public String stringValue1;
        public String stringValue2;
        public String stringValue3;
        public String stringValue4;
        // 默认int=0, string=1
        private int type;
        ExtraParameter(int intValue, long longValue1, long longValue2) {
            this.intValue = intValue;
            this.longValue1 = longValue1;
            this.longValue2 = longValue2;
            type = 0;
        }
        ExtraParameter(String value1, String value2, String value3, String value4) {
            this.stringValue1 = value1;
            this.stringValue2 = value2;
            this.stringValue3 = value3;
            this.stringValue4 = value4;
            type = 1;
        }
        int getType() {
            return type;
        }
    }

    @Override
    public void switchAudioTrackForURL(String url, String videoInfo,
            String[] bakupURLS) {
    }

    /**
     * Cached so applyExtraParameters can apply it again, and sent at once as key 17 with 1 or 0
     * and the two positions. Native exceptions are logged.
     */
    @Override
    public void setLoopback(boolean loop, long loopStartPosition, long loopEndPosition) {
        Logger.info(tag, "setLoopback:" + loop + "loopStartPosition:" + loopStartPosition + "loopEndPosition:" + loopEndPosition);
        this.loopStartPosition = loopStartPosition;
        this.loopEndPosition = loopEndPosition;
        this.loopBack = loop;

        if (null != nativePlayer) {
            try {
                nativePlayer.setExtraIntegerParameters(
                        17, (loop ? 1 : 0), loopStartPosition, loopEndPosition);
            } catch (Exception e) {
                Logger.printException(tag, e);
            }
        }
    }

    /**
     * Also sets seekToStartLoopBack. From then on, applyExtraParameters replays the loop through
     * this native call instead of key 17, and resetPlayer does not clear that flag.
     */
    @Override
    public void setSeekToStartTimeAndLoopBack(boolean loop, long loopStartPosition, long loopEndPosition) {
        Logger.info(tag, "setSeekToStartTimeAndLoopBack:" + loop + "loopStartPosition:" + loopStartPosition + "loopEndPosition:" + loopEndPosition);
        this.loopStartPosition = loopStartPosition;
        this.loopEndPosition = loopEndPosition;
        this.loopBack = loop;
        this.seekToStartLoopBack = true;

        if (null != nativePlayer) {
            try {
                nativePlayer.setSeekToStartTimeAndLoopBack(loop, loopStartPosition, loopEndPosition);
            } catch (Exception e) {
                Logger.printException(tag, e);
            }
        }
    }

    @Override
    public boolean isOutputMute() {
        return outputMute;
    }

    @Override
    public String getStreamDumpInfo() {
        // Returns null without a player or when the native side gives no bytes. Otherwise it
        // returns the bytes decoded as UTF-8 and trimmed, which may be an empty string.
        String info = null;
        if (null != nativePlayer) {
            try {
                byte[] streamDumpInfo = nativePlayer.getStreamDumpInfo();
                if (streamDumpInfo != null) {
                    info = new String(streamDumpInfo, "UTF-8").trim();
                    if (!TextUtils.isEmpty(info)) {
                        Logger.info(tag, "getStreamDumpInfo()=" + info);
                    }
                }
            } catch (Throwable e) {
                Logger.printException(tag, e);
            }
        }
        return info;
    }

    @Override
    public void setCgiDurationMs(long cgiDurationMs) {
    }

    @Override
    public void setCgiVideoHW(int width, int height) {
    }

    @Override
    public void setHttpHeader(Map<String, String> headers) {
        // Headers are only stored here. applyHttpHeaders sends them when the next player is
        // opened, so headers set after an open do not reach the current player.
        this.httpHeaders = headers;
    }

    private void applyHttpHeaders() {
        // Each entry becomes one string parameter under key 33, with the key and value in the
        // first two slots and empty strings in the rest.
        if (nativePlayer != null && httpHeaders != null && httpHeaders.size() > 0) {
            for (Map.Entry<String, String> entry : httpHeaders.entrySet()) {
                // 头部取值可能含有凭据，只打印key
                Logger.info(tag, "header : key ==" + entry.getKey().toString());
                nativePlayer.setExtraStringParameters(33, entry.getKey().toString(),
                        entry.getValue().toString(), "", "");
            }
        }
    }

    @Override
    public long getOpenFileTimeMs() {
        // Reads native long param 65 and clamps non-positive values to 0. Any Throwable, including
        // the NullPointerException raised when there is no player, also yields 0.
        try {
            long openFileTime = nativePlayer.getLongParam(65);
            if (openFileTime <= 0) {
                return 0;
            }
            return openFileTime;
        } catch (Throwable e) {
            Logger.printException(tag, e);
            return 0;
        }
    }

    @Override
    public void setHeadPhonePlug(boolean plugged) {
        if (nativePlayer != null) {
            nativePlayer.setHeadPhonePlug(plugged);
        }
    }

    /**
     * Runs on the pooled handler thread and is where native events change state. Each case
     * translates a native event code into the code passed to notifyEvent. When a case ends the
     * session, notifyEvent runs before resetPlayer, because the reset clears playerCallBack.
     */
    private class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            Logger.info(tag, "mNativeCallback, id: " + msg.what
                    + ", param1: " + msg.arg1 + ", param2: " + msg.arg2);
            switch (msg.what) {
            // Accepted only in 10002, so a late prepare after a reset or an error is ignored.
            // Records size, duration and video type, then checks that some decoder can play the
            // stream before reporting 2 to the client.
            case 0: // prepared
                Logger.info(tag, "mNativeCallback handle EV_PLAYER_PREPARED, width: " + msg.arg1 + ", height: " + msg.arg2);
                if (10002 != state) {
                    Logger.info(tag, "mNativeCallback handle EV_PLAYER_PREPARED state error : "
                            + state);
                    return;
                }
                state = 10003;
                videoWidth = msg.arg1;
                videoHeight = msg.arg2;
                try {
                    if (null != nativePlayer) {
                        durationMs = nativePlayer.getDuration();
                        videoType = (int) nativePlayer.getLongParam(9);
                    }
                } catch (Exception e) {
                    Logger.printException(tag, e);
                }
                // Both checks returning 0 means no decoder fits. Hevc (type 3) reports 112108 and
                // other types report 112105, each with the last position; playback is then stopped
                // and reset.
                if (0 == checkMediaCodecSupport() && 0 == checkGenericSupport()) {
                    if (videoType == 3) {
                        Logger.error(tag, "soft and hw not support position: " + lastPositionMs + "switch h264");
                        notifyEvent(112108, (int) lastPositionMs, 0, null);
                        stopPlayback();
                    } else {
                        Logger.error(tag, "soft and hw not support position: " + lastPositionMs);
                        notifyEvent(112105, (int) lastPositionMs, 0, null);
                        stopPlayback();
                    }
                } else {
                    notifyEvent(2, 0, 0, null);
                }
                // The prepare watchdog is cancelled whether or not a decoder was found.
                if ((null != eventHandler) && (TVKMediaPlayerConfig.PlayerConfig.selfplayer_prepared_timeout_enable.getValue())) {
                    eventHandler.removeMessages(63);
                }
                break;
            case 1:
                Logger.info(tag, "ISelfMediaPlayerCallBack handle EV_PLAYER_COMPLETED");
                // The guard on 10007 keeps a second completion, from this event or from event 10,
                // from notifying twice.
                if (10007 == state) {
                    return;
                }
                state = 10007;
                notifyEvent(0, msg.arg1, msg.arg2, null);
                resetPlayer();
                break;
            case 2:
                Logger.info(tag, "handle EV_PLAYER_SEEK_COMPLETED");
                notifyEvent(1, msg.arg1, msg.arg2, null);
                break;
            case 3:
                videoWidth = msg.arg1;
                videoHeight = msg.arg2;

                Logger.info(tag, "ISelfMediaPlayerCallBack handle EV_PLAYER_SIZE_CHANGE, width: " + videoWidth + ", height: " + videoHeight);
                notifyEvent(3, videoWidth, videoHeight, null);
                try {
                    if (renderView != null) {
                        // When the view took a 90 or 270 degree rotation by swapping axes, the
                        // reported size is swapped to match the rotated picture. For example,
                        // 1920x1080 becomes 1080x1920 before setFixedSize.
                        if (isRotated && isRotationSwapped && (videoRotation == 90 || videoRotation == 270)) {
                            int tmp = videoWidth;
                            videoWidth = videoHeight;
                            videoHeight = tmp;
                        }
                        renderView.setFixedSize(videoWidth, videoHeight);
                    }
                    if (null != monetProcess) {
                        monetProcess.setSize(videoWidth, videoHeight);
                    }
                } catch (Exception e) {
                    Logger.printException(tag, e);
                }
                break;
            case 6:
                Logger.info(tag, "ISelfMediaPlayerCallBack handle EV_PLAYER_START_BUFFERING ");
                notifyEvent(21, msg.arg1, msg.arg2, null);
                // Starts the buffering watchdog: message 61 after the configured timeout, carrying
                // the start time as its object. Event 7 and pause cancel it. If it fires, case 61
                // stops the player and resets.
                if ((null != eventHandler) && (TVKMediaPlayerConfig.PlayerConfig.buffer_timeout_1080.getValue() > 0)) {
                    eventHandler.removeMessages(61);
                    ThreadPool.sendMessageDelayed(eventHandler, 61,
                            0, 0, System.currentTimeMillis(), TVKMediaPlayerConfig.PlayerConfig.buffer_timeout_1080.getValue());
                }
                break;
            case 7:
                Logger.info(tag, "ISelfMediaPlayerCallBack handle EV_PLAYER_ENDOF_BUFFERING ");
                notifyEvent(22, msg.arg1, msg.arg2, null);
                if ((null != eventHandler) && (TVKMediaPlayerConfig.PlayerConfig.buffer_timeout_1080.getValue() > 0)) {
                    eventHandler.removeMessages(61);
                }
                break;
            case 8: // 数据用尽
                Logger.info(tag, "ISelfMediaPlayerCallBack handle EV_PLAYER_NOMORE_DATA ");
                notifyEvent(26, msg.arg1, msg.arg2, null);
                break;
            case 9:
                try {
                    // The payload is decoded as UTF-8 and passed as the event object. Without a
                    // payload nothing is reported. Cases 32 and 62 follow the same pattern.
                    if (null != msg.obj) {
                        notifyEvent(27, msg.arg1, msg.arg2, new String((byte[]) msg.obj, "UTF-8"));
                    }
                } catch (UnsupportedEncodingException e) {
                    Logger.printException(tag, e);
                }
                break;
            case 10:
                Logger.info(tag, "ISelfMediaPlayerCallBack handle EV_PLAYER_COMPLETED");
                if (10007 == state) {
                    return;
                }
                state = 10007;
                notifyEvent(4, msg.arg1, msg.arg2, null);
                resetPlayer();
                break;
            case 11:
                Logger.info(tag, "handle EV_PLAYER_SWITCH_URL ");

                notifyEvent(28, msg.arg1, msg.arg2, null);
                break;

            case 12:
                // Reported only the first time; later occurrences are dropped for the life of this
                // adapter.
                if (!isEventReported) {
                    isEventReported = true;
                    notifyEvent(29, msg.arg1, msg.arg2, null);
                }
                break;
            case 13:
                Logger.info(tag, "ISelfMediaPlayerCallBack handle EV_PLAYER_SUB_FINISH param1:"
                        + msg.arg1 + ",param2:" + msg.arg2);
                notifyEvent(5, msg.arg1, msg.arg2, null);
                break;

            case 14:
                Logger.info(tag, "ISelfMediaPlayerCallBack handle EV_PLAYER_SUB_ERROR param1:"
                        + msg.arg1 + ",param2:" + msg.arg2);
                notifyEvent(6, msg.arg1, msg.arg2, null);
                break;

            case 15:
                Logger.info(tag, "ISelfMediaPlayerCallBack handle EV_PLAYER_SKIP_LOTS_OF_FRAMES param1:"
                        + msg.arg1 + ",param2:" + msg.arg2);
                notifyEvent(7, msg.arg1, msg.arg2, null);
                break;

            case 16:
                Logger.info(tag, "ISelfMediaPlayerCallBack handle EV_PLAYER_READY_SWITCH_DEF param1:"
                        + msg.arg1 + ",param2:" + msg.arg2);
                notifyEvent(8, msg.arg1, msg.arg2, null);
                break;
            case 17:
                Logger.info(tag, "ISelfMediaPlayerCallBack handle EV_PLAYER_CHANGED_SWITCH_DEF param1:"
                        + msg.arg1 + ",param2:" + msg.arg2);
                notifyEvent(9, msg.arg1, msg.arg2, null);
                break;
            case 18:
                notifyEvent(30, msg.arg1, msg.arg2, null);
                break;
            case 19:
                notifyEvent(31, msg.arg1, msg.arg2, null);
                break;

            case 20:
                notifyEvent(32, msg.arg1, msg.arg2, null);
                break;
            case 21:
                notifyEvent(34, msg.arg1, msg.arg2, null);
                break;
            case 22:
                notifyEvent(35, msg.arg1, msg.arg2, null);
                break;
            case 24:
                Logger.info(tag, "ISelfMediaPlayerCallBack handle EV_PLAYER_ABLOOPBACK_CHANGED ");
                // Only arg2 is passed on, as the first parameter, and the second parameter is 0.
                notifyEvent(10, msg.arg2, 0, null);
                break;
            case 25:
                Logger.info(tag, "ISelfMediaPlayerCallBack handle EV_PLAYER_LOOPBACK_END_ONE_LOOP ");
                notifyEvent(11, msg.arg1, msg.arg2, null);
                break;
            case 26:
                Logger.info(tag, "ISelfMediaPlayerCallBack handle EV_PLAYER_LOOPBACK_START_ONE_LOOP ");
                notifyEvent(12, msg.arg1, msg.arg2, null);
                break;
            case 30:
                Logger.info(tag, "ISelfMediaPlayerCallBack handle EV_PLAYER_VIDEO_DEC_MODE_CHANGE param1:" + msg.arg1 + ",param2:" + msg.arg2);
                // arg2 also becomes descriptionMode, which getPlayerDescriptionId reads.
                descriptionMode = msg.arg2;
                notifyEvent(36, msg.arg2, 0, null);
                break;
            case 31:
                Logger.info(tag, "ISelfMediaPlayerCallBack handle EV_PLAYER_SkipTooManyFramesInTime param1:" + msg.arg1 + ",param2:" + msg.arg2);
                notifyEvent(37, msg.arg2, 0, null);
                break;
            case 32:
                Logger.info(tag, "ISelfMediaPlayerCallBack handle PLAYER_BASE_INFO_HLS_M3U8_TAG param1:" + msg.arg1 + ",param2:" + msg.arg2);
                try {
                    if (null != msg.obj) {
                        notifyEvent(38, msg.arg1, msg.arg2, new String((byte[]) msg.obj, "UTF-8"));
                    }
                } catch (Exception e) {
                    Logger.printException(tag, e);
                }
                break;
            case 33:
                notifyEvent(23, msg.arg1, msg.arg2, null);
                break;
            // The rotation arrives in arg2. The size is read again from native params 15 and 16
            // before the possible swap, so the view gets the decoded dimensions, swapped only when
            // setDegree reported a swap for 90 or 270.
            case 34: // 视频旋转角度

                Logger.info(tag, "eventHandler NeedToRotateSurface, rotation:" + msg.arg2);
                isRotated = true;
                videoRotation = msg.arg2;
                try {
                    if (renderView != null) {
                        isRotationSwapped = renderView.setDegree(videoRotation);
                        if (nativePlayer != null) {
                            videoWidth = (int) nativePlayer.getLongParam(15);
                            videoHeight = (int) nativePlayer.getLongParam(16);
                        }
                        if (((videoRotation == 90) || (videoRotation == 270)) && isRotationSwapped) {
                            int tmp = videoWidth; // 交换width,hegiht
                            videoWidth = videoHeight;
                            videoHeight = tmp;
                            renderView.setFixedSize(videoWidth, videoHeight);
                        }
                    }
                    if (null != monetProcess) {
                        monetProcess.setSize(videoWidth, videoHeight);
                    }
                } catch (Exception e) {
                    Logger.printException(tag, e);
                }
                break;
            case 35:
                notifyEvent(39, msg.arg1, msg.arg2, null);
                break;
            case 36:
                notifyEvent(40, msg.arg1, msg.arg2, null);
                break;
            case 62:
        	    // The payload is forwarded as a UTF-8 string with code 112161; the state is not
        	    // changed.
        	    Logger.info(tag, "ISelfMediaPlayerCallBack handle EV_PLAYER_SYS_CLOCK_BIG_JUMP param1:" + msg.arg1
                            + ",param2:" + msg.arg2);
                try {
                    if (null != msg.obj) {
                        notifyEvent(112161,
                            msg.arg1, msg.arg2, new String((byte[]) msg.obj, "UTF-8"));
                    }
                } catch (Exception e) {
                    Logger.printException(tag, e);
                }
                break;                
            // Buffering watchdog fired: the native player is stopped, 112160 is reported, and the
            // adapter is reset even if stopping threw.
            case 61:
                // 播放缓冲计时器超时
                Logger.info(tag, "eventHandler buffering timeout.");
                try {
                    if (null != nativePlayer) {
                        nativePlayer.stop();
                    }
                    notifyEvent(112160, 0, 0, null);
                } catch (Exception e) {
                    Logger.printException(tag, e);
                }
                resetPlayer();
                break;
            // Prepare watchdog fired: the same stop, notify and reset sequence, reporting 112162.
            case 63:
                // 播放prepare计时器超时
                Logger.info(tag, "eventHandler onprepared timeout.");
                try {
                    if (null != nativePlayer) {
                        nativePlayer.stop();
                    }
                    notifyEvent(112162, 0, 0, null);
                } catch (Exception e) {
                    Logger.printException(tag, e);
                }
                resetPlayer();
                break;
            // Same stop, notify and reset sequence for render initialisation failure, reporting
            // 112163.
            case 64:
                // 播放界面初始化失败
                Logger.info(tag, "eventHandler RenderInitFail.");
                try {
                    if (null != nativePlayer) {
                        nativePlayer.stop();
                    }
                    notifyEvent(112163, 0, 0, null);
                } catch (Exception e) {
                    Logger.printException(tag, e);
                }
                resetPlayer();
                break;
            // Decoder open failure reports 112108 for hevc and 112106 otherwise, with the position
            // from arg1. The state is not set here; resetPlayer moves it to 10001.
            case 60: // 解码器打开失败
                if (videoType == 3) {
                    Logger.error(tag, "eventHandler EV_PLAYER_DECODER_HEVC_FAIL_OPEN, switch player, position: " + msg.arg1);
                    notifyEvent(112108, msg.arg1, 0, null);
                } else {
                    Logger.error(tag, "eventHandler EV_PLAYER_DECODER_FAIL_OPEN, switch player, position: " + msg.arg1);
                    notifyEvent(112106, msg.arg1, 0, null);
                }
                resetPlayer();
                break;

            // Events 50, 52, 54 and 56 mark the session completed in any state before notifying
            // and resetting.
            case 50:
                Logger.error(tag, "mNativeCallback handle EV_PLAYER_ERR_UNKNOW ");
                state = 10007;
                notifyEvent(112100, msg.arg1, msg.arg2, null);
                resetPlayer();
                break;
            case 51:
                Logger.error(tag, "mNativeCallback handle EV_PLAYER_URL_ERROR ");
                // URL errors are ignored unless the adapter is still initializing (10002). Case 53
                // applies the same rule to open failures.
                if (10002 != state) {
                    Logger.error(tag, "mNativeCallback handle EV_PLAYER_URL_ERROR state error : " + state);
                    return;
                }
                state = 10007;
                notifyEvent(112111, msg.arg1, msg.arg2, null);
                resetPlayer();
                break;
            case 56:
                Logger.error(tag, "ISelfMediaPlayerCallBack handle EV_PLAYER_STREAM_ERR ");
                state = 10007;
                notifyEvent(112101, msg.arg1, msg.arg2, null);
                resetPlayer();
                break;
            case 52:
                Logger.error(tag, "ISelfMediaPlayerCallBack handle EV_PLAYER_NET_ERROR ");
                state = 10007;
                notifyEvent(112141, msg.arg1, msg.arg2, null);
                resetPlayer();
                break;
            case 53:
                Logger.error(tag, "ISelfMediaPlayerCallBackhandle EV_PLAYER_OPEN_FAILED ");
                if (10002 != state) {
                    Logger.error(tag,
                            "ISelfMediaPlayerCallBack handle EV_PLAYER_OPEN_FAILED state error : " + state);
                    return;
                }
                state = 10007;
                notifyEvent(112112, msg.arg1, msg.arg2, null);
                resetPlayer();
                break;
            case 54:
                Logger.error(tag, "ISelfMediaPlayerCallBack handle EV_PLAYER_ERR_TIMEOUT ");
                state = 10007;
                notifyEvent(112142, msg.arg1, msg.arg2, null);
                resetPlayer();
                break;
            default:
                break;
            }
        }
    }

    private void notifyEvent(int what, int param1, int param2,
            Object obj) {
        // Client exceptions are caught and logged, so a throwing listener does not stop the
        // handler from going on to the reset that follows.
        try {
            if (null != playerCallBack) {
                playerCallBack.onEvent(what, param1, param2, obj);
            }
        } catch (Throwable e) {
            Logger.printException(tag, e);
        }
    }

    /**
     * Reads a native long param narrowed to int. Returns 0 without a player or when the state is
     * idle, initialized or completed.
     */
    public int getIntParam(int what) {
        Logger.info(tag, "getIntParam: " + what);
        if ((null != nativePlayer) && (state != 10001)
                && (state != 10002) && (state != 10007)) {
            return (int) nativePlayer.getLongParam(what);
        }
        return 0;
    }

    /**
     * Returns 1 when the MediaCodec path is usable and 0 otherwise. A null render view returns 1
     * before the block and MIME checks, so the prepared handler does not fail a view-less player;
     * initDecoder sets that case to 0 itself. A video type other than 1 or 3 leaves the MIME null
     * and yields 0.
     */
    private int checkMediaCodecSupport() {
        if (Build.VERSION.SDK_INT < 16 || 1 == decoderMode || !TVKMediaPlayerConfig.PlayerConfig.is_use_mediacodec.getValue()) {
            return 0;
        }
        String decodeMime = null;
        switch (videoType) {
        case 1:
            decodeMime = "video/avc";
            break;
        case 3:
            decodeMime = "video/hevc";
            break;
        default:
            break;
        }
        if (null == renderView) {
            return 1;
        }
        if (DecoderSupport.isMediaCodecBlocked(context, decodeMime, renderView.getCurrentDisplayView())) {
            return 0;
        }
        if (null == decodeMime) {
            Logger.warn(tag, "videoType is null");
            return 0;
        } else if (!TextUtils.isEmpty(decodeMime) &&
                   !DecoderSupport.isSupported(decodeMime, true, videoWidth, videoHeight)) {
            Logger.warn(tag, "This device is not support " + decodeMime + " " + videoWidth + "x" + videoHeight + " !");
            return 0;
        }

        return 1;
    }

    /**
     * Returns 1 when software decoding is allowed. Only forced hardware mode, or hevc above the
     * device's soft decode level, gives 0. Offline mode and two listed device models bypass the
     * hevc level test.
     */
    private int checkGenericSupport() {
        if (2 == decoderMode) {
            return 0;
        }
        if (videoType == 3) {
            if (isOffline || (!TextUtils.isEmpty(Build.MODEL)
                    && ("PRO 7 Plus".equals(Build.MODEL) || "PRO 7-H".equals(Build.MODEL)))) {
                return 1;
            } else if (DecoderSupport.getSoftDecodeLevel() < DecoderSupport.getResolutionLevel(videoWidth, videoHeight)) {
                return 0;
            }
        }
        return 1;
    }

    /**
     * Called by startPlayback before the native start. It sets the video surface: the process
     * output when a ready MonetProcess exists, otherwise the view's surface. It then tells the
     * native player which decoders are allowed, key 61 for software and key 60 for hardware.
     * Always returns true.
     */
    private boolean initDecoder() {
        if (null != monetProcess && monetProcess.isReady()) {
            Logger.info(tag, "initDecoder , set RenderSurface and set process surface to player ");
            monetProcess.setRenderView(renderView);
            updateProcessSurface();
        } else {
            if (null != renderView) {
                Logger.info(tag, "initDecoder view is not null ");
                if (surface == null) {
                    surface = createRenderSurface(renderView);
                }
                if (null != nativePlayer) {
                    nativePlayer.setVideoSurface(surface);
                }
            }
        }

        // Same API 19 small-frame rule as getDecodeCap: frames under 921600 pixels send key 54
        // with 1.
        if (TVKMediaPlayerConfig.PlayerConfig.is19_480p_below_force_soft.getValue() && Build.VERSION_CODES.KITKAT == Build.VERSION.SDK_INT) {
            if (videoWidth != 0 && videoHeight != 0 && videoWidth * videoHeight < 921600) {
                nativePlayer.setExtraIntegerParameters(54, 1, 0, 0);
            }
        }

        int proxyHWSupport = 0;
        int softwareSupport = 0;
        try {
            proxyHWSupport = checkMediaCodecSupport();
            // A missing view forces hardware support to 0 here, even though checkMediaCodecSupport
            // returns 1 for that case.
            if (null == renderView) {
                Logger.warn(tag, "This device is not support view is null");
                proxyHWSupport = 0;
            }
            softwareSupport = checkGenericSupport();
        } catch (Exception e) {
            // If a check throws, any value not yet computed stays 0 and is sent as 0.
            Logger.error(tag, "get API_level failed !!" + e.toString());
        }
        nativePlayer.setExtraIntegerParameters(61, softwareSupport, 0, 0);
        nativePlayer.setExtraIntegerParameters(60, proxyHWSupport, 0, 0);
        if (TVKMediaPlayerConfig.PlayerConfig.mediacodec_set_input_buffer_size.getValue() ||
                (!TextUtils.isEmpty(Build.MODEL) && Build.MODEL.equals("vivo X5L"))) {
            // Width times height; a 1280x720 stream sends 921600.
            nativePlayer.setExtraIntegerParameters(59, videoWidth * videoHeight, 0, 0);
        }

        return true;
    }

    /**
     * Sets the view's aspect from native params 48 and 49 when both are nonzero, then its fixed
     * size from the videoWidth and videoHeight fields. The locals with those names exist only
     * inside the first block, so the second block reads the fields.
     */
    private void attachRenderView(IRenderView renderView) {
        if (null != renderView) {
            int videoWidth = getIntParam(48);
            int videoHeight = getIntParam(49);
            if ((videoWidth != 0) && (videoHeight != 0)) {
                renderView.setRadio(videoWidth, videoHeight);
            }
        }
        if (null != renderView) {
            renderView.setFixedSize(videoWidth, videoHeight);
        }
    }

    /**
     * Calls readyRender, then turns the view's render object into a Surface. A SurfaceHolder gives
     * its own surface, a SurfaceTexture on API 15 or higher is wrapped in a new Surface owned
     * here, and a Surface is used as it is. Any other object, or an exception, gives null.
     */
    private Surface createRenderSurface(IRenderView renderView) {
        Surface surface = null; // 赋值给mVideoSurface
        isSurfaceOwned = false;
        try {
            renderView.readyRender();

            Object obj = renderView.getRenderObject();
            if (null != obj && obj instanceof SurfaceHolder) {
                surface = ((SurfaceHolder) obj).getSurface();
            } else if (null != obj && obj instanceof SurfaceTexture && Build.VERSION.SDK_INT > 14) {
                surface = new Surface((SurfaceTexture) obj);
                isSurfaceOwned = true;
            } else if (null != obj && obj instanceof Surface) {
                surface = (Surface) obj;
            }
        } catch (Exception e) {
            Logger.printException(tag, e);
        }
        return surface;
    }

    /**
     * Switches the native player to a surface from dispView, or clears it when the view is null or
     * yields no surface. The previous surface is released only if this class created it and it is
     * not the one now in use. With a MonetProcess attached, it returns before even storing the
     * view. Callers check nativePlayer before calling.
     */
    private void updateRenderView(IRenderView dispView) {
        Logger.info(tag, "updateRenderSurface, dispView is null: " + (dispView == null) + ", mState:" + state);
        if (null != monetProcess) {
            Logger.info(tag, "updateRenderSurface,  not set process surface to player ");
            return;
        }
        renderView = dispView;
        Surface oldSurface = surface;
        boolean oldOwned = isSurfaceOwned;
        try {
            if (renderView != null) {
                surface = createRenderSurface(renderView);
                Logger.info(tag, "About to change display view!! surface is null:" + (surface == null));
                // An invalid surface is only logged; it is still handed to the native player.
                if (null != surface && !surface.isValid()) {
                    Logger.error(tag, "mVideoSurface is invalid");
                }
            }
            if (null == surface || null == dispView) {
                nativePlayer.setVideoSurface(null);
                surface = null;
            } else {
                nativePlayer.setVideoSurface(surface);
            }
            if (oldOwned && null != oldSurface && oldSurface != surface) {
                oldSurface.release();
            }
        } catch (Exception e) {
            Logger.printException(tag, e);
        }
    }

    /**
     * Acts only from paused. Any other state logs and returns without error, so calling
     * startPlayback while already playing changes nothing. A nonzero native result throws.
     */
    private void resumePlayback() throws Exception {
        if (10005 != state) {
            Logger.error(tag, "resume, state error, state: " + state);
            return;
        }

        int ret = nativePlayer.resume();
        if (0 == ret) {
            state = 10004;
        } else {
            throw new Exception("resume failed!!");
        }
    }

    /**
     * Entered from start, updateRenderSurface and onSurfaceCreated; the lock keeps those paths
     * from running it at the same time. In prepared it pushes the size to the process, sets up
     * surface and decoders, sizes the view and then starts the native player. In any other state
     * it resumes.
     */
    private synchronized void startPlayback() throws Exception {
        if (state == 10003) {
            if (null != monetProcess) {
                monetProcess.setSize(videoWidth, videoHeight);
            }
            initDecoder();
            attachRenderView(renderView);

            int ret = nativePlayer.start();
            if (0 == ret) {
                state = 10004;
            } else {
                throw new Exception("start failed!!");
            }
        } else {
            resumePlayback();
        }
    }

    /**
     * Returns the stored int for the key, or defaultValue when nothing was stored. A string-type
     * entry returns its unset intValue of 0.
     */
    private int getExtraParamValue(int key, int defaultValue) {
        int result = defaultValue;
        if (extraParams == null) {
            return result;
        }
        ExtraParameter extraParameter = extraParams.get(key);
        if (extraParameter == null) {
            return result;
        }
        return extraParameter.intValue;
    }

    /**
     * 指定时间点截图
     *
     * @param filePath    文件绝对路径
     * @param picFormat   图片格式
     * @param picWidth    图片宽
     * @param picHeight   图片高
     * @param jpegQuality 图片质量（仅jpeg有效）
     * @param timeoutMs   超时时间 单位ms
     * @param delayMs     延迟时间 单位ms
     *
     * @return 任务ID
     */
    @Override public int captureImageInTime(final String filePath, final int picFormat, final int picWidth,
            final int picHeight, final int jpegQuality,
            final int timeoutMs, final long delayMs) {
        // A TextureView display is captured from the view's own bitmap through TextureViewCapture
        // with the wrapper callback. Otherwise the native player captures at the current position.
        // Returns the task id, or -1 when native capture cannot be set up or there is no player.
        if (Build.VERSION.SDK_INT >= 14 && null != renderView && null != renderView.getCurrentDisplayView() &&
                renderView.getCurrentDisplayView() instanceof TextureView) {
            Logger.info(tag, "CaptureImageWithPosition, get textureview bitmap ");
            return TextureViewCapture.getInstance(context).captureImage(captureCallBackWrapper, renderView.getCurrentDisplayView(), filePath, picFormat, getCurrentPositionMs(), picWidth, picHeight, jpegQuality);
        } else {
            int appId = -1;
            if (null != nativePlayer) {
                appId = nativePlayer.initImageCapture(filePath, picFormat);
                if (appId < 0) {
                    Logger.error(tag, "CaptureImageWithPosition, app id failed ");
                    return -1;
                }

                nativePlayer.captureImage(appId, getCurrentPositionMs(),
                        picWidth, picHeight, "", jpegQuality, timeoutMs, delayMs);
            }
            return appId;
        }
    }

    /**
     * Forwards TextureViewCapture results to the client's capture callback and logs each result.
     */
    CaptureCallBack captureCallBackWrapper = new CaptureCallBack() {
        @Override
        public void onCaptureSucceed(final int errcode, final long timeMs, final int imageWidth, final int imageHeight,
                final Bitmap bmp, final long result) {
            Logger.info(tag, "onCaptureSucceed , id: " + errcode +
                    ", width: " + imageWidth + " height: " + imageHeight + ", times: " + result);
            if (null != captureCallBack) {
                captureCallBack.onCaptureImage(errcode, timeMs, imageWidth, imageHeight, bmp, result);
            }
        }

        @Override
        public void onCaptureFailed(final int errcode, final int reason) {
            Logger.error(tag, "onCaptureFailed , id: " + errcode + ", errCode: " + reason);
            if (null != captureCallBack) {
                captureCallBack.onCaptureError(errcode, reason);
            }
        }
    };

    /**
     * 更新dataProperty，app层获取设置内核需要的dataProperty
     *
     * @param props dataProperty
     */
    @Override
    public int updateDataProperty(String props) {
        // Returns 0 for an empty string, without a player, or when idle, stopped or completed.
        // Otherwise the native result is returned.
        if (TextUtils.isEmpty(props) || null == nativePlayer) {
            return 0;
        }
        if (state == 10001 || state == 10006 || state == 10007) {
            return 0;
        }
        return nativePlayer.updateDataProperty(props);
    }

    @Override
    public void setMonetProcess(MonetProcess process) {
        // Setting the same instance again is ignored. Passing null only drops the reference; the
        // old process is not released here.
        if (monetProcess == process) {
            Logger.info(tag, "setMonetProcess,  set same process and return");
            return ;
        }
        monetProcess = process;
        if (null != monetProcess) {
            monetProcess.setCallback(monetCallBack);

            // A process attached after prepare has missed the size and format callbacks, so the
            // cached size and MediaCodec region are pushed to it now.
            if (state == 10003 || state == 10004
                    || state == 10005) {
                Logger.info(tag, "setMonetProcess,  need updateDataSize, width:"
                        + videoWidth + ", height:" + videoHeight);
                monetProcess.setSize(videoWidth, videoHeight);
                monetProcess.setRegion(mediaCodecWidth, mediaCodecHeight,
                        mediaCodecStride, mediaCodecSliceHeight,
                        mediaCodecCropLeft, mediaCodecCropTop);
            }
        }
    }

    private MonetProcess.MonetCallback monetCallBack = new MonetProcess.MonetCallback() {
    };

    /**
     * Wraps the process output in a new Surface when it is a SurfaceTexture and hands it to the
     * native player. Any other output leaves the player with a null surface.
     */
    private void updateProcessSurface() {
        if (null == monetProcess) {
            Logger.error(tag, "updateProcessSurfaceToNative, mMonetProcess is null, mState:" + state);
            return;
        }
        Logger.info(tag, "updateProcessSurfaceToNative, mState:" + state);
        Object render = monetProcess.getOutput();
        Surface surface = null;
        try {
            if (null != render && render instanceof SurfaceTexture) {
                surface = new Surface((SurfaceTexture) render);
                Logger.info(tag, "About to setProcessRenderSurface surface is null:" + (surface == null));
                if (null != surface && !surface.isValid()) {
                    Logger.error(tag, "process surface is invalid");
                }
            }
            if (null == surface) {
                nativePlayer.setVideoSurface(null);
            }
            nativePlayer.setVideoSurface(surface);
        } catch (Exception e) {
            Logger.printException(tag, e);
        }
    }

    @Override
    public void setConfigMap(String key, String value) {
        // Only the "offline" key has an effect: it sets isOffline, which lets hevc skip the
        // software level check. resetPlayer clears the flag.
        if ("offline".equals(key)) {
            isOffline = true;
        }
    }

    private IRenderView.SurfaceCallBack surfaceCallBack = new IRenderView.SurfaceCallBack() {
        @Override
        public void onSurfaceCreated(Object obj) {
            Logger.info(tag, "onSurfaceCreated, mIsNeedStart: "
                    + isNeedStartWhenSurfaceCreated
                    + ", isNeedUpdateView: " + isSurfaceUpdateNeeded);
            // A pending start first applies any pending view update, so the start that follows
            // uses the new view's surface.
            if (isNeedStartWhenSurfaceCreated) {
                if (isSurfaceUpdateNeeded) {
                    if (null != nativePlayer) {
                        isSurfaceUpdateNeeded = false;
                        updateRenderView(renderView);
                    }
                }
                isNeedStartWhenSurfaceCreated = false;
                try {
                    startPlayback();
                } catch (Exception e) {
                    Logger.warn(tag, e.toString());
                }
            } else {
                // Without a pending start, only the deferred view update is applied.
                if (isSurfaceUpdateNeeded) {
                    isSurfaceUpdateNeeded = false;
                    if (null != nativePlayer) {
                        updateRenderView(renderView);
                    }
                }
            }
        }

        @Override
        public void onSurfaceChanged(Object obj) {

        }

        @Override
        public void onSurfaceDestroyed(Object obj) {

        }
    };

    /**
     * Returns the adapter to idle and frees per-session resources. The field is cleared before
     * reset and release, so code in this class sees no player from then on. Kept across resets:
     * extraParams, HTTP headers, speed, mute, gain, loop settings and the client frame, IO and
     * capture callbacks. Cleared: the player callback, render view, decoder mode, frame output
     * types and the offline flag, so these must be set again before the next open.
     */
    private void resetPlayer() {
        Logger.info(tag, "reset ");
        state = 10001;

        TVKPlayerNativeWrapper tempPlayer = nativePlayer;
        nativePlayer = null; // 赋值为null

        if (tempPlayer != null) {
            tempPlayer.reset();
            tempPlayer.release();
        }

        // The process is released and dropped, so a new one has to be set for the next session.
        if (null != monetProcess) {
            monetProcess.release();
            monetProcess = null;
        }

        // 释放handlerthread
        try {
            // Errors while recycling the thread are swallowed so the rest of the reset still runs.
            if (null != handlerThread) {
                HandlerThreadPool.getInstance().recycle(handlerThread, eventHandler);
                handlerThread = null;
            }
        } catch (Throwable e) {
        }

        eventHandler = null;
        videoRotation = -1;
        videoType = -1;
        isRotated = false;
        isRotationSwapped = false;
        playerCallBack = null;

        isNeedStartWhenSurfaceCreated = false;
        if (renderView != null) {
            renderView.removeSurfaceCallBack(surfaceCallBack);
            renderView = null;
        }
        // Only a surface created by createRenderSurface is released; one borrowed from the view is
        // just dropped.
        if (isSurfaceOwned && null != surface) {
            surface.release();
        }
        surface = null;
        decoderMode = 0;
        videoFrameType = PLAYER_AVFRAME_TYPE.PLAYER_AVFRAME_OUTPUT_FORMAT_NONE;
        audioFrameType = PLAYER_AVFRAME_TYPE.PLAYER_AVFRAME_OUTPUT_FORMAT_NONE;
        isOffline = false;
    }
}
