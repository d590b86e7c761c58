/*
 * Bridges Java and a native player core, loading the native library, registering each instance
 * with it and relaying native callbacks to a Java listener. A static initializer loads a
 * CPU-specific library and checks its version against the SDK. If that fails, the constructor
 * retries and then falls back to loading libraries from the APK. initPlayer passes a WeakReference
 * to this object into applyPlayerID and stores the ITVKPlayerNativeCallBack. The private static
 * callbacks receive such a reference, unwrap it and forward to mPlayerCallback, or log and drop
 * the call (returning -1 or false where a value is due) when the object is gone or no callback is
 * set. The int constants name the codes exchanged with the native layer.
 */
package com.tencent.qqlive.multimedia.tvkplayer.player.self.playernative;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;

import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.AppInfo;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkcommon.utils.NetworkUtils;
import com.tencent.qqlive.multimedia.tvkplayer.player.self.loader.ApkSoLoader;
import com.tencent.qqlive.multimedia.tvkplayer.player.self.loader.CoreLoader;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class TVKPlayerNative {

    /**
     * Log tag shared by this class's own messages; onPrintLog instead uses the tag supplied by
     * native code.
     */
    private static final String TAG = "MediaPlayerMgr[TVKPlayerNative.java]";

    /**
     * Normal player event codes, numbered 0–26 and 30–36; 27–29 are not assigned here.
     */
    public static final int EV_PLAYER_PREPARED = 0;
    public static final int EV_PLAYER_COMPLETED = 1;
    public static final int EV_PLAYER_SEEK_COMPLETED = 2;
    public static final int EV_PLAYER_SIZE_CHANGE = 3;
    public static final int EV_PLAYER_INFO = 4;
    public static final int EV_PLAYER_BUFFER_PERCENT = 5;
    public static final int EV_PLAYER_START_BUFFERING = 6;
    public static final int EV_PLAYER_ENDOF_BUFFERING = 7;
    public static final int EV_PLAYER_NOMORE_DATA = 8;
    public static final int EV_PLAYER_REDIRECT_ADDR = 9;
    public static final int EV_PLAYER_PERISSION_TIMEOUT = 10;

    public static final int EV_PLAYER_RETRY_CONNECT = 11;
    public static final int EV_PLAYER_TCP_CONNECT_TIME = 12;
    public static final int EV_PLAYER_SUB_FINISH = 13;
    public static final int EV_PLAYER_SUB_ERROR = 14;
    public static final int EV_PLAYER_SKIP_LOTS_OF_FRAMES = 15;
    public static final int EV_PLAYER_READY_SWITCH_DEF = 16;
    public static final int EV_PLAYER_CHANGED_SWITCH_DEF = 17;
    public static final int EV_PLAYER_GET_STREAMDATA_TIME = 18;
    public static final int EV_PLAYER_GET_SYNCFRAME_TIME = 19;

    public static final int EV_PLAYER_USE_DOLBY_DECODE = 20;
    public static final int EV_PLAYER_SW_DECODE_SLOW_FPS = 21;
    public static final int EV_PLAYER_HW_DECODE_SLOW_FPS = 22;
    public static final int EV_PLAYER_GET_NATIVE_MEDIACODEC_PTS = 23;
    public static final int EV_PLAYER_ABLOOPBACK_CHANGED = 24;

    public static final int EV_PLAYER_LOOPBACK_END_ONE_LOOP = 25;
    public static final int EV_PLAYER_LOOPBACK_START_ONE_LOOP = 26;

    public static final int EV_PLAYER_VIDEO_DEC_MODE_CHANGE = 30;

    public static final int EV_PLAYER_SkipTooManyFramesInTime = 31;

    public static final int EV_PLAYER_PRIVATE_HLS_M3U8_TAG =32;

    public static final int EV_PLAYER_START_RENDER =  33;
    public static final int EV_PLAYER_NEED_ROTATE_SURFACE =  34;
    public static final int EV_PLAYER_FIRST_VIDEO_FRAME_RENDERED =  35;
    public static final int EV_PLAYER_FIRST_AUDIO_FRAME_RENDERED =  36;

    // 错误事件
    public static final int EV_PLAYER_ERR_UNKNOW = 50;
    /**
     * Error event codes continue from 50 upward, apart from the normal events above.
     */
    public static final int EV_PLAYER_URL_ERROR = 51;
    public static final int EV_PLAYER_NET_ERROR = 52;
    public static final int EV_PLAYER_OPEN_FAILED = 53;
    public static final int EV_PLAYER_ERR_TIMEOUT = 54;
    public static final int EV_PLAYER_HW_DEC_FAIL = 55;
    public static final int EV_PLAYER_STREAM_ERR = 56;
    public static final int EV_PLAYER_MEDIACODEC_RETRY = 57;
    public static final int EV_PLAYER_MEDIACODEC_FATAL = 58;
    public static final int EV_PLAYER_AUDIO_HW_FATAL = 59;
    public static final int EV_PLAYER_DECODER_FAIL_OPEN = 60;
    public static final int EV_PLAYER_DECODER_BUFFRING_TIMEOUT = 61;
    public static final int EV_PLAYER_SYS_CLOCK_BIG_JUMP = 62;
    public static final int EV_PLAYER_ONPREPARED_TIMEOUT = 63;
    public static final int EV_PLAYER_Err_RenderInitFail = 64;

    // AVProfile_FF_START
    public static final int AVProfile_UNKNOWN = -1;
    /**
     * Profile codes are grouped by codec family: H.264 from 1, HEVC from 20 and AAC from 40, with
     * -1 for unknown.
     */
    public static final int AVProfile_H264_CONSTRAINED = 1;
    public static final int AVProfile_H264_INTRA = 2;
    public static final int AVProfile_H264_BASELINE = 3;
    public static final int AVProfile_H264_CONSTRAINED_BASELINE = 4;
    public static final int AVProfile_H264_MAIN = 5;
    public static final int AVProfile_H264_EXTENDED = 6;
    public static final int AVProfile_H264_HIGH = 7;
    public static final int AVProfile_H264_HIGH_10 = 8;
    public static final int AVProfile_HEVC_MAIN = 20;
    public static final int AVProfile_HEVC_MAIN_10 = 21;
    public static final int AVProfile_HEVC_MAIN_STILL_PICTURE = 22;
    public static final int AVProfile_HEVC_REXT = 23;

    public static final int AVProfile_AAC_MAIN = 40;
    public static final int AVProfile_AAC_LOW = 41;
    public static final int AVProfile_AAC_SSR = 42;
    public static final int AVProfile_AAC_LTP = 43;
    public static final int AVProfile_AAC_HE = 44;
    public static final int AVProfile_AAC_HE_V2 = 45;
    public static final int AVProfile_AAC_LD = 46;
    public static final int AVProfile_AAC_ELD = 47;

    // AVProfile_FF_END

    // Player Type
    public static final int PLAYER_NULL = 0;
    /**
     * Player type values; initPlayer passes the chosen one to applyPlayerID unchanged.
     */
    public static final int PLAYER_WHOLE = 1;
    public static final int PLAYER_JOINT = 2;
    public static final int PLAYER_RADIO = 3;
    public static final int PLAYER_MULTI_LAYER = 4;
    public static final int PLAYER_MULTI_TRACK = 5;

    // AVCodecFormat
    public static final int AV_CODEC_FORMAT_NULL = -1;

    // -------------- codec for video -----------------
    public static final int AV_CODEC_FORMAT_H264 = 1;
    /**
     * Video codec formats stay below 100, grouped by family in blocks (1–5, 30–33, 40–43), while
     * audio formats start at 101.
     */
    public static final int AV_CODEC_FORMAT_MPEG4 = 2;
    public static final int AV_CODEC_FORMAT_HEVC = 3;
    public static final int AV_CODEC_FORMAT_MPEG2VIDEO = 4;
    public static final int AV_CODEC_FORMAT_GIF = 5;

    public static final int AV_CODEC_FORMAT_RV10 = 30;
    public static final int AV_CODEC_FORMAT_RV20 = 31;
    public static final int AV_CODEC_FORMAT_RV30 = 32;//realvideo3
    public static final int AV_CODEC_FORMAT_RV40 = 33;   //realvideo4

    public static final int AV_CODEC_FORMAT_WMV1 = 40;
    public static final int AV_CODEC_FORMAT_WMV2 = 41;
    public static final int AV_CODEC_FORMAT_WMV3 = 42;
    public static final int AV_CODEC_FORMAT_VC1 = 43;

    // -------------- codec for audio --------------
    public static final int AV_CODEC_FORMAT_AAC = 101;
    public static final int AV_CODEC_FORMAT_AAC_LATM = 102;
    public static final int AV_CODEC_FORMAT_AC3 = 103;
    public static final int AV_CODEC_FORMAT_EAC3 = 104;
    public static final int AV_CODEC_FORMAT_AMR_NB = 105;
    public static final int AV_CODEC_FORMAT_AMR_WB = 106;

    //audio channel codec
    public static final int AV_CH_LAYOUT_MONO = 0x00000004; //4
    public static final int AV_CH_LAYOUT_STEREO = 0x00000003; //3

    //return code
    public static final int RET_CODE_OK = 0;
    /**
     * Success is 0, and every failure code listed here is negative.
     */
    public static final int RET_CODE_FALSE = 1;
    public static final int RET_CODE_PENDING = 12;
    public static final int RET_CODE_FAIL = -1;
    public static final int RET_CODE_ABORT = -5;
    public static final int RET_CODE_INVALID_ARG = -6;
    public static final int RET_CODE_FAIL_DECODE = -25;

    // AVDemux Format

    public static final int AVDemuxFormat_NULL = 0;

    /**
     * Video demux formats use 1–9, audio 10–12 and subtitles 100–101, so the range alone tells the
     * media kind.
     */
    public static final int AVDemuxFormat_VideoYUV420 = 1;
    public static final int AVDemuxFormat_VideoYUV420_withPadding = 2;
    public static final int AVDemuxFormat_VideoRGB565 = 3;
    public static final int AVDemuxFormat_VideoRGB24 = 4;
    public static final int AVDemuxFormat_VideoBGRA = 5;
    public static final int AVDemuxFormat_VideoCompressed = 6;
    public static final int AVDemuxFormat_AVC_NAL = 7;
    public static final int AVDemuxFormat_VideoNV12 = 8;
    public static final int AVDemuxFormat_VideoRGB888 = 9;

    public static final int AVDemuxFormat_AudioRaw = 10;
    public static final int AVDemuxFormat_AudioCompressed = 11;
    public static final int AVDemuxFormat_AAC_ADTS = 12;

    public static final int AVDemuxFormat_Sub_Text = 100;
    public static final int AVDemuxFormat_Sub_Encoded = 101;

    // Video And Audio Decode Mode
    public static final int PLAYER_DEC_UNKNOW = 0;
    /**
     * Video decode, audio decode, combined and encoder modes share one numbering space, so a
     * single value identifies both the media kind and the mode.
     */
    public static final int PLAYER_VIDEO_DEC_SOFTWARE = 1;
    public static final int PLAYER_VIDEO_DEC_MEDIACODEC = 2;
    public static final int PLAYER_VIDEO_DEC_MEDIACODEC_OLD = 3;
    public static final int PLAYER_VIDEO_DEC_VIDEOTOOLBOX = 4;
    public static final int PLAYER_VIDEO_DEC_SOFTWARE_OLD = 5;
    public static final int PLAYER_VIDEO_DEC_VIDEOTOOLBOX_OLD = 6;

    public static final int PLAYER_AUDIO_DEC_SOFTWARE = 7;
    public static final int PLAYER_AUDIO_DEC_MEDIACODEC = 8;
    public static final int PLAYER_AUDIO_DEC_MEDIACODEC_OLD = 9;
    public static final int PLAYER_AUDIO_DEC_AUDIOTOOLBOX = 10;
    public static final int PLAYER_AUDIO_DEC_SOFTWARE_OLD = 11;

    public static final int PLAYER_AVALL_DEC_ELECARD = 12;

    public static final int PLAYER_VIDEO_ENC_MEDIACODEC = 13;

    public static final int PLAYER_AUDIO_DEC_DOLBY = 14;
    // Video And Audio Render Mode
    public static final int PLAYER_RENDER_NONE = 0;
    /**
     * Audio render modes use 1–3 and video render modes 20–22, with 0 meaning no renderer.
     */
    public static final int PLAYER_AUDIO_RENDER_OPENSL = 1;
    public static final int PLAYER_AUDIO_RENDER_NATIVE_AUDIOTRACK = 2;
    public static final int PLAYER_AUDIO_RENDER_ENCODER = 3;
    public static final int PLAYER_VIDEO_RENDER_NATIVE_OPENGL = 20;
    public static final int PLAYER_VIDEO_RENDER_MEDIACODEC = 21;
    public static final int PLAYER_VIDEO_RENDER_ENCODER = 22;
    // 截图
    public static int SNAPSHORT_ERR_UNKNOWN = 10009; //未知错误
    // native层标识Java层封装对象的指针
    private long mNativePlayerContext;
    private long mNativeListenerContext;
    /**
     * Holds the application context, not the caller's, so a short-lived Activity is not kept
     * alive; detectHeadPhonePlugIn reads it.
     */
    private Context mContext = null;
    /**
     * Target of every forwarded native callback. It is null before initPlayer succeeds and after
     * reset, and in that state callbacks log "cb is null" and drop the call.
     */
    private ITVKPlayerNativeCallBack mPlayerCallback = null;
    /**
     * Static, so one successful load serves every instance; the static initializer sets it first
     * and a constructor may later change it through its retry.
     */
    private static boolean isLoadSelnoLinSucceed = false;
    static {
        // Runs once when the class is initialized, so isPlayerAvailable can answer before any
        // instance exists.
        isLoadSelnoLinSucceed = loadSo();
    }
    /**
     * Unwraps player_ref as a WeakReference, like the other callbacks. It returns false if the
     * player was collected or has no context; otherwise it asks AudioManager whether a wired
     * headset is on.
     */
    private static boolean detectHeadPhonePlugIn(Object player_ref)
    {
        TVKPlayerNative player = (TVKPlayerNative)((WeakReference)player_ref).get();
        if (player == null)
        {
            Logger.error(TAG, "onCaptureFailed, player is null, playerID: ");
            return false;
        }
        if (null != player.mContext) {
            // Goes through getApplicationContext again, so even a non-application context stored
            // here yields the system AudioManager.
            AudioManager aManager = (AudioManager) player.mContext
                    .getApplicationContext().getSystemService(
                            Context.AUDIO_SERVICE);
            Logger.error(TAG, "headphone plug in " + aManager.isWiredHeadsetOn());
            return (aManager.isWiredHeadsetOn());
        }
        return false;
    }
    /**
     * Scans every installed audio effect and returns true if any descriptor's implementor contains
     * a fixed vendor name; player_ref is not consulted. An exception during the query or scan is
     * logged, and whatever was found before it is returned.
     */
    private static boolean detectDolbyDevice(Object player_ref) {
        boolean is_support_dolby = false;
        try {
            AudioEffect.Descriptor [] effects = AudioEffect.queryEffects();
            for (AudioEffect.Descriptor effect : effects) {
                // The loop does not break on a match, but the result is the same because the flag
                // is only ever set to true.
                if(effect.implementor.contains("Dolby Laboratories"))
                    is_support_dolby = true;
            }
        }catch(Exception e)
        {
            Logger.printException(TAG, e);
        }
        return is_support_dolby;
    }
    /**
     * Reports the shared load flag, which can turn from false to true after a constructor's retry
     * succeeds.
     */
    public static boolean isPlayerAvailable() {
        return isLoadSelnoLinSucceed;
    }
    /**
     * 构造函数
     *
     * @param context
     */
    public TVKPlayerNative(Context context) {
        // Load Player Core so
        mContext = context.getApplicationContext();
        // Retries only when no earlier attempt succeeded: first the normal loadSo path again, then
        // the APK fallback.
        if (!isLoadSelnoLinSucceed) {
            isLoadSelnoLinSucceed = loadSo();
            if (!isLoadSelnoLinSucceed) {
                Logger.error(TAG, "GetPlayerInstance, Failed, so load fail retry from apk ");

                // The caller's context is passed as given to the APK loader; mContext was already
                // converted to the application context above.
                boolean isLoadSoFromApkSucceed = loadSoFromApk(context);
                if (!isLoadSoFromApkSucceed) {
                    Logger.error(TAG, "GetPlayerInstance, Failed, so load fail from apk");
                }

                // After a fallback the flag reflects only the APK load result; loadSoFromApk
                // performs no SDK/core version check, unlike loadSo.
                isLoadSelnoLinSucceed = isLoadSoFromApkSucceed;
            }
        }
    }

    /**
     * 初始化播放器实例获取播放器ID
     *
     * @param callback
     * @param playerType
     *            - 播放器类型
     * @return 播放器ID
     */
    public int initPlayer(ITVKPlayerNativeCallBack callback, int playerType) {
        // Stays -1 if applyPlayerID throws, for example an UnsatisfiedLinkError when no native
        // library is loaded.
        int playerID = -1;
        try {
            // A new WeakReference wraps this object so the native side holds no strong reference;
            // every callback below casts player_ref back through get() and must cope with null.
            playerID = applyPlayerID(new WeakReference<TVKPlayerNative>(this),
                    playerType);
            // Stored only after applyPlayerID returns without throwing; on failure any earlier
            // callback is left in place.
            mPlayerCallback = callback;
        } catch (Throwable e) {
            Logger.printException(TAG, e);
        }
        return playerID;
    }
    /**
     * Clears only the Java callback, so later native callbacks are logged and dropped; the native
     * player is not stopped or released here, which needs stop/release.
     */
    public void reset() {
        mPlayerCallback = null;
    }
    /**
     * 催生截图器ID
     * @param path - 文件路径
     * @param mode - 截图模式
     * @return 截图器ID
     */
    public int initImageCapture(String path, int mode) {
        // -1 is returned when the native call throws; otherwise the native return value is passed
        // through unchanged.
        int captureID = -1;
        try {
            captureID = applyCaptureImageID(path, mode);
        } catch (Throwable e) {
            Logger.error(TAG, "applyCaptureImageID " + e.toString());
        }

        return captureID;
    }

    // Player Control
    public native int applyPlayerID(Object player_this, int playerType);

    /** 设置播放器附加信息参数 **/
    public native int setExtraParameters(int nExtraType, int nExtraValue,
            long llSubExtraTyp, long llSubExtraValue);
    /** 设置播放器附加字符串参数 **/
    public native int setExtraStringParam(int stringType, String string_param1, String string_param2, String string_param3, String string_param4);
    public native int setDataSource(String data_src,
            String[] backup_urls, boolean no_pre_load);
    public native int switchDefDataSource(String data_src,
            String[] backup_urls);
    public native int setStartAndEndPosition(long start_pos_ms,
            long end_pos_ms);
    public native int updateDataProperty(String new_data_src);
    public native int prepareAsync();
    public native int start();
    public native int pause();
    public native int resume();
    public native int stop();
    public native int release();
    public native int seekTo(int msec, int opt);
    public native int seekToNextClip();
    public native void setHeadPhonePlug(boolean isPlugIn);
    public native int setAudioVolumeGain(float gain);
    public native int setPlaySpeedRatio(float speed);
    public native int setAudioOutputMute(boolean isMute);
    public native boolean setCurrentAudioTrack(int index);
    public native boolean setVideoSurface(Surface surface);
    public native int setRenderProcess(long id);
    public native int setSeekToStartTimeAndLoopBack(boolean seekToStartTime,
            long start_time_ms, long loopback_ms);
    public native int getAudioSampleRate();
    public native long getDuration();
    public native long getCurrentPosition();
    public native long getPlayerBufferLen();
    /** 
     * 获取已经下载好的数据大小
     */
    public native long getPlayerBufferedDataSize(); 
    public native int getPlayingSliceNO();
    public native int getLastErrNO();
    public native long getLongParam(int keyType);
    public native String getHlsTagInfo(String bitrate);
    public native byte[] getStreamDumpInfo();
    public native String[] getAudioTrackList();
    /**
     * Static natives need no instance; loadSo calls getSelnoLinVersion right after loading to
     * compare versions.
     */
    public native static String getSelnoLinVersion();
    public native static String getFFmpegVersion();

    // Capture Image
    public native int applyCaptureImageID(String path, int mode);
    public native int captureImage(int captureID, long msec,
            int image_width, int image_height, String path, int image_format,
            int qscale, long extra_flag);
    public native int stopCaptureImage(int captureID);

    // Callback
    // callback for video data
    @SuppressWarnings("unused")
    private static void onVideoData(Object player_ref, int player_id,
            byte[] y_data, byte[] u_data, byte[] v_data, int width,
            int height, int line_size_y, int line_size_u, int line_size_v,
            long timestamp, int extend_flag) {

        // The whole body is inside try so that an exception from the client callback is logged
        // here instead of propagating back to the native caller.
        try {
            TVKPlayerNative player = (TVKPlayerNative) ((WeakReference) player_ref)
                    .get();
            if (player == null) {
                Logger.error(TAG, "onVideoData yuv, player is null, playerID: "
                        + player_id);
            } else if (null == player.mPlayerCallback) {
                Logger.error(TAG, "onVideoData yuv, cb is null, playerID: "
                        + player_id);
            } else {
                player.mPlayerCallback.onVideoData_YUV(y_data, u_data, v_data,
                        width, height, line_size_y, line_size_u,
                        line_size_v, timestamp, extend_flag);
            }
        } catch (Exception e) {
            Logger.printException(TAG, e);
        }
    }
    /**
     * Overload for packed RGB frames; it is told apart from the planar YUV overload only by its
     * parameter list.
     */
    @SuppressWarnings("unused")
    private static void onVideoData(Object player_ref, int player_id,
            byte[] rgb_data, int format, int width, int height,
            int line_size_rgb, long timestamp) {
        try {
            TVKPlayerNative player = (TVKPlayerNative) ((WeakReference) player_ref)
                    .get();
            if (player == null) {
                Logger.error(TAG, "onVideoData, player is null, playerID: "
                        + player_id);
            } else if (null == player.mPlayerCallback) {
                Logger.error(TAG, "onVideoData, cb is null, playerID: " + player_id);
            } else {
                player.mPlayerCallback.onVideoData_RGB(rgb_data, format, width,
                        height, line_size_rgb, timestamp);
            }
        } catch (Exception e) {
            Logger.printException(TAG, e);
        }
    }
    /**
     * Forwards decoded PCM audio; size and block_align pass through unchanged and are not checked
     * against pcm_data.length.
     */
    @SuppressWarnings("unused")
    private static void onAudioData(Object player_ref, int player_id,
            byte[] pcm_data, int size, int block_align, long timestamp) {
        try {
            TVKPlayerNative player = (TVKPlayerNative) ((WeakReference) player_ref)
                    .get();
            if (player == null) {
                Logger.error(TAG, "onAudioData_PCM, player is null, playerID: "
                        + player_id);
            } else if (null == player.mPlayerCallback) {
                Logger.error(TAG, "onAudioData_PCM, cb is null, playerID: "
                        + player_id);
            } else {
                player.mPlayerCallback.onAudioData_PCM(pcm_data, size,
                        block_align, timestamp);
            }
        } catch (Exception e) {
            Logger.printException(TAG, e);
        }
    }
    /**
     * Unlike the video and audio callbacks, this one has no try block, so an exception thrown by
     * the client callback propagates to the caller.
     */
    @SuppressWarnings("unused")
    private static void onSubtitleData(Object player_ref, int player_id,
            byte[] text, int text_size, int text_format, byte[] text_info,
            int info_size) {
        TVKPlayerNative player = (TVKPlayerNative) ((WeakReference) player_ref)
                .get();
        if (player == null) {
            Logger.error(TAG, "onSubtitleData, player is null, playerID: "
                    + player_id);
        } else if (null == player.mPlayerCallback) {
            Logger.error(TAG, "onSubtitleData, cb is null, playerID: " + player_id);
        } else {
            player.mPlayerCallback.onSubtitleData(text, text_size, text_format,
                    text_info, info_size);
        }
    }
    /**
     * player_id is used only for logging; the client receives param1, msg, param2 and param3. It
     * has no try block either.
     */
    @SuppressWarnings("unused")
    private static void onEvent(Object player_ref, int player_id, int param1,
            byte[] msg, long param2, long param3) {
        TVKPlayerNative player = (TVKPlayerNative) ((WeakReference) player_ref)
                .get();
        if (player == null) {
            Logger.error(TAG, "onEvent, player is null, playerID: " + player_id);
        } else if (null == player.mPlayerCallback) {
            Logger.error(TAG, "onEvent, cb is null, playerID: " + player_id);
        } else {
            player.mPlayerCallback.onEvent(param1, msg, param2, param3);
        }
    }
    /**
     * Rebuilds the image as an RGB_565 Bitmap from width and height alone. copyPixelsFromBuffer
     * needs width*height*2 bytes, so 320x240 needs 153600; a shorter image_data throws and is
     * reported through onCaptureFailed with SNAPSHORT_ERR_UNKNOWN.
     */
    @SuppressWarnings("unused")
    private static void onCaptureSucceed(Object player_ref, int capture_id,
            int format, int image_width, int image_height, byte[] image_data,
            int data_len, int extend_flag) {
        TVKPlayerNative player = (TVKPlayerNative) ((WeakReference) player_ref)
                .get();
        if (player == null) {
            Logger.error(TAG, "onCaptureSucceed, player is null, playerID: ");
        } else if (null == player.mPlayerCallback) {
            Logger.error(TAG, "onCaptureSucceed, cb is null, playerID: ");
        } else {
            ByteBuffer buffer = ByteBuffer.wrap(image_data);
            try {
                Bitmap bitmap = Bitmap.createBitmap(image_width, image_height,
                        Bitmap.Config.RGB_565);
                bitmap.copyPixelsFromBuffer(buffer);
                // 回调客户端
                player.mPlayerCallback.onCaptureSucceed(capture_id, format,
                        image_width, image_height, bitmap, extend_flag);
            } catch (Exception e) {
                Logger.error(TAG, "onCaptureSucceed, exception: " + e.toString());
                onCaptureFailed(player_ref, capture_id, SNAPSHORT_ERR_UNKNOWN);
            } catch (OutOfMemoryError error) {
                Logger.error(TAG, "onCaptureSucceed, exception: " + error.toString());
                onCaptureFailed(player_ref, capture_id, SNAPSHORT_ERR_UNKNOWN);
            }
        }
    }
    @SuppressWarnings("unused")
    private static void onCaptureFailed(Object player_ref, int capture_id,
            int error_code) {
        // Also called directly from onCaptureSucceed with the same player_ref, so both paths go
        // through the same null checks.
        TVKPlayerNative player = (TVKPlayerNative) ((WeakReference) player_ref)
                .get();
        if (player == null) {
            Logger.error(TAG, "onCaptureFailed, player is null, playerID: ");
        } else if (null == player.mPlayerCallback) {
            Logger.error(TAG, "onCaptureFailed, cb is null, playerID: ");
        } else {
            player.mPlayerCallback.onCaptureFailed(capture_id, error_code);
        }
    }

    /**
     * Routes native log lines into Logger and needs no player reference. fileName is decoded in
     * full, while tag and msg use the given lengths; lineNo and logSource are not included in the
     * output.
     */
    @SuppressWarnings("unused")
    private static void onPrintLog(byte[] fileName, int lineNo,
            int logSource, int level, byte[] tag, int tag_len, byte[] msg,
            int msg_len) {
        try {

            // All three byte arrays are decoded as UTF-8; a length beyond the array bounds throws
            // and is caught below.
            String fName = new String(fileName, 0, fileName.length, "UTF-8");
            String preHeader = "[" + fName + "]";

            String Tag = new String(tag, 0, tag_len, "UTF-8");
            String curMsg = new String(msg, 0, msg_len, "UTF-8");

            // Produces text like "[decoder.c]open ok" under the native tag.
            String FinalMsg = preHeader + curMsg;
            // Levels 0 to 4 map to error, warn, info, debug and verbose; any other level is
            // silently dropped.
            if (0 == level) {
                Logger.error(Tag, FinalMsg);
            } else if (1 == level) {
                Logger.warn(Tag, FinalMsg);
            } else if (2 == level) {
                Logger.info(Tag, FinalMsg);
            } else if (3 == level) {
                Logger.debug(Tag, FinalMsg);
            } else if (4 == level) {
                Logger.verbose(Tag, FinalMsg);
            }
        } catch (UnsupportedEncodingException e) {
            Logger.printException(TAG, e);
        } catch (StringIndexOutOfBoundsException e) {
            Logger.printException(TAG, e);
        } catch (OutOfMemoryError e) {
            Logger.printException(TAG, e);
        }catch (Throwable e) {
            Logger.printException(TAG, e);
        }
    }

    @SuppressWarnings("unused")
    private static long externalIOOpen(Object player_ref, int player_id,
            String url) {
        // Native code uses this to open a source through the client. -1 means no player or no
        // callback; otherwise the client's decryptIOOpen result is returned, widened to long.
        TVKPlayerNative player = (TVKPlayerNative) ((WeakReference) player_ref)
                .get();
        if (player == null) {
            Logger.error(TAG, "externalIOOpen, player is null, playerID: "
                    + player_id);
            return -1;
        } else if (null == player.mPlayerCallback) {
            Logger.error(TAG,
                    "externalIOOpen, cb is null, playerID: " + player_id);
            return -1;
        } else {
            return (long) (player.mPlayerCallback.decryptIOOpen(url));
        }
    }

    @SuppressWarnings("unused")
    private static long externalIORead(Object player_ref, int player_id,
            String url, byte[] data, int size, long pos) {
        // Passes the native buffer, requested size and position straight through and returns the
        // client's decryptIORead result; -1 is also the value used when there is no player or no
        // callback.
        TVKPlayerNative player = (TVKPlayerNative) ((WeakReference) player_ref)
                .get();
        if (player == null) {
            Logger.error(TAG, "externalIORead, player is null, playerID: "
                    + player_id);
            return -1;
        } else if (null == player.mPlayerCallback) {
            Logger.error(TAG,
                    "externalIORead, cb is null, playerID: " + player_id);
            return -1;
        } else {
            return player.mPlayerCallback.decryptIORead(url, data, size, pos);
        }
    }

    @SuppressWarnings("unused")
    private static long externalIOClose(Object player_ref, int player_id,
            String url) {
        // Mirrors externalIOOpen: -1 when nothing can handle the close, otherwise the client's
        // decryptIOClose result widened to long.
        TVKPlayerNative player = (TVKPlayerNative) ((WeakReference) player_ref)
                .get();
        if (player == null) {
            Logger.error(TAG, "externalIOClose, player is null, playerID: "
                    + player_id);
            return -1;
        } else if (null == player.mPlayerCallback) {
            Logger.error(TAG,
                    "externalIOClose, cb is null, playerID: " + player_id);
            return -1;
        } else {
            return (long) (player.mPlayerCallback.decryptIOClose(url));
        }
    }
    /** 视频解码器配置发生变化，回传分辨率和裁剪参数 **/
    @SuppressWarnings("unused")
    private static void onMediaCodecFormatChange(Object player_ref,
            int player_id, int videoWidth, int videoHeight, int cropLeft,
            int cropRight, int cropTop, int cropBottom) {
        // Unlike most callbacks, this forwards player_id to the client along with the new size and
        // the four crop edges. It logs every change at error level.
        TVKPlayerNative player = (TVKPlayerNative) ((WeakReference) player_ref)
                .get();
        if (player == null) {
            Logger.error(TAG, "externalIOClose, player is null, playerID: "
                    + player_id);
        } else if (null == player.mPlayerCallback) {
            Logger.error(TAG,
                    "externalIOClose, cb is null, playerID: " + player_id);
        } else {
            Logger.error(TAG, "onMediaCodecFormatChange, playerID: "
                    + player_id + " videoWidth:" + videoWidth
                    + " videoHeight:" + videoHeight + " cropLeft:"
                    + cropLeft + " cropRight:" + cropRight + " cropTop:"
                    + cropTop + " cropBottom:" + cropBottom);
            player.mPlayerCallback.onMediaCodecFormatChange(
                    player_id, videoWidth, videoHeight, cropLeft,
                    cropRight, cropTop, cropBottom);
        }
    }

    // load TXCodec and SelnoLin
    private static boolean loadSo() {
        // The CPU id picks the library: 1 loads player_core_x86, 2 player_core_mips, 6 or more a
        // neon build, and any other value player_core_c.
        int cpuID = NetworkUtils.getCpuId();
        boolean loadAndlinkSoResult = false;
        if (cpuID==1) {
            loadAndlinkSoResult = CoreLoader.loadLibrary("player_core_x86");
        } else if (cpuID==2) {
            loadAndlinkSoResult = CoreLoader.loadLibrary("player_core_mips");
        } else if (cpuID >= 6) {   //neon
            // On API 21 or later, with the config flag enabled, the api21 neon build is tried
            // first and the plain neon build is the fallback.
            if (Build.VERSION.SDK_INT >= 21 && TVKMediaPlayerConfig.PlayerConfig.is_enable_upload_api_21.getValue()) {
                loadAndlinkSoResult = CoreLoader.loadLibrary("player_core_neon_api21");
                if (!loadAndlinkSoResult) {
                    loadAndlinkSoResult = CoreLoader.loadLibrary("player_core_neon");
                }
            } else {
                loadAndlinkSoResult = CoreLoader.loadLibrary("player_core_neon");
            }
        } else {
            loadAndlinkSoResult = CoreLoader.loadLibrary("player_core_c");
        }
        boolean bRet = false;

        // A loaded library is accepted only if its reported version matches the Java SDK version;
        // if reading the version throws, the method returns false at once.
        if (loadAndlinkSoResult) {
            String coreVersion;
            try {
                coreVersion = getSelnoLinVersion();
            } catch (Throwable t) {
                Logger.printException(TAG, t);
                return false;
            }
            String sdkVersion = AppInfo.getSdkVersion();

            // On a mismatch, CoreLoader.updateSelnoLin is called and false is returned, so the
            // constructor goes on to the APK fallback.
            if (isMatchJavaAndSelnoLin(sdkVersion, coreVersion)) {
                bRet = true;
            } else {
                CoreLoader.updateSelnoLin();
                bRet = false;
                Logger.error(TAG, "Java version is not match to core version!");
            }
        } else {
            bRet = false;
            Logger.error(TAG, "Load player so failed!");
        }

        return bRet;
    }

    /**
     * Used only as the constructor's fallback and only for CPU id 6 or more; any other id returns
     * false without trying. Both libraries are always attempted, even if the first fails, and any
     * Throwable yields false.
     */
    private static boolean loadSoFromApk(Context context) {
        try {
            int cpuID = NetworkUtils.getCpuId();

            if (cpuID < 6)
                return false;

            boolean txCodecLoadSoResult = ApkSoLoader.loadFromApk("TxCodec_neon",
                    TVKPlayerNative.class.getClassLoader(), context);
            boolean playerLoadSoResult = ApkSoLoader.loadFromApk("SelnoLin_neon",
                    TVKPlayerNative.class.getClassLoader(), context);

            return txCodecLoadSoResult && playerLoadSoResult;

        } catch (Throwable t) {
            return false;
        }
    }

    // 校验Java代码和Native代码的版本号是否匹配
    private static boolean isMatchJavaAndSelnoLin(String sdkVersion,
                                                    String coreVersion) {
        // Compares the first four characters ignoring case: "abcd1" and "ABCD9" match. If either
        // string has fewer than four characters, regionMatches returns false, and empty or null
        // input returns false before the comparison.
        boolean isMatch = false;
        if (!TextUtils.isEmpty(sdkVersion) && !TextUtils.isEmpty(coreVersion)) {
            isMatch = sdkVersion.regionMatches(true, 0, coreVersion, 0, 4);
        }

        return isMatch;
    }

    /**
     * Asks the client whether a decode mode, codec and resolution are supported; false is returned
     * when the player is gone or no callback is set. The request is always logged first.
     */
    @SuppressWarnings("unused")
    private static boolean getDecodeCap(Object player_this, int dec_mode, int codec_format, int width, int height) {
        Logger.error(TAG, "getDecodeCap decMode:" + dec_mode + " codecFormat:" + codec_format + " widht:" + width + " height:" + height);
        TVKPlayerNative player = (TVKPlayerNative) ((WeakReference) player_this).get();
        if (player == null) {
            Logger.error(TAG, "getDecodeCap ,player is null");
            return false;
        } else if (null == player.mPlayerCallback) {
            Logger.error(TAG, "getDecodeCap, player.mPlayerCallback ");
            return false;
        } else {
            return player.mPlayerCallback.getDecodeCap(dec_mode, codec_format, width, height);
        }
    }

    /**
     * Multi-track frames arrive flattened: three byte arrays (Y, U, V) and five ints (src
     * width/height, dst width/height, rotation) per frame.
     */
    @SuppressWarnings("unused")
    private static void onVideoData(Object player_ref, int player_id, byte[][] dataArray, int[] intParamArray, long timestamp, int exeFlag) {

        try {
            TVKPlayerNative player = (TVKPlayerNative) ((WeakReference) player_ref).get();
            if (player == null) {
                Logger.error(TAG, "onVideoData yuv, player is null, playerID: " + player_id);
                return;
            } else if (null == player.mPlayerCallback) {
                Logger.error(TAG, "onVideoData yuv, cb is null, playerID: " + player_id);
                return;
            }
            final int objectCount = 3;//object count per frame
            final int paramCount = 5;//int param count per frame
            // Integer division drops leftover arrays: 7 arrays give 2 frames. With 2 frames,
            // intParamArray must have exactly 10 entries, or the call is logged and dropped.
            int videoFrameCount = dataArray.length / objectCount;
            if ((videoFrameCount * paramCount) != intParamArray.length) {
                Logger.error(TAG, "onVideoData, expected " + (videoFrameCount * paramCount)
                        + " int params, but got " + intParamArray.length);
                return;
            }
            TVKVideoFrameParams[] videoFrames = new TVKVideoFrameParams[videoFrameCount];
            if (videoFrames != null) {
                //重新封装视频数据和相关的int参数
                for (int i = 0; i < videoFrameCount; i++) {
                    videoFrames[i] = new TVKVideoFrameParams();
                    // Frame i reads arrays at 3i to 3i+2 and ints at 5i to 5i+4. For i = 1 that is
                    // Y at dataArray[3] and srcWidth at intParamArray[5].
                    videoFrames[i].yData = dataArray[i * objectCount];
                    videoFrames[i].uData = dataArray[i * objectCount + 1];
                    videoFrames[i].vData = dataArray[i * objectCount + 2];
                    videoFrames[i].srcWidth = intParamArray[i * paramCount];
                    videoFrames[i].srcHeight = intParamArray[i * paramCount + 1];
                    videoFrames[i].dstWidth = intParamArray[i * paramCount + 2];
                    videoFrames[i].dstHeight = intParamArray[i * paramCount + 3];
                    videoFrames[i].rotation = intParamArray[i * paramCount + 4];
                    // The track id is simply the frame's position in the arrays, so ordering on
                    // the native side decides which track is which.
                    videoFrames[i].trackID = i;
                    Logger.error(TAG, "frame#" + i + " params: srcWidhth:" + videoFrames[i].srcWidth + ", srcHeight" + videoFrames[i].srcHeight + ", dstWidth:" + videoFrames[i].dstWidth + ", dstHeight:" + videoFrames[i].dstHeight + ", rotation:" + videoFrames[i].rotation);
                }
            }

            // Empty inputs pass the count check (0 == 0), so the client can receive an empty frame
            // array.
            player.mPlayerCallback.onVideoData_multitrack(videoFrames, timestamp, exeFlag);
        } catch (Exception e) {
            Logger.printException(TAG, e);
        }
    }
}
