/*
 * Requests, shows and reports video ads (types 1 and 3) and a pause image ad (type 2) laid over a
 * host player, as a FrameLayout the app attaches to its player container. loadAd posts the request
 * to a private HandlerThread, where doLoadAd checks it and starts the right loader;
 * handleAdResponse filters the answer and hands the video list to AdListener.onReceiveAd, and
 * attachTo then posts MESSAGE_SHOW_UI to the main-looper mHandler, which builds and adds the
 * views. A CountDownRunnable thread polls AdListener.reportPlayPosition every 100 ms to move the
 * current item index, update the countdown and report exposure. informAdFinished, informAdSkipped
 * and most failures end in destroy, which stops the threads, unregisters the volume receiver,
 * sends the monitor ping once and sets DESTROYED. State lives in mutable fields read and written
 * from the internal thread, the timer thread and the main thread, and the class also serves as the
 * RichMediaCallback of an MRAID page shown under its controls.
 */
package com.tencent.ads.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdParam;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.data.LoadAdItem;
import com.tencent.ads.data.VidUrlFetcher;
import com.tencent.ads.mraid2.ShareStatusListener;
import com.tencent.ads.network.InternetService;
import com.tencent.ads.plugin.BaseMraidAdView;
import com.tencent.ads.plugin.MraidAdViewFactory;
import com.tencent.ads.plugin.RichMediaCallback;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdDownloader;
import com.tencent.ads.service.CookieHelper;
import com.tencent.ads.service.AdLoad;
import com.tencent.ads.service.AdMediaItemStat;
import com.tencent.ads.service.AdStatistics;
import com.tencent.ads.service.AdReporter;
import com.tencent.ads.service.AdRequestCallback;
import com.tencent.ads.service.AdLoader;
import com.tencent.ads.service.AdPlayController;
import com.tencent.ads.service.AdQuality;
import com.tencent.ads.service.AdRequestListener;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.service.AdService;
import com.tencent.ads.service.AdStore;
import com.tencent.ads.service.AppAdConfig;
import com.tencent.ads.service.AppConfigController;
import com.tencent.ads.service.PingService;
import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.AdUtils;
import com.tencent.ads.utility.Utils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 广告类
 * 
 */
public class AdView extends FrameLayout implements RichMediaCallback {
    /**
     * Set false in the constructor and again in initialize; when true, createUI builds only the
     * countdown, stopAd leaves the volume alone, and onSizeChanged and the detail messages do
     * nothing.
     */
    private boolean mIsTVApp;
    /**
     * Set by setMiniView; while true, doLoadAd refuses a new ad with EC121 and showAd leaves the
     * view's visibility as it is.
     */
    private boolean mIsMiniView;
    /**
     * The container passed to attachTo; showAd adds this view to it, and destroy sets it back to
     * null.
     */
    private ViewGroup mAnchor;
    /**
     * Moves to DEFAULT in loadPauseAd, OPENED in showUI, REMOVED in remove, CLOSED in close and
     * DESTROYED in destroy; destroy returns at once while it is DESTROYED.
     */
    private ViewState mViewState;// 表明当前广告的状态
    // 广告已经被跳过的原因
    private SkipCause mSkipCause;
    private TextView detailButton;
    private FrameLayout returnLayout;
    private FrameLayout noticeView;
    private ImageView imgVolume;
    private FrameLayout fullScreenLayout;
    private ImageView fullScreenView;
    /**
     * True while the detail button is shown; updateCountDownUI posts MESSAGE_SHOW_DETAIL only
     * while it is false, and initLoadingAdParams resets it for each load.
     */
    private boolean detailShowed;
    public static AdServiceHandler adHandler = null;
    /**
     * Set when the loader answers, with success or failure; informVideoFinished and a USER_RETURN
     * skip read it to tell whether a request is still running and must be cancelled.
     */
    private boolean isAdLoadingFinished;
    private AdListener mAdListener;
    private AdServiceHandler mAdServiceHandler;
    
    // arrange View label
    public static final int           TYPE_LOADING = 1;             // loading
    /**
     * Of these codes doLoadAd accepts only 1, 2 and 3; types 1 and 3 are compared as literals
     * elsewhere, and any other type fails with EC101.
     */
    public static final int           TYPE_PAUSE = 2;               // pause
    public static final int           TYPE_POSTROLL = 3;           // post movie video
    public static final int           TYPE_MIDROLL = 4;             // by the video in the
    // video
    public static final int           TYPE_IVB = 5;                 // interactive video
    // block
    public static final int           TYPE_CORNER_SIGN = 6;         // upper right corner
    // logo
    public static final int           TYPE_BARRAGE = 7;             // barrage ad
    public static final int           TYPE_CLICK_BUY = 8;           // click buy label
    public static final int           TYPE_SUPER_CORNER = 9;        // super upper right
    // of the corner
    public static final int           TYPE_VIDEO_LOADING = 10;      // video loading logo
    public static final int           TYPE_PROGRESS_BAR = 11;       // progress bar
    public static final int           TYPE_DIFINITION = 12;         // definition
    // selection
    public static final int           TYPE_CHILDREN = 13;           // kids mode
    public static final int           TYPE_BARCODE = 14;            // QR code label
    public static final int           TYPE_ANCHOR = 15;             // anchor point
    public static final int           TYPE_WHOLE = 16;
    public static final int           TYPE_CMIDROLL = 17;
    public static final int           TYPE_LIVE_SUPER_CORNER = 18;  // live super corner
    /**
     * One entry per kept ad item, built in handleAdResponse and handed to mAdMonitor; it is
     * indexed with mCurrentAdItemIndex, so it has the length of the final item array.
     */
    private AdMediaItemStat[] mAdMediaItemStats;
    /**
     * Wall-clock start of buffering for the current item, in ms; informAdPrepared and
     * informCurrentAdIndex reset it, and stopAd records a buffering time only while it is above 0.
     */
    private long mStartLoadTime;
    /**
     * Highest index whose oid the timer has appended to the monitor; each request starts it at -1
     * so item 0 is appended exactly once.
     */
    private int mLastAdItemIndex;
    /**
     * Index, in the filtered item array, of the ad now playing; only informCurrentAdIndex changes
     * it, and the timer moves it forward one step per tick.
     */
    private int mCurrentAdItemIndex;
    /**
     * Music stream volume as this view last set or saw it; 0 means muted.
     */
    private int mCurrentVolume;
    /**
     * Last volume above 0, restored when headphones are plugged back in and compared by
     * resumeAdVolume with the computed ad level.
     */
    private int mLastUnmuteVolume;
    /**
     * Marks that the ad was muted while playing (headset unplugged, or a drop to 0 with the mute
     * icon selected); resumeAdVolume then takes its muted branch.
     */
    private boolean shouldBeResumed;
    /**
     * Registering for ACTION_HEADSET_PLUG delivers the current sticky state at once, so the first
     * such broadcast is ignored rather than treated as a plug change.
     */
    private boolean isInitReceive;
    /**
     * Player volume read when the response was handled, before the ad level was set;
     * resumeAdVolume puts it back when the ad ends.
     */
    private int mVideoVolume;
    private AdPage mAdPage;
    private AdShadowView mAdShadowView;
    private BaseMraidAdView mBaseMraidAdView;
    /**
     * Set by pause() so that resume() tells the app to resume only after the page itself paused
     * the ad.
     */
    private boolean mIsPausing;
    
    private AppConfigController mAppConfigController;
    private AdConfig mAdConfig;
    private AppAdConfig mAppAdConfig;
    /**
     * Re-entry guard for doClick, set for the length of one click.
     */
    private boolean isClickWait;
    
    // config
    private boolean cIsFullScreen;
    private boolean cIsShowDetailButton;
    /**
     * Seconds into the current item after which the detail button appears; handleAdResponse takes
     * the app config value unless that is -99.
     */
    private int cDetailShowTime;
    private boolean cIsSizeChanged;
    
    // new flags
    private boolean cIsTrueViewAllowed;
    /**
     * Seconds of play after which a TrueView ad may be skipped; updateCountDownUI multiplies it by
     * 1000 to compare with the played position in ms.
     */
    private int cTrueViewSkipPos;
    /**
     * checkTrueView allows TrueView only when the main video's duration is not above this value.
     */
    private int cTrueViewThreshold;
    /**
     * Set by updateCountDownUI once the skip position is reached; the skip tip ignores taps until
     * then.
     */
    private boolean mIsTrueViewSkipPosReached;
    /**
     * True when checkTrueView accepted the current response; the skip tip is then hidden and a tap
     * goes through skipAdTrueView instead of skipAd.
     */
    private boolean mIsCurAdTrueView;
    
    /**
     * The countdown and skip overlay made by createCountDownUI; doLoadAd reads its expanded state
     * from the previous ad, and updateCountDownUI posts values to it.
     */
    private CountDownView mCountDownUI;
    
    public static final String WARNER_TOAST = ("应版权方要求，会员无法跳过该片广告");
    public static final String HBO_TOAST = ("应内容方要求，会员无法跳过该片广告");
    private static final String DETAIL_TEXT = ("详情点击");
    
    /**
     * Message codes for mHandler on the main looper; every view change is posted through them
     * because loads, skips and the timer run on other threads.
     */
    private static final int MESSAGE_SHOW_DETAIL = 1001;
    private static final int MESSAGE_SHOW_UI = 1002;
    private static final int MESSAGE_SHOW = 1003;
    private static final int MESSAGE_HIDE = 1004;
    private static final int MESSAGE_REMOVE = 1005;
    private static final int MESSAGE_INIT_ADVIEW = 1006;
    private static final int MESSAGE_SHOW_PAUSE_AD = 1007;
    private static final int MESSAGE_HIDE_DETAIL = 1008;
    private static final int MESSAGE_SCREEN_LANDSCAPE = 1010;
    private static final int MESSAGE_SCREEN_PORTRAIT = 1011;
    private static final int MESSAGE_HIDE_COUNTDOWN = 1012;
    private static final int MESSAGE_HIDE_NOTICE = 1013;
    private static final int MESSAGE_GONE_NOTICE = 1014;
    
    /**
     * 倒计时视图的边距
     */
    private static final int COUNT_DOWN_VIEW_TOP_MARGIN = 4;
    /**
     * Margins are in dp; createCountDownUI multiplies by Utils.sDensity and rounds, so 15 dp at
     * density 2.0 becomes 30 px.
     */
    private static final int COUNT_DOWN_VIEW_RIGHT_MARGIN = 15;
    private static final int COUNT_DOWN_VIEW_LEFT_MARGIN = 36;
    
    /**
     * 应用前后台状态
     */
    public static final int APP_BACKGROUND = 1;
    public static final int APP_FOREGROUND = 2;
    
    // 播放器事件
    public static final int PLAYER_LOADING = 1;
    public static final int PLAYER_START = 2;
    public static final int PLAYER_PAUSE = 3;
    public static final int PLAYER_RESUME = 4;
    public static final int PLAYER_STOP = 5;
    public static final int PLAYER_SEEK = 6;
    public static final int PLAYER_SIZE_CHANGE = 7;
    
    /**
     * Starts as the constructor's context; attachTo replaces it with the anchor's Activity when
     * one is found, and that context starts landing pages, downloads and the volume receiver.
     */
    private Context mContext;
    /**
     * Stays -1 until doLoadAd reads the request's type.
     */
    private int mAdType = -1;
    
    private int mAdTotalDuration;// 广告总时长
    /**
     * Last position reported by the player, in ms from the start of the first item, not of the
     * current one.
     */
    private int mAdPlayedDuration;
    private int mAdWKDuration;// 广告中wk广告的总时长
    
    /**
     * Items with no video and oid 1, collected by getValidAd; doEmptyPing reports them and removes
     * each one it reports.
     */
    private ArrayList<AdItem> mEmptyAdList;
    private Thread mCountDownThread;
    /**
     * Created once and reused across loads; startCountDownThread runs it on a new thread whenever
     * none is running.
     */
    private BaseTimerRunnable mCountDownRunnable;
    /**
     * Set when a response arrives; if the ad stops before any valid position, stopAd turns a null
     * or 101 error into EC301.
     */
    private boolean isAdLoadSuc;
    /**
     * Set on the first valid play position; reset by initLoadingAdParams and stopAd.
     */
    private boolean isPlayed;
    /**
     * Latches when the first WK item becomes current, so MESSAGE_HIDE_COUNTDOWN is sent only once
     * per load.
     */
    private boolean isCurAdWK;
    /**
     * Lowest countdown value shown so far; starts at Integer.MAX_VALUE so the first value passes,
     * and the shown countdown can only go down.
     */
    private int mLastCountdown;
    /**
     * Last position accepted by isValidPosition; the same value again counts as no progress.
     */
    private int mLastPlayPosition;
    
    /**
     * Response of the current request; handleAdResponse replaces its item array after each filter,
     * so indexes always refer to the filtered list.
     */
    private AdResponse mAdResponse;
    private AdRequest mAdRequest;
    /**
     * Statistics for the request; initCommonParams may swap it for the monitor of a preloaded
     * request.
     */
    private AdStatistics mAdMonitor;
    private String mClickTextDesc;
    /**
     * First item of the unfiltered response, kept for step-200 reports even when filtering drops
     * it.
     */
    private AdItem mFirstAdItem;
    private ErrorCode mErrorCode;
    /**
     * Guards handleMonitorPing so the monitor is reported once per request; initCommonParams
     * clears it.
     */
    private boolean hasMonitorPinged;
    /**
     * Set by informAdPrepared; the timer does no work until it is true.
     */
    private boolean isAdPrepared;
    
    /**
     * Registered in addNormalAd and unregistered in destroy; null means no receiver is registered.
     */
    private BroadcastReceiver mVolumeReceiver;
    private AudioManager mAudioManager;
    /**
     * Set when the rich page hides the detail button; updateCountDownUI then never shows it, and
     * removeRichMediaView clears it.
     */
    private boolean mDisableDetail;
    
    /**
     * initialize runs only once, on the first doLoadAd.
     */
    private boolean isInitialized;
    
