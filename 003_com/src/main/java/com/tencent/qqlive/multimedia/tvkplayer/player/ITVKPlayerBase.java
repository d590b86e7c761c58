/*
 * Declares the contract a player implementation fulfils: int codes for events, info, errors, seek
 * modes and player kinds, the frame output formats and player states, the callback interfaces a
 * player reports through, and the methods that drive and query it. The methods fall into setters,
 * covering callback registration, opening a URL, start, pause, seek and stop, and getters for
 * duration, position, buffering, video size and state. Only constants and signatures are declared
 * here, so all behaviour lives in whichever class implements it.
 */
package com.tencent.qqlive.multimedia.tvkplayer.player;

import android.graphics.Bitmap;

import com.tencent.qqlive.multimedia.tvkmonet.a.MonetProcess;

import java.util.Map;

/**
 * 播放器基类的回调和接口
 **/
public interface ITVKPlayerBase {

    /**
     * Event codes run 0 to 13, below the info codes that start at 20 and far below the six-digit
     * error codes, so the three groups hold distinct values.
     */
    int PLAYER_BASE_COMPLETE = 0;
    int PLAYER_BASE_SEEK_COMPLETED = 1;
    int PLAYER_BASE_PREPARED = 2;
    int PLAYER_BASE_SIZE_CHANGE = 3;
    int PLAYER_BASE_PERMISSION_TIMEOUT = 4;
    int PLAYER_BASE_SUB_FINISH = 5;
    int PLAYER_BASE_SUB_ERROR = 6;
    int PLAYER_BASE_SKIP_LOTS_OF_FRAMES = 7;
    int PLAYER_BASE_READY_TO_SWITCH_DEF = 8;
    int PLAYER_BASE_SWITCH_DEF_DONE = 9;
    int PLAYER_BASE_LOOPBACK_CHANGED = 10;
    int PLAYER_BASE_ONE_LOOP_COMPLETE = 11;
    int PLAYER_BASE_LOOPBACK_START_ONE_LOOP = 12;
    int PLAYER_BASE_SWITCH_AUDIOTRACK_DONE = 13;

    //info
    int PLAYER_BASE_INFO_UNKNOW = 20;
    /**
     * Info codes 21 to 40 cover buffering start and end, first rendering, decoder mode, connection
     * and stream timings, slow decoding and frame skips; 25 has no constant.
     */
    int PLAYER_BASE_INFO_START_BUFFERING = 21;
    int PLAYER_BASE_INFO_ENDOF_BUFFERING = 22;
    int PLAYER_BASE_INFO_START_RENDERING = 23;
    int PLAYER_BASE_INFO_SUCC_SET_DECODER_MODE = 24;

    int PLAYER_BASE_INFO_NOMORE_DATA = 26;
    int PLAYER_BASE_INFO_REDIRECT_IPADDR = 27;
    int PLAYER_BASE_INFO_RETRY_CONNECT = 28;
    int PLAYER_BASE_INFO_TCP_CONNECT_TIME = 29;
    int PLAYER_BASE_INFO_GET_STREAM_DATA_TIME = 30;
    int PLAYER_BASE_INFO_GET_SYNC_FRAME_TIME = 31;
    int PLAYER_BASE_INFO_USE_DOLBY_DECODE = 32;
    int PLAYER_BASE_INFO_SKIP_CURRENT_TS = 33;
    int PLAYER_BASE_INFO_SW_DECODE_SLOW_FPS = 34;
    int PLAYER_BASE_INFO_HW_DECODE_SLOW_FPS = 35;
    int PLAYER_BASE_INFO_NATIVE_SET_DECODER_MODE = 36;
    int PLAYER_BASE_INFO_SKIP_MANY_FRAMES = 37;

    int PLAYER_BASE_INFO_PRIVATE_HLS_M3U8_TAG = 38;
    int PLAYER_BASE_INFO_FIRST_VIDEO_FRAME_RENDERED = 39;
    int PLAYER_BASE_INFO_FIRST_AUDIO_FRAME_RENDERED = 40;

