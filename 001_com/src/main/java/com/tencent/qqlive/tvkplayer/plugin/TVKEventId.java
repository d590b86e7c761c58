/*
 * Declares the integer event IDs for player state changes, grouped by numeric range. 100xx covers
 * open, prepare, play, seek, buffering and completion. 102xx to 104xx cover info, ad CGI, clip and
 * key requests. 105xx to 109xx cover ads, loading, definition switches and foreground/background
 * moves. 11000 upward covers release, reset, view, speed, decode, mid-roll ads, pause/resume,
 * network, track and subtitle events. Besides the constants, stringDefine passes this class and an
 * ID to HandlerManager.nameOf.
 */
package com.tencent.qqlive.tvkplayer.plugin;

import o0.HandlerManager;

/**
 * 播放器状态事件ID
 */

@HandlerManager.Keep
public class TVKEventId {
    public final static int PLAYER_STATE_OPEN_MEDIA = 10005; //播放打开
    public final static int PLAYER_STATE_CGIING = 10006;      //getinfo开始
    public final static int PLAYER_STATE_CGIED = 10007;     //getinfo结束
    public final static int PLAYER_STATE_SAVE_REPORT_DATA = 10016;  //上次播放信息保存
    /**
     * The 101xx block follows the core player's lifecycle: prepare start 10100, created 10101,
     * prepared 10102 and play 10103. Pause, stop, error, seek, buffering, completion and reopen
     * then run from 10104 to 10115, and 10105 and 10106 are not assigned.
     */
    public final static int PLAYER_STATE_START_PREPARE = 10100;        //android层开始调用prepare
    public final static int PLAYER_STATE_CREATE_DONE = 10101;         //android层创建finsh
    public final static int PLAYER_STATE_PREPARE_DONE = 10102;
    public final static int PLAYER_STATE_START_PLAY = 10103;
    public final static int PLAYER_STATE_PAUSE = 10104;
    public final static int PLAYER_STATE_STOP = 10107;
    public final static int PLAYER_STATE_PLAYER_ERROR = 10108;      //onError消息
    public final static int PLAYER_STATE_START_SEEK = 10109;
    public final static int PLAYER_STATE_SEEK_COMPLETE = 10110;
    public final static int PLAYER_STATE_START_BUFFERING = 10111;
    public final static int PLAYER_STATE_END_BUFFERING = 10112;
    public final static int PLAYER_STATE_PLAY_COMPLETE = 10113;
    public final static int PLAYER_STATE_PLAY_REOPEN_START = 10114;
    public final static int PLAYER_STATE_PLAY_REOPEN_END = 10115;
    /**
     * Request/response pairs are not spaced the same way: getvinfo 10200/10201 and getvkey
     * 10400/10401 differ by one, but ad CGI 10300/10302 differs by two. Match responses against
     * the named constants rather than adding one to a request ID.
     */
    public final static int PLAYER_STATE_GETVINFO_REQUEST = 10200;  //调用getvinfo接口
    public final static int PLAYER_STATE_GETVINFO_RESPONSE = 10201; //getvinfo结果
    /**
     * Clip events 10303 and 10304 are numerically above the ad CGI IDs declared after them, so
     * declaration order here does not follow numeric order.
     */
    public final static int PLAYER_STATE_CLIP_START = 10303;        //分段开始
    public final static int PLAYER_STATE_CLIP_EOF = 10304;          //分段结束
    public final static int PLAYER_STATE_ADCGI_REQUEST = 10300;    //CGI请求地址
    public final static int PLAYER_STATE_ADCGI_RESPONSE = 10302;    //CGI回包地址
    public final static int PLAYER_STATE_GETVKEY_REQUEST = 10400;    //调用getvkey接口
    public final static int PLAYER_STATE_GETVKEY_RESPONSE = 10401;   //getvkey结果
    /**
     * Pre-roll ad loading uses 10500 to 10503 in the order preparing, prepared, play start, play
     * end; post-roll preparing starts its own sub-range at 10510.
     */
    public final static int PLAYER_STATE_AD_LOADING_PREPARING = 10500;   //打开广告，准备广告Player
    public final static int PLAYER_STATE_AD_LOADING_PREPARED = 10501;    //广告（含插广）准备开始播放
    public final static int PLAYER_STATE_AD_LOADING_PLAY_START = 10502;  //广告（含插广）开始播放
    public final static int PLAYER_STATE_AD_LOADING_PLAY_END = 10503;    //广告（含插广）播放结束
    public final static int PLAYER_STATE_POSTAD_LOADING_PREPARING = 10510;
    public final static int PLAYER_STATE_VIDEO_LOADING_PREPARE=10600;
    public final static int PLAYER_STATE_SWITCHDEF_LOADING_PREPARE=10700;
    /**
     * Definition switching has its loading-prepare event at 10700 and its start/done pair at 10800
     * and 10802, with 10801 unassigned.
     */
    public final static int PLAYER_STATE_SWITCHDEF_START = 10800;   //开始切换清晰度
    public final static int PLAYER_STATE_SWITCHDEF_DONE = 10802;   //切换完成
    public final static int PLAYER_STATE_ENTER_BACKGROUND = 10900;    //进入后台
    public final static int PLAYER_STATE_ENTER_FRONTGROUND = 10901;   //进入前台
    public final static int PLAYER_STATE_PLAYER_RELEASE = 11000;        //player解码器销毁