    /**
     * Only sets defaults and starts the internal thread; config singletons are read in initialize
     * on the first load, so the config-based code paths must not run before a loadAd.
     */
    public AdView(Context context) {
        super(context);
        
        mAnchor = null;
        mSkipCause = null;
        
        mCurrentAdItemIndex = 0;
        mStartLoadTime = 0;
        isInitReceive = true;
        mAdPage = null;
        isClickWait = false;
        mErrorCode = null;
        hasMonitorPinged = false;
        isAdLoadingFinished = false;
        mIsTVApp = false;
        
        mContext = context;
        // The internal thread has to exist before loadAd posts to it; destroy quits it, and loadAd
        // starts it again when the handler is gone.
        startInternalMsgHandler();
    }
    
    /**
     * Loads and skips are messages on one internal thread, so they run one after the other in the
     * order posted.
     */
    private static final int MSG_LOAD_AD = 2000;
    private static final int MSG_SKIP_AD = 2001;
    private Handler mInternalMsgHandler;
    private HandlerThread mInternHandlerThread;
    
    /**
     * Creates only the parts that are null, so repeated calls are harmless; it shares the object
     * lock with destroy, so a quit and a restart do not interleave.
     */
    private synchronized void startInternalMsgHandler() {
        SLog.d(TAG, "startInternalMsgHandler");
        try {
            if (mInternHandlerThread == null) {
                mInternHandlerThread = new HandlerThread("AdViewThread");
                mInternHandlerThread.start();
            }
            if (mInternalMsgHandler == null) {
                mInternalMsgHandler = new InternEventHandler(
                        mInternHandlerThread.getLooper());
            }
        } catch (Throwable e) {
            SLog.d(TAG, e.toString());
        }
    }
    
    /**
     * Runs load and skip messages on AdViewThread; any Throwable they throw is swallowed so the
     * looper keeps serving later messages.
     */
    private class InternEventHandler extends Handler {
        public InternEventHandler(Looper looper) {
            super(looper);
        }
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_AD:
                    try {
                        AdRequest request = (AdRequest) msg.obj;
                        doLoadAd(request);
                    } catch (Throwable e) {
                        
                    }
                    break;
                