    //error
    // Self player errorcode define.
    int PLAYER_BASE_ERR_SELFPLAYER_UNKNOW = 112100;
    /**
     * Self player errors fall in 112100 to 112163, grouped by tens: source and decoder failures at
     * 10x, URL, open and start failures at 11x, network and timeout at 14x, and buffering, clock,
     * prepare and render-init failures at 16x.
     */
    int PLAYER_BASE_ERR_SELFPLAYER_AVSRC_ERROR = 112101;
    int PLAYER_BASE_ERR_SELFPLAYER_SET_DEC_FAILED = 112105;
    int PLAYER_BASE_ERR_SELFPLAYER_DECODER_FAILED = 112106;
    int PLAYER_BASE_ERR_SELFPLAYER_DOLBY_FAILED = 112107;
    int PLAYER_BASE_ERR_SELFPLAYER_HEVC_FAILED = 112108;

    int PLAYER_BASE_ERR_SELFPLAYER_URL_ERROR = 112111;
    int PLAYER_BASE_ERR_SELFPLAYER_OPEN_FAILED = 112112;
    int PLAYER_BASE_ERR_SELFPLAYER_START_EXCE = 112113;
    int PLAYER_BASE_ERR_SELFPLAYER_NETWORK_ERR = 112141;
    int PLAYER_BASE_ERR_SELFPLAYER_TIMEOUT = 112142;

    int PLAYER_BASE_ERR_SELFPLAYER_BUFFERING_TIMEOUT = 112160;
    int PLAYER_BASE_ERR_SELFPLAYER_SYS_CLOCK_BIG_JUMP = 112161;
    int PLAYER_BASE_ERR_SELFPLAYER_PREPARED_TIMEOUT = 112162;
    int PLAYER_BASE_ERR_SELFPLAYER_RENDER_INITFAILED = 112163;

    // Sys player errorcode define.
    int PLAYER_BASE_ERR_SYSPLAYER_UNKNOW = 113000;
    /**
     * System player errors run 113000 to 113017 without gaps, which keeps them apart from the
     * 1121xx self player range.
     */
    int PLAYER_BASE_ERR_SYSPLAYER_PREPARE_TIMEOUT = 113001;
    int PLAYER_BASE_ERR_SYSPLAYER_PREPARED_BUT_NODATA = 113002;
    int PLAYER_BASE_ERR_SYSPLAYER_OPEN_ILLEGALSTATE_EXCEPTION = 113003;
    int PLAYER_BASE_ERR_SYSPLAYER_OPEN_ILLEGALARGUMENT_EXCEPTION = 113004;
    int PLAYER_BASE_ERR_SYSPLAYER_OPEN_SECURITY_EXCEPTION = 113005;
    int PLAYER_BASE_ERR_SYSPLAYER_MALFORMED = 113006;
    int PLAYER_BASE_ERR_SYSPLAYER_UNSUPPORTED = 113007;
    int PLAYER_BASE_ERR_SYSPLAYER_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 113008;
    int PLAYER_BASE_ERR_SYSPLAYER_POSITION_NO_CHANGE_LAST_TOO_LONG = 113009;

    int PLAYER_BASE_ERR_SYSPLAYER_TIMEOUT = 113010;
    int PLAYER_BASE_ERR_SYSPLAYER_SVR_DIED = 113011;
    int PLAYER_BASE_ERR_SYSPLAYER_OPEN_IO_EXCEPTION = 113012;
    int PLAYER_BASE_ERR_SYSPLAYER_OPEN_GENERAL_EXCEPTION = 113013;
    int PLAYER_BASE_ERR_SYSPLAYER_BUFFER_LAST_TOO_LONG = 113014;
    int PLAYER_BASE_ERR_SYSPLAYER_EARLY_ONCOMPLETE = 113015;
    int PLAYER_BASE_ERR_SYSPLAYER_ON_ERROR_NET_ERR = 113016;
    int PLAYER_BASE_ERR_SYSPLAYER_PROXY_ERR = 113017;