    public final static int PLAYER_STATE_RESET = 12001;
    public final static int PLAYER_STATE_UPDATE_SCALE_MODE = 13001;   //窗口模式变更
    public final static int PLAYER_STATE_UPDATE_VIEW = 13002;         //切换窗口
    public final static int PLAYER_STATE_VIDEO_SIZE_CHANGE = 13003;   //video size变化
    public final static int PLAYER_STATE_IS_USE_PROXY= 13004;         //是否使用代理播放
    public final static int PLAYER_STATE_SPEED_RATIO_CHANGED = 14000;
    public final static int PLAYER_STATE_ON_TOUCH_EVENT = 15100;
    public final static int PLAYER_STATE_AUDIO_DECODE_MODE = 15200;
    public final static int PLAYER_STATE_SET_DECODE_MODE = 15300;
    public final static int PLAYER_STATE_SKIP_MANY_FRAMES = 15301;
    public final static int PLAYER_STATE_SET_NATIVE_DECODE_MODE = 15302;
    /**
     * Mid-roll ad events run from 15303 to 15306 as start, stop, countdown start and countdown
     * end; 15307 is unassigned and post-roll start uses 15308.
     */
    public final static int PLAYER_STATE_MIDAD_START = 15303;
    public final static int PLAYER_STATE_MIDAD_STOP = 15304;
    public final static int PLAYER_STATE_MIDAD_START_COUNTDOWN = 15305;
    public final static int PLAYER_STATE_MIDAD_END_COUNTDOWN = 15306;
    public final static int PLAYER_STATE_POSTROLLAD_START = 15308;   //片尾广告开始播放

    /**
     * These pause/resume events, 15401 and 15402, are distinct values from the lifecycle PAUSE
     * 10104 and START_PLAY 10103, so a listener must handle both sets separately.
     */
    public final static int PLAYER_STATE_PAUSE_EVENT = 15401;          //设置暂停
    public final static int PLAYER_STATE_RESUME_EVENT = 15402;         //设置播放
    public final static int PLAYER_STATE_PLAY_CDN_URL_UPDATE = 15501;  //获取播放CDN ip更新
    public final static int PLAYER_STATE_PLAY_CDN_INFO_UPDATE = 15502;
    public final static int PLAYER_STATE_DOWNLOAD_STATUS_CHANGED = 15503;
    public final static int PLAYER_STATE_DOWNLOAD_PROTOCOL_UPDATE = 15504;
    public final static int PLAYER_STATE_DOWNLOAD_PROGRESS_UPDATE = 15505;
    public final static int PLAYER_STATE_AB_TEST_EXPOSED = 15506; //ab测上报
    /**
     * The 156xx events carry timing measurements for TCP connect, sync frame fetch and audio/video
     * packet fetch.
     */
    public final static int PLAYER_STATE_TCP_CONNECT_TIME = 15600;  //tcp连接時間
    public final static int PLAYER_STATE_GET_SYNC_FRAME_TIME = 15601;  //获取同步帧时间
    public final static int PLAYER_STATE_GET_STREAM_DATA_TIME = 15602;  //获取音视频数据包时间
    public final static int PLAYER_STATE_SWITCH_PLAYER_START_EVENT = 15701;        //切换内核开始
    public final static int PLAYER_STATE_SWITCH_PLAYER_END_EVENT = 15702;          //切换内核结束

    /**
     * Audio track switching separates a user-initiated start (15800) from a player-core start
     * (15802); both end with the shared done event 15803.
     */
    public final static int PLAYER_STATE_SWITCH_AUDIO_TRACK_USER_SWITCH_START = 15800;
    public final static int PLAYER_STATE_SWITCH_AUDIO_TRACK_PLAYER_CORE_SWITCH_START = 15802;
    public final static int PLAYER_STATE_SWITCH_AUDIO_TRACK_DONE = 15803;
    public final static int PLAYER_STATE_POSITION_UPDATE = 16000;  //播放时间更新
    public final static int PLAYER_STATE_PRIVATE_HLS_M3U8_TAG = 16100;
    /**
     * The first-frame events split decoder start (16200) from the first frame reaching the view
     * (16201).
     */
    public final static int PLAYER_STATE_FIRST_VIDEO_DECODER_START= 16200;  //第一帧开始解码
    public final static int PLAYER_STATE_FIRST_VIDEO_FRAME_START = 16201; //第一帧渲染到view延迟
    public final static int PLAYER_STATE_AD_LOOP_PLAY_START = 16400;
    public final static int PLAYER_STATE_LOOP_PLAY_START = 16401;
    public final static int PLAYER_STATE_VIDEO_PTS_SKIP = 16500;    //视频跳跃
    public final static int PLAYER_STATE_AUDIO_PTS_SKIP = 16501;    //音频跳跃
    public final static int PLAYER_STATE_REAL_TIME_INFO_CHANGE = 16550;  //视频信息更新
    public final static int PLAYER_STATE_UPDATE_REPORT_PARAM= 16551;
    public final static int PLAYER_STATE_UPDATE_VR_REPORT_PARAM= 16552;


    public final static int PLAYER_STATE_SUBTITLE_SWITCH_START = 16700;   //切换字幕开始
    public final static int PLAYER_STATE_SUBTITLE_SWITCH_END   = 16701;   //切换字幕结束
    public final static int PLAYER_STATE_UPDATE_SUBTITLE       = 15200;   //更新字幕
    public final static int PLAYER_ADD_SUBTITLE_TRACK          = 16702;
    public final static int PLAYER_STATE_DETAIL_INFO            = 16800;   //详细状态信息


    /**
     * IDs are plain ints, so any int can be passed here, including one not declared in this class;
     * the result is whatever HandlerManager.nameOf returns for it.
     */
    public static String stringDefine(int eventid) { return HandlerManager.nameOf(TVKEventId.class, eventid);}
}