                case MSG_SKIP_AD:
                    try {
                        SkipCause cause = (SkipCause) msg.obj;
                        doSkipAd(cause);
                    } catch (Throwable e) {
                        
                    }
                    break;
            }
        }
    }
    
    /**
     * Reads the global utilities and the three config singletons; it must run before
     * initConfigParams, which reads mAdConfig.
     */
    private void initialize() {
        initGlobalParams(mContext);
        mIsTVApp = false;
        mAppConfigController = AppConfigController.getInstance();
        mAdConfig = AdConfig.getInstance();
        mAppAdConfig = AppAdConfig.getInstance();
        
        // 初始化需要用到的配置参数
        initConfigParams();
    }
    
    /**
     * 设置广告注册监听器
     * 
     * @param listener
     *            AdListener 广告监听器
     */
    public void setAdListener(AdListener listener) {
        // AdStore gets the listener's device so later requests carry it; a null listener only
        // clears mAdListener.
        SLog.d("setAdListener: " + listener);
        mAdListener = listener;
        if (null != listener) {
            // AdStore中设置设备类型
            AdStore.getInstance().setDevice(mAdListener.getDevice());
        }
    }
    
    /**
     * 设置广告列表组件注册监听器
     * 
     * @param mAdServieHandler
     *            AdServiceHandler 监听器
     */
    public void setAdServieHandler(AdServiceHandler mAdServieHandler) {
        this.mAdServiceHandler = mAdServieHandler;
    }
    
    /**
     * 将注册过的广告监听器设置成null
     */
    public void removeAdListener() {
        // destroy calls this, so after a destroy no callbacks reach the app until a listener is
        // set again.
        SLog.d("removeAdListener");
        mAdListener = null;
    }
    
    /**
     * 初始化公用的参数
     * 
     * @param request
     *            AdRequest
     */
    private void initCommonParams(final AdRequest request) {
        // A null request leaves the previous load's state untouched; doLoadAd then fails with
        // EC113.
        if (null == request) {
            return;
        }
        
        // 重新进行了广告请求，需要将AdListener保存到AdRequest中
        if (null != mAdListener) {
            request.setAdListener(mAdListener);
        }
        
        mAdRequest = request;
        mAdMonitor = mAdRequest.getAdMonitor();
        
        // The config refresh and ping service start happen on every load, before the preload
        // check.
        AdConfig.getInstance().update();
        PingService.getInstance().start();
        
        if (null != mAdRequest) {
            mAdMonitor.setRequestId(mAdRequest.getRequestId());
            mAdMonitor.setExtParams(mAdRequest.getOtherInfoMap());// 保存广告请求的其他相关信息
        }
        
        // A preloaded request lends its request id and monitor, so preload and show form one
        // statistics record; only the preload flag, request id and start time are set again.
        if (!AdStore.getInstance().hasPreLoadAd(mAdRequest)) {
            mAdMonitor.init();
            mAdMonitor.setPreLoad(false);// 没有预加载广告
        } else {
            LoadAdItem isItem = AdStore.getInstance().getPreLoadAd(mAdRequest);
            if (isItem != null && isItem.getAdRequest() != null) {
                // 沿用预加载请求的RequestId和监控对象
                mAdRequest.setRequestId(isItem.getAdRequest().getRequestId());
                mAdMonitor = isItem.getAdRequest().getAdMonitor();
            }
            mAdMonitor.setPreLoad(true);
            mAdMonitor.setRequestId(mAdRequest.getRequestId());
            mAdMonitor.setStartTime(System.currentTimeMillis());
        }
        
        // Per-request reset; mLastAdItemIndex starts at -1 so the timer appends the first item's
        // oid once.
        mAdResponse = null;
        mAdPage = null;
        mErrorCode = null;
        hasMonitorPinged = false;
        isAdLoadingFinished = false;
        mCurrentAdItemIndex = 0;
        mLastAdItemIndex = -1;
        mFirstAdItem = null;
    }
    
    /**
     * Resets playback counters for a video load; loadNormalAd calls it after remove(), and it
     * rereads local config so overrides from the last response do not carry over.
     */
    private void initLoadingAdParams() {
        detailShowed = false;
        mLastCountdown = Integer.MAX_VALUE;
        mAdTotalDuration = 0;
        mAdPlayedDuration = 0;
        mAdWKDuration = 0;
        mLastPlayPosition = 0;
        mStartLoadTime = 0;
        mCurrentVolume = 0;
        mSkipCause = null;
        
        mEmptyAdList = null;
        isAdLoadSuc = false;
        isPlayed = false;
        isCurAdWK = false;
        
        mIsTrueViewSkipPosReached = false;
        mIsCurAdTrueView = false;
        
        // The runnable is made once; its running flag is set again at the start of each run.
        if (null == mCountDownRunnable) {
            mCountDownRunnable = new CountDownRunnable();
        }
        
        initConfigParams();
    }
    
    /**
     * Local defaults; handleAdResponse may replace cDetailShowTime and cIsShowDetailButton with
     * app config values.
     */
    private void initConfigParams() {
        // 初始化为本地配置
        cIsFullScreen = mAdConfig.isFullScreen();
        cIsShowDetailButton = mAdConfig.isOpenClick();
        cDetailShowTime = mAdConfig.getClickShowTime();
        
        cIsTrueViewAllowed = mAdConfig.isTrueViewAllowed();
        cTrueViewSkipPos = mAdConfig.getTrueViewSkipPos();
        cTrueViewThreshold = mAdConfig.getTrueViewThreshold();
    }
    
    /**
     * 加载广告
     * 
     * @param request
     *            AdRequest
     */
    public void loadAd(AdRequest request) {
        // Only posts the request; the work runs later on AdViewThread, so the caller returns at
        // once and a failure reaches the app through AdListener.onFailed.
        if (mInternalMsgHandler == null) {
            startInternalMsgHandler();
        }
        
        Message msg = mInternalMsgHandler.obtainMessage(MSG_LOAD_AD, request);
        msg.sendToTarget();
    }
    
    /**
     * Runs on AdViewThread. Order: one-time initialize, skip of an ad still showing, per-request
     * reset, then checks that each end in fireFailedEvent (missing request or vid with EC113, mini
     * view with EC121, the play-mode check, and for video ads the app-config check), and finally
     * the loader chosen by type.
     */
    private void doLoadAd(AdRequest request) {
        SLog.d(TAG, "loadAd: " + request);
        
        // 初始化
        if (!isInitialized) {
            initialize();
            isInitialized = true;
        }
        
        // An ad that is still showing is skipped before the new request replaces its state. The
        // skip tears the view down, so the listener and the internal thread are restored after it,
        // and the view leaves DESTROYED, so the new request's own destroy() still runs.
        if (mViewState == ViewState.OPENED && request != null
                && (request.getAdType() == 1 || request.getAdType() == 3)) {
            AdListener listener = mAdListener;
            doSkipAd(SkipCause.OTHER_REASON);
            mAdListener = listener;
            startInternalMsgHandler();
            remove();
        }
        initCommonParams(request);
        // The view takes no clicks until addNormalAd decides whole-view clicking for the item.
        setClickable(false);
        
        boolean showNetNotice = (mCountDownUI != null) ? mCountDownUI
                .isExpanded() : false;
        SLog.d("showNetNotice:" + showNetNotice);
        // Fails before mAdType is read, so fireFailedEvent works with the type of the previous
        // load and destroys the view.
        if (request == null
                || TextUtils.isEmpty(request.getVid())) {
            mErrorCode = new ErrorCode(ErrorCode.EC113, "");
            fireFailedEvent();
            return;
        }
        
        mAdType = request.getAdType();
        mAdMonitor.setAdType(mAdType);
        mAdMonitor.setTpid(request.getTpid());
        
        // Type and tpid are recorded on the monitor first, so the EC121 refusal is reported with
        // them.
        if (mIsMiniView) {
            mErrorCode = new ErrorCode(ErrorCode.EC121, "");
            fireFailedEvent();
            return;
        }
        
        // 检查播放模式
        mErrorCode = AdService.getInstance().checkPlayModeForAd(request);
        
        // Ad types 1 (pre-roll) and 3 (post-roll) are loaded as video ads and type 2 as a pause
        // (image) ad. Any other type is reported as 101.
        if (mAdType == TYPE_PAUSE) {
            if (null == mErrorCode) {
                loadPauseAd(request);
            } else {
                fireFailedEvent();
            }
        } else if (mAdType == 1 || mAdType == 3) {
            // 检查应用配置
            if (null == mErrorCode) {
                // The app-config check runs only for video ads and only after the play mode
                // passed.
                mErrorCode = AdService.getInstance().preCheckAppConfig();
            }
            if (null == mErrorCode) {
                // 应用在线广告
                loadNormalAd(request);
            } else {
                fireFailedEvent();
            }
        } else {
            mErrorCode = new ErrorCode(ErrorCode.EC101, "");
            fireFailedEvent();
        }
        return;
    }
    
    public void triggerInstantUIStrategy(Map<String, Object> lcmpExtraSettings) {
    }
    
    /**
     * The code sent to the listener may become 200, but the destroy decision uses the unchanged
     * mErrorCode. Example: a 101 on a type 1 request where isHollyWoodVip holds on a normal video
     * sends 200 to the listener, and the view is kept because mErrorCode is still 101 and the type
     * is 1.
     */
    private void fireFailedEvent() {
        ErrorCode errorCode = mErrorCode;
        SLog.d(TAG, "fireFailedEvent: " + errorCode);
        
        // 如果返回101 且用户是HollyWood VIP 且不是特殊视频，需要将错误码改为200
        if (errorCode != null && errorCode.getCode() == 101
                && isHollyWoodVip() && !isSpecialVideo()) {
            errorCode = new ErrorCode(200, "");
        }
        
        // Without a listener the failure is still destroyed and reported to the monitor; only the
        // callback is skipped.
        if (mAdListener != null && errorCode != null) {
            mAdListener.onFailed(errorCode);
        }
        
        // 101 无广告并且是前贴片广告时不销毁，其他情况均销毁
        if (mErrorCode != null && mErrorCode.getCode() == ErrorCode.EC101
                && (mAdType == 1 || mAdType == 3)) {
            // do nothing
        } else {
            destroy();
        }
    }
    
    /**
     * 应用中所播放视频对应的广告
     */
    private void loadNormalAd(final AdRequest request) {
        // remove() posts the tear-down of any earlier ad view before the load state is reset, so
        // old controls are not shown during the new request.
        remove();
        // 应用内广告
        initLoadingAdParams();
        loadOnlineAd(request);
    }
    
    /**
     * The pause ad: one image ad, fetched by the image loader (AdLoader). The listener gets
     * onReceiveAd(null, TYPE_PAUSE); attachTo then shows the image.
     */
    private void loadPauseAd(AdRequest request) {
        // A pause load resets only the view state; the video counters from initLoadingAdParams are
        // left as they are.
        remove();
        mViewState = ViewState.DEFAULT;
        final AdLoader adLoad = new AdLoader(request);
        adLoad.setListener(new AdRequestCallback() {
            public void onResponse(AdResponse response) {
                // An answer for a canceled loader is dropped so it cannot overwrite state of a
                // newer request.
                if (adLoad.isCanceled()) {
                    return;
                }
                isAdLoadingFinished = true;
                mAdResponse = response;
                if (mAdListener != null) {
                    // A pause ad has no video list: null with TYPE_PAUSE tells the app to call
                    // attachTo, whose posted showAd draws the image.
                    mAdListener.onReceiveAd(null, TYPE_PAUSE);
                }
            }

            public void onFailed(ErrorCode errorCode) {
                if (adLoad.isCanceled()) {
                    return;
                }
                isAdLoadingFinished = true;
                mErrorCode = errorCode;
                fireFailedEvent();
            }
        });
        AdService.getInstance().doRequest(adLoad);
    }

    /** Shows the pause image, half the screen's long side wide, centred, with a close button. */
    private void addPauseAd() {
        // Nothing is shown when the response, its first item or that item's image is missing.
        if (null == mAdResponse || mAdResponse.getAdItemArray().length == 0
                || mAdResponse.getAdItemArray()[0].getImage() == null) {
            return;
        }
        Bitmap bitmap = mAdResponse.getAdItemArray()[0].getImage();
        FrameLayout layoutBackground = new FrameLayout(mContext);
        ImageView imgPause = new ImageView(mContext);
        imgPause.setImageBitmap(bitmap);
        // Width is half of AdUtils.longSide and height keeps the bitmap's aspect ratio; longSide
        // 1920 and a 600x400 bitmap give 960x640.
        int wid = AdUtils.longSide / 2;
        int hei = bitmap.getHeight() * wid / bitmap.getWidth();
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(wid, hei);
        imageParams.gravity = Gravity.CENTER;
        layoutBackground.addView(imgPause, imageParams);
        imgPause.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                doClick();
            }
        });
        Button closeButton = createButton("images/ad_close_normal.png");
        // 40 dp square close button, so 80 px at density 2.0.
        int closeSize = (int) (40 * AdUtils.density);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(closeSize, closeSize);
        closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
        layoutBackground.addView(closeButton, closeParams);
        closeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                close();
            }
        });
        FrameLayout.LayoutParams backgroundParams = new FrameLayout.LayoutParams(wid, hei);
        backgroundParams.gravity = Gravity.CENTER;
        addView(layoutBackground, backgroundParams);
        // The ad view fills the anchor with the image centred inside it.
        if (mAnchor != null) {
            mAnchor.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        setFocusable(true);
        requestFocus();
        // Exposure for a pause ad is reported once, when it is shown.
        AdReporter.reportExposure(mAdResponse, 0, 0, true, false);
    }

    /**
     * A response goes to handleAdResponse, and an exception thrown there is reported rather than
     * passed back into the loader's callback.
     */
    private void loadOnlineAd(final AdRequest request) {
        final AdLoad adLoad = new AdLoad(request);
        
        adLoad.setRequestListener(new AdRequestListener() {
            public void onResponse(AdResponse response) {
                if (adLoad.isCanceled()) {
                    return;
                }
                
                isAdLoadingFinished = true;
                try {
                    handleAdResponse(response);
                } catch (Exception e) {
                    AdReporter.reportException(e, "onResponse");
                }
            }
            
            public void onFailed(ErrorCode errorCode) {
                if (adLoad.isCanceled()) {
                    return;
                }
                
                isAdLoadingFinished = true;
                mErrorCode = errorCode;
                fireFailedEvent();
            }
        });
        
        AdService.getInstance().doRequest(adLoad);
    }
    
    /**
     * Used on a request timeout and on a return before loading finished.
     */
    private void cancelLoading() {
        SLog.d(TAG, "cancelLoading");
        
        AdService.getInstance().cancelRequest();
    }
    
    /**
     * Null when there is no response or the current index is past the item array.
     */
    private String getAdClickUrl() {
        String adClickUrl = null;
        if (mAdResponse != null
                && mAdResponse.getAdItemArray().length > mCurrentAdItemIndex) {
            
            adClickUrl = mAdResponse.getAdItemArray()[mCurrentAdItemIndex]
                    .getClickUrl();
        }
        
        return adClickUrl;
    }
    
    /**
     * Falls back to the default label when the current item has no text, and keeps the result in
     * mClickTextDesc.
     */
    private String getClickTextDesc() {
        mClickTextDesc = DETAIL_TEXT;
        String textTemp = null;
        if (mAdResponse != null
                && mAdResponse.getAdItemArray().length > mCurrentAdItemIndex) {
            textTemp = mAdResponse.getAdItemArray()[mCurrentAdItemIndex]
                    .getClickTextDesc();
        }
        
        if (!TextUtils.isEmpty(textTemp)) {
            mClickTextDesc = textTemp;
        }
        
        return mClickTextDesc;
    }
    
    /**
     * The current item's own clickable flag; false with no response or an index past the array.
     */
    private boolean isAdClicked() {
        if (mAdResponse != null
                && mAdResponse.getAdItemArray().length > mCurrentAdItemIndex) {
            return mAdResponse.getAdItemArray()[mCurrentAdItemIndex]
                    .isClicked();
        }
        
        return false;
    }
    
    /**
     * Shared by the whole-view click, the detail button and the pause image. The click URL gets
     * target params built from the item's lcount plus the request id, then goes to the download
     * path or a landing page; nothing happens when the item is not clickable or has no URL.
     */
    private void doClick() {
        if (isClickWait) {
            return;
        }
        
        isClickWait = true;
        
        String adClickUrl = getAdClickUrl();
        if (isAdClicked() && adClickUrl != null) {
            int lcount = mAdResponse.getAdItemArray()[mCurrentAdItemIndex]
                    .getLcount();
            
            adClickUrl = InternetService.createUrl(adClickUrl,
                    AdReporter.buildTargetParams(mAdResponse, lcount), true,
                    mAdRequest.getRequestId());
            SLog.d(TAG, "doClick: " + adClickUrl);
            if (isDownloadAd()) {
                downloadApp(adClickUrl);
            } else {
                openLandingPage(adClickUrl, false);
            }
        }
        
        isClickWait = false;
    }
    
    private boolean isDownloadAd() {
        return mAdResponse != null && mAdResponse.getAdItemArray().length > mCurrentAdItemIndex
                && mAdResponse.getAdItemArray()[mCurrentAdItemIndex].isDownload();
    }
    
    /**
     * The click of an app-download ad: the click is pinged here, then the app's status chooses the
     * action: launch the installed app, open the downloader SDK's detail page, download the APK
     * through the app-store app, or fall back to the H5 download page.
     */
    private void downloadApp(String url) {
        // Both the built click URL and the item's click report items are pinged before the path is
        // chosen; the H5 fallback later calls openLandingPage with true, so these click pings are
        // not sent twice.
        AdItem adItem = mAdResponse.getAdItemArray()[mCurrentAdItemIndex];
        AdReporter.pingUrl(url);
        AdReporter.doClickPing(adItem.getReportClickItems(), true);
        
        // The downloader switch is global and is set from config again on every download click.
        AdDownloader.setDownloaderEnabled(mAdConfig.isUseDownloaderSdk());
        AdDownloader downloader = new AdDownloader(adItem.getAppInfo());
        downloader.init(mContext);
        downloader.updateVia(mAdType, adItem.getClickUrl());
        
        AdDownloader.AppAndDownloaderStatus status = downloader.queryAppStatus(mContext);
        SLog.v(TAG, "doClick\n" + downloader);
        if (status.equals(AdDownloader.AppAndDownloaderStatus.AppReady)) {
            startApp(downloader);
        } else if (status.equals(AdDownloader.AppAndDownloaderStatus.AppNotReady)) {
            downloadAppViaSDK(downloader);
        } else if (status.equals(AdDownloader.AppAndDownloaderStatus.AppNotReadyDownloaderReady)) {
            downloadAppViaApk(downloader);
        } else {
            downloadAppViaH5(downloader);
        }
    }
    
    private void startApp(AdDownloader adDownloader) {
        try {
            // Without a launch intent, or when the launch fails, the app is downloaded instead.
            mContext.startActivity(mContext.getPackageManager()
                    .getLaunchIntentForPackage(adDownloader.getPackageName()));
        } catch (Exception e) {
            SLog.v(TAG, "startApp: " + e);
            // A package that needs the downloader goes to the H5 page; any other goes to the APK
            // intent, which itself falls back to H5.
            if (adDownloader.isNeedDownloader()) {
                downloadAppViaH5(adDownloader);
            } else {
                downloadAppViaApk(adDownloader);
            }
        }
    }
    
    /**
     * Opens the APK URL with ACTION_VIEW; if no activity takes it, the H5 page is opened instead.
     */
    private void downloadAppViaApk(AdDownloader adDownloader) {
        try {
            String url = adDownloader.buildDownloadUrl(AdDownloader.DownloadWith.APK);
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            SLog.v(TAG, "downloadAppViaApk: " + e);
            downloadAppViaH5(adDownloader);
        }
    }
    
    private void downloadAppViaH5(AdDownloader adDownloader) {
        // Passing true skips the interception check and the click ping in openLandingPage, since
        // downloadApp already pinged.
        openLandingPage(adDownloader.buildDownloadUrl(AdDownloader.DownloadWith.H5), true);
    }
    
    private void downloadAppViaSDK(AdDownloader adDownloader) {
        try {
            AdDownloader.launchDetailPage(adDownloader.getBundle(), mContext);
        } catch (Exception e) {
            SLog.v(TAG, "downloadAppViaSDK: " + e);
            // 失败时退回到H5页面
            downloadAppViaH5(adDownloader);
        }
    }
    
    /**
     * Picks the system browser or an in-app AdPage. The system browser is used when the item's
     * open type is "1" or the app config's landing-page way is 0; otherwise the inner page. For
     * direct clicks (needCheckSystemBrowser false) the click ping is sent here and an intercepted
     * URL stays in the app.
     */
    private void openLandingPage(String url, boolean needCheckSystemBrowser) {
        SLog.v("openLandingPage: " + url);
        if (mAdListener != null) {
            mAdListener.onLandingViewWillPresent();
        }
        
        AdItem adItem = mAdResponse.getAdItemArray()[mCurrentAdItemIndex];
        boolean isOpenSystemBrowser = mAppAdConfig.getOpenLandingPageWay() == 0;
        boolean isSystemBrowser = "1"
                .equals(adItem.getOpenUrlType()) ? true : false;
        if (!isSystemBrowser && !isOpenSystemBrowser) {
            isSystemBrowser = false;// default as inner brower
        } else {
            isSystemBrowser = true;
        }
        
        if (!needCheckSystemBrowser) {
            isSystemBrowser = isSystemBrowser && !Utils.isIntercepted(url);
            AdReporter.doClickPing(adItem.getReportClickItems(), true);
        }
        
        // Time the current item had been shown: player position minus the durations of earlier
        // items, so position 17000 ms with a first item of 15000 ms gives 2000 ms for item 1; it
        // stays 0 without a listener.
        long didShownTime = 0l;
        if (mAdListener != null) {
            didShownTime = mAdListener.reportPlayPosition()
                    - getPrevAdDuration(mCurrentAdItemIndex);
        }
        if (isSystemBrowser) {
            AdQuality item = new AdQuality();
            item.setAdDidShownTime(didShownTime);
            // The quality record is added only when the stats array covers the current index.
            if (mAdMediaItemStats != null && mCurrentAdItemIndex < mAdMediaItemStats.length) {
                mAdMediaItemStats[mCurrentAdItemIndex].addItem(item);
            }
            openSystemBrowser(url);
        } else {
            String oid = String.valueOf(adItem.getOid());
            // initAdPage keeps an existing page; oid and quality stats are set on each open before
            // the URL loads.
            initAdPage(false);
            mAdPage.setOid(oid);
            mAdPage.needStatQuality(didShownTime, mCurrentAdItemIndex);
            mAdPage.attachToCurrentActivity();
            mAdPage.loadWebView(url);
        }
    }
    
    /**
     * Made once per load, since initCommonParams sets mAdPage back to null; only the presented and
     * closed events are passed on to the app listener.
     */
    private void initAdPage(boolean closable) {
        if (mAdPage != null) {
            return;
        }
        
        AdPageListener listener = new AdPageListener() {
            public void onLandingViewWillPresent() {
            }
            
            public void onLandingViewPresented() {
                if (mAdListener != null) {
                    mAdListener.onLandingViewPresented();
                }
            }
            
            public void onLandingViewWillClose() {
            }
            
            public void onLandingViewClosed() {
                if (mAdListener != null) {
                    mAdListener.onLandingViewClosed();
                }
            }
            
            public void onCloseButtonClicked() {
            }
            
        };
        
        mAdPage = new AdPage(mContext, listener, false, closable, null);
    }
    
    /**
     * When no app can view the URL a short toast is shown instead of an exception being thrown.
     */
    private void openSystemBrowser(final String url) {
        if (url == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Utils.shortToast("您还没安装浏览器");
        }
    }
    
    /**
     * Adds overlays as the app config asks; in TV mode it adds only the countdown, and only when
     * the channel id is not 100 and countdown display is on.
     */
    private void createUI() {
        if (mIsTVApp) {
            int chid = AdSetting.getChid();
            if (100 != chid && mAppAdConfig.isShowCountDown()) {
                createCountDownUI();
            }
            return;
        }
        
        // The shadow view is added first so later controls are drawn above it.
        mAdShadowView = new AdShadowView(getContext());
        FrameLayout.LayoutParams params_cover = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        if (null != mAdShadowView) {
            addView(mAdShadowView, params_cover);
        }
        
        if (mAppAdConfig.isShowReturn()) {
            createReturnUI();
        }
        if (mAppAdConfig.isShowCountDown() || mAppAdConfig.isShowSkip()) {
            createCountDownUI();
        }
        if (mAppAdConfig.isShowVolume()) {
            createLeftBottomLayout();
        }
        if (mAppAdConfig.isShowFullScrn() || mAppAdConfig.isShowAdDetailButton()) {
            createRightBottomLayout();
        }
    }
    
    /**
     * Decides whether the skip tip is hidden, then adds the CountDownView across the top with dp
     * margins. Example: a threshold of 15 and a main video duration of 10 hide the tip unless
     * isSpecialVideo and shouldWarnerHaveAd both hold; a TrueView ad always hides it.
     */
    private void createCountDownUI() {
        // 视频时长低于跳过显示阈值时，隐藏跳过提示
        
        int skipAdThreshold = AppAdConfig.getInstance().getSkipAdThreshold();
        boolean hideSkipTip = false;
        
        if (skipAdThreshold == -99) // 无效则取平台配置
        {
            skipAdThreshold = AdConfig.getInstance().getDuration();
        }
        
        if (!mIsTVApp && mAdResponse != null
                && mAdResponse.getVideoDuration() < skipAdThreshold) {
            SLog.d(TAG, "video duration: " + mAdResponse.getVideoDuration()
                    + ", skip threshold: " + skipAdThreshold);
            
            boolean isSpecialAllowed = isSpecialVideo()
                    && AppAdConfig.getInstance().shouldWarnerHaveAd();
            
            if (!isSpecialAllowed) {
                hideSkipTip = true;
            }
        }
        
        if (mIsCurAdTrueView) {
            // trueview 不显示跳过按钮
            hideSkipTip = true;
        }
        
        CountDownView view = new CountDownView(getContext(), false,
                mIsTVApp, true, isSpecialVideo(), isWarnerVideo(),
                isHBOVideo(), mIsCurAdTrueView, hideSkipTip);
        
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        params.topMargin = Math.round(COUNT_DOWN_VIEW_TOP_MARGIN
                * Utils.sDensity);
        params.rightMargin = Math.round(COUNT_DOWN_VIEW_RIGHT_MARGIN
                * Utils.sDensity);
        params.leftMargin = Math.round(COUNT_DOWN_VIEW_LEFT_MARGIN
                * Utils.sDensity);
        
        if (null != view) {
            addView(view, params);
        }
        
        /*
         * 添加点击事件: warner tip {@link AdView.clickWarnerTip} skip ad tip
         * {@link AdView.skipAd}
         */
        view.setWarnerOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clickWarnerTip();
            }
        });
        // For TrueView a tap counts only after the skip position, recording a user close and the
        // played duration before skipAdTrueView; earlier taps are ignored. Other ads ask the app
        // through onSkipAdClicked.
        view.setSkipTipOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                
                if (mIsCurAdTrueView) {
                    if (mIsTrueViewSkipPosReached) {
                        mAdMonitor.trueView.isUserClose = true;
                        mAdMonitor.trueView.playDuration = mAdPlayedDuration;
                        skipAdTrueView();
                    }
                    return;
                }
                
                skipAd();
            }
        });
        
        mCountDownUI = view;
    }
    
    /**
     * Runs on the main thread from MESSAGE_SHOW_UI; an Exception is reported instead of reaching
     * the looper.
     */
    private void showAd() {
        SLog.d("showAd");
        try {
            if (mAdType == 1 || mAdType == 3) {
                addNormalAd();
            } else if (mAdType == TYPE_PAUSE) {
                addPauseAd();
            }
            
            // A mini view stays hidden until setMiniView(false) posts MESSAGE_SHOW.
            if (!mIsMiniView) {
                setVisibility(VISIBLE);
            }
            
        } catch (Exception e) {
            AdReporter.reportException(e, "AdView showAd");
        }
        
    }
    
    /**
     * The first countdown leaves out WK time and rounds to whole seconds: 30000 ms in all with
     * 5000 ms of WK gives 25.
     */
    private void addNormalAd() {
        SLog.d("addNormalAd");
        
        int countDownVal = (int) Math
                .round((mAdTotalDuration - mAdWKDuration) / 1000.0);
        if (mCountDownUI != null) {
            mCountDownUI.postSetCountDownValue(countDownVal);
        }
        
        // The timer thread starts when the view is shown, but each tick does nothing until
        // informAdPrepared.
        startCountDownThread();
        
        // 添加广告视图
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        
        setFocusable(true);
        requestFocus();
        
        if (mAnchor != null) {
            mAnchor.addView(AdView.this, params);
        }
        
        setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                doClick();
            }
        });
        
        // Whole-view clicking is decided per item; informCurrentAdIndex decides it again on every
        // item change.
        setClickable(isFullScreenClickableAd());
        
        // Registered once per view life; destroy unregisters it and sets it to null, so a later
        // load registers again.
        if (mVolumeReceiver == null) {
            mVolumeReceiver = new VolumeReceiver();
            // 注册音量变化监听,方便在第三方应用修改音量后更新按钮的状态
            // 监听耳机插入情况
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
                intentFilter.addAction("android.intent.action.HEADSET_PLUG");
                
                mContext.registerReceiver(mVolumeReceiver, intentFilter);
                
                SLog.v("AdView", "registerVolumeReceiver:");
                
            } catch (Throwable e) {
                // 注册失败时忽略
            }
        }
    }
    
    /**
     * These helpers only post to the main looper; showUI sets OPENED at once, before showAd has
     * run.
     */
    private void initAdView() {
        mHandler.sendEmptyMessage(MESSAGE_INIT_ADVIEW);
    }
    
    private void showUI() {
        mHandler.sendEmptyMessage(MESSAGE_SHOW_UI);
        mViewState = ViewState.OPENED;
    }
    
    private void show() {
        SLog.d("show");
        mHandler.sendEmptyMessage(MESSAGE_SHOW);
    }
    
    private void hide() {
        SLog.d("hide");
        mHandler.sendEmptyMessage(MESSAGE_HIDE);
    }
    
    /**
     * Reports empty slots. With clear true all remaining ones are reported; otherwise only those
     * of the current item's type with a smaller lcount. Example: current normal item at lcount 3
     * and empty normal slots at 2 and 4: only 2 is reported and removed, 4 waits. Each report also
     * appends "1" to the monitor's oids.
     */
    private void doEmptyPing(boolean clear) {
        if (mAdResponse == null || mEmptyAdList == null
                || mEmptyAdList.size() == 0) {
            return;
        }
        
        if (clear) {
            for (AdItem emptyItem : mEmptyAdList) {
                AdReporter.reportItemUrl(mAdResponse, emptyItem);
                mAdMonitor.appendOid("1");
            }
            mEmptyAdList.clear();
        } else {
            if (mAdResponse.getAdItemArray().length > 0) {
                int curLcount = mAdResponse.getAdItemArray()[mCurrentAdItemIndex]
                        .getLcount();
                String curType = mAdResponse.getAdItemArray()[mCurrentAdItemIndex]
                        .getType();
                
                Iterator<AdItem> ite = mEmptyAdList.iterator();
                while (ite.hasNext()) {
                    AdItem emptyItem = ite.next();
                    
                    int emptyLcount = emptyItem.getLcount();
                    String emptyType = emptyItem.getType();
                    
                    if (curType.equals(emptyType) && emptyLcount < curLcount) {
                        // 只有在空广告位置小于当前广告位置时才进行上报
                        AdReporter.reportItemUrl(mAdResponse, emptyItem);
                        mAdMonitor.appendOid("1");
                        ite.remove();
                    }
                }
            }
        }
    }
    
    /**
     * Filters the items in three stages, each failing with its own code when nothing is left:
     * getValidAd (EC101), removePlayedAd (EC602), checkAdAmount (EC604). It then refuses users for
     * whom isHollyWoodVip holds with 230, builds per-item stats and durations, sets the ad volume,
     * posts the UI build and hands the video list to the app.
     */
    private void handleAdResponse(AdResponse response) {
        if (response == null) {
            // 返回的response为null
            return;
        }
        
        mAdResponse = response;
        
        AdItem[] adItemArray = mAdResponse.getAdItemArray();
        SLog.d(TAG, "original adItemArray length: " + adItemArray.length);
        if (adItemArray != null && adItemArray.length > 0) {
            mFirstAdItem = adItemArray[0];
        }
        
        AdItem[] adItemArray2 = getValidAd(adItemArray);
        // Streaming is judged from the first kept item only; a streaming response is then passed
        // as one video item carrying the whole total duration.
        boolean isStreaming = adItemArray2.length > 0
                && adItemArray2[0].getAdVideoItem() != null
                && adItemArray2[0].getAdVideoItem().isStreaming();
        SLog.d(TAG, "valid adItemArray length: " + adItemArray2.length);
        
        // ad info
        isAdLoadSuc = true;
        isPlayed = false;
        SLog.v("ad load suc");
        
        mAdResponse.setAdItemArray(adItemArray2);
        
        if (adItemArray2.length == 0) {
            // 无广告
            mErrorCode = new ErrorCode(ErrorCode.EC101, "");
            fireFailedEvent();
            return;
        }
        
        AdItem[] adItemArray3 = removePlayedAd(adItemArray2);
        SLog.d(TAG, "removePlayedAd adItemArray length: " + adItemArray3.length);
        
        mAdResponse.setAdItemArray(adItemArray3);
        
        if (adItemArray3.length == 0) {
            // 过滤掉所有已播放广告
            mErrorCode = new ErrorCode(ErrorCode.EC602, "");
            fireFailedEvent();
            return;
        }
        
        AdItem[] adItemArray4 = checkAdAmount(adItemArray3);
        SLog.d(TAG, "checkAdAmount adItemArray length: " + adItemArray4.length);
        
        mAdResponse.setAdItemArray(adItemArray4);
        
        if (adItemArray4.length == 0) {
            // 过滤掉超过允许显示的广告
            mErrorCode = new ErrorCode(ErrorCode.EC604, "");
            fireFailedEvent();
            return;
        }
        
        // 230 applies to every such user unless the video is special and the app config allows ads
        // on it.
        if (isHollyWoodVip()
                && (!isSpecialVideo() || !mAppAdConfig.shouldWarnerHaveAd())
                && adItemArray4.length > 0) { // 验证影视VIP
            SLog.d(TAG, "");
            mErrorCode = new ErrorCode(230, "");
            fireFailedEvent();
            return;
        }
        
        // 增加trueview逻辑
        mIsCurAdTrueView = checkTrueView(adItemArray4);
        if (mIsCurAdTrueView && adItemArray4.length > 0) {
            mAdMonitor.trueView.isExist = true;
            mAdMonitor.trueView.oid = String.valueOf(adItemArray4[0].getOid());
            mAdMonitor.trueView.adDuration = adItemArray4[0].getDuration();
        }
        
        mAdMediaItemStats = new AdMediaItemStat[adItemArray4.length];
        int index = 0, len = adItemArray4.length;
        // Totals add onto values reset by initLoadingAdParams; WK time is also summed apart so the
        // countdown can leave it out. Items of 15000 and 5000 ms with the second one WK give a
        // total of 20000 and WK 5000.
        for (index = 0; index < len; index++) {
            AdItem adItem = adItemArray4[index];
            mAdTotalDuration += adItem.getDuration();
            if (AdParam.AD_TYPE_SPONSOR_VALUE.equals(adItem.getType())) {
                mAdWKDuration += adItem.getDuration();
            }
            
            mAdMediaItemStats[index] = new AdMediaItemStat(adItem
                    .getVid(), adItem.getOid());
        }
        SLog.d(TAG, "mAdTotalDuration=" + mAdTotalDuration + ",WK="
                + mAdWKDuration);
        
        mAdMonitor.setAdQualityArray(mAdMediaItemStats);
        
        // 详情显示时间，如果后台有配，那么以后台的配置为准
        if (mAppAdConfig.getAdDetailShowTime() != -99) {
            cDetailShowTime = mAppAdConfig.getAdDetailShowTime();
        } else {
            cDetailShowTime = mAdConfig.getClickShowTime();
        }
        
        // 是否显示详情按钮
        cIsShowDetailButton = mAppAdConfig.isShowAdDetailButton()
                && mAdConfig.isOpenClick();
        
        // 获得当前音量值
        mAudioManager = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);
        mVideoVolume = getCurrentVolume();
        // 广告默认为原来音量的60%
        mCurrentVolume = (int) (mVideoVolume * VOLUME_RATIO + 0.5f);
        // A result of 0 keeps the older unmute volume, so a later headset plug does not restore 0.
        if (mCurrentVolume > 0) {
            mLastUnmuteVolume = mCurrentVolume;
        }
        
        setAdVolume(mCurrentVolume);
        
        // The UI build is posted first; informCurrentAdIndex(0) then sets item 0's index, rich
        // media and click state before the app hears of the ad.
        initAdView();
        informCurrentAdIndex(0);
        
        // 向APP传送广告列表及播放总时长
        AdVideoItem[] videoItemArray;
        if (isStreaming) {
            videoItemArray = new AdVideoItem[] { new AdVideoItem(true,
                    adItemArray4[0].getAdVideoItem().getUrlList(),
                    mAdTotalDuration) };
        } else {
            videoItemArray = new AdVideoItem[adItemArray4.length];
            for (int i = 0; i < videoItemArray.length; i++) {
                videoItemArray[i] = adItemArray4[i].getAdVideoItem();
            }
        }
        
        SLog.d("mAdListener.onReceiveAd");
        mAdMonitor.markVideoStart();
        
        if (mAdListener != null) {
            mAdListener.onReceiveAd(videoItemArray,
                    mAdResponse.getType());
        }
    }
    
    /**
     * TrueView needs all of: platform allowance, a type 1 request, a main video not longer than
     * the threshold, exactly one item, that item's trueview flag, and a type other than WK in any
     * letter case.
     */
    private boolean checkTrueView(AdItem[] orderList) {
        // check if is trueview
        if (!cIsTrueViewAllowed) {
            return false;
        }
        
        if (mAdType != 1) {
            return false;
        }
        
        if (mAdResponse.getVideoDuration() > cTrueViewThreshold) {
            return false;
        }
        
        // check orderList
        if (orderList.length != 1) {
            return false;
        }
        
        if (!orderList[0].isTrueview()) {
            return false;
        }
        
        if (orderList[0].getType().equalsIgnoreCase("WK")) {
            // wk广告不支持trueview
            return false;
        }
        
        return true;
    }
    
    /**
     * 当前广告是否支持全屏点击
     * 
     * @return
     */
    private boolean isFullScreenClickableAd() {
        // Three switches must agree: the app config, cIsFullScreen and the current item's flag.
        // Any exception, such as an index past the array, gives false.
        try {
            final boolean isNeedFullScreenClick = mAppAdConfig
                    .isSupportFullscreenClick();
            SLog.v(TAG, "mcgi fullscreen: " + isNeedFullScreenClick);
            if (!isNeedFullScreenClick) {
                return false;
            }
            
            if (mAdResponse == null
                    || mAdResponse.getAdItemArray() == null) {
                // 默认是不可以点击全屏看广告的
                return false;
            }
            SLog.v(TAG, "silverlight fullscreen: " + cIsFullScreen
                    + "\norder fullscreen: "
                    + mAdResponse.getAdItemArray()[mCurrentAdItemIndex]
                            .isFullScreenClickable());
            
            final boolean currentAdIsNeedFullScreenClick = mAdResponse
                    .getAdItemArray()[mCurrentAdItemIndex]
                    .isFullScreenClickable();
            
            if (!currentAdIsNeedFullScreenClick || !cIsFullScreen) {
                // 配置和广告订单都需要支持全屏点击
                return false;
            }
            
            return true;
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return false;
    }
    
    /**
     * Numbers every item's lcount in two series, one for WK items and one for the rest, counting
     * items without video too; then keeps only items with video, normal first and WK after.
     * Example: [A, WK1, empty(oid 1), B] gets lcounts A=1, WK1=1, empty=2, B=3 and returns [A, B,
     * WK1].
     */
    private AdItem[] getValidAd(AdItem[] adItems) {
        ArrayList<AdItem> normalList = new ArrayList<AdItem>();
        ArrayList<AdItem> wkList = new ArrayList<AdItem>();
        mEmptyAdList = new ArrayList<AdItem>();
        
        int startLcount = 1, WKstartLcount = 1;
        for (AdItem adItem : adItems) {
            if (AdParam.AD_TYPE_SPONSOR_VALUE
                    .equals(adItem.getType())) {
                adItem.setLcount(WKstartLcount++);
            } else {
                adItem.setLcount(startLcount++);
            }
            if (adItem.getAdVideoItem() != null) {
                if (AdParam.AD_TYPE_SPONSOR_VALUE
                        .equals(adItem.getType())) {
                    wkList.add(adItem);
                } else {
                    normalList.add(adItem);
                }
            } else {
                // Items without video are dropped; only those with oid 1 are kept as empty slots
                // to report.
                if (adItem.getOid() == 1L) {
                    mEmptyAdList.add(adItem);
                }
            }
        }
        
        if (!wkList.isEmpty()) {
            normalList.addAll(wkList);
        }
        
        return normalList.toArray(new AdItem[normalList.size()]);
    }
    
    /**
     * 去掉已播放的广告
     */
    private AdItem[] removePlayedAd(AdItem[] adItems) {
        // Drops items whose oid was played within the last maxSameAdInterval seconds; -99 means
        // not configured and keeps all.
        int maxSameAdInterval = mAppAdConfig.getMaxSameAdInterval();
        SLog.d(TAG, "MaxSameAdInterval: " + maxSameAdInterval);
        if (maxSameAdInterval == -99) {
            // 未配置此选项
            return adItems;
        }
        
        List<AdItem> validAdItemList = new ArrayList<AdItem>();
        
        for (AdItem adItem : adItems) {
            if (!isPlayedAd(adItem.getOid(), maxSameAdInterval)) {
                validAdItemList.add(adItem);
            }
        }
        
        return validAdItemList.toArray(new AdItem[validAdItemList.size()]);
    }
    
    /**
     * Keeps the first maxAdAmount items; -99 or a negative value keeps all. Four items with a cap
     * of 2 keep the first two; a cap of 0 empties the list, which the caller reports as EC604.
     */
    private AdItem[] checkAdAmount(AdItem[] adItems) {
        int maxAdAmount = mAppAdConfig.getMaxAdAmount();
        SLog.d(TAG, "MaxAdAmount: " + maxAdAmount);
        if (maxAdAmount == -99) {
            // 未配置此选项
            return adItems;
        }
        
        if (!(adItems.length > maxAdAmount && maxAdAmount >= 0)) {
            return adItems;
        }
        
        AdItem[] validAdItems = new AdItem[maxAdAmount];
        System.arraycopy(adItems, 0, validAdItems, 0, maxAdAmount);
        return validAdItems;
    }
    
    /**
     * The interval is in seconds and compared in ms. Played 30 s ago with interval 60: 30000 is at
     * most 60000, so played. A stored time in the future gives a negative gap and counts as not
     * played.
     */
    private boolean isPlayedAd(long oid, int interval) {
        long lasttime = mAppConfigController
                .getPlayedAdTime(oid);
        long intervalTime = System.currentTimeMillis() - lasttime;
        if (intervalTime > 0 && intervalTime <= interval * 1000) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Only toggles visibility through the main looper; doLoadAd refuses new loads while the flag
     * is true.
     */
    public void setMiniView(boolean isMiniView) {
        if (isMiniView) {
            mIsMiniView = true;
            hide();
        } else {
            mIsMiniView = false;
            show();
        }
    }
    
    /**
     * Binds the view to the host container and posts the show; showAd adds the view to the anchor.
     * Calling it again with the current parent does nothing.
     */
    public void attachTo(ViewGroup anchor) {
        /**
         * 此函数将AdView绑定到anchor的布局中
         */
        SLog.d(TAG, "attachTo");
        
        if (mAnchor != null && getParent() == anchor) {
            // 已经attach到同一个anchor，则不需要做任何操作
            return;
        }
        // Attached elsewhere, the view leaves that parent so that showAd can add it to the new one.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        
        mAnchor = anchor;
        
        // 保存所在activity为context
        Context context = mAnchor.getRootView().getContext();
        if (context instanceof Activity) {
            mContext = context;
        } else {
            mContext = Utils.getActivity(mAnchor);
        }
        if (mContext == null) {
            mContext = Utils.CONTEXT;
            SLog.e(TAG, "attachTo: get view attached activity failed");
        }
        
        showUI();
    }
    
    /**
     * @return 广告已播放时间
     */
    public int getAdPlayedDuration() {
        return mAdPlayedDuration;
    }
    
    /**
     * 获取原视频的时长
     * 
     * @return int 视频时长
     */
    public int getVideoDuration() {
        if (mAdResponse != null) {
            return mAdResponse.getVideoDuration();
        }
        
        return 0;
    }
    
    /**
     * 是否特殊视频
     * 
     * @return true: 是特殊视频 false: 不是特殊视频
     */
    public boolean isSpecialVideo() {
        // Special means any flag that maps to a type other than NORMAL.
        return getVideoType() != VideoType.NORMAL;
    }
    
    /**
     * 是否华纳片
     * 
     * @return true: 是 false: 不是
     */
    public boolean isWarnerVideo() {
        return getVideoType() == VideoType.WARNER;
    }
    
    /**
     * 是否HBO视频
     * 
     * @return true：是 false：不是
     */
    public boolean isHBOVideo() {
        return getVideoType() == VideoType.HBO;
    }
    
    /**
     * 获取当前播放的视频类型
     * 
     * @return VideoType
     */
    public VideoType getVideoType() {
        // The response's ad flag decides: 1 gives VideoType.WARNER, 2 gives VideoType.HBO, and any
        // other number, a non-numeric flag or no response gives NORMAL.
        VideoType videoType = VideoType.NORMAL;
        
        if (mAdResponse != null) {
            String flag = mAdResponse.getAdFlag();
            if (Utils.isNumeric(flag)) {
                switch (Integer.parseInt(flag)) {
                    case 1:
                        videoType = VideoType.WARNER;
                        break;
                    
                    case 2:
                        videoType = VideoType.HBO;
                        break;
                    default:
                        break;
                }
            }
        }
        
        return videoType;
    }
    
    /**
     * True only for a request whose pu is 2; false before any request.
     */
    private boolean isHollyWoodVip() {
        if (mAdRequest != null) {
            return mAdRequest.getPu() == 2;
        }
        return false;
    }
    
    /**
     * 关闭当前广告 注意:关闭广告的时候会清空屏幕
     */
    public void close() {
        // Does nothing once CLOSED. Only a pause ad is destroyed here; a video ad is just taken
        // off the screen, and its timer keeps running until the app reports finish or skip.
        SLog.d(TAG, "close");
        if (mViewState != ViewState.CLOSED) {
            SLog.d(TAG, "closed");
            remove();
            
            if (mAdType == 2) {
                destroy();
            }
            mViewState = ViewState.CLOSED;
        }
    }
    
    /**
     * REMOVED is set at once; the views are detached later on the main thread.
     */
    private void remove() {
        mViewState = ViewState.REMOVED;
        mHandler.sendEmptyMessage(MESSAGE_REMOVE);
    }
    
    /**
     * The outer frame intercepts every touch, so its whole area, 1.5 times the 25 dp button, takes
     * the click and calls onReturnClicked. At density 2.0 the button is 50 px and the touch area
     * 75 px.
     */
    private void createReturnUI() {
        returnLayout = new FrameLayout(mContext) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return true;
            }
        };
        
        int buttonWidth = 25;
        int buttonHeight = 25;
        Button button = createButton("images/ad_return.png");
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (int) (buttonWidth * Utils.sDensity),
                (int) (buttonHeight * Utils.sDensity));
        // 修改点击区域
        params.gravity = Gravity.CENTER;
        returnLayout.addView(button, params);
        
        FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(
                (int) (buttonWidth * Utils.sDensity * EXPAND_RATIO),
                (int) (buttonHeight * Utils.sDensity * EXPAND_RATIO));
        
        lparams.gravity = Gravity.TOP | Gravity.LEFT;
        // 左上角，有边距
        lparams.topMargin = Math.round(1 * Utils.sDensity);
        lparams.leftMargin = Math.round(4 * Utils.sDensity);
        returnLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mAdListener != null) {
                    mAdListener.onReturnClicked();
                }
            }
        });
        
        addView(returnLayout, lparams);
    }
    
    private static final float VOLUME_RATIO = 0.6f;
    
    /**
     * The icon's selected state means muted, and the drawable swaps images by state_selected. A
     * tap flips that state and asks the app to mute or unmute the player through onVolumnChange
     * with 0 or 1; the system volume is not changed here.
     */
    private void createLeftBottomLayout() {
        String unmuteFile = "images/ad_sound_mute.png";
        String muteFile = "images/ad_sound.png";
        
        imgVolume = new ImageView(mContext);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] { android.R.attr.state_selected },
                Utils.drawableFromAssets(unmuteFile, Utils.sDensity / 2));
        drawable.addState(new int[] {},
                Utils.drawableFromAssets(muteFile, Utils.sDensity / 2));
        imgVolume.setImageDrawable(drawable);
        // Starts selected when the ad volume from handleAdResponse is 0.
        imgVolume
                .setSelected(mAudioManager != null && mCurrentVolume <= 0);
        
        FrameLayout volume = new FrameLayout(mContext);
        
        FrameLayout.LayoutParams volumeParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        
        volumeParams.gravity = Gravity.CENTER;
        volume.addView(imgVolume, volumeParams);
        volume.setPadding(4, 4, 4, 4);
        imgVolume.setClickable(false);
        
        int width = (int) (Utils.sDensity * 35);
        FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(
                width, width);
        lparams.bottomMargin = Math.round(4 * Utils.sDensity);
        lparams.leftMargin = Math.round(10 * Utils.sDensity);
        lparams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        addView(volume, lparams);
        
        volume.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                SLog.v("onClick : " + mCurrentVolume);
                imgVolume.setSelected(!imgVolume.isSelected());
                if (imgVolume.isSelected()) {
                    setPlayerMute(true);
                } else {
                    setPlayerMute(false);
                }
            }
        });
    }
    
    /**
     * Puts the detail button (hidden until MESSAGE_SHOW_DETAIL) and the full-screen button in a
     * row at the bottom right; the outer frame consumes touches that fall between them so they do
     * not reach the whole-view click.
     */
    private void createRightBottomLayout() {
        detailButton = new TextView(mContext);
        detailButton.setGravity(Gravity.CENTER);
        
        int radius = (int) (15 * Utils.sDensity);
        float[] outerRadii = new float[] { radius, radius, radius, radius,
                radius, radius, radius, radius, };
        RoundRectShape r = new RoundRectShape(outerRadii, null, null);
        final ShapeDrawable sd = new ShapeDrawable(r);
        // The touch listener below swaps pressed and normal colours and returns false, so the
        // click listener still runs.
        sd.getPaint().setColor(0xccff7000);
        sd.getPaint().setStyle(Paint.Style.FILL);
        
        detailButton.setBackgroundDrawable(sd);
        detailButton.setTextColor(0xffffffff);
        detailButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        detailButton.setText(getClickTextDesc());
        detailButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                doClick();
            }
        });
        detailButton.setOnTouchListener(new OnTouchListener() {
            
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        sd.getPaint().setColor(0xcce56300);
                        detailButton.invalidate();
                        detailButton.setTextColor(0x80ffffff);
                    }
                        break;
                    
                    case MotionEvent.ACTION_UP: {
                        sd.getPaint().setColor(0xccff7000);
                        detailButton.invalidate();
                        detailButton.setTextColor(0xffffffff);
                    }
                        break;
                }
                return false;
            }
        });
        detailButton.setVisibility(View.INVISIBLE);
        
        fullScreenLayout = new FrameLayout(mContext);
        // Full screen is asked for only in portrait; in landscape the button is hidden, and
        // refreshLayout keeps it in step with rotation.
        fullScreenLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                int orientation = getScreenOrientation();
                if (mAdListener != null
                        && orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mAdListener.onFullScreenClicked();
                }
            }
        });
        if (getScreenOrientation() != Configuration.ORIENTATION_PORTRAIT) {
            fullScreenLayout.setVisibility(GONE);
        }
        
        fullScreenView = new ImageView(mContext);
        fullScreenView.setImageDrawable(getFullScreenDrawable());
        FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fullScreenParams.gravity = Gravity.CENTER;
        fullScreenLayout.addView(fullScreenView, fullScreenParams);
        
        LinearLayout rightBottomLayout = new LinearLayout(mContext);
        rightBottomLayout.setGravity(Gravity.CENTER_VERTICAL);
        
        rightBottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        // 80x30 dp detail button, so 160x60 px at density 2.0.
        LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(
                (int) (DETAIL_BTN_WIDTH * Utils.sDensity),
                (int) (DETAIL_BTN_HEIGHT * Utils.sDensity));
        // Config decides which buttons join the row; both views are built either way.
        if (mAppAdConfig.isShowDetail()) {
            rightBottomLayout.addView(detailButton, detailParams);
        }
        
        LinearLayout.LayoutParams fullScreenParams2 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fullScreenParams2.leftMargin = (int) (5 * Utils.sDensity);
        if (mAppAdConfig.isShowFullScrn()) {
            rightBottomLayout.addView(fullScreenLayout, fullScreenParams2);
        }
        
        FrameLayout outerLayout = new FrameLayout(mContext);
        FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                (int) (32 * Utils.sDensity));
        lparams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        lparams.bottomMargin = Math.round(5 * Utils.sDensity);
        lparams.rightMargin = Math.round(10 * Utils.sDensity);
        outerLayout.addView(rightBottomLayout);
        outerLayout.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        addView(outerLayout, lparams);
        
    }
    
    private Drawable getFullScreenDrawable() {
        Drawable d = Utils.drawableFromAssets("images/ad_fullscreen.png",
                Utils.sDensity / 2);
        return d;
    }
    
    private Button createButton(String image) {
        Button button = new Button(mContext);
        button.setBackgroundColor(0x0);
        button.setBackgroundDrawable(Utils.drawableFromAssets(image, Utils.sDensity / 2));
        return button;
    }
    
    /**
     * Only tells the app; this view stops only when the app then calls informAdSkipped or
     * informAdFinished.
     */
    void skipAd() {
        
        if (mAdListener != null) {
            mAdListener.onSkipAdClicked();
        }
    }
    
    void skipAdTrueView() {
        if (mAdListener != null) {
            mAdListener.onForceSkipAd(false);
        }
    }
    
    void clickWarnerTip() {
        if (mAdListener != null) {
            mAdListener.onWarnerTipClick();
        }
    }
    
    /**
     * Created as a field, so it exists before the constructor body runs; every view change passes
     * through it to run on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            
            switch (msg.what) {
                case MESSAGE_SHOW_DETAIL:
                    if (!mIsTVApp && detailButton != null) {
                        detailShowed = true;
                        AlphaAnimation aa = new AlphaAnimation(0.0f, 0.9f);
                        aa.setDuration(800);
                        detailButton.setText(getClickTextDesc());
                        detailButton.startAnimation(aa);
                        detailButton.setVisibility(VISIBLE);
                    }
                    break;
                
                case MESSAGE_SHOW_UI:
                    showAd();
                    break;
                
                case MESSAGE_INIT_ADVIEW:
                    createUI();
                    setVisibility(INVISIBLE);
                    break;
                
                case MESSAGE_SHOW:
                    setVisibility(VISIBLE);
                    break;
                
                case MESSAGE_HIDE:
                    setVisibility(GONE);
                    break;
                
                case MESSAGE_REMOVE:
                    removeAdView();
                    break;
                
                // Falls through into MESSAGE_HIDE_DETAIL, so hiding the countdown for a WK item
                // also hides the detail button.
                case MESSAGE_HIDE_COUNTDOWN:
                    if (mCountDownUI != null) {
                        mCountDownUI
                                .hideCountDownForWK(mCurrentAdItemIndex == 0);
                    }
                case MESSAGE_HIDE_DETAIL:
                    if (!mIsTVApp && detailButton != null) {
                        detailShowed = false;
                        detailButton.setVisibility(GONE);
                    }
                    break;
                
                case MESSAGE_SCREEN_LANDSCAPE:
                    refreshLayout(Configuration.ORIENTATION_LANDSCAPE);
                    break;
                
                case MESSAGE_SCREEN_PORTRAIT:
                    refreshLayout(Configuration.ORIENTATION_PORTRAIT);
                    break;
                
                case MESSAGE_HIDE_NOTICE: {
                    if (mViewState == ViewState.DESTROYED) {
                        return;
                    }
                    AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
                    aa.setDuration(500);
                    noticeView.startAnimation(aa);
                    sendEmptyMessageDelayed(MESSAGE_GONE_NOTICE, 500);
                    break;
                }
                
                case MESSAGE_GONE_NOTICE:
                    if (mViewState == ViewState.DESTROYED) {
                        return;
                    }
                    noticeView.setVisibility(GONE);
                    break;
            
            }
        }
    };
    
    /**
     * For a pause ad after a real resize, leaving landscape closes the ad unless a landing page is
     * open, and nothing else is done. For other ads the return button follows RESET_LAYOUT_RETURN
     * (0 hides it in portrait, 1 in landscape, 2 in both, other values show it), full screen shows
     * only in portrait, and the height is set to the parent's.
     */
    private void refreshLayout(int screenOrientation) {
        if (mAdType == 2 && cIsSizeChanged) {
            // 关闭广告
            if (screenOrientation != Configuration.ORIENTATION_LANDSCAPE
                    && !hasLandingView()) {
                close();
            }
            return;
        }
        
        if (returnLayout != null) {
            int returnStrategy = getReturnStrategy();
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT
                    && (returnStrategy == 0 || returnStrategy == 2)) {
                // 竖屏下，隐藏返回按钮
                returnLayout.setVisibility(View.GONE);
            } else if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE
                    && (returnStrategy == 1 || returnStrategy == 2)) {
                // 横屏下，隐藏返回按钮
                returnLayout.setVisibility(View.GONE);
            } else if (returnLayout.getVisibility() != View.VISIBLE) {
                returnLayout.setVisibility(View.VISIBLE);
            }
        }
        if (fullScreenLayout != null) {
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                fullScreenLayout.setVisibility(View.VISIBLE);
            } else if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                fullScreenLayout.setVisibility(View.GONE);
            }
        }
        if (getParent() == null) {
            return;
        }
        // 横竖屏切换后，高度与父视图保持一致
        int nextHeight = ((ViewGroup)getParent()).getHeight();
        int currentHeight = getHeight();
        SLog.d(TAG, "parent height: " + nextHeight + ", self height: " + currentHeight);
        if (nextHeight == currentHeight) {
            return;
        }
        LayoutParams params = (LayoutParams) getLayoutParams();
        if (params != null) {
            params.height = nextHeight;
            requestLayout();
        }
    }
    
    /**
     * -1 when there is no request or the strategy is not an Integer, which keeps the return button
     * visible.
     */
    private int getReturnStrategy() {
        if (null != mAdRequest) {
            Object strategy = mAdRequest
                    .getAppStrategy("RESET_LAYOUT_RETURN");
            if (strategy instanceof Integer) {
                return (Integer) strategy;
            }
        }
        
        return -1;
    }
    
    /**
     * Children are cleared only when there is a parent; leaving the parent also triggers
     * onDetachedFromWindow and with it destroy.
     */
    private void removeAdView() {
        if (getParent() != null) {
            removeAllViews();
            ((ViewGroup) getParent()).removeView(AdView.this);
        }
    }
    
    /**
     * Runs doRepeatedWork every 100 ms on its own thread until stop() clears the volatile flag; an
     * exception ends the loop and is reported.
     */
    abstract class BaseTimerRunnable implements Runnable {
        private volatile boolean keepRunning;
        private static final int period = 100;
        
        public void run() {
            keepRunning = true;
            doPreparation();
            
            try {
                while (keepRunning) {
                    doRepeatedWork();
                    
                    Thread.sleep(period);
                }
                SLog.d("CountDownRunnable FINISH");
            } catch (Exception e) {
                AdReporter.reportException(e, "CountDownRunnable");
                e.printStackTrace();
            }
        }
        
        protected abstract void doPreparation();
        
        protected abstract void doRepeatedWork();
        
        public synchronized void stop() {
            keepRunning = false;
        }
        
        public synchronized boolean isRunning() {
            return keepRunning;
        }
    }
    
    class CountDownRunnable extends BaseTimerRunnable {
        private int totalDuration;
        
        /**
         * totalDuration is the sum of all item durations when the run starts; it is only logged.
         */
        @Override
        protected void doPreparation() {
            SLog.v("CountDownRunnable started");
            totalDuration = mAdResponse != null
                    && mAdResponse.getAdItemArray() != null ? getPrevAdDuration(mAdResponse
                    .getAdItemArray().length) : 0;
            SLog.d(TAG, "Total duration:" + totalDuration);
        }
        
        /**
         * Each tick reads the player position, moves to the next item at a boundary, appends oids,
         * updates the countdown and reports exposure; until informAdPrepared, or without a
         * listener or response, it only logs.
         */
        @Override
        protected void doRepeatedWork() {
            if (isAdPrepared && mAdListener != null && mAdResponse != null) {
                int playedPosition = mAdListener.reportPlayPosition();
                mAdPlayedDuration = playedPosition;
                // A position of 0 or below, or one equal to the last, is skipped, so a stalled
                // player does no work.
                if (isValidPosition(playedPosition)) {
                    if (!isPlayed) {
                        // 广告第一次播放,需要发送相关的空广告打点.
                        if (mCurrentAdItemIndex == 0) {
                            doEmptyPing(false);
                        }
                    }
                    
                    isPlayed = true;
                    
                    // Boundary is the sum of durations up to and including the current item. Items
                    // of 15000 and 10000 ms with position 15100 at index 0 pass 15000, so index 1
                    // becomes current; one step per tick at most.
                    int adTotalDuration = getPrevAdDuration(mCurrentAdItemIndex + 1);
                    int nextIndex = mCurrentAdItemIndex + 1;
                    if (playedPosition > adTotalDuration
                            && nextIndex < mAdResponse
                                    .getAdItemArray().length) {
                        informCurrentAdIndex(nextIndex);
                    }
                    
                    // 监控， 该oid已经播放
                    if (mLastAdItemIndex < mCurrentAdItemIndex) {
                        mAdMonitor
                                .appendOid(String.valueOf(mAdResponse
                                        .getAdItemArray()[mCurrentAdItemIndex]
                                        .getOid()));
                        mLastAdItemIndex = mCurrentAdItemIndex;
                    }
                    
                    // Position inside the current item; it can be negative when the player lags
                    // behind a boundary, and then the stat is left alone.
                    int adPlayedDuration = playedPosition
                            - getPrevAdDuration(mCurrentAdItemIndex);
                    
                    updateCountDownUI(playedPosition);
                    
                    AdReporter.reportExposure(mAdResponse, mCurrentAdItemIndex,
                            adPlayedDuration, false, false);
                    
                    if (adPlayedDuration >= 0) {
                        mAdMediaItemStats[mCurrentAdItemIndex]
                                .setVideopt(adPlayedDuration);
                    }
                    
                }
            } else {
                SLog.d(isAdPrepared + " " + mAdListener
                        + mAdResponse);
            }
        }
        
    }
    
    /**
     * Sums durations of items 0 to endIndex-1, clamped to the array; 0 without a response.
     * Durations [15000, 10000, 5000] with endIndex 2 give 25000.
     */
    private int getPrevAdDuration(int endIndex) {
        int prevAdDuration = 0;
        
        if (mAdResponse != null) {
            AdItem tempArray[] = mAdResponse.getAdItemArray();
            for (int i = 0; i < endIndex && i < tempArray.length; i++) {
                prevAdDuration += tempArray[i].getDuration();
            }
        }
        
        return prevAdDuration;
    }
    
    /**
     * Also records the position, so a second call with the same value returns false.
     */
    private boolean isValidPosition(int position) {
        if (position <= 0 || position == mLastPlayPosition) {
            // 无法获取有效的当前播放位置
            return false;
        }
        
        mLastPlayPosition = position;
        return true;
    }
    
    /**
     * A new thread starts when none exists, the last one died or the runnable has been stopped.
     */
    private void startCountDownThread() {
        SLog.d("updateCountDown");
        
        if (mCountDownThread == null || !mCountDownThread.isAlive()
                || !mCountDownRunnable.isRunning()) {
            mCountDownThread = new Thread(mCountDownRunnable);
            mCountDownThread.start();
            SLog.d("updateCountDown start");
        }
    }
    
    /**
     * Called on the timer thread; UI changes are posted. Elapsed seconds in the item gate the
     * detail button, and the total countdown leaves out WK time and is posted only when it drops.
     * Total 30000, WK 0, position 12400: round(17.6) = 18, and nothing is posted if 18 is already
     * shown.
     */
    private void updateCountDownUI(int playedPosition) {
        int currentEclipsed = (int) Math
                .round((playedPosition - getPrevAdDuration(mCurrentAdItemIndex)) / 1000.0);
        
        // 检查是否需要显示详情
        if (cIsShowDetailButton && !mDisableDetail) {
            // 应该显示
            if (!detailShowed) {
                // 未显示
                if (currentEclipsed >= cDetailShowTime) {
                    // 达到显示时间
                    String adClickUrl = getAdClickUrl();
                    boolean isAdClicked = isAdClicked();
                    if (isAdClicked && adClickUrl != null) {
                        mHandler.sendEmptyMessage(MESSAGE_SHOW_DETAIL);
                    }
                }
            }
        }
        
        int trueViewEclipsed = 0;
        if (mIsCurAdTrueView) {
            // Skip position 5 s at position 3400 ms gives round(1.6) = 2 seconds left, not
            // reached; at 4600 ms round(0.4) = 0, reached.
            int slaveViewCountdown = (int) Math
                    .round((cTrueViewSkipPos * 1000 - playedPosition) / 1000.0);
            if (slaveViewCountdown > 0) {
                mIsTrueViewSkipPosReached = false;
            } else {
                mIsTrueViewSkipPosReached = true;
            }
            trueViewEclipsed = slaveViewCountdown;
        }
        
        // 计算当前剩余广告时长
        int countDownVal = (int) Math.round((mAdTotalDuration - mAdWKDuration
                - playedPosition) / 1000.0);
        // A countdown of 0 or less, or not below the last one, is not posted, so the display never
        // rises and never shows 0.
        if (countDownVal <= 0 || countDownVal >= mLastCountdown) {
            return;
        }
        
        SLog.d(playedPosition + " countdown=" + countDownVal + ", last="
                + mLastCountdown + ",index=" + mCurrentAdItemIndex);
        
        mLastCountdown = countDownVal;
        if (mCountDownUI != null) {
            mCountDownUI.postSetCountDownValue(countDownVal);
            if (mIsCurAdTrueView) {
                mCountDownUI.postSetTrueViewCountDownValue(trueViewEclipsed);
            }
        }
    }
    
    /**
     * Common end of finish and skip: detaches the UI, restores volume (not on TV), stops the
     * timer, records buffering time for the current item, sets EC301 when a loaded ad never
     * played, then destroys.
     */
    private void stopAd() {
        SLog.d(TAG, "stopAd");
        
        remove();
        if (!mIsTVApp) {
            try {
                // 广告结束后,将音量还原
                resumeAdVolume();
            } catch (Exception e) {
                SLog.e(TAG, e.getMessage());
            }
        }
        if (mCountDownRunnable != null) {
            mCountDownRunnable.stop();
        }
        
        if (mAdMediaItemStats != null
                && mCurrentAdItemIndex < mAdMediaItemStats.length) {
            // 广告已开始加载
            if (mStartLoadTime > 0) {
                mAdMediaItemStats[mCurrentAdItemIndex]
                        .setVideott(System.currentTimeMillis()
                                - mStartLoadTime);
            }
        }
        
        // A loaded ad skipped before any valid position, with no error or 101, is reported as
        // EC301; an ad that played keeps its code.
        if (isAdLoadSuc && !isPlayed && (null == mErrorCode || mErrorCode.getCode() == ErrorCode.EC101)) {
            SLog.d("EC301");
            mErrorCode = new ErrorCode(ErrorCode.EC301, "");
        }
        
        isAdLoadSuc = false;
        isPlayed = false;
        
        destroy();
    }
    
    /**
     * 最后一帧打点
     * 
     * @param position
     *            索引号
     */
    private void checkLastFramePing(int position) {
        // Reports the last-frame exposure of item position with the time played inside it, taken
        // from the player's current position.
        if (mAdListener != null) {
            SLog.d(TAG, "checkLastFramePing index " + position);
            
            int playedPosition = mAdListener.reportPlayPosition()
                    - getPrevAdDuration(position);
            AdReporter.reportExposure(mAdResponse, position, playedPosition, false,
                    true);
        }
        
    }
    
    /**
     * Makes index current; indexes outside the array are ignored. For index above 0 it closes the
     * previous item: empty pings, last-frame exposure, played mark, detail hidden, and its play
     * time set to its full duration. It then restarts the buffering clock, hides the countdown at
     * the first WK item and decides whole-view clicking again.
     */
    private void informCurrentAdIndex(int index) {
        SLog.d(TAG, "informCurrentAdIndex: " + index);
        
        if (null == mAdResponse
                || Utils.isEmpty(mAdResponse.getAdItemArray())) {
            return;
        }
        
        int adLength = mAdResponse.getAdItemArray().length;
        if (index < 0 || index >= adLength) {
            return;
        }
        
        int prevIndex = index - 1;
        mCurrentAdItemIndex = index;
        mAdMonitor.setMaxStatIndex(mCurrentAdItemIndex);
        handleRichMediaAd();
        
        if (index > 0) {
            // 发送空广告打点及尾帧打点
            doEmptyPing(false);
            checkLastFramePing(prevIndex);
            
            // 设置上一条广告的播放时间
            mAppConfigController.markAdPlayed(mAdResponse.getAdItemArray()[prevIndex]
                    .getOid());
            // 隐藏查看详情
            mHandler.sendEmptyMessage(MESSAGE_HIDE_DETAIL);
            // 计算视频缓冲完成时间
            mAdMediaItemStats[prevIndex].setVideott(System
                    .currentTimeMillis() - mStartLoadTime);
            mAdMediaItemStats[prevIndex]
                    .setVideopt(mAdResponse.getAdItemArray()[prevIndex]
                            .getDuration());
        }
        // 恢复开始缓冲时间
        mStartLoadTime = System.currentTimeMillis();
        AdItem item = mAdResponse.getAdItemArray()[mCurrentAdItemIndex];
        
        if (!isCurAdWK && AdParam.AD_TYPE_SPONSOR_VALUE
                .equals(item.getType())) {
            isCurAdWK = true;
            mHandler.sendEmptyMessage(MESSAGE_HIDE_COUNTDOWN);
        }
        
        // 动态开启/关闭全屏点击
        setClickable(isFullScreenClickableAd());
    }
    
    /**
     * 请在第一帧显示出来后再调用此函数
     */
    public void informAdPrepared() {
        // Call after the first frame shows; the timer starts its work and the buffering clock
        // restarts from here.
        SLog.d(TAG, "informAdPrepared");
        isAdPrepared = true;
        // 重新设置开始缓冲时间
        mStartLoadTime = System.currentTimeMillis();
        mAdMonitor.recordVideoFbt();
    }
    
    /**
     * Posts to the internal thread; once destroy has cleared the handler the skip is dropped.
     */
    public void informAdSkipped(SkipCause cause) {
        Handler internalHandler = mInternalMsgHandler;
        if (internalHandler != null) {
            Message msg = internalHandler.obtainMessage(
                    MSG_SKIP_AD, cause);
            msg.sendToTarget();
        }
    }
    
    /**
     * Maps the cause to an error code: PLAY_FAILED 204, PLAY_STUCK 207, REQUEST_TIMEOUT cancels
     * and sets 300, USER_RETURN cancels and sets 208 only while loading; other causes keep the
     * current code. The monitor is marked skipped before stopAd ends the ad.
     */
    private void doSkipAd(SkipCause cause) {
        SLog.d(TAG, "informAdSkipped: " + cause.toString());
        
        mSkipCause = cause;
        if (mSkipCause == SkipCause.PLAY_FAILED) {
            mErrorCode = new ErrorCode(ErrorCode.EC204, "");
        } else if (mSkipCause == SkipCause.PLAY_STUCK) {
            mErrorCode = new ErrorCode(ErrorCode.EC207, "");
        } else if (mSkipCause == SkipCause.REQUEST_TIMEOUT) {
            cancelLoading();
            
            mErrorCode = new ErrorCode(ErrorCode.EC300, "");
        } else if (mSkipCause == SkipCause.USER_RETURN && !isAdLoadingFinished) {
            cancelLoading();
            mErrorCode = new ErrorCode(ErrorCode.EC208, "");
        }
        
        if (mAdMonitor != null) {
            mAdMonitor.setSkip(true);
        }
        
        stopAd();
    }
    
    /**
     * 广告停止，根据错误信息上报相关的错误码打点
     */
    private void doStepPing() {
        // Routes the error code to a report: request-stage codes go to step 100 unless
        // isLivewRequested holds, funnel codes through doFunnelPing, 204 only at the first item,
        // 301 and 602 to step 200 with the first original item; any other code sends nothing.
        SLog.d("doStepPing: " + mErrorCode);
        
        if (mErrorCode != null && mAdRequest != null) {
            int errCode = mErrorCode.getCode();
            switch (errCode) {
                case ErrorCode.EC111:
                case ErrorCode.EC112:
                case ErrorCode.EC115:
                case ErrorCode.EC116:
                case ErrorCode.EC119:
                case ErrorCode.EC120:
                case ErrorCode.EC121:
                case ErrorCode.EC122:
                case ErrorCode.EC130:
                case ErrorCode.EC131:
                case ErrorCode.EC132:
                case ErrorCode.EC133:
                case ErrorCode.EC206:
                case ErrorCode.EC601:
                case ErrorCode.EC603:
                    if (null != mAdRequest && !mAdRequest.isLivewRequested()) {
                        AdReporter.reportStep100(mAdRequest, errCode);
                    }
                    break;
                case ErrorCode.EC200:
                case ErrorCode.EC201:
                case ErrorCode.EC203:
                case ErrorCode.EC205:
                case ErrorCode.EC208:
                case ErrorCode.EC300:
                case ErrorCode.EC605:
                    doFunnelPing(errCode);
                    break;
                case ErrorCode.EC204:
                    if (mCurrentAdItemIndex == 0) {
                        // 只有在第一个广告时才会上报
                        AdReporter.reportStep200(mFirstAdItem, mAdResponse,
                                errCode);
                    }
                    break;
                case ErrorCode.EC301:
                case ErrorCode.EC602: {
                    AdReporter.reportStep200(mFirstAdItem, mAdResponse, errCode);
                    break;
                }
                
                default:
                    break;
            }
        }
    }
    
    /**
     * A request for which isLivewRequested is false reports step 100; otherwise step 200 with the
     * first item of the request's stored response, and nothing when that response is empty.
     */
    private void doFunnelPing(int funnelErrCode) {
        if (mAdRequest == null) {
            return;
        }
        
        if (!mAdRequest.isLivewRequested()) {
            AdReporter.reportStep100(mAdRequest, funnelErrCode);
        } else { // 已请求过的广告按第一条订单上报
            AdResponse liveRsp = mAdRequest.getAdResponse();
            if (liveRsp != null && liveRsp.getAdItemArray() != null
                    && liveRsp.getAdItemArray().length > 0) {
                AdItem liveOrder = liveRsp.getAdItemArray()[0];
                AdReporter.reportStep200(liveOrder, mAdResponse, funnelErrCode);
            }
        }
    }
    
    /**
     * For type 1, when the main video starts the remaining empty slots are reported and the view
     * destroyed; other types ignore it.
     */
    public void informVideoPlayed() {
        SLog.d(TAG, "informVideoPlayed");
        if (mAdType == 1) {
            doEmptyPing(true);
            destroy();
        }
    }
    
    public void informVideoResumed() {
        // do nothing
    }
    
    /**
     * The main video ending while the load still runs is treated as a request timeout.
     */
    public void informVideoFinished() {
        // 原视频播放结束调用
        SLog.d(TAG, "informVideoFinished");
        
        if (isAdLoadingFinished) {
        } else {
            informAdSkipped(SkipCause.REQUEST_TIMEOUT);
        }
    }
    
    /**
     * Normal end: marks the ad not skipped, reports all remaining empty slots and the last frame,
     * records the play for the frequency checks used by removePlayedAd and the config, then stops.
     */
    public void informAdFinished() {
        SLog.d(TAG, "informAdFinished");
        mAdMonitor.setSkip(false);
        doEmptyPing(true);
        
        if (null != mAdResponse
                && mAdResponse.getAdItemArray().length > mCurrentAdItemIndex) {
            checkLastFramePing(mCurrentAdItemIndex);
            mAppConfigController.increaseAdPlayedAmount();
            mAppConfigController.markAdPlayed(mAdResponse
                    .getAdItemArray()[mCurrentAdItemIndex].getOid());
            mAppConfigController.setAdPlayedLastTime();
            // 设置当前广告播放时长
            mAdMediaItemStats[mCurrentAdItemIndex]
                    .setVideopt(mAdResponse.getAdItemArray()[mCurrentAdItemIndex]
                            .getDuration());
            mAdConfig.updateLastAdPlayTime();
            
        }
        
        // For type 1 the request's video id is recorded as last played.
        if (mAdType == 1) {
            AdPlayController.getInstance().updateLastPlayedInfo(
                    mAdRequest.getVid(), null);
        }
        
        stopAd();
    }
    
    public void informAppStatus(int status) {
    }
    
    public void informPlayerStatus(int status) {
    }
    
    public boolean hasLandingView() {
        if (mAdPage != null) {
            return mAdPage.hasLandingView();
        }
        
        SLog.d(TAG, "hasLandingView false");
        return false;
    }
    
    public void closeLandingView() {
        if (mAdPage != null) {
            mAdPage.closeLandingView();
        }
    }
    
    private void handleLandscape() {
        SLog.d(TAG, "handleLandscape");
        mHandler.sendEmptyMessage(MESSAGE_SCREEN_LANDSCAPE);
    }
    
    private void handlePortrait() {
        SLog.d(TAG, "handlePortrait");
        mHandler.sendEmptyMessage(MESSAGE_SCREEN_PORTRAIT);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (mIsTVApp) {
            return;
        }
        
        int orientation = getScreenOrientation();
        SLog.d(TAG, "onSizeChanged orientation: " + orientation + ", size w: "
                + w + ", h: " + h + ", oldw: " + oldw + ", oldh: " + oldh);
        // Compares areas, not dimensions, so a pure rotation counts as unchanged. For example,
        // 1080x1920 to 1920x1080 gives equal products and leaves cIsSizeChanged false. The first
        // layout in a window (from 0x0) is no resize. refreshLayout closes an mAdType 2 ad only
        // when this flag is true.
        cIsSizeChanged = oldw * oldh != 0 && w * h != oldw * oldh;
        
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            handlePortrait();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            handleLandscape();
        }
    }
    
    /**
     * 获取屏幕方向
     * 
     * @return int ORIENTATION_LANDSCAPE or ORIENTATION_PORTRAIT or
     *         ORIENTATION_SQUARE
     */
    private int getScreenOrientation() {
        // Compares the default display's width and height, not the configuration; equal sides give
        // ORIENTATION_SQUARE, which neither branch in onSizeChanged handles.
        int orientation = 0;
        Display display = ((WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        
        if (display.getWidth() == display.getHeight()) {
            orientation = Configuration.ORIENTATION_SQUARE;
        } else {
            if (display.getWidth() < display.getHeight()) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            } else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }
        
        return orientation;
    }
    
    private void setPlayerMute(boolean isChecked) {
        if (mAdListener != null) {
            mAdListener.onVolumnChange(isChecked ? 0 : 1);
        }
    }
    
    /**
     * Flags 0 change the music volume without showing the system volume UI.
     */
    private void setAdVolume(int volume) {
        if (mAudioManager != null) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    volume, 0);
        }
    }
    
    private int getCurrentVolume() {
        return mAudioManager != null ? mAudioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC) : 0;
    }
    
    /**
     * Puts back the player's volume unless the user changed it. Without a mute, mVideoVolume is
     * restored only when the volume is still the computed level: volume 10 gives 6, and if it is
     * still 6 it goes back to 10, while a user-set 8 is left. After a mute, full volume returns
     * only when the level before muting was the computed one; otherwise it stays 0.
     */
    private void resumeAdVolume() {
        if (mAudioManager != null) {
            int calculatedMuteVolume = (int) (mVideoVolume * VOLUME_RATIO + 0.5f);
            if (mCurrentVolume == 0 && shouldBeResumed) {// 发生过静音情况
                if (calculatedMuteVolume == mLastUnmuteVolume) {// 静音前音量等于60%
                                                                // 音量值时
                    mAudioManager.setStreamVolume(
                            AudioManager.STREAM_MUSIC, mVideoVolume, 0);
                } else if (mCurrentVolume == 0) {// 播放过程中静音
                    mAudioManager.setStreamVolume(
                            AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
                } else {
                    mAudioManager.setStreamVolume(
                            AudioManager.STREAM_MUSIC, mLastUnmuteVolume, 0);
                }
                
            } else {
                if (mCurrentVolume == calculatedMuteVolume) {// 未发生过音量改变
                    mAudioManager.setStreamVolume(
                            AudioManager.STREAM_MUSIC, mVideoVolume, 0);
                }
            }
        }
    }
    
    /**
     * Keeps mCurrentVolume, mLastUnmuteVolume and the mute icon in step with headset and
     * music-volume broadcasts.
     */
    private class VolumeReceiver extends BroadcastReceiver {
        
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                if (isInitReceive) {
                    isInitReceive = false;
                    return;
                }
                
                int state = intent.getIntExtra("state", -1);
                // Any state but 1, a missing extra included, counts as unplugged: the ad is muted
                // and the last level remembered.
                if (state != 1) {// 耳机已拔出
                    shouldBeResumed = true;
                    if (mCurrentVolume > 0) {
                        mLastUnmuteVolume = mCurrentVolume;
                    }
                    
                    setAdVolume(0);
                    mCurrentVolume = 0;
                    if (imgVolume != null) {
                        imgVolume.setSelected(true);
                    }
                } else {
                    // 插入耳机时，恢复未静音时的音量
                    setAdVolume(mLastUnmuteVolume);
                    if (imgVolume != null) {
                        imgVolume.setSelected(mLastUnmuteVolume <= 0);
                    }
                    mCurrentVolume = mLastUnmuteVolume;
                }
            } else if (intent.getIntExtra(
                    "android.media.EXTRA_VOLUME_STREAM_TYPE", -1) == AudioManager.STREAM_MUSIC) {
                // 如果是MUSIC类型的音量改变
                int newVolume = intent.getIntExtra(
                        "android.media.EXTRA_VOLUME_STREAM_VALUE", -1);
                if (newVolume == mCurrentVolume) {
                    // 音量没有发生改变，则不用改变
                    return;
                }
                // A drop to 0 records whether resumeAdVolume should treat it as a mute, from the
                // icon's selected state or, with no icon, from whether the volume was already 0.
                if (newVolume > 0) {// 音量不为0
                    mLastUnmuteVolume = newVolume;
                } else {
                    // 记录静音后是否需要恢复音量
                    if (imgVolume != null) {
                        shouldBeResumed = imgVolume.isSelected();
                    } else {
                        shouldBeResumed = mCurrentVolume <= 0;
                    }
                }
                mCurrentVolume = newVolume;
                
                if (imgVolume != null) {
                    imgVolume.setSelected(mCurrentVolume <= 0);
                }
            }
        }
    }
    
    private static final String TAG = "AdView";
    
    public static final float EXPAND_RATIO = 1.5f;
    
    private static final int DETAIL_BTN_WIDTH = 80;
    private static final int DETAIL_BTN_HEIGHT = 30;
    
    /**
     * For type 1 ads parents are asked not to intercept from down until up or cancel, and every
     * touch is consumed whatever the super call returns.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdType == 1) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                requestDisallowInterceptTouchEvent(true);
            } else if (ev.getAction() == MotionEvent.ACTION_UP
                    || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                requestDisallowInterceptTouchEvent(false);
            }
            super.onTouchEvent(ev);
            return true;
        }
        
        return super.onTouchEvent(ev);
    }
    
    /**
     * 事件传递API
     */
    public boolean onTouchEvent(View view, MotionEvent ev) {
        // A pause ad feeds the host's events into its own dispatch; other types return false so
        // the host handles them.
        if (mAdType == 2) {
            return AdView.this.dispatchTouchEvent(ev);
        }
        
        return false;
    }
    
    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }
    
    /**
     * 关闭广告终端并释放广告服务持有的资源
     */
    private synchronized void destroy() {
        // Runs once per request: stops the timer, quits the internal thread, unregisters the
        // volume receiver, sends the monitor ping, saves cookies, posts rich-media removal and
        // drops listener and anchor. When called on AdViewThread it quits its own looper; loadAd
        // starts a new thread later.
        SLog.d(TAG, "ad is destroyed");
        
        if (mViewState == ViewState.DESTROYED) {
            return;
        }
        
        if (mCountDownRunnable != null) {
            mCountDownRunnable.stop();
        }
        
        if (mInternalMsgHandler != null) {
            mInternalMsgHandler.getLooper().quit();
            mInternalMsgHandler = null;
        }
        if (mInternHandlerThread != null) {
            mInternHandlerThread.quit();
            mInternHandlerThread = null;
        }
        
        if (mVolumeReceiver != null) {
            try {
                mContext.unregisterReceiver(mVolumeReceiver);
                mVolumeReceiver = null;
                SLog.v("unregister VolumeReceiver");
            } catch (Throwable e) {
                
            }
        }
        
        handleMonitorPing();
        
        // Cookies are saved only on API 9 and above, matching initGlobalParams.
        if (Build.VERSION.SDK_INT >= 9) {
            CookieHelper.getInstance().saveCookie();
        }
        removeRichAd();
        removeAdListener();
        mAnchor = null;
        mViewState = ViewState.DESTROYED;
    }
    
    /**
     * The error code and step report go out before the general monitor ping; the flag keeps both
     * to once per request.
     */
    private void handleMonitorPing() {
        if (hasMonitorPinged) {
            return;
        }
        
        // 发送监控打点
        if (mErrorCode != null && mAdMonitor != null) {
            mAdMonitor.setErrorCode(mErrorCode);
            doStepPing();
        }
        
        AdReporter.doMonitorPing(mAdMonitor);
        
        hasMonitorPinged = true;
    }
    
    private void initGlobalParams(Context context) {
        Utils.initParams(context);
        AdUtils.init(context);
        if (Build.VERSION.SDK_INT >= 9) {
            CookieHelper.getInstance().initCookies();
        }
    }
    
    /**
     * This class assigns only DEFAULT, OPENED, REMOVED, CLOSED and DESTROYED.
     */
    private enum ViewState{
        DEFAULT,
        RESIZED,
        HIDDEN,
        OPENED,
        REMOVED,
        CLOSED,
        DESTROYED
    }
    
    public enum SkipCause {
        USER_SKIP, // 用户单击了“跳过广告”按钮
        USER_RETURN, // 用户单击了“返回”按钮
        REQUEST_TIMEOUT, // 广告请求超时
        APP_CLOSE, // 上层应用被关闭
        PLAY_FAILED, // 广告播放启动失败
        PLAY_STUCK, // 广告播放中卡死
        FORCE_SKIP, // 强制跳过
        OTHER_REASON, // 其它原因
    }
    
    public enum VideoType {
        NORMAL, // 非HBO 非华纳片
        WARNER, // 华纳片
        HBO, // HBO片子
    }
    
    public void setEnableClick(boolean enableClick) {
    }
    
    public void setPlayerCapture(Bitmap capture) {
        return;
    }
    
    /**
     * Any detach, including the one removeAdView performs, runs destroy.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SLog.d(TAG, "onDetachedFromWindow");
        destroy();
    }

    // ////////////////////////////////////////////////////////////
    // RichMediaCallback: the rich-media (MRAID) view's calls into the ad
    // ////////////////////////////////////////////////////////////

    /** A loading ad whose current item is rich media shows its page under the ad's own controls. */
    private void handleRichMediaAd() {
        // Only type 1 ads; informCurrentAdIndex calls it for every item that becomes current.
        if (mAdType != TYPE_LOADING) {
            return;
        }
        final AdItem adItem = mAdResponse.getAdItemArray()[mCurrentAdItemIndex];
        SLog.d(TAG, "richMediaUrl: " + adItem.getRichMediaUrl());
        // On the main thread, as the web views want: the previous item's page goes first.
        mHandler.post(new Runnable() {
            public void run() {
                removeRichMediaView();
                if (!adItem.isRichMedia()) {
                    return;
                }
                mBaseMraidAdView = MraidAdViewFactory.createMraidAdView(mContext, AdView.this, false);
                if (mBaseMraidAdView != null) {
                    mBaseMraidAdView.loadRichAdUrl(adItem.getRichMediaUrl());
                    // Index 0 keeps the countdown and buttons on top of the page.
                    addView(mBaseMraidAdView, 0, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        });
    }

    /**
     * Turns the detail button back on, destroys any page and resumes the ad if the page had paused
     * it.
     */
    private void removeRichMediaView() {
        mDisableDetail = false;
        if (mBaseMraidAdView != null) {
            mBaseMraidAdView.destroy();
            mBaseMraidAdView = null;
            resume();
        }
    }

    /**
     * Empty string for items that are not rich media or when there is no response.
     */
    public String getParams() {
        AdItem adItem = mAdResponse == null ? null : mAdResponse.getAdItemArray()[mCurrentAdItemIndex];
        return adItem != null && adItem.isRichMedia() ? adItem.getParams() : "";
    }

    /** The host hook of this SDK (AdServiceHandler) has no share calls: a share is not offered. */
    public void shareToWXFriend(String title, String imagePath, String content, String url,
            ShareStatusListener listener) {
    }

    public void shareToWXTimeLine(String title, String imagePath, String content, String url,
            ShareStatusListener listener) {
    }

    public void showSharePanel(String title, String imagePath, String content, String url,
            boolean isShowWX, ShareStatusListener listener) {
    }

    /** Answers the page's callback with {vid: first url} for the vids the ad server knows. */
    public void getUrlsForVids(final String[] vids, final String jsCallbackMethod) {
        // Fetches on a new thread with the vids joined by "|"; the JSON object's text is passed to
        // the callback as one quoted JavaScript string, not as an object.
        new Thread() {
            public void run() {
                try {
                    VidUrlFetcher fetcher = new VidUrlFetcher(mAdRequest, TextUtils.join("|", vids));
                    JSONObject result = new JSONObject();
                    for (VidUrlFetcher.VidUrlEntry entry : fetcher.getEntries()) {
                        if (entry.getUrlList() != null && !entry.getUrlList().isEmpty()) {
                            result.put(entry.getVid(), entry.getUrlList().get(0));
                        }
                    }
                    if (mBaseMraidAdView != null) {
                        mBaseMraidAdView.injectJavaScript(jsCallbackMethod + "("
                                + JSONObject.quote(result.toString()) + ")");
                    }
                } catch (Exception e) {
                    SLog.e(TAG, e);
                }
            }
        }.start();
    }

    /** An empty or "undefined" url opens the item's own click url. */
    public void viewMore(String url) {
        // A page-supplied URL opens as given; the fallback gets the same target params as doClick,
        // and the landing page opens on the main thread.
        if (TextUtils.isEmpty(url) || "undefined".equalsIgnoreCase(url)) {
            url = getAdClickUrl();
            if (url == null) {
                return;
            }
            url = InternetService.createUrl(url, AdReporter.buildTargetParams(mAdResponse,
                    mAdResponse.getAdItemArray()[mCurrentAdItemIndex].getLcount()), true, mAdRequest.getRequestId());
        }
        final String landingUrl = url;
        mHandler.post(new Runnable() {
            public void run() {
                openLandingPage(landingUrl, false);
            }
        });
    }

    public String getUserKey() {
        return AdUtils.buildQueryString(null);
    }

    /** uiNumber 2 is the detail button; the page may hide it and show it again. */
    public void setObjectViewable(int uiNumber, boolean viewable) {
        // Hiding sets mDisableDetail so the timer will not show the button again; showing clears
        // it and posts the show even before the item's show time.
        if (uiNumber == 2) {
            mDisableDetail = !viewable;
            mHandler.sendEmptyMessage(viewable ? MESSAGE_SHOW_DETAIL : MESSAGE_HIDE_DETAIL);
        }
    }

    public void removeRichAd() {
        mHandler.post(new Runnable() {
            public void run() {
                removeRichMediaView();
            }
        });
    }

    /** The page pauses the ad; resume() tells the app only after such a pause. */
    public void pause() {
        mIsPausing = true;
        if (mAdListener != null) {
            mAdListener.onPauseApplied();
        }
    }

    public void resume() {
        if (mIsPausing && mAdListener != null) {
            mAdListener.onResumeApplied();
        }
        mIsPausing = false;
    }

    /**
     * Reports item 0 with the same flags as the pause ad's exposure, whatever the current index.
     */
    public void richMediaViewPing() {
        AdReporter.reportExposure(mAdResponse, 0, 0, true, false);
    }

    /** The part of the current item played, 0 to 1. */
    public float getVideoPlayedProgress() {
        // Items of 15000 and 10000 ms, position 20000 at index 1: (20000 - 15000) / 10000 = 0.5.
        int duration = mAdResponse == null ? 0 : mAdResponse.getAdItemArray()[mCurrentAdItemIndex].getDuration();
        if (mAdPlayedDuration <= 0 || duration <= 0) {
            return 0;
        }
        return (float) (mAdPlayedDuration - getPrevAdDuration(mCurrentAdItemIndex)) / duration;
    }

    public void onRichMediaPageLoaded() {
    }

    /** The page's stage is ready: it is told the item's duration in seconds. */
    public void onH5StageReady() {
        if (mBaseMraidAdView != null && mAdResponse != null) {
            // Integer division turns ms into whole seconds, so 15500 becomes 15.
            mBaseMraidAdView.onVideoDurationChanged(mAdResponse.getAdItemArray()[mCurrentAdItemIndex].getDuration() / 1000);
        }
    }

    public void onH5SkipAd() {
    }

    public void cancelSplashAdCountdown() {
    }
}