    //seek type 
    int PLAYER_SEEK_MODE_FILEPOSITION = 1;
    /**
     * Seek modes are distinct powers of two from 1 to 32, so each mode owns its own bit; the two
     * special modes at 16 and 32 sit above the four general ones.
     */
    int PLAYER_SEEK_MODE_TIMESTAMP = 2;
    int PLAYER_SEEK_MODE_PERCENT = 4;
    int PLAYER_SEEK_MODE_SEQNUMNBER = 8;

    // PLAYER SPECIAL seek type
    int PLAYER_SEEK_MODE_AccuratePos = 16;
    int PLAYER_SEEK_MODE_FrameFastDecode = 32;

    /**
     * @category player description
     */
    int PLAYER_DESC_ID_UNKNOWN = 0;
    /**
     * Player description ids run 0 to 3, with 0 as the unknown value.
     */
    int PLAYER_DESC_ID_ANDROIDPLAYER = 1;
    int PLAYER_DESC_ID_FFMPEGPLAYER = 2;
    int PLAYER_DESC_ID_FFMPEGPLAYER_SOFT_DEC = 3;

    enum PLAYER_AVFRAME_TYPE {
        /**
         * NONE plus two video formats and one PCM audio format; this is the parameter type of both
         * setVideoFrameOutput and setAudioPcmOutput.
         */
        PLAYER_AVFRAME_OUTPUT_FORMAT_NONE,
        PLAYER_AVFRAME_OUTPUT_FORMAT_V_RGB565,
        PLAYER_AVFRAME_OUTPUT_FORMAT_V_YUV,
        PLAYER_AVFRAME_OUTPUT_FORMAT_A_PCM;
    }


    interface IOReaderCallBack {
        /**
         * Every method takes the url as its key, so one reader can serve several sources, and each
         * returns a long; read also receives a caller-supplied buffer, a size and a long offset.
         */
        long open(String url);

        long read(String url, byte[] buffer, int size, long offset);

        long getFileSize(String url);

        long close(String url);
    }


    interface IPlayerBaseCallBack {
        /**
         * Carries one int code and three payload slots, the last an untyped Object, so a listener
         * has to use what and extra to know how to read param2.
         */
        void onEvent(int what, int extra, int param1, Object param2);
    }


    /**
     * 截图结果回调
     */
    interface VideoCaptureCallBack {
        /**
         * A successful capture reports its request id, type, index, bitmap and capture time, while
         * onCaptureError carries only the index and an error code.
         */
        void onCaptureImage(int result, long requestId,
                            int requestType, int indexNo, Bitmap picture, long captureTime);

        void onCaptureError(int indexNo, int errorCode);
    }

    /**
     * 音视频帧数据输出回调
     */
    interface AVFrameOutCallBack {
        /**
         * @category callback for raw video frame data
         * @param currentPosition     current progress of playing
         */
        void onVideoFrame(byte[] frame, int stride, int height,
                          int frameWidthxHeight, long currentPosition);

        /**
         * @param width               YUV宽
         * @param height              YUV高
         * @param currentPosition     current progress of playing
         */
        void onYuvFrame(byte[] y, byte[] u, byte[] v, int width, int height, int lineSize, long currentPosition);

        /**
         * @param frame        PCM data
         * @param frameSize    PCM length
         * @param currentPosition  current progress of playing
         */
        void onAudioFrame(byte[] frame, int frameSize, int channelCount, long currentPosition);
    }

    /**
     * Player status value
     *
     */
    enum PlayerState {
        /**
         * Ten states from IDLE to STOPPED; seeking has its own paused and started variants, kept
         * distinct from PAUSED and STARTED.
         */
        IDLE,
        INITIALIZED,
        PREPARING,
        PREPARED,
        STARTED,
        PAUSED,
        PAUSED_SEEKING,
        STARTED_SEEKING,
        STOPPING,
        STOPPED
    }


    //-------------------------------------------- 设置接口
    void setExtraParameters(int what, int extra);

    /**
     * The setExtraParameters overloads share the what code and differ only in payload: two ints,
     * two ints with two longs, or a group of strings.
     */
    void setExtraParameters(int what, int extra, long milli, long second);

    void setExtraParameters(int what, String extra, String full, String sub, String rtmp);

    void forcedToSoftwareDecoder();

    void forcedToHardareDecoder();

    void setVideoFrameOutput(PLAYER_AVFRAME_TYPE outputFormat);

    void setAudioPcmOutput(PLAYER_AVFRAME_TYPE outputFormat);

    void setPlayerCallBack(IPlayerBaseCallBack callBack);

    void setAVFrameOutCallBack(AVFrameOutCallBack callBack);

    void setIOReaderCallBack(IOReaderCallBack callBack);

    void setVideoCaptureCallBack(VideoCaptureCallBack callBack);

    /**
     * Takes an IRenderView, which supplies the render object, surface readiness and surface
     * callbacks.
     */
    void updateRenderSurface(IRenderView mRenderHolder);

    /**
     * Both openPlayerByURL overloads take a main url, an array of all urls and two longs; only the
     * one with isStartAni declares throws Exception, so callers of the shorter one need no try
     * block.
     */
    void openPlayerByURL(String url, String[] allUrls, long freeflowIp, long type);

    void openPlayerByURL(String url, String[] allUrls, long freeflowIp, long type, boolean isStartAni) throws Exception;

    void switchDefForURL(String url, String[] allUrls);

    /**
     * start declares a checked Exception, unlike pause, stop and stopAsync, so callers must catch
     * or rethrow it.
     */
    void start() throws Exception;

    void pause();

    void stop();

    void stopAsync();

    /**
     * mode is an int like the PLAYER_SEEK_MODE constants declared under seek type, and the target
     * time is an int in milliseconds.
     */
    void seekTo(int mode, int timeMS);

    void seekToNextClip();

    boolean setOutputMute(boolean mute);

    boolean isOutputMute();

    void setAudioGainRatio(float nVolumeRetio);

    void switchAudioTrackForURL(String url, String transId, String[] allUrls);

    /**
     * setPlaySpeedRatio returns an int, whereas setAudioGainRatio returns nothing.
     */
    int setPlaySpeedRatio(float ratio);

    /**
     * Loop start and end are long milliseconds; setSeekToStartTimeAndLoopBack takes a seek start
     * time and end position in the same long form.
     */
    void setLoopback(boolean isLoopback, long startPosMs, long endPosMs);

    void setSeekToStartTimeAndLoopBack(boolean isLoop, long seekToTime, long endPos);

    void setCgiDurationMs(long cgiDurationMs);

    void setCgiVideoHW(int defFps, int videoRate);

    void setHeadPhonePlug(boolean isPlug);

    void setConfigMap(String key, String value);

    int captureImageInTime(String savePath, int width, int height, int pixelType, int reqNum, int qpi, long correctVal);

    int updateDataProperty(String data);

    /**
     * Start and end bounds are long milliseconds.
     */
    void setStartAndEndPosition(long startPositionMs, long endPositionMs);

    void setMonetProcess(MonetProcess process);

    //-------------------------------------------- 获取接口

    long getDurationMs();

    /**
     * Duration, position and buffer length come back as long milliseconds, buffered data size as a
     * long and buffer percent as an int.
     */
    long getCurrentPositionMs();

    String getStreamDumpInfo();

    String getHlsTagInfo(String tagVersion);

    long getPlayerBufferLenMs();

    long getPlayerBufferedDataSize();

    int getPlayingSliceNO();

    int getLastErrNO();

    int getBufferPercent();

    int getVideoWidth();

    int getVideoHeight();

    int getVideoRotation();

    boolean isPlaying();

    boolean isPausing();

    int getPlayerDescriptionId();

    long getOpenFileTimeMs();

    /**
     * Takes a map of header names to values and returns nothing, though it sits after the getters.
     */
    void setHttpHeader(Map<String, String> headerMap);
}
