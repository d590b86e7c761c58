/*
 * Requests, shows and reports video and pause ads inside a FrameLayout placed over the host
 * player. loadAd checks the request and sends TYPE_LOADING and TYPE_POSTROLL requests to
 * loadNormalAd and TYPE_PAUSE requests to loadPauseAd. A successful normal response goes through
 * handleAdResponse, which filters and orders the items, adds up their durations and hands the
 * playable items to AdListener.onReceiveAd; the host then calls attachTo to show the UI and
 * reports progress through the inform* methods. While the ad plays, a CountDownRunnable thread
 * polls the listener's cumulative play position every 200 ms, moves mCurrentAdItemIndex forward,
 * reports exposure and posts every view change to mHandler. The failure, skip and finish paths all
 * end in destroy, which unregisters receivers and sends the monitor report once per request.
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
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdRecord;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.data.AppInfo;
import com.tencent.ads.data.VidUrlFetcher;
import com.tencent.ads.mraid2.ShareStatusListener;
import com.tencent.ads.network.AdUrlBuilder;
import com.tencent.ads.plugin.BaseMraidAdView;
import com.tencent.ads.plugin.MraidAdViewFactory;
import com.tencent.ads.plugin.RichMediaCallback;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdDownloader;
import com.tencent.ads.service.AdLoader;
import com.tencent.ads.service.AdPageQualityTracker;
import com.tencent.ads.service.AdReporter;
import com.tencent.ads.service.AdRequestCallback;
import com.tencent.ads.service.AdRequestInfo;
import com.tencent.ads.service.AdService;
import com.tencent.ads.service.AdSessionTimer;
import com.tencent.ads.service.AdStatistics;
import com.tencent.ads.service.AppAdConfig;
import com.tencent.ads.service.AppConfigController;
import com.tencent.ads.service.BitmapLoader;
import com.tencent.ads.service.CookieHelper;
import com.tencent.ads.service.UserSession;
import com.tencent.ads.service.VideoStats;
import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.AdUtils;
import com.tencent.ads.utility.SLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Used as a child view laid over the player. It implements RichMediaCallback so the rich media
 * view built in handleRichMediaAd can pause the ad, share, open landing pages and toggle parts of
 * this view's UI.
 */
public class AdView extends FrameLayout implements RichMediaCallback {

    private static final String TAG = "AdView";

    /**
     * Ad type codes compared with request.getAdType() and stored in mAdType. Only TYPE_LOADING and
     * TYPE_POSTROLL take the video path and TYPE_PAUSE takes the image path; loadAd fails any
     * other type with code 101.
     */
    public static final int TYPE_LOADING = 1;
    public static final int TYPE_PAUSE = 2;
    public static final int TYPE_POSTROLL = 3;
    /**
     * TYPE_MIDROLL is compared only in informVideoResumed, and TYPE_IVB only against the response
     * type in removeRichMediaView.
     */
    public static final int TYPE_MIDROLL = 4;
    public static final int TYPE_IVB = 5;

    /**
     * Set once in initialize from AdSetting.getApp(). It switches createUi to the TV countdown,
     * stops the detail button from showing and turns off the volume handling and onSizeChanged.
     */
    private boolean mIsTVApp = false;
    private boolean mIsNewsApp = false;
    /**
     * Set by setMiniView. While true, loadAd fails with code 121 and showAd leaves the view's
     * visibility unchanged.
     */
    private boolean mIsMiniView = false;
    /**
     * Container given to attachTo. Normal ads add themselves to it; a pause ad only checks that it
     * is non-null and then attaches to the activity's content view. destroy clears it.
     */
    private ViewGroup mAnchor = null;
    /**
     * Has no initial value, so it stays null until the first remove, showUI or loadPauseAd.
     * destroy returns early only on DESTROYED, close acts only when the state is not CLOSED, and
     * loadAd ends a request whose state is OPENED.
     */
    private ViewState mViewState;
    private SkipCause mSkipCause = null;
    private Context mContext;
    /**
     * Becomes true once the loader or a preloaded record settles the request. informVideoFinished
     * and informVideoResumed treat false as a request timeout, and a USER_RETURN skip cancels the
     * request only while it is false.
     */
    private boolean isAdLoadingFinished = false;
    private AdListener mAdListener;
    private AdServiceHandler mAdServiceHandler;
    private ShareStatusListener mJSCallback;
    /**
     * Computed by getVideoType from the response's second extra field: "1" gives WARNER, "2" gives
     * HBO, and anything else, including a non-numeric value or no response, gives NORMAL.
     */
    public enum VideoType {
        NORMAL,
        WARNER,
        HBO
    }

    /**
     * Passed to informAdSkipped. PLAY_FAILED, PLAY_STUCK and REQUEST_TIMEOUT set error codes 204,
     * 207 and 300. USER_RETURN sets 208 only while loading is unfinished. USER_SKIP, APP_CLOSE and
     * OTHER_REASON leave the current error code as it is.
     */
    public enum SkipCause {
        USER_SKIP,          // 前贴，用户点击“跳过广告”
        USER_RETURN,        // 暂停贴，用户点击“返回”
        REQUEST_TIMEOUT,    // 广告请求超时，广告没有收到。
        APP_CLOSE,          // 其他：由应用退出引起的广告关闭，同USER_RETURN
        PLAY_FAILED,        // 广告播放失败
        PLAY_STUCK,         // 中插播放卡住（WK或者播放失败等）
        OTHER_REASON        // 其他原因
    }

    /**
     * This class assigns only DEFAULT, OPENED, REMOVED, CLOSED and DESTROYED; RESIZED and HIDDEN
     * are declared but not set here.
     */
    private enum ViewState {
        DEFAULT,            // 默认状态，AdView已创建，但没有加到视图树上。
        RESIZED,            // 当前有视图加载在锚点区域上
        HIDDEN,             // 当前AdView在视图树上，但它并没有显示
        OPENED,             // 当前有视图覆盖了整个应用区域
        REMOVED,            // 有广告加载，但没有任何视图附加到根视图上
        CLOSED,             // 当前AdView已从视图树上移到，但还没有销毁；App可以重用它
        DESTROYED           // AdView已销毁，再也不能使用
    }

    /**
     * Rebuilt for each request in initCommonParams. It forwards landing page events to mAdListener
     * and the rich media view.
     */
    private AdPageListener mAdPageListener;
    /**
     * One runnable is kept across requests and only created when null. mCountDownThread is
     * replaced whenever updateCountDown finds no live, running poller.
     */
    private CountDownRunnable mCountDownRunnable;
    private Thread mCountDownThread;
    /**
     * Sum of the kept items' durations in milliseconds, added in handleAdResponse and reset to 0
     * in initLoadingAdParams. The countdown divides it by 1000.
     */
    private int mAdTotalDuration;
    /**
     * Latest cumulative play position across all items, as polled from
     * mAdListener.reportPlayPosition().
     */
    private int mAdPlayedDuration;
    /**
     * Total duration of the items whose type is "WK". It is taken out of the countdown so those
     * items don't count toward the remaining time.
     */
    private int mAdWKDuration;
    /**
     * Starts at Integer.MAX_VALUE so the first positive countdown is accepted. After that
     * updateCountDownUI only sends smaller values, so the label never counts up.
     */
    private int mLastCountdown;
    /**
     * Last position accepted by isValidPosition. A repeated value, for example while paused or
     * seeking, is ignored.
     */
    private int mLastPlayPosition;

    /**
     * Views built by createUi. Each stays null when its AppAdConfig switch hides it, which is why
     * the handler and the receivers check them before use.
     */
    private TextView mTxtRTDiv;
    private TextView mTxtSkipAd;
    private TextView timeTextView;
    private RelativeLayout rlTopRight;
    private FrameLayout fullScreenLayout;
    private ImageView fullScreenView;
    private Button detailButton;
    private ImageView imgVolume;

    /**
     * Fixed label texts for the divider, the skip button, the tip shown for a WARNER video, and
     * the detail button's states.
     */
    private static final String COUNTDOWN_MIDDLE = "|";
    private static final String COUNTDOWN_SKIP = "跳过广告";
    private static final String COUNTDOWN_TOAST = "应版权方要求，好莱坞会员无法跳过该片广告";
    private static final String DETAIL_TEXT = "详情点击";
    private static final String DOWNLOAD_APP_TEXT = "下载APP";
    private static final String START_APP_TEXT = "启动APP";

    /**
     * What codes for mHandler. Code running off the UI thread sends these instead of touching
     * views.
     */
    private static final int MESSAGE_COUNTDOWN = 1000;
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

    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that built
     * this view. Countdown updates, detail button changes, orientation changes and removal are all
     * applied here, one message at a time.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (null == msg) {
                return;
            }

            switch (msg.what) {
            // arg1 carries the whole seconds left, set by setCountDownValue.
            case MESSAGE_COUNTDOWN:
                updateCountDownValue(msg.arg1);
                break;

            case MESSAGE_SHOW_DETAIL:
                // The TV UI has no detail button, and detailButton stays null when
                // createRightBottomLayout did not run.
                if (mIsTVApp || null == detailButton) {
                    return;
                }

                // Marks the button as shown so updateCountDownUI stops posting this message for
                // the current item; MESSAGE_HIDE_DETAIL clears it again.
                detailShowed = true;
                Animation animation = new AlphaAnimation(0.0f, 0.9f);
                animation.setDuration(800);

                // For a download ad the label depends on the app's install state. AppReady shows
                // the start text, and every other status shows the download text.
                if (isDownloadAd()) {
                    AdItem adItem = mAdResponse.getAdItems()[mCurrentAdItemIndex];
                    AppInfo appInfo = adItem.getAppInfo();
                    mAdConfig.isUseDownloaderSdk();

                    // The downloader is turned off before each AdDownloader is built. doClick and
                    // createRightBottomLayout repeat the same sequence, so the label and the click
                    // action come from the same status query.
                    AdDownloader.setDownloaderEnabled(false);
                    AdDownloader downloader = new AdDownloader(appInfo);
                    downloader.init(mContext);
                    downloader.updateVia(mAdType, adItem.getClickUrl());

                    AdDownloader.AppAndDownloaderStatus status = downloader
                            .queryAppStatus(mContext);
                    SLog.v(TAG, "MESSAGE_SHOW_DETAIL\n" + downloader.toString());

                    if (status.equals(AdDownloader.AppAndDownloaderStatus.AppReady)) {
                        detailButton.setText(START_APP_TEXT);
                    } else {
                        detailButton.setText(DOWNLOAD_APP_TEXT);
                    }
                } else {
                    detailButton.setText(getClickTextDesc());
                }

                detailButton.startAnimation(animation);
                detailButton.setVisibility(View.VISIBLE);
                break;

            // Clearing detailShowed lets the next item show the button again once its own play
            // time reaches cDetailShowTime.
            case MESSAGE_HIDE_DETAIL:
                if (mIsTVApp) {
                    return;
                }

                detailShowed = false;
                detailButton.setVisibility(View.GONE);
                break;
            case MESSAGE_HIDE_COUNTDOWN:
                // Setting isCurAdWk stops informCurrentAdIndex from posting this message again for
                // later "WK" items.
                isCurAdWk = true;
                // isShown() is false while the view is not yet attached or visible. The index-0
                // case therefore hides the divider and countdown even when the first item is "WK"
                // and the view has not appeared yet.
                if(mTxtRTDiv != null && (mTxtRTDiv.isShown() || mCurrentAdItemIndex == 0)){
                    mTxtRTDiv.setVisibility(View.GONE);
                }
                if(timeTextView != null && (timeTextView.isShown() || mCurrentAdItemIndex == 0)){
                    timeTextView.setVisibility(View.GONE);
                }
                break;
            case MESSAGE_SHOW_UI:
                showAd();
                break;

            case MESSAGE_SHOW:
                setVisibility(View.VISIBLE);
                break;

            case MESSAGE_HIDE:
                setVisibility(View.GONE);
                break;

            case MESSAGE_REMOVE:
                removeAdView();
                break;

            // The children are built now, but the view stays INVISIBLE until showAd runs after
            // attachTo.
            case MESSAGE_INIT_ADVIEW:
                createUi();
                setVisibility(View.INVISIBLE);
                break;

            // Sent by onSizeChanged after it reads the display's orientation.
            case MESSAGE_SCREEN_LANDSCAPE:
                refreshLayout(Configuration.ORIENTATION_LANDSCAPE);
                break;

            case MESSAGE_SCREEN_PORTRAIT:
                refreshLayout(Configuration.ORIENTATION_PORTRAIT);
                break;
            }
        };
    };

    /**
     * Flags for the current normal ad. isAdLoadSuc and isPlayed together make stopAd report code
     * 301 when a response arrived but nothing played.
     */
    private boolean detailShowed;
    private boolean isAdLoadSuc;
    private boolean isPlayed;
    /**
     * Set the first time a "WK" item becomes current, so its countdown hiding happens only once
     * per request.
     */
    private boolean isCurAdWk;
    /**
     * Stays -1 until loadAd has a non-null request with a vid, so an early failure keeps the
     * previous request's type only when the request itself is null.
     */
    private int mAdType = -1;
    private AdRequest mAdRequest;
    private AdRequestInfo mAdResponse;
    /**
     * Items with no video item and oid 1, collected by getValidAd and reported by doEmptyPing. The
     * list is cleared on a finishing ping.
     */
    private ArrayList<AdItem> mEmptyAdList;
    /**
     * Index into the filtered item array stored back into mAdResponse. It moves forward only
     * through informCurrentAdIndex.
     */
    private int mCurrentAdItemIndex;    // begin with: 0
    /**
     * Starts as the request's monitor. It is replaced by the preloaded record's monitor when an
     * intercept rule matches, so both requests report through one object.
     */
    private AdStatistics mAdMonitor;
    /**
     * One VideoStats per kept item, in the same order as mAdResponse.getAdItems(). A pause ad gets
     * a one-element array in addPauseAd.
     */
    private VideoStats[] mAdMediaItemStats;
    /**
     * Time in milliseconds when the current item started, set by informAdPrepared and
     * informCurrentAdIndex. Zero means no start yet, and stopAd then skips the total-time stat.
     */
    private long mStartLoadTime = 0;
    /**
     * Passed to every share call. When the host reports the result, it is forwarded to the
     * JavaScript listener saved by the most recent share method.
     */
    private AdServiceListener adServiceListener = new AdServiceListener(){

        @Override
        public boolean handleShareResponse(ShareAction action, ShareItem data){
            super.handleShareResponse(action, data);
            if(mJSCallback != null){
                mJSCallback.callbackShareStatus(action, data);
            }
            return true;
        }
    };
    /**
     * Set by informAdPrepared. Until then CountDownRunnable sleeps and polls nothing.
     */
    private boolean isAdPrepared;
    /**
     * Null means no error. fireFailedEvent, stopAd, doStepPing and the inform* methods branch on
     * its code.
     */
    private ErrorCode mErrorCode = null;
    private AudioManager mAudioManager;
    /**
     * Music stream index this view believes the ad is playing at; 0 means muted. Only
     * VolumeReceiver and handleAdResponse write it, so a click on the volume button changes it
     * only once the system broadcast arrives.
     */
    private int mCurrentVolume;
    /**
     * Last positive volume, restored when the user unmutes with the volume button.
     */
    private int mLastUnmuteVolume;
    /**
     * Set when the sound was muted by unplugging the headset, or when the volume reached 0 while
     * the button already showed muted. resumeAdVolume restores the video volume only in that muted
     * case.
     */
    private boolean shouldBeResumed;
    private BroadcastReceiver mVolumeReceiver;
    private BroadcastReceiver mInstallReceiver;
    /**
     * ACTION_HEADSET_PLUG is a sticky broadcast, delivered right after registration. The first
     * delivery is skipped so it is not taken as a real plug event.
     */
    private boolean isInitReceive = true;
    /**
     * Music stream volume read before the ad lowered it. resumeAdVolume restores it.
     */
    private int mVideoVolume;
    /**
     * The landing page view, kept across clicks within one request. initCommonParams drops it so
     * each request gets a new one.
     */
    private AdPage mAdPage = null;  // 广告详情页，不用每次都创建，可以重复使用
    private String mClickTextDesc;
    /**
     * Keeps handleMonitorPing to one report per request; initCommonParams resets it.
     */
    private boolean hasMonitorPinged = false;
    /**
     * First item of the raw response, taken before filtering, so step-200 reports still have an
     * item when filtering removed them all.
     */
    private AdItem mFirstAdItem; // 用于上报第二步

    private AppConfigController mAppConfigController;
    private AdConfig mAdConfig;
    private AppAdConfig mAppAdConfig;

    private BroadcastReceiver mScreenLockReceiver;
    private BaseMraidAdView mBaseMraidAdView;
    /**
     * Set while the rich media view hides the detail button through setObjectViewable(2, false).
     * It stops updateCountDownUI from showing the button again.
     */
    private boolean mDisableDetail;
    /**
     * Set by pause(). resume() notifies the listener only when a pause was applied first.
     */
    private boolean mIsPausing;

    /**
     * Guards doClick against a second click before the first has opened something. Every open path
     * and every early return clears it.
     */
    private boolean isClickWait;

    /**
     * Snapshot of AdConfig taken by initConfigParams. handleAdResponse later overwrites
     * cDetailShowTime and cIsShowDetailButton with values that also use AppAdConfig.
     */
    private boolean cIsTestUser;
    private boolean cIsFullScreen;
    private boolean cIsOpenSkip;
    private boolean cIsOpenCache;
    private boolean cIsShowDetailButton;
    private int cDetailShowTime;

    /**
     * Set when the rich media view reports its own exposure through richMediaViewPing.
     */
    boolean isPinged = false;

    // Constructor
    public AdView(Context context) {
        // Initialization reads AdSetting and the config singletons, so the UI flags are fixed
        // before any request.
        super(context);
        mContext = context;
        initialize();

        SLog.d(new StringBuilder().append("new AdView:").append(mContext).toString());
    }

    /**
     * initGlobalParams must run first: AdUtils.init provides density and the asset helpers that
     * the UI builders use later.
     */
    private void initialize() {
        initGlobalParams(mContext);

        // adapter the engine
        if(AdSetting.getApp() == AdSetting.APP.TV){
            mIsTVApp = true;
        }else if(AdSetting.getApp() == AdSetting.APP.NEWS){
            mIsNewsApp = true;
        }

        mAppConfigController = AppConfigController.getInstance();
        mAdConfig = AdConfig.getInstance();
        mAppAdConfig = AppAdConfig.getInstance();

        initConfigParams();
    }

    /**
     * A non-null listener also gives UserSession its device, presumably before loadAd runs.
     * Passing null clears the listener without touching the session.
     */
    public void setAdListener(AdListener adListener) {
        this.mAdListener = adListener;
        if (null != adListener) {
            UserSession.getInstance().setDevice(adListener.getDevice());
        }
    }

    /**
     * Optional handler for share actions. It takes precedence over the one kept in AppAdConfig.
     */
    public void setAdServieHandler(AdServiceHandler handler) {
        this.mAdServiceHandler = handler;
    }

    /**
     * Uses the handler set on this view if there is one, otherwise the global one, which may be
     * null. The share methods do nothing when both are missing.
     */
    protected AdServiceHandler getVideoAdServieHandler(){
        if(mAdServiceHandler != null){
            return mAdServiceHandler;
        }
        return AppAdConfig.getInstance().getAdServiceHandler();
    }

    /**
     * destroy calls this, so a destroyed view sends no more callbacks until setAdListener is
     * called again.
     */
    public void removeAdListener() {
        this.mAdListener = null;
    }

    /**
     * Resets all per-request state except the playback counters, which initLoadingAdParams resets.
     * A null request leaves every field as it was, including the previous monitor.
     */
    private void initCommonParams(AdRequest request) {
        if (null == request) {
            return;
        }

        this.mAdRequest = request;

        mAdMonitor = mAdRequest.getAdMonitor();
        mAdMonitor.setPu(request.getPu());
        // The config is refreshed and the session timer started before the intercept check, so the
        // checks in loadAd read current values.
        mAdConfig.update();
        AdSessionTimer.getInstance().start();

        if (null != request)
            mAdMonitor.setRequestId(request.getRequestId());

        if (!UserSession.getInstance().hasInterceptRule(request)) {
            mAdMonitor.init();
        } else {
            // When a preload record matches, the request takes the record's request id and
            // monitor, so the preload and this request are counted as one in the reports.
            AdRecord adRecord = UserSession.getInstance().matchInterceptRule(request);
            if (null != adRecord && null != adRecord.getAdRequest()) {
                request.setRequestId(adRecord.getAdRequest().getRequestId());
                mAdMonitor = adRecord.getAdRequest().getAdMonitor();
            }
            // 重置广告状态
            mAdMonitor.setRequestId(request.getRequestId());
            mAdMonitor.setStartTime(System.currentTimeMillis());
        }

        // Clearing the response, page and error stops isDownloadAd, getClickTextDesc and
        // fireFailedEvent from seeing the previous request's data.
        mAdResponse = null;
        mAdPage = null;
        mErrorCode = null;

        hasMonitorPinged = false;
        isAdLoadingFinished = false;
        // The index goes back to the first item before any response exists, because several
        // lookups index the response array with it.
        mCurrentAdItemIndex = 0;
        mFirstAdItem = null;

        mAdPageListener = new AdPageListener() {
            @Override
            public void onLandingViewWillPresent() {
            }
            @Override
            public void onLandingViewPresented() {
                if (null != mAdListener) {
                    mAdListener.onLandingViewPresented();
                }
            }
            // Closing the landing page also closes a pause ad when the screen is no longer
            // landscape, because refreshLayout kept the pause ad open only while a landing page
            // existed.
            @Override
            public void onLandingViewWillClose() {

                // 如果是暂停贴，关闭adPage时，暂停贴也关闭
                if (mAdType == TYPE_PAUSE
                        && getScreenOrientation() != Configuration.ORIENTATION_LANDSCAPE) {
                    close();
                }
            }
            @Override
            public void onLandingViewClosed() {
                if (null != mAdListener) {
                    mAdListener.onLandingViewClosed();
                }
                if(mBaseMraidAdView != null){
                    mBaseMraidAdView.onLandingPageClosed();
                }
            }
            @Override
            public void onCloseButtonClicked() {
            }
        };
    }

    /**
     * Resets the countdown, the stats and the play flags for a video ad. mLastCountdown goes back
     * to Integer.MAX_VALUE so the first countdown of the new request is accepted.
     */
    private void initLoadingAdParams() {
        detailShowed = false;
        mLastCountdown = Integer.MAX_VALUE;
        mAdTotalDuration = 0;
        mAdWKDuration = 0;
        mAdPlayedDuration = 0;
        mLastPlayPosition = 0;
        mStartLoadTime = 0;
        mCurrentVolume = 0;
        mSkipCause = null;
        mEmptyAdList = null;

        isAdLoadSuc = false;
        isPlayed = false;
        isCurAdWk = false;

        if (null == mCountDownRunnable) {
            mCountDownRunnable = new CountDownRunnable();
        }

        // The config snapshot is taken again, since initCommonParams just called
        // mAdConfig.update().
        initConfigParams();
    }

    private void initConfigParams(){
        cIsTestUser = mAdConfig.isTestUser();
        cIsFullScreen = mAdConfig.isFullScreen();
        cIsOpenSkip = mAdConfig.isSkipEnabled();
        cIsOpenCache = mAdConfig.isCacheEnabled();
        cIsShowDetailButton = mAdConfig.isClickEnabled();
        cDetailShowTime = mAdConfig.getShowTime();
    }

    /**
     * Entry point for each request. It checks the request, screens it against VIP, mini-view and
     * play-mode rules, then starts a normal or pause load. Each rejection sets mErrorCode and goes
     * through fireFailedEvent, which informs the listener.
     */
    public void loadAd(AdRequest request) {
        SLog.d(TAG, new StringBuilder().append("loadAd: ").append(request).toString());

        // A pause request is dropped silently when the screen is not landscape: no listener call,
        // no reset and no destroy.
        if (null != request && request.getAdType() == TYPE_PAUSE
                && getScreenOrientation() != Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }

        // An ad still open is ended before the new request's state replaces it. The listener set
        // by the app is kept for the new request, and the view leaves DESTROYED, so the new
        // request's own destroy() still runs.
        if (null != request && mViewState == ViewState.OPENED
                && (request.getAdType() == TYPE_LOADING || request.getAdType() == TYPE_POSTROLL)) {
            // informAdSkipped ends in destroy, which clears mAdListener. Saving and restoring it
            // keeps the app's listener for the new request.
            AdListener listener = mAdListener;
            informAdSkipped(SkipCause.OTHER_REASON);
            mAdListener = listener;
            remove();
        }

        // Per-request state is reset before validation, so even an invalid request clears the
        // previous response and error.
        initCommonParams(request);
        // The view starts without click handling; addNormalAd makes it clickable again only when
        // whole-area click is enabled, because setOnClickListener also sets clickable.
        setClickable(false);

        // check params
        if (null == request || TextUtils.isEmpty(request.getVid())) {
            mErrorCode = new ErrorCode(113, "request is null or vid is null or vid is empty.");
            fireFailedEvent();
            return;
        }

        mAdType = request.getAdType();
        mAdMonitor.setAdType(mAdType);
        mAdMonitor.setTpid(request.getTpid());

        if (mIsMiniView) {
            mErrorCode = new ErrorCode(121, "no ad due to mini view.");
            fireFailedEvent();
            return;
        }

        if (mIsTVApp) {
            int adaptor = AdConfig.getInstance().getAdaptor();
            if (adaptor == 3) {
                request.setDtype("3");
            }
        }

        // Under the WUTUOBANG app setting, a request with pu 2 fails with code 200 before any
        // network work.
        boolean isXWVIP = AdSetting.getApp() == AdSetting.APP.WUTUOBANG
                && request.getPu() == 2;
        if (isXWVIP) {
            mErrorCode = new ErrorCode(200, "User is vip.");
            fireFailedEvent();
            return;
        }

        // A null result means the play mode allows an ad; any other result is the failure to
        // report.
        mErrorCode = AdService.getInstance().checkPlayModeForAd(request);

        if (mAdType == TYPE_LOADING
                || mAdType == TYPE_POSTROLL) {
            // The app config pre-check is skipped for test users and VIP users. Example: a VIP
            // user with a clean play-mode check goes straight to loadNormalAd.
            if (mErrorCode == null && !cIsTestUser && !UserSession.getInstance().isVip()) {
                mErrorCode = AdService.getInstance().preCheckAppConfig();
            }

            if (mErrorCode == null) {
                loadNormalAd(request);
            } else {
                fireFailedEvent();
            }
        } else if (mAdType == TYPE_PAUSE) {
            if (mErrorCode == null) {
                loadPauseAd(request);
            } else {
                fireFailedEvent();
            }
        } else {
            mErrorCode = new ErrorCode(101, "no ad for this vid.");
            fireFailedEvent();
        }
    }

    /**
     * Reports mErrorCode to the listener and then decides whether to destroy. Code 101 for a pu 2
     * user outside a WARNER video is reported as code 200 instead; mErrorCode itself stays 101.
     */
    private void fireFailedEvent() {
        ErrorCode errorCode = mErrorCode;
        if (null != errorCode) {

            // 非华纳视频无广告时，好莱坞会员按会员处理
            if(errorCode.getCode() == 101
                    && isHollyWoodVip() && !isWarnerVideo()){
                errorCode = new ErrorCode(200, "User is vip.");
            }

            if (null != mAdListener) {
                mAdListener.onFailed(errorCode);
                SLog.d(TAG, new StringBuilder().append("Failed: ").append(errorCode.getMsg()).toString());
            }
        }

        // For a pre/post roll without ad, destroy() is left to the inform* callbacks.
        if (null == errorCode
                || errorCode.getCode() != 101
                || (mAdType != TYPE_LOADING && mAdType != TYPE_POSTROLL)) {
            destroy();
        }
    }

    /**
     * Clears any attached view, resets the playback state and uses a preloaded result when one
     * matches. Otherwise it sends a network request whose callbacks feed handleAdResponse or
     * fireFailedEvent.
     */
    private void loadNormalAd(final AdRequest request) {
        // An ad still open was already ended in loadAd, before initCommonParams.
        remove();

        initLoadingAdParams();

        if (loadPreloadAd(request)) {
            return;
        }

        // Each callback checks isCanceled first, so a request cancelled through cancelLoading
        // changes no state after cancellation.
        final AdLoader adLoad = new AdLoader(request);
        adLoad.setListener(new AdRequestCallback() {

            @Override
            public void onResponse(AdRequestInfo adResponse) {
                if (adLoad.isCanceled())
                    return;
                isAdLoadingFinished = true;

                try {
                    // Exceptions in response handling are reported, not rethrown, so the loader
                    // callback always returns normally.
                    handleAdResponse(adResponse);
                } catch (Exception e) {
                    AdReporter.reportException(e, "onResponse");
                }
            }

            @Override
            public void onFailed(ErrorCode errorCode) {
                if (adLoad.isCanceled())
                    return;
                isAdLoadingFinished = true;
                mErrorCode = errorCode;

                fireFailedEvent();
            }
        });

        AdService.getInstance().doRequest(adLoad);
    }

    /**
     * Returns true when a matching preload record settled the request here, and false when the
     * caller must still go to the network. A stored response is handled at once. A stored error
     * with code 201, 202, 203 or 205 is thrown away and the monitor reset, so the network request
     * can proceed. Any other stored error fails the request.
     */
    private boolean loadPreloadAd(final AdRequest request) {
        if (!UserSession.getInstance().hasInterceptRule(request)) {
            return false;
        }

        AdRecord adRecord = UserSession.getInstance().matchInterceptRule(request);
        if (null == adRecord) {
            return false;
        }

        // Load success
        if (null != adRecord.getAdResponse()) {
            isAdLoadingFinished = true;
            try {
                handleAdResponse(adRecord.getAdResponse());
            } catch (Exception e) {
                if (request.getAdType() == TYPE_LOADING)
                    AdReporter.reportException(e, "loadPreRollAd preLoad");
                else
                    AdReporter.reportException(e, "loadPostRollAd preLoad");
            }
            return true;
        }
        // Load failed
        else if (null != adRecord.getErrorCode()) {
            mErrorCode = adRecord.getErrorCode();
            switch (mErrorCode.getCode()) {
            case 201:
            case 202:
            case 203:
            case 205:
                // The monitor is reset and the error cleared so the fresh request reports without
                // the preload's failure.
                mAdMonitor.init();
                mErrorCode = null;
                // 跳过缓存，继续处理请求
                return false;

            default:
                isAdLoadingFinished = true;
                fireFailedEvent();
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Cancels through the AdService singleton, which is what the isCanceled checks in the loader
     * callbacks rely on.
     */
    private void cancelLoading() {
        SLog.d(TAG, "cancelLoading");
        AdService.getInstance().cancelRequest();
    }

    /**
     * Reads the current item's click URL. It returns null while there is no response.
     */
    private String getAdClickUrl() {
        String result = null;
        if (null != mAdResponse) {
            result = mAdResponse.getAdItems()[mCurrentAdItemIndex].getClickUrl();
        }
        return result;
    }

    /**
     * Uses the current item's text when it is non-empty and DETAIL_TEXT otherwise. The result is
     * also kept in mClickTextDesc.
     */
    private String getClickTextDesc() {

        mClickTextDesc = DETAIL_TEXT;
        String clickDesc = null;

        if (null != mAdResponse) {
            clickDesc = mAdResponse.getAdItems()[mCurrentAdItemIndex].getClickTextDesc();
        }

        if (!TextUtils.isEmpty(clickDesc))
            mClickTextDesc = clickDesc;

        return mClickTextDesc;
    }

    /**
     * False while there is no response, so doClick and updateCountDownUI do nothing before the ad
     * loads.
     */
    private boolean isAdClicked() {
        boolean result = false;
        if (null != mAdResponse) {
            result = mAdResponse.getAdItems()[mCurrentAdItemIndex].isClickable();
        }
        return result;
    }

    /**
     * Launches the installed app through its launch intent. Any exception falls back to the H5
     * page when the downloader reports it is needed, and to the APK download otherwise.
     */
    private void startApp(AdDownloader adDownloader) {
        try {
            SLog.v(TAG, "startApp");

            String packageName = adDownloader.getPackageName();
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
            mContext.startActivity(intent);
        } catch (Exception e) {
            SLog.v(TAG, new StringBuilder().append(e).toString());

            if (adDownloader.isNeedDownloader()) {
                downloadAppViaH5(adDownloader);
            } else {
                downloadAppViaApk(adDownloader);
            }
        }
    }

    /**
     * Opens the APK download URL with ACTION_VIEW. If no activity handles it or building the URL
     * fails, it falls back to the H5 page.
     */
    private void downloadAppViaApk(AdDownloader adDownloader) {
        try {
            SLog.v(TAG, "downloadAppViaApk");

            String url = adDownloader.buildDownloadUrl(AdDownloader.DownloadWith.APK);
            SLog.v(TAG, new StringBuilder().append(Uri.parse(url)).toString());
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mContext.startActivity(intent);
        } catch (Exception e) {
            SLog.v(TAG, new StringBuilder().append(e).toString());

            downloadAppViaH5(adDownloader);
        }
    }

    /**
     * Opens the H5 download page in the landing page. isDownload true skips the URL filter and the
     * click report in openLandingPage, because doClick already reported the click.
     */
    private void downloadAppViaH5(AdDownloader adDownloader) {
        try {
            SLog.v(TAG, "downloadAppViaH5");

            String url = adDownloader.buildDownloadUrl(AdDownloader.DownloadWith.H5);
            SLog.v(TAG, new StringBuilder().append(Uri.parse(url)).toString());
            openLandingPage(url, true);
        } catch (Exception e) {
            SLog.v(TAG, new StringBuilder().append(e).toString());
        }
    }

    /**
     * Opens the downloader's detail page from the downloader's bundle. Any failure falls back to
     * the H5 page.
     */
    private void downloadAppViaSDK(AdDownloader adDownloader, String appid) {
        try {
            SLog.v(TAG, "downloadAppViaSDK");

            AdDownloader.launchDetailPage(adDownloader.getBundle(), mContext);
        } catch (Exception e) {
            SLog.v(TAG, new StringBuilder().append(e).toString());

            // 失败时退回到H5页面
            downloadAppViaH5(adDownloader);
        }
    }

    /**
     * Handles a click on the ad, the detail button or the pause image. It builds the tracked click
     * URL from the item's priority and the request id; download ads then go to the installed app
     * or a download path, and other ads go to openDetail.
     */
    private void doClick() {
        if (isClickWait) {
            return;
        }
        isClickWait = true;

        String clickUrl = getAdClickUrl();
        // Ads that are not clickable, or that have no click URL, release the guard and do nothing.
        if (!isAdClicked() || null == clickUrl) {
            isClickWait = false;
            return;
        }

        if (null != mAdListener) {
            mAdListener.onLandingViewWillPresent();
        }

        int priority = mAdResponse.getAdItems()[mCurrentAdItemIndex].getPriority();
        String target = AdReporter.buildTargetParams(mAdResponse, priority);
        String url = AdUrlBuilder.buildClickUrl(clickUrl, target, true, mAdRequest.getRequestId());

        if (isDownloadAd()) {
            // The install receiver makes MESSAGE_SHOW_DETAIL run again when a package is added,
            // replaced or removed, so the button label follows the install state.
            if (null == mInstallReceiver) {
                mInstallReceiver = new InstallReceiver();
            }
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
                filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                filter.addDataScheme("package");
                mContext.registerReceiver(mInstallReceiver, filter);
                SLog.v("registerInstallReceiver");
            } catch (Throwable e) {
            }

            AdItem adItem = mAdResponse.getAdItems()[mCurrentAdItemIndex];

            // For a download ad the click URL is only pinged, not opened; the click ping URLs are
            // reported before the status decides where the user goes.
            AdReporter.pingUrl(url);
            AdReporter.reportClick(adItem.getClickPingUrls(), true);

            AppInfo appInfo = adItem.getAppInfo();
            mAdConfig.isUseDownloaderSdk();

            AdDownloader.setDownloaderEnabled(false);
            AdDownloader downloader = new AdDownloader(appInfo);
            downloader.init(mContext);
            downloader.updateVia(mAdType, adItem.getClickUrl());

            AdDownloader.AppAndDownloaderStatus status = downloader.queryAppStatus(mContext);
            SLog.v(TAG, new StringBuilder().append("doClick").append("\n")
                    .append(downloader.toString()).toString());

            // AppReady launches the app, AppNotReady opens the downloader detail page, and the two
            // downloader statuses pick the APK or H5 path. Any other status opens nothing, but the
            // guard is still released.
            if (status.equals(AdDownloader.AppAndDownloaderStatus.AppReady)) {
                startApp(downloader);
            } else if (status.equals(AdDownloader.AppAndDownloaderStatus.AppNotReady)) {
                downloadAppViaSDK(downloader, String.valueOf(adItem.getOid()));
            } else if (status.equals(AdDownloader.AppAndDownloaderStatus.AppNotReadyDownloaderReady)) {
                downloadAppViaApk(downloader);
            } else if (status.equals(AdDownloader.AppAndDownloaderStatus.AppNotReadyDownloaderNotReady)) {
                downloadAppViaH5(downloader);
            }

            isClickWait = false;
        } else {
            SLog.d(TAG, new StringBuilder().append("doClick: ").append(url).toString());
            openDetail(url);
        }
    }

    /**
     * Chooses between the native middle page and the web landing page. A "c_type" of "1" in the
     * item's params together with a native URL opens the middle page; anything else opens the
     * landing page.
     */
    private void openDetail(String url) {
        SLog.v(new StringBuilder().append("openDetail:").append(url).toString());

        if (null == mAdResponse) {
            isClickWait = false;
            return;
        }

        AdItem adItem = mAdResponse.getAdItems()[mCurrentAdItemIndex];
        String parameters = adItem.getParams();
        if (null != parameters) {
            String c_type = AdUtils.getQueryParam(parameters, "c_type");
            String n_url = adItem.getNativeUrl();

            // 1 表示跳转到结构化页面
            if ("1".equals(c_type) && null != n_url) {
                // The middle page does not load the click URL, so the URL is pinged here to keep
                // the click counted.
                AdReporter.pingUrl(url);
                openMiddlePage(n_url);
                return;
            }
        }

        openLandingPage(url, false);
    }

    /**
     * Opens url in the system browser or in the reusable AdPage and records a landing stat for the
     * current item. The browser is chosen when the item's open type is "1" or the configured way
     * is 0; for non-download clicks a URL matching AdUtils' filter is forced into AdPage.
     */
    private void openLandingPage(String url, boolean isDownload) {
        SLog.v(new StringBuilder().append("openLandingPage: ").append(url).toString());

        AdItem adItem = mAdResponse.getAdItems()[mCurrentAdItemIndex];

        // 其中一个true，就会打开系统浏览器
        int way = mAppAdConfig.getOpenLandingPageWay();
        boolean openWithBrowser = "1".equals(adItem.getOpenType()) || way == 0;
        if (!isDownload) {
            boolean isFiltered = AdUtils.matchesFilter(url);
            openWithBrowser &= !isFiltered;
            AdReporter.reportClick(adItem.getClickPingUrls(), true);
        }
        if (openWithBrowser) {
            AdPageQualityTracker adQuality = new AdPageQualityTracker();
            if (null != mAdListener) {
                // The browser path records the raw cumulative play position, while the AdPage path
                // subtracts earlier items. Example: items of 15000 and 30000 ms, clicked at 20000
                // during the second item, give a shown time of 20000 here and 5000 in AdPage.
                adQuality.setAdShownTime(mAdListener.reportPlayPosition());
            }
            mAdMediaItemStats[mCurrentAdItemIndex].addLandingStat(adQuality);

            openSystemBrowser(url);
        } else {
            // The page built on the first click is reused for later clicks in the same request;
            // initCommonParams drops it for the next request.
            if (null == mAdPage) {
                mAdPage = new AdPage(mContext, mAdPageListener, adItem);
            }
            mAdPage.attachToCurrentActivity();

            AdPageQualityTracker adQuality = new AdPageQualityTracker();
            mAdPage.setQuality(adQuality);
            if (null != mAdListener) {
                adQuality.setAdShownTime(mAdListener.reportPlayPosition()
                        - getPrevAdDuration(mCurrentAdItemIndex));
            }

            mAdPage.loadWebView(url);
            mAdMediaItemStats[mCurrentAdItemIndex].addLandingStat(adQuality);
        }

        isClickWait = false;
    }

    /**
     * Loads the item's native URL into AdPage. Click pings are reported with false here, unlike
     * the landing page path, which passes true.
     */
    private void openMiddlePage(String url) {
        SLog.v(new StringBuilder().append("openMiddlePage:").append(url).toString());
        AdItem adItem = mAdResponse.getAdItems()[mCurrentAdItemIndex];
        AdReporter.reportClick(adItem.getClickPingUrls(), false);

        if (null == mAdPage) {
            mAdPage = new AdPage(mContext, mAdPageListener, adItem);
        }
        mAdPage.attachToCurrentActivity();

        AdPageQualityTracker adQuality = new AdPageQualityTracker();
        if (null != mAdListener) {
            adQuality.setAdShownTime(mAdListener.reportPlayPosition()
                    - getPrevAdDuration(mCurrentAdItemIndex));
        }
        mAdPage.setQuality(adQuality);
        mAdPage.loadNative(url);
        mAdMediaItemStats[mCurrentAdItemIndex].addLandingStat(adQuality);

        isClickWait = false;
    }

    /**
     * A missing browser only shows a toast, and a null URL does nothing.
     */
    private void openSystemBrowser(String url) {
        if (null != url) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                AdUtils.showToast("您还没安装浏览器");
            }
        }
    }

    /**
     * Builds the overlay children for the current ad. TV gets only the countdown block. Other apps
     * get the return button (not in the news app), the volume button, the top-right countdown and
     * skip block, and the bottom-right block when full screen or detail is enabled.
     */
    private void createUi() {
        if (mIsTVApp) {
            createCountdownUIForTV();
        } else {
            // 返回按钮
            if (!mIsNewsApp && mAppAdConfig.isShowReturn()) {
                createReturnUI();
            }

            // 添加声音按钮
            if (mAppAdConfig.isShowVolume()) {
                createVolumeButton();
            }

            // 创建倒计时和跳过按钮
            createRightTopUI();

            if (mAppAdConfig.isShowFullScrn() || mAppAdConfig.isShowAdDetailButton()) {
                createRightBottomLayout();
            }
        }
    }

    /**
     * Runs on mHandler after attachTo. Any exception is reported instead of crashing the UI
     * thread.
     */
    private void showAd() {
        try {
            // ad view
            if (mAdType == TYPE_LOADING
                    || mAdType == TYPE_POSTROLL) {
                addNormalAd();
            } else if (mAdType == TYPE_PAUSE) {
                addPauseAd();
            }

            if (!mIsMiniView) {
                setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            AdReporter.reportException(e, "AdView showAd");
        }
    }

    /**
     * Sets the first countdown, starts the polling thread, adds this view to the anchor, and sets
     * up whole-area click and volume tracking. Example: 30000 ms in total with 5000 ms of "WK"
     * items gives a first countdown of round(25000 / 1000) = 25.
     */
    private void addNormalAd() {
        int countdown = (int) Math.round((mAdTotalDuration - mAdWKDuration) / 1000.0);
        updateCountDownValue(countdown);
        updateCountDown();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // add self view
        if (null != mAnchor) {
            mAnchor.addView(this, params);
        }

        // add click event
        boolean enableWholeAreaClick = mAppAdConfig.useFullSrcnClickable();
        // && binds tighter than ||, so either the app-wide full-area setting, or full screen
        // together with full-screen click support, enables the click.
        if (enableWholeAreaClick || cIsFullScreen && mAppAdConfig.isSupportFullscreenClick()) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mask click event
                    if (mAdType == TYPE_LOADING
                            || mAdType == TYPE_POSTROLL) {
                        doClick();
                    }
                }
            });
        }

        // Register the Volume change Broadcast
        if (!mIsTVApp && mAppAdConfig.isShowVolume()) {
            if (null == mVolumeReceiver) {
                mVolumeReceiver = new VolumeReceiver();
            }
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.media.VOLUME_CHANGED_ACTION");
                filter.addAction(Intent.ACTION_HEADSET_PLUG);
                mContext.registerReceiver(mVolumeReceiver, filter);
            } catch (Throwable e) {
            }
        }
    }

    private void initAdView() {
        mHandler.sendEmptyMessage(MESSAGE_INIT_ADVIEW);
    }

    /**
     * The state becomes OPENED at once, although the view is added only when the handler runs
     * showAd.
     */
    private void showUI() {
        mHandler.sendEmptyMessage(MESSAGE_SHOW_UI);
        mViewState = ViewState.OPENED;
    }

    private void show() {
        mHandler.sendEmptyMessage(MESSAGE_SHOW);
    }

    private void hide() {
        mHandler.sendEmptyMessage(MESSAGE_HIDE);
    }

    /**
     * Reports empty items. With isFinish every remaining one is reported and the list cleared;
     * otherwise only those whose priority is below the current item's are reported and removed.
     * Example: empty priorities 1 and 5 with a current priority of 3 report only the first now.
     * Each report also appends oid "1" to the monitor.
     */
    private void doEmptyPing(boolean isFinish) {
        if (null == mAdResponse || null == mEmptyAdList || mEmptyAdList.size() == 0) {
            return;
        }

        if (isFinish) {
            for (AdItem adItem : mEmptyAdList) {
                AdReporter.reportItemUrl(mAdResponse, adItem);
                mAdMonitor.appendOid("1");
            }
            mEmptyAdList.clear();
        } else if (mAdResponse.getAdItems().length > 0) {
            int priority = mAdResponse.getAdItems()[mCurrentAdItemIndex].getPriority();
            for (Iterator<AdItem> it = mEmptyAdList.iterator(); it.hasNext();) {
                AdItem adItem = it.next();
                if (adItem.getPriority() < priority) {
                    AdReporter.reportItemUrl(mAdResponse, adItem);
                    mAdMonitor.appendOid("1");
                    it.remove();
                }
            }
        }
    }

    /**
     * Turns a raw response into the played list, or into a failure code. The steps run in this
     * order: keep the first raw item, filter with getValidAd, fail with 101 if nothing is left,
     * then, for non-test users, apply the interval (602), the amount cap (604) and the VIP rule
     * (230). After that it stores the list, adds up durations and builds stats, lowers the volume,
     * builds the UI, selects item 0 and hands the video items to the listener.
     */
    private void handleAdResponse(AdRequestInfo adResponse) {
        if (null == adResponse) {
            return;
        }

        // save response data
        this.mAdResponse = adResponse;
        AdItem[] adItems = mAdResponse.getAdItems();
        SLog.d(TAG, new StringBuilder().append("original adItemArray length: ")
                .append(adItems.length).toString());

        if (null != adItems && adItems.length > 0) {
            mFirstAdItem = adItems[0];
        }

        // get valid ad and mEmptyAdList, meanwhile add adIndex for pic and wk ad.
        adItems = getValidAd(adItems);
        // flag to detect live ad
        boolean isStreaming = adItems.length > 0 && null != adItems[0].getVideoItem()
                && adItems[0].getVideoItem().isStreaming();

        SLog.d(TAG, new StringBuilder().append("valid adItemArray length: ")
                .append(adItems.length).toString());

        // Marked before filtering, so stopAd turns a later stop into code 301 if nothing played.
        isAdLoadSuc = true;
        isPlayed = false;
        SLog.v("ad load suc");

        if (adItems.length == 0) {
            mErrorCode = new ErrorCode(101, "no ad for this vid.");
            fireFailedEvent();
            return;
        }

        if (!cIsTestUser) {
            // remove played ad
            AdItem[] adItemArray = removePlayedAd(adItems);
            SLog.d(TAG, new StringBuilder().append("removePlayedAd adItemArray length: ")
                    .append(adItemArray.length).toString());
            if (adItemArray.length == 0) {
                mErrorCode = new ErrorCode(602, "No proper ad due to same ad interval control.");
                fireFailedEvent();
                return;
            }

            // limit max ad amount
            adItems = checkAdAmount(adItemArray);
            SLog.d(TAG, new StringBuilder().append("checkAdAmount adItemArray length: ")
                    .append(adItems.length).toString());
            if (adItems.length == 0) {
                mErrorCode = new ErrorCode(604, "MaxAdAmount is 0.");
                fireFailedEvent();
                return;
            }

            // A pu 2 user gets code 230 whenever ads remain, unless the video is a WARNER type and
            // the config allows ads for it.
            if (isHollyWoodVip()
                    && (!isWarnerVideo() || !mAppAdConfig.shouldWarnerHaveAd())) {
                if (adItems.length > 0) {
                    SLog.d(TAG, "User is vip with Ad.");
                    mErrorCode = new ErrorCode(230, "User is vip with Ad.");
                    fireFailedEvent();
                    return;
                }
            }
        }

        // From here on every index lookup, including getPrevAdDuration and the countdown, uses the
        // filtered array.
        mAdResponse.setAdItems(adItems);

        mAdMediaItemStats = new VideoStats[adItems.length];
        for (int i = 0, len = adItems.length; i < len; i++) {
            AdItem adItem = adItems[i];

            // Durations add onto the values reset in initLoadingAdParams, so the sum covers only
            // this response.
            mAdTotalDuration += adItem.getDuration();
            if ("WK".equals(adItem.getType())) {
                mAdWKDuration += adItem.getDuration();
            }

            mAdMediaItemStats[i] = new VideoStats(adItem.getVid(), adItem.getOid());
        }
        mAdMonitor.setVideoStats(mAdMediaItemStats);

        // show ad properties
        if(mAppAdConfig.getAdDetailShowTime() != -99){
            cDetailShowTime = mAppAdConfig.getAdDetailShowTime();
        }else{
            cDetailShowTime = mAdConfig.getShowTime();
        }

        cIsShowDetailButton = mAppAdConfig.isShowAdDetailButton() && mAdConfig.isClickEnabled();

        // update ad play time
        mAdConfig.recordAdPlayTime();

        // Volume
        if (!mIsTVApp && mAppAdConfig.isShowVolume()) {
            // get the Audio service object
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

            mVideoVolume = getCurrentVolume();
            // The ad plays at 80% of the video volume, rounded to the nearest step. Example: 10
            // gives (int)(8.0 + 0.5) = 8, and 7 gives (int)(5.6 + 0.5) = 6.
            mCurrentVolume = (int) (mVideoVolume * 0.8f + 0.5f);
            // A zero result leaves mLastUnmuteVolume unchanged, so the volume button can still
            // restore an earlier level.
            if (mCurrentVolume > 0) {
                mLastUnmuteVolume = mCurrentVolume;
            }

            setAdVolume(mCurrentVolume);
        }

        // 初始化广告view
        initAdView();

        // notify AdSDK play
        informCurrentAdIndex(0);

        mAdMonitor.markVideoStart();

        AdVideoItem[] adVideoItems = null;
        if (!isStreaming) {
            adVideoItems = new AdVideoItem[adItems.length];
            for (int i = 0; i < adVideoItems.length; i++) {
                adVideoItems[i] = adItems[i].getVideoItem();
            }
        } else {
            adVideoItems = new AdVideoItem[1];
            adVideoItems[0] = new AdVideoItem(true, adItems[0].getVideoItem().getUrlList(), mAdTotalDuration);
        }

        if (null != mAdListener) {
            mAdListener.onReceiveAd(adVideoItems, mAdResponse.getType());
        }
    }

    /**
     * Returns false while there is no response or item array, and also on any exception, such as
     * an index past the end.
     */
    private boolean isDownloadAd() {
        boolean result = false;
        try {
            if (mAdResponse == null || mAdResponse.getAdItems() == null) {
                return result;
            }

            result = mAdResponse.getAdItems()[mCurrentAdItemIndex].isDownload();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Numbers the items and builds the playable list. "WK" items and other items get separate
     * 1-based counters in response order, including items that are later dropped. Items without a
     * video item are dropped, and those with oid 1 are kept in mEmptyAdList. "WK" items go after
     * all other items. Example: [A, W("WK"), B] numbers A 1, W 1, B 2 and returns [A, B, W].
     */
    private AdItem[] getValidAd(AdItem[] adItemArray) {
        List<AdItem> adList = new ArrayList<AdItem>();
        List<AdItem> wkAdList = new ArrayList<AdItem>();
        mEmptyAdList = new ArrayList<AdItem>();

        // mark pic and wk ad index
        int picIndex = 1;
        int wkIndex = 1;
        for (AdItem adItem : adItemArray) {
            if ("WK".equals(adItem.getType())) {
                adItem.setIndex(wkIndex++);
            } else {
                adItem.setIndex(picIndex++);
            }

            if (null != adItem.getVideoItem()) {
                if ("WK".equals(adItem.getType())) {
                    wkAdList.add(adItem);
                } else {
                    adList.add(adItem);
                }
            } else {
                if (adItem.getOid() == 1) {
                    mEmptyAdList.add(adItem);
                }
            }
        }

        if (!wkAdList.isEmpty()) {
            // 保证WK一定在末尾
            adList.addAll(wkAdList);
        }

        AdItem[] result = new AdItem[adList.size()];
        adList.toArray(result);
        return result;
    }

    /**
     * Drops items shown within the last MaxSameAdInterval seconds. The value -99 turns the check
     * off and returns the same array.
     */
    private AdItem[] removePlayedAd(AdItem[] adItemArray) {
        // check: MaxSameAdInterval
        int maxSameAdInterval = mAppAdConfig.getMaxSameAdInterval();
        SLog.d(TAG, new StringBuilder().append("MaxSameAdInterval: ").append(maxSameAdInterval)
                .toString());
        if (maxSameAdInterval == -99) {
            return adItemArray;
        }

        List<AdItem> adItemList = new ArrayList<AdItem>();
        for (AdItem adItem : adItemArray) {
            if (!isPlayedAd(adItem.getOid(), maxSameAdInterval)) {
                adItemList.add(adItem);
            }
        }

        AdItem[] result = new AdItem[adItemList.size()];
        adItemList.toArray(result);

        return result;
    }

    /**
     * Keeps the first maxAdAmount items. -99 or any negative value keeps them all, and 0 gives an
     * empty array, which handleAdResponse fails with code 604.
     */
    private AdItem[] checkAdAmount(AdItem[] adItemArray) {
        int maxAdAmount = mAppAdConfig.getMaxAdAmount();
        SLog.d(TAG, new StringBuilder().append("MaxAdAmount: ").append(maxAdAmount).toString());

        if (maxAdAmount == -99) {
            return adItemArray;
        }

        if (adItemArray.length > maxAdAmount && maxAdAmount >= 0) {
            AdItem[] newAdItemArray = new AdItem[maxAdAmount];
            System.arraycopy(adItemArray, 0, newAdItemArray, 0, maxAdAmount);

            return newAdItemArray;
        }

        return adItemArray;
    }

    /**
     * Treats an item as played when its last play time is in the past and no more than timeout
     * seconds ago. Example: timeout 600 and a play 300000 ms ago gives 300000 <= 600000, so the
     * item counts as played. A time in the future, or exactly now (delta of 0), does not count.
     */
    private boolean isPlayedAd(long adId, int timeout) {
        boolean result = false;

        long timeStamp = mAppConfigController.getPlayedAdTime(adId);

        long delta = System.currentTimeMillis() - timeStamp;

        if (delta > 0 && delta <= timeout * 1000) {
            result = true;
        }

        return result;
    }

    /**
     * Only the mini flag and visibility change; the hide or show is posted to mHandler.
     */
    public void setMiniView(boolean isMini) {
        if (isMini) {
            mIsMiniView = true;
            hide();
        } else {
            mIsMiniView = false;
            show();
        }
    }

    /**
     * Attaches the AdView to the given anchor and shows its UI; does nothing
     * if it is already attached to the current anchor.
     */
    public void attachTo(ViewGroup anchor) {
        SLog.d(TAG, "attachTo");

        if (null != mAnchor && getParent() == mAnchor) {
            return;
        }

        this.mAnchor = anchor;
        // The context becomes the root view's context, which addPauseAd and the share methods
        // later cast to Activity.
        mContext = anchor.getRootView().getContext();
        SLog.d(TAG, new StringBuilder().append("attachTo: ").append(mContext).toString());

        showUI();
    }

    /**
     * Cumulative position across all items, not the current item's time.
     */
    public int getAdPlayedDuration() {
        return mAdPlayedDuration;
    }

    /**
     * The response's video duration; createSkipUI compares it with the skip threshold. It returns
     * 0 while there is no response.
     */
    public int getVideoDuration() {
        int result = 0;
        if (null != mAdResponse) {
            result = mAdResponse.getVideoDuration();
        }
        return result;
    }

    /**
     * 特殊视频（华纳或HBO视频）
     */
    public boolean isSpecialVideo() {
        if (getVideoType() != VideoType.NORMAL)
            return true;
        return false;
    }

    /**
     * 是否是华纳视频
     */
    public boolean isWarnerVideo() {
        if (getVideoType() == VideoType.WARNER)
            return true;
        return false;
    }

    /**
     * 是否是HBO视频
     */
    public boolean isHBOVideo() {
        if (getVideoType() == VideoType.HBO)
            return true;
        return false;
    }

    /**
     * 获取视频类型
     */
    public VideoType getVideoType() {
        VideoType result = VideoType.NORMAL;

        if (null != mAdResponse) {
            String videoType = mAdResponse.getExtraSecond();
            if (AdUtils.isNumeric(videoType)) {
                switch (Integer.parseInt(videoType)) {
                case 1:
                    result = VideoType.WARNER;
                    break;

                case 2:
                    result = VideoType.HBO;
                    break;

                default:
                    break;
                }
            }
        }

        return result;
    }

    /**
     * 是否是VIP用户
     */
    private boolean isVip() {
        // True only when the response's first extra field is "1". Unlike isHollyWoodVip, it
        // depends on the response, not the request.
        if (null != mAdResponse
                && "1".equals(mAdResponse.getExtraFirst())) {
            return true;
        }

        return false;
    }

    /**
     * True when the request's pu is 2. fireFailedEvent, handleAdResponse and loadPauseAd use it
     * for their VIP rules.
     */
    private boolean isHollyWoodVip() {
        if (null != mAdRequest
                && mAdRequest.getPu() == 2) {
            return true;
        }

        return false;
    }

    /**
     * 关闭ad
     */
    public void close() {
        // Runs only when the state is not CLOSED. A pause ad is destroyed at once; a video ad is
        // only detached, and it is destroyed by the host's inform* calls.
        SLog.d(TAG, "close");

        if (mViewState != ViewState.CLOSED) {
            SLog.d(TAG, "closed");
            remove();

            if (mAdType == TYPE_PAUSE) {
                destroy();
            }

            mViewState = ViewState.CLOSED;
        }
    }

    public void informWXLaunched() {
    }

    /**
     * The state changes at once, while the removal from the parent waits on mHandler.
     */
    private void remove() {
        mViewState = ViewState.REMOVED;
        mHandler.sendEmptyMessage(MESSAGE_REMOVE);
    }

    /**
     * Builds the top-left return button. The container intercepts every touch, so the inner button
     * never gets one and the container's click listener alone calls onReturnClicked.
     */
    private void createReturnUI() {
        // 添加返回按钮
        FrameLayout layoutBackground = new FrameLayout(mContext) {
            public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
                // We should not respond the touchevent when clicked in this
                // area.
                // cancel bubble
                return true;
            }
        };

        String imagePath = "images/ad_return.png";
        Button returnButton = createButton(imagePath);

        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(
                (int) (16 * AdUtils.density), (int) (24 * AdUtils.density));
        buttonParams.gravity = Gravity.CENTER;
        layoutBackground.addView(returnButton, buttonParams);

        // Params
        int width = (int) (24 * AdUtils.density);
        int height = (int) (36 * AdUtils.density);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.topMargin = Math.round(4 * AdUtils.density);
        params.leftMargin = Math.round(12 * AdUtils.density);

        // Fire event
        layoutBackground.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mAdListener) {
                    mAdListener.onReturnClicked();
                }
            }
        });

        addView(layoutBackground, params);
    }

    /**
     * Builds the TV countdown block at the top right. The text is sized with adaptPixel, and a tip
     * is added for a WARNER video whose response marks the user as VIP. The touch listener takes
     * every touch so nothing reaches the player, and the block is added only when it has children.
     */
    private void createCountdownUIForTV() {
        RelativeLayout layoutBackground = new RelativeLayout(mContext);
        rlTopRight = layoutBackground;

        int bgResId = 1; // important, set as 1
        int normalResId = 0;
        float textSize = AdUtils.adaptPixel(36);
        int margin = (int) (4 * AdUtils.density);
        int margin_1 = (int) (6 * AdUtils.density);

        if (mAppAdConfig.isShowCountDown()) {
            timeTextView = new TextView(mContext);
            timeTextView.setTextColor(0xFFFE7000);
            timeTextView.setText("  ");
            timeTextView.setBackgroundColor(0xCC000000);
            timeTextView.setGravity(Gravity.CENTER);
            timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
                    AdUtils.adaptPixel(305),
                    AdUtils.adaptPixel(80));
            layoutBackground.addView(timeTextView, textViewParams);
        }

        LinearLayout warnerButtonLayout = null;

        if (isWarnerVideo() && mAppAdConfig.shouldWarnerHaveAd() && isVip()) {
            // 华纳视频
            warnerButtonLayout = new LinearLayout(mContext);
            warnerButtonLayout.setPadding(margin_1, margin, margin_1, margin);
            warnerButtonLayout.setId(normalResId);
            warnerButtonLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            warnerButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
            warnerButtonLayout.setBackgroundColor(0x88000000);

            // warner text
            TextView txtTip = new TextView(mContext) {
                // Reporting focus lets the MARQUEE ellipsize scroll without the view taking real
                // focus.
                @Override
                public boolean isFocused() {
                    return true;
                }
            };

            txtTip.setTextColor(Color.WHITE);
            txtTip.setText(COUNTDOWN_TOAST);
            txtTip.setSingleLine();
            txtTip.setGravity(Gravity.CENTER);
            txtTip.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            txtTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

            warnerButtonLayout.addView(txtTip);
        }

        // text
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // WarnerButton
        if (null != warnerButtonLayout) {
            RelativeLayout.LayoutParams warnerParams = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // With a countdown present, the tip is laid out against view id 1; otherwise it gets
            // vertical margins.
            if (layoutBackground.getChildCount() > 0) {
                warnerParams.addRule(RelativeLayout.LEFT_OF, bgResId);
                warnerParams.addRule(RelativeLayout.ALIGN_BOTTOM, bgResId);
            } else {
                warnerParams.bottomMargin = margin;
                warnerParams.topMargin = margin;
            }

            warnerParams.rightMargin = Math.round(5 * AdUtils.density);
            layoutBackground.addView(warnerButtonLayout, warnerParams);
        }

        layoutBackground.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        if (layoutBackground.getChildCount() > 0) {
            int height = AdUtils.adaptPixel(50);
            int width = AdUtils.adaptPixel(100);
            FrameLayout.LayoutParams layoutBackgroundParams = new FrameLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutBackgroundParams.gravity = Gravity.TOP | Gravity.RIGHT;
            layoutBackgroundParams.topMargin = Math.round(height);
            layoutBackgroundParams.rightMargin = Math.round(width);
            layoutBackgroundParams.leftMargin = Math.round(width);
            addView(layoutBackground, layoutBackgroundParams);
        }
    }

    /**
     * Builds the top-right block: a row with the countdown and the skip controls, plus the WARNER
     * tip to its left. The row has id 1 so the tip can be placed LEFT_OF it; when the row is
     * empty, the tip aligns to the parent's right instead. The block takes every touch.
     */
    private void createRightTopUI() {
        RelativeLayout layoutBackground = new RelativeLayout(mContext);
        rlTopRight = layoutBackground;

        int bgResId = 1; // important, set as 1
        int normalResId = 0;

        // The corner radius and the margins here are raw numbers, and only the margins are scaled
        // by density.
        int normalCorner = 5;
        int textMargin = 8;
        int textMargin_1 = 0;
        int btnBackgroundMargin_1 = 4;

        LinearLayout layoutBtn = new LinearLayout(mContext);
        layoutBtn.setId(bgResId);
        int margin = (int) (textMargin * AdUtils.density);
        int margin_1 = (int) (textMargin_1 * AdUtils.density);
        layoutBtn.setPadding(margin, margin_1, margin, margin_1);
        layoutBtn.setGravity(Gravity.RIGHT);
        layoutBtn.setOrientation(LinearLayout.HORIZONTAL);

        // Background
        float radius = normalCorner;
        float[] corners = new float[] {
                radius, radius, radius, radius,
                radius, radius, radius, radius
        };

        RoundRectShape rr = new RoundRectShape(corners, null, null);
        ShapeDrawable sd = new ShapeDrawable(rr);
        sd.getPaint().setColor(0x88000000); // 这个是背景色，不透明度为0x88
        sd.getPaint().setStyle(Paint.Style.FILL);

        layoutBtn.setBackgroundDrawable(sd);

        // Countdown text
        int textMagin_2 = (int) (btnBackgroundMargin_1 * AdUtils.density);

        if (mAppAdConfig.isShowCountDown()) {
            // Create the countdown textview
            timeTextView = new TextView(mContext);
            timeTextView.setTextColor(0xFFFBCF3F);
            timeTextView.setText("  ");
            timeTextView.setGravity(Gravity.CENTER);
            timeTextView.setPadding(0, textMagin_2, 0, textMagin_2);
            layoutBtn.addView(timeTextView);
        }

        LinearLayout warnerButtonLayout = null;

        if (isWarnerVideo() && mAppAdConfig.shouldWarnerHaveAd() && isVip()) {
            // 华纳视频
            warnerButtonLayout = new LinearLayout(mContext);
            warnerButtonLayout.setId(normalResId);
            warnerButtonLayout.setPadding(margin, margin_1, margin, margin_1);
            warnerButtonLayout.setGravity(Gravity.RIGHT);
            warnerButtonLayout.setOrientation(LinearLayout.HORIZONTAL);

            corners = new float[] {
                    radius, radius, radius, radius,
                    radius, radius, radius, radius
            };

            rr = new RoundRectShape(corners, null, null);
            sd = new ShapeDrawable(rr);
            sd.getPaint().setColor(0x88000000); // 这个是背景色，不透明度为0x88
            sd.getPaint().setStyle(Paint.Style.FILL);

            warnerButtonLayout.setBackgroundDrawable(sd);

            // warner text
            TextView txtTip = new TextView(mContext) {
                @Override
                public boolean isFocused() {
                    return true;
                }
            };
            txtTip.setTextColor(Color.WHITE);
            txtTip.setText(COUNTDOWN_TOAST);
            txtTip.setSingleLine();
            txtTip.setGravity(Gravity.CENTER);
            txtTip.setPadding(0, textMagin_2, 0, textMagin_2);
            txtTip.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            warnerButtonLayout.addView(txtTip);
        }

        // Skip button
        if (mAppAdConfig.isShowSkip()) {
            createSkipUI(layoutBtn, textMagin_2);
        }

        // text
        if (layoutBtn.getChildCount() > 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.topMargin = Math.round(btnBackgroundMargin_1 * AdUtils.density);
            params.rightMargin = Math.round(btnBackgroundMargin_1 * AdUtils.density);
            layoutBackground.addView(layoutBtn, params);
        }

        // WarnerButton
        if (null != warnerButtonLayout) {
            RelativeLayout.LayoutParams warnerParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            if (layoutBtn.getChildCount() > 0) {
                warnerParams.addRule(RelativeLayout.LEFT_OF, bgResId);
                warnerParams.addRule(RelativeLayout.ALIGN_BOTTOM, bgResId);
            } else {
                warnerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }

            warnerParams.topMargin = Math.round(btnBackgroundMargin_1 * AdUtils.density);
            warnerParams.rightMargin = Math.round(btnBackgroundMargin_1 * AdUtils.density);
            layoutBackground.addView(warnerButtonLayout, warnerParams);
        }

        layoutBackground.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // layoutBackground Params
        FrameLayout.LayoutParams layoutBackgroundParams = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutBackgroundParams.gravity = Gravity.TOP | Gravity.RIGHT;
        layoutBackgroundParams.topMargin = Math.round(btnBackgroundMargin_1 * AdUtils.density);
        layoutBackgroundParams.rightMargin = Math.round(btnBackgroundMargin_1 * AdUtils.density);
        // 防止跟右下角点击按钮重叠
        layoutBackgroundParams.leftMargin = Math.round(36 * AdUtils.density);
        addView(layoutBackground, layoutBackgroundParams);
    }

    /**
     * Adds the divider and the skip button only when the response's video duration is below the
     * skip threshold. The threshold comes from AdConfig in the news app, and otherwise from
     * AppAdConfig, with -99 falling back to AdConfig. Example: a threshold of 600 and a duration
     * of 300 show the button. With no response yet, or with a WARNER video whose config keeps ads,
     * there is no skip.
     */
    private void createSkipUI(LinearLayout layoutUpper, int margin) {
        // check: duration
        int skipDuration;

        if (mIsNewsApp) {
            skipDuration = mAdConfig.getDuration();
        } else {
            skipDuration = mAppAdConfig.getSkipAdThreshold();
            if (-99 == skipDuration) {
                skipDuration = mAdConfig.getDuration();
            }
        }

        if (mAdResponse != null && mAdResponse.getVideoDuration() < skipDuration) {
            SLog.d(TAG, new StringBuilder().append("video duration: ")
                    .append(mAdResponse.getVideoDuration()).append(", skip: ").append(skipDuration)
                    .toString());

            if (mIsNewsApp && !cIsOpenSkip) {
                return;
            }

            if (isWarnerVideo()
                    && mAppAdConfig.shouldWarnerHaveAd()) {
                // 不能跳过
                return;
            }

            // 分隔符
            mTxtRTDiv = new TextView(mContext);
            mTxtRTDiv.setTextColor(0xFF484848);
            mTxtRTDiv.setText(COUNTDOWN_MIDDLE);
            mTxtRTDiv.setGravity(Gravity.CENTER);
            mTxtRTDiv.setPadding(margin, margin, 0, margin);

            // 跳过按钮
            mTxtSkipAd = new TextView(mContext);
            mTxtSkipAd.setTextColor(0xFFFFFFFF);
            mTxtSkipAd.setText(COUNTDOWN_SKIP);
            mTxtSkipAd.setGravity(Gravity.CENTER);
            mTxtSkipAd.setPadding(margin, margin, 0, margin);

            mTxtSkipAd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    skipAd();
                }
            });

            // The divider is shown only when there is a countdown to separate it from.
            if (mAppAdConfig.isShowCountDown()) {
                layoutUpper.addView(mTxtRTDiv);
            }
            layoutUpper.addView(mTxtSkipAd);
        }
    }

    /**
     * Builds the bottom-left mute toggle. The selected state shows the mute image. A click flips
     * the image and sets the stream to 0, or back to mLastUnmuteVolume. mCurrentVolume is not
     * changed here; it follows later, when VolumeReceiver gets the system's volume broadcast.
     */
    private void createVolumeButton() {
        // img loader
        String imagePathNormal = "images/ad_sound_mute.png";
        String imagePathHighlight = "images/ad_sound.png";
        imgVolume = new ImageView(mContext);

        // building selector
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] {
                android.R.attr.state_selected
        }, AdUtils.loadScaledAsset(imagePathNormal, AdUtils.density / 2.0F));
        drawable.addState(new int[] {}, AdUtils.loadScaledAsset(imagePathHighlight, AdUtils.density / 2.0F));
        imgVolume.setImageDrawable(drawable);
        // Before a response has set up audio, mAudioManager is null, so the button starts unmuted.
        imgVolume.setSelected(mAudioManager != null && mCurrentVolume <= 0);

        FrameLayout layout = new FrameLayout(mContext);
        float radius = 3.0f;
        float[] corners = new float[] {
                radius, radius, radius, radius,
                radius, radius, radius, radius
        };

        RoundRectShape rr = new RoundRectShape(corners, null, null);
        ShapeDrawable sd = new ShapeDrawable(rr);
        sd.getPaint().setColor(0x88000000); // 这个是背景色，不透明度为0x88
        sd.getPaint().setStyle(Paint.Style.FILL);

        layout.setBackgroundDrawable(sd);

        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        imageParams.gravity = Gravity.CENTER;
        layout.addView(imgVolume, imageParams);

        // Padding
        layout.setPadding(4, 4, 4, 4);
        imgVolume.setClickable(false);

        // Params
        int size = (int) (35 * AdUtils.density);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        layoutParams.bottomMargin = Math.round(4 * AdUtils.density);
        layoutParams.leftMargin = Math.round(10 * AdUtils.density);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        addView(layout, layoutParams);

        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                SLog.v(new StringBuilder().append("onClick : ").append(mCurrentVolume).toString());
                imgVolume.setSelected(!imgVolume.isSelected());

                if (mCurrentVolume > 0) {
                    setAdVolume(0);
                } else {
                    setAdVolume(mLastUnmuteVolume);
                }
            }
        });
    }

    /**
     * Builds the bottom-right row with the detail button and the full-screen toggle. The detail
     * button starts INVISIBLE and appears through MESSAGE_SHOW_DETAIL. In portrait the toggle asks
     * for full screen; in landscape only the news app keeps it, as a return button.
     */
    private void createRightBottomLayout() {
        // Button detail
        detailButton = createButton("images/ad_detail.png");
        detailButton.setTextColor(0xFFFBCF3F);
        detailButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        // The label follows the same install-state rule as MESSAGE_SHOW_DETAIL, so it is right
        // even before the first show.
        if (isDownloadAd()) {
            AdItem adItem = mAdResponse.getAdItems()[mCurrentAdItemIndex];

            AppInfo appInfo = adItem.getAppInfo();
            mAdConfig.isUseDownloaderSdk();

            AdDownloader.setDownloaderEnabled(false);
            AdDownloader downloader = new AdDownloader(appInfo);
            downloader.init(mContext);
            downloader.updateVia(mAdType, adItem.getClickUrl());

            AdDownloader.AppAndDownloaderStatus status = downloader.queryAppStatus(mContext);
            SLog.v(TAG, new StringBuilder().append("createRightBottomLayout").append("\n")
                    .append(downloader.toString()).toString());

            if (status.equals(AdDownloader.AppAndDownloaderStatus.AppReady)) {
                detailButton.setText(START_APP_TEXT);
            } else {
                detailButton.setText(DOWNLOAD_APP_TEXT);
            }
        } else {
            detailButton.setText(getClickTextDesc());
        }

        detailButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doClick();
            }
        });

        detailButton.setVisibility(View.INVISIBLE);

        // Button full screen
        fullScreenLayout = new FrameLayout(mContext);
        fullScreenLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int orientation = getScreenOrientation();
                if (null != mAdListener) {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        mAdListener.onFullScreenClicked();
                    } else if (mIsNewsApp) {
                        mAdListener.onReturnClicked();
                    }
                }
            }
        });

        // Outside portrait, only the news app keeps the toggle; refreshLayout updates it when the
        // orientation changes.
        if (getScreenOrientation() != Configuration.ORIENTATION_PORTRAIT && !mIsNewsApp) {
            fullScreenLayout.setVisibility(View.GONE);
        }

        float radius = 3.0f;
        float[] corners = new float[] {
                radius, radius, radius, radius,
                radius, radius, radius, radius
        };

        RoundRectShape rr = new RoundRectShape(corners, null, null);
        ShapeDrawable sd = new ShapeDrawable(rr);
        sd.getPaint().setColor(0x88000000); // 这个是背景色，不透明度为0x88
        sd.getPaint().setStyle(Paint.Style.FILL);

        fullScreenLayout.setBackgroundDrawable(sd);
        fullScreenView = new ImageView(mContext);
        fullScreenView.setImageDrawable(getFullScreenDrawable());

        FrameLayout.LayoutParams imgViewParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        imgViewParams.gravity = Gravity.CENTER;
        fullScreenLayout.addView(fullScreenView, imgViewParams);

        // linear layout
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setGravity(Gravity.RIGHT);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        if (mAppAdConfig.isShowDetail()) {
            // Detail button params
            LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            linearLayout.addView(detailButton, detailParams);
        }

        if (mAppAdConfig.isShowFullScrn()) {
            LinearLayout.LayoutParams fullScreenParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            fullScreenParams.leftMargin = (int) (5 * AdUtils.density);
            linearLayout.addView(fullScreenLayout, fullScreenParams);
        }

        FrameLayout layoutBackground = new FrameLayout(mContext);
        FrameLayout.LayoutParams layoutBackgroundParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, (int) (35 * AdUtils.density));

        layoutBackgroundParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutBackgroundParams.bottomMargin = Math.round(4 * AdUtils.density);
        layoutBackgroundParams.rightMargin = Math.round(4 * AdUtils.density);
        layoutBackground.addView(linearLayout);
        addView(layoutBackground, layoutBackgroundParams);

        layoutBackground.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * The news app swaps the expand and contract images by orientation; other apps always use the
     * full-screen image.
     */
    private Drawable getFullScreenDrawable() {
        int orientation = getScreenOrientation();

        String imagePath = "images/ad_fullscreen.png";
        if (mIsNewsApp) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                imagePath = "images/ad_expand_news.png";
            } else {
                imagePath = "images/ad_contract_news.png";
            }
        }

        return AdUtils.loadScaledAsset(imagePath, AdUtils.density / 2.0F);
    }

    /**
     * The image is the background, so any button text is drawn over it.
     */
    private Button createButton(String imagePathNormal) {
        Button button = new Button(mContext);

        button.setBackgroundColor(Color.TRANSPARENT);
        button.setBackgroundDrawable(AdUtils.loadScaledAsset(imagePathNormal, AdUtils.density / 2.0F));

        return button;
    }

    /**
     * Only notifies the host. The host is expected to call informAdSkipped, which stops and
     * destroys the ad.
     */
    private void skipAd() {
        if (null != mAdListener) {
            mAdListener.onSkipAdClicked();
        }
    }

    /**
     * Applies an orientation change. A pause ad closes when the screen leaves landscape unless a
     * landing page is open. A video ad refreshes the full-screen toggle and, once attached, sets
     * its height to the parent's height.
     */
    private void refreshLayout(int orientation) {
        if (mAdType == TYPE_PAUSE) {
            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                if (!hasLandingView()) {
                    close();
                }
            }

            return;
        }

        // view layout
        if (null != fullScreenLayout) {
            if (mIsNewsApp && fullScreenView != null) {
                fullScreenView.setImageDrawable(getFullScreenDrawable());
            }

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                fullScreenLayout.setVisibility(View.VISIBLE);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE && !mIsNewsApp) {
                fullScreenLayout.setVisibility(View.GONE);
            }
        }

        if (getParent() == null) {
            return;
        }

        // match the parent's height when it changed
        int parentHeight = ((ViewGroup) getParent()).getHeight();
        int height = getHeight();
        SLog.d(TAG, new StringBuilder().append("parent height: ").append(parentHeight)
                .append(", self height: ").append(height).toString());
        // The layout is requested only when the heights differ, so a repeated size change with the
        // same height does nothing.
        if (parentHeight != height) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            if (null != layoutParams) {
                layoutParams.height = parentHeight;
                requestLayout();
            }
        }
    }

    /**
     * Children are removed along with the view, so the next showAd needs createUi to run again
     * through MESSAGE_INIT_ADVIEW.
     */
    private void removeAdView() {
        if (getParent() != null) {
            removeAllViews();
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    // index : begin with 0;
    // When it is the start item, prevDuration = 0
    private int getPrevAdDuration(int currentItemIndex) {
        // Adds the durations of the items before currentItemIndex, capped at the array length.
        // Example: durations [15000, 30000, 10000] and index 2 give 45000; index 0 gives 0.
        int prevDuration = 0;
        if (null != mAdResponse) {
            AdItem[] adItems = mAdResponse.getAdItems();
            for (int i = 0; i < currentItemIndex && i < adItems.length; i++) {
                prevDuration += adItems[i].getDuration();
            }
        }
        return prevDuration;
    }

    // when pause or seeking, playPosition will not change
    private boolean isValidPosition(int playPosition) {
        // The accepted position is stored as a side effect, so a position only counts once.
        if (playPosition > 0 && playPosition != mLastPlayPosition) {
            mLastPlayPosition = playPosition;
            return true;
        }

        return false;
    }

    /**
     * Polls the host player from its own thread and drives the item switches, the exposure
     * reports, the stats and the countdown. View changes go through mHandler messages.
     */
    class CountDownRunnable implements Runnable {

        /**
         * Poll interval in milliseconds, used both while idle and between ticks.
         */
        private static final int period = 200;
        /**
         * Volatile, so a stop() call from another thread ends the loop at its next check.
         */
        private volatile boolean keepRunning;

        @Override
        public void run() {
            keepRunning = true;
            try {
                while (keepRunning) {
                    // Idles until the host says the ad is prepared and there is a listener and a
                    // response to read.
                    if (!isAdPrepared || null == mAdListener || null == mAdResponse) {
                        Thread.sleep(period);
                        continue;
                    }

                    int adPlayPosition = mAdListener.reportPlayPosition();

                    mAdPlayedDuration = adPlayPosition;

                    if (isValidPosition(adPlayPosition)) {
                        // for ping at start time
                        if (!isPlayed && 0 == mCurrentAdItemIndex) {
                            doEmptyPing(false);
                        }

                        isPlayed = true;

                        int targetAdIndex = mCurrentAdItemIndex + 1;
                        // index : begin with 0;
                        int prevDuration = getPrevAdDuration(targetAdIndex);

                        // Moves on when the cumulative position passes the durations up to and
                        // including the current item. Example: items of 15000 and 30000 ms and a
                        // position of 15200 switch to index 1. At most one step is taken per tick.
                        if (adPlayPosition > prevDuration
                                && targetAdIndex < mAdResponse.getAdItems().length) {
                            informCurrentAdIndex(targetAdIndex);
                        }

                        // adPlayPosition 是所有广告累计的播放时长，减去之前广告的时长才是当前广告的播放时长
                        int currentAdDuration = adPlayPosition - getPrevAdDuration(mCurrentAdItemIndex);
                        updateCountDownUI(adPlayPosition);
                        AdReporter.reportExposure(mAdResponse, mCurrentAdItemIndex,
                                currentAdDuration,
                                false, false);

                        if (currentAdDuration >= 0) {
                            mAdMediaItemStats[mCurrentAdItemIndex]
                                    .setPlayTime(currentAdDuration);
                        }
                    }

                    Thread.sleep(period);
                }
            } catch (Exception e) {
                AdReporter.reportException(e, "CountDownRunnable");
                e.printStackTrace();
            }
        }

        public void stop() {
            keepRunning = false;
        }

        public boolean isRunning() {
            return keepRunning;
        }
    }

    /**
     * Starts a new thread on the shared runnable when there is none, when the old one has died, or
     * when the runnable was stopped.
     */
    private void updateCountDown() {
        if (null == mCountDownThread
                || !mCountDownThread.isAlive()
                || !mCountDownRunnable.isRunning()) {
            mCountDownThread = new Thread(mCountDownRunnable);
            mCountDownThread.start();
        }
    }

    /**
     * Shows the seconds left as at least two digits. On TV the label is styled by offset: with
     * size digits, characters 0-5 are white, the digits at 6 to 6+size are 1.1 times larger, and
     * the character at 7+size is white. Example: 5 shows as "05", and with size 2 the spans are
     * 0-5, 6-8 and 9-10.
     */
    private void updateCountDownValue(int countDownValue) {
        if (null == timeTextView || null == timeTextView)
            return;
        if (mIsTVApp) {
            String str = String.format("%02d", countDownValue);
            int size = str.length();

            SpannableString spanString = new SpannableString(String.format("广告剩余: %s 秒", str));
            spanString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 5,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new RelativeSizeSpan(1.1f), 6, 6 + size,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new ForegroundColorSpan(Color.WHITE), 7 + size, 8 + size,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            timeTextView.setText(spanString);
        } else {
            timeTextView.setText(String.format("%02d", countDownValue));
        }
    }

    /**
     * Shows the detail button once the current item has played cDetailShowTime seconds, and sends
     * the countdown when it drops. Example: 30000 ms in total, no "WK" time and position 12400
     * give round(17.6) = 18. A value of 0 or below, or one not below the last, is not sent.
     */
    private void updateCountDownUI(int adPlayPosition) {
        if (cIsShowDetailButton) {
            // 减去之前广告的时长，得到当前广告的播放时长
            int adDuraion = (int) Math.round((adPlayPosition - getPrevAdDuration(mCurrentAdItemIndex)) / 1000.0);
            // The button is shown only for clickable items with a URL, and not while rich media
            // has turned it off.
            if (!detailShowed && !mDisableDetail && adDuraion >= cDetailShowTime) {
                String url = getAdClickUrl();
                if (isAdClicked() && null != url) {
                    mHandler.sendEmptyMessage(MESSAGE_SHOW_DETAIL);
                }
            }
        }

        // the countdown excludes the duration of wk ads
        int countdownValue = (int) Math.round((mAdTotalDuration - mAdWKDuration - adPlayPosition) / 1000.0);
        if (countdownValue > 0 && countdownValue < mLastCountdown) {
            mLastCountdown = countdownValue;
            setCountDownValue(countdownValue);
        }
    }

    private void setCountDownValue(int countDownValue) {
        Message msg = mHandler.obtainMessage(MESSAGE_COUNTDOWN);
        msg.arg1 = countDownValue;
        mHandler.sendMessage(msg);
    }

    /**
     * Ends a video ad. It detaches the view, restores the volume, stops polling, records the
     * current item's total time, turns "loaded but never played" into code 301 (only when there is
     * no error or the error is 101), and destroys.
     */
    private void stopAd() {
        SLog.d(TAG, "stopAd");

        remove();

        if (!mIsTVApp && mAppAdConfig.isShowVolume()) {
            resumeAdVolume();
        }

        if (mCountDownRunnable != null)
            mCountDownRunnable.stop();

        // video stats
        if (null != mAdMediaItemStats && mCurrentAdItemIndex < mAdMediaItemStats.length
                && mStartLoadTime > 0) {
            mAdMediaItemStats[mCurrentAdItemIndex].setTotalTime(System.currentTimeMillis()
                    - mStartLoadTime);
        }

        if (isAdLoadSuc && !isPlayed
                && (null == mErrorCode || mErrorCode.getCode() == 101)) {
            SLog.d("EC301");
            mErrorCode = new ErrorCode(301, "ad not played.");
        }

        isAdLoadSuc = false;
        isPlayed = false;

        destroy();
    }

    /**
     * Sends the final exposure report for the item at lastIndex, using its own play time.
     */
    private void checkLastFramePing(int lastIndex) {
        if (null != mAdListener) {
            SLog.d(TAG, new StringBuilder().append("checkLastFramePing index ").append(lastIndex).toString());
            // 应该减去之前节目的时长。
            int currentAdDuration = mAdListener.reportPlayPosition() - getPrevAdDuration(lastIndex);
            AdReporter.reportExposure(mAdResponse, lastIndex,
                    currentAdDuration, false, true);
        }
    }

    /**
     * Makes targetAdIndex current; an index out of range is ignored. Moving forward finishes the
     * previous item: it reports the empty items and the last frame, marks the item played, hides
     * the detail button and records the item's total time and full duration. The next item's clock
     * starts afterwards.
     */
    private void informCurrentAdIndex(int targetAdIndex) {
        SLog.d(TAG, new StringBuilder().append("informCurrentAdIndex: ").append(targetAdIndex).toString());

        if (null != mAdResponse) {

            int adItemsLength = mAdResponse.getAdItems().length;

            if (targetAdIndex >= 0 && targetAdIndex < adItemsLength) {
                int lastIndex = targetAdIndex - 1;
                mCurrentAdItemIndex = targetAdIndex;
                mAdMonitor.setMaxStatIndex(mCurrentAdItemIndex);

                handleRichMediaAd();

                if (targetAdIndex > 0) {
                    doEmptyPing(false);
                    checkLastFramePing(lastIndex);
                    mAppConfigController.markAdPlayed(mAdResponse.getAdItems()[lastIndex].getOid());

                    // hide the detail button
                    mHandler.sendEmptyMessage(MESSAGE_HIDE_DETAIL);

                    // video stats
                    mAdMediaItemStats[lastIndex].setTotalTime(System.currentTimeMillis()
                            - mStartLoadTime);
                    mAdMediaItemStats[lastIndex].setPlayTime(mAdResponse.getAdItems()[lastIndex].getDuration());
                }

                mStartLoadTime = System.currentTimeMillis();

                AdItem currentAdItem = mAdResponse.getAdItems()[mCurrentAdItemIndex];
                // The first "WK" item hides the countdown once; isCurAdWk, set by the handler,
                // stops repeats.
                if (!isCurAdWk && "WK".equals(currentAdItem.getType())) {
                    mHandler.sendEmptyMessage(MESSAGE_HIDE_COUNTDOWN);
                }
            }
        }
    }

    /**
     * Called by the host when the player is ready. It unblocks CountDownRunnable and starts the
     * first item's clock.
     */
    public void informAdPrepared() {
        SLog.d(TAG, "informAdPrepared");

        isAdPrepared = true;
        mStartLoadTime = System.currentTimeMillis();

        mAdMonitor.recordVideoFbt();
    }

    /**
     * Records why the ad ended, maps the cause to an error code, marks the monitor as skipped, and
     * stops. REQUEST_TIMEOUT always cancels loading, while USER_RETURN cancels only when the
     * request is unfinished.
     */
    public void informAdSkipped(SkipCause skipCause) {
        SLog.d(TAG, new StringBuilder().append("informAdSkipped: ").append(skipCause.toString()).toString());

        this.mSkipCause = skipCause;

        if (this.mSkipCause == SkipCause.PLAY_FAILED) {
            mErrorCode = new ErrorCode(204, "player played ad failed.");
        } else if (this.mSkipCause == SkipCause.PLAY_STUCK) {
            mErrorCode = new ErrorCode(207, "AD is closed by partner.");
        } else if (this.mSkipCause == SkipCause.REQUEST_TIMEOUT) {
            cancelLoading();
            mErrorCode = new ErrorCode(300, "ad request is canceled by app.");
        } else if (this.mSkipCause == SkipCause.USER_RETURN) {
            // 仅在请求尚未完成时取消请求
            if (!isAdLoadingFinished) {
                cancelLoading();
                mErrorCode = new ErrorCode(208, "AD request is closed by user.");
            }
        }

        mAdMonitor.setSkip(true);

        stopAd();
    }

    /**
     * 按错误码做第一步或第二步上报，在destroy时调用。
     */
    private void doStepPing() {
        // Groups the codes by report: the first group gets a step-100 report unless live was
        // requested, the second goes to doFunnelPing, and 204, 301 and 602 get step-200 reports.
        // Code 204 reports only when it happened on the first item; codes outside these lists
        // report nothing here.
        if (null != mErrorCode && null != mAdRequest) {
            int errorCode = mErrorCode.getCode();
            switch (errorCode) {
            // for 第一步
            case 111:
            case 112:
            case 115:
            case 116:
            case 119:
            case 121:
            case 206:
            case 601:
            case 603:
                if (mAdRequest != null && !mAdRequest.isLivewRequested()) {
                    AdReporter.reportStep100(mAdRequest, errorCode);
                }
                break;

            // 第一步和第二步都要上报的错误码
            case 200:
            case 201:
            case 203:
            case 205:
            case 208:
            case 300:
            case 605:
                doFunnelPing(errorCode);
                break;

            // 第二步
            case 204:
                if (mCurrentAdItemIndex == 0)
                    AdReporter.reportStep200(mFirstAdItem, mAdResponse, errorCode);
                break;
            case 301:
            case 602:
                AdReporter.reportStep200(mFirstAdItem, mAdResponse, errorCode);
                break;
            }
        }
    }

    /**
     * Reports step 100 before live is requested; after that it reports step 200 against the first
     * item of the request's stored response, when that response has items.
     */
    private void doFunnelPing(int errorCode) {
        if (null != mAdRequest) {
            if (!mAdRequest.isLivewRequested()) {
                AdReporter.reportStep100(mAdRequest, errorCode);
            } else {
                AdRequestInfo adResponse = mAdRequest.getAdResponse();
                if (adResponse != null && adResponse.getAdItems() != null
                        && adResponse.getAdItems().length > 0) {
                    AdReporter.reportStep200(adResponse.getAdItems()[0], adResponse, errorCode);
                }
            }
        }
    }

    /**
     * Only TYPE_LOADING acts here: the main video has started, so the remaining empty items are
     * reported and the view destroyed.
     */
    public void informVideoPlayed() {
        SLog.d(TAG, "informVideoPlayed");

        if (mAdType == TYPE_LOADING) {
            doEmptyPing(true);
            destroy();
        }
    }

    /**
     * For a mid-roll, an unfinished request becomes a timeout skip, and an empty response (101) is
     * reported and destroyed.
     */
    public void informVideoResumed() {
        SLog.d(TAG, "informVideoResumed");

        // for midroll ad
        if (mAdType == TYPE_MIDROLL) {

            // 请求尚未完成时按超时处理
            if (!isAdLoadingFinished) {
                informAdSkipped(SkipCause.REQUEST_TIMEOUT);
                return;
            }

            if (null != mErrorCode
                    && mErrorCode.getCode() == 101) {
                doEmptyPing(true);
                destroy();
            }
        }
    }

    public void informVideoFinished() {
        SLog.d(TAG, "informVideoFinished");

        // 请求尚未完成时按超时处理
        if (!isAdLoadingFinished) {
            informAdSkipped(SkipCause.REQUEST_TIMEOUT);
            return;
        }

        // for postroll ad
        if (mAdType == TYPE_POSTROLL) {
            if (null != mErrorCode
                    && mErrorCode.getCode() == 101) {
                doEmptyPing(true);
                destroy();
            }
        }
    }

    /**
     * The host reports that the whole ad ran to the end. It clears the skip flag, reports the
     * remaining empty items, counts the play, sends the last frame, marks the current item played,
     * records its full duration and stops.
     */
    public void informAdFinished() {
        SLog.d(TAG, "informAdFinished");

        // Reset skip status
        mAdMonitor.setSkip(false);

        doEmptyPing(true);

        // update ad played number and time
        mAppConfigController.increaseAdPlayedAmount();

        if (null != mAdResponse) {
            checkLastFramePing(mCurrentAdItemIndex);

            mAppConfigController.markAdPlayed(mAdResponse.getAdItems()[mCurrentAdItemIndex].getOid());
            mAppConfigController.setAdPlayedLastTime();

            // video stats
            mAdMediaItemStats[mCurrentAdItemIndex].setPlayTime(mAdResponse.getAdItems()[mCurrentAdItemIndex].getDuration());
        }

        stopAd();
    }

    /**
     * False until the first click has built an AdPage.
     */
    public boolean hasLandingView() {
        if (null != mAdPage) {
            return mAdPage.hasLandingView();
        } else {
            SLog.d(TAG, "hasLandingView false");
            return false;
        }
    }

    public void closeLandingView() {
        if (null != mAdPage) {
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
        // TV layouts do not react to size changes.
        if (mIsTVApp) {
            return;
        }

        int orientation = getScreenOrientation();
        SLog.d(TAG, new StringBuilder().append("onSizeChanged: ").append(orientation).append(", w: ")
                .append(w).append(", h: ").append(h).append(", oldw: ").append(oldw)
                .append(", oldh: ").append(oldh).toString());
        // A square display matches neither branch, so nothing is posted.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            handlePortrait();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            handleLandscape();
        }
    }

    /**
     * Compares the default display's width and height rather than reading the configuration.
     * Example: 1080x1920 gives portrait, and equal sides give ORIENTATION_SQUARE.
     */
    private int getScreenOrientation() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenOrientation = 0;
        if (display.getWidth() == display.getHeight()) {
            screenOrientation = Configuration.ORIENTATION_SQUARE;
        } else if (display.getWidth() < display.getHeight()) {
            screenOrientation = Configuration.ORIENTATION_PORTRAIT;
        } else {
            screenOrientation = Configuration.ORIENTATION_LANDSCAPE;
        }

        return screenOrientation;
    }

    private void setAdVolume(int volIndex) {
        if (mAudioManager != null) {
            // Flag 0 changes the music stream without showing the system volume UI.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volIndex, 0);
        }
    }

    private int getCurrentVolume() {
        int initIndex = 0;

        if (mAudioManager != null) {
            initIndex = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        return initIndex;
    }

    /**
     * Restores the video volume only when the ad volume is still the level this view set. Example:
     * video 10 gives an ad volume of 8. If the volume is still 8, 10 is restored. If the sound was
     * muted by a headset unplug or by the button and the last unmuted level is 8, 10 is restored;
     * if that level differs, it is restored instead. A level changed by the user to another
     * non-zero value is kept.
     */
    private void resumeAdVolume() {
        if (mAudioManager == null) {
            return;
        }

        int videoVolume = (int) (mVideoVolume * 0.8f + 0.5f);

        if (mCurrentVolume == 0 && shouldBeResumed) {
            if (videoVolume == mLastUnmuteVolume) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVideoVolume, 0);
            } else {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mLastUnmuteVolume, 0);
            }
        } else if (mCurrentVolume == videoVolume) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVideoVolume, 0);
        }
    }

    /**
     * Any package change reposts MESSAGE_SHOW_DETAIL, so the label can switch between start and
     * download.
     */
    private class InstallReceiver extends BroadcastReceiver {
        // on package changes, show the detail button again

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }

            String action = intent.getAction();
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)
                    || Intent.ACTION_PACKAGE_REPLACED.equals(action)
                    || Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                SLog.v("InstallReceiver", action);
                mHandler.sendEmptyMessage(MESSAGE_SHOW_DETAIL);
            }
        }
    }

    /**
     * Keeps mCurrentVolume, mLastUnmuteVolume and the mute image in step with system volume and
     * headset events.
     */
    private class VolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }

            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                if (isInitReceive) {
                    isInitReceive = false;

                    return;
                } else if (intent.getIntExtra("state", -1) != 1) {
                    shouldBeResumed = true;

                    if (mCurrentVolume > 0) {
                        mLastUnmuteVolume = mCurrentVolume;
                    }

                    setAdVolume(0);
                    mCurrentVolume = 0;
                    imgVolume.setSelected(true);
                } else {
                    setAdVolume(mCurrentVolume);
                    imgVolume.setSelected(mCurrentVolume <= 0);
                }
            } else if (intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) == AudioManager.STREAM_MUSIC) {

                int currentVolume = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", -1);
                // A broadcast matching the known level, such as the echo of this view's own mute,
                // is ignored.
                if (currentVolume == mCurrentVolume) {
                    return;
                }

                if (currentVolume > 0) {
                    mLastUnmuteVolume = currentVolume;
                } else {
                    // When the volume reaches 0 through the hardware keys, it is restored at the
                    // end only if the button already showed muted.
                    shouldBeResumed = imgVolume.isSelected();
                }

                mCurrentVolume = currentVolume;
                imgVolume.setSelected(mCurrentVolume <= 0);
            }
        }
    }

    public boolean onTouchEvent(View v, MotionEvent event) {
        return false;
    }

    /**
     * Releases everything for the request; the DESTROYED state makes a second call return at once.
     * It stops polling, removes rich media, unregisters the three receivers, sends the monitor
     * report, stops the bitmap loader, clears cookies on API 9 and above, and drops the listener
     * and the anchor.
     */
    public void destroy() {
        SLog.d(TAG, "ad is destroyed");

        if (mViewState == ViewState.DESTROYED) {
            return;
        }

        if (null != mCountDownRunnable) {
            mCountDownRunnable.stop();
        }

        // unregister broadcast
        if (null != mBaseMraidAdView) {
            mBaseMraidAdView.destroy();
            mBaseMraidAdView = null;
        }
        if (null != mVolumeReceiver) {
            // Unregistering a receiver that was never registered throws, which is why each one is
            // wrapped and the error ignored.
            try {
                mContext.unregisterReceiver(mVolumeReceiver);
                mVolumeReceiver = null;
                SLog.v("unregisterVolumeReceiver");
            } catch (Throwable e) {
            }
        }
        if (null != mInstallReceiver) {
            try {
                mContext.unregisterReceiver(mInstallReceiver);
                mInstallReceiver = null;
                SLog.v("unregisterInstallReceiver");
            } catch (Throwable e) {
            }
        }
        if (null != mScreenLockReceiver) {
            try {
                mContext.unregisterReceiver(mScreenLockReceiver);
                mScreenLockReceiver = null;
                SLog.v("unregisterScreenLockReceiver");
            } catch (Throwable e) {
            }
        }

        // The report goes out before the listener is cleared and the state changes.
        handleMonitorPing();

        BitmapLoader.getInstance().stop();

        if (Build.VERSION.SDK_INT >= 9) {
            CookieHelper.getInstance().clearCookies();
        }

        removeAdListener();

        mAnchor = null;

        mViewState = ViewState.DESTROYED;
    }

    /**
     * Copies the error into the monitor, sends the step reports, closes the landing page timing,
     * then sends the monitor report. hasMonitorPinged keeps this to once per request.
     */
    private void handleMonitorPing() {
        if (!hasMonitorPinged) {
            if (null != mErrorCode) {
                mAdMonitor.setErrorCode(mErrorCode);
                doStepPing();
            }

            // 获取广告详情页的停留时长
            if (mAdPage != null && mAdPage.getAdQuality() != null) {
                SLog.d("mAdPage.getAdQuality().exit()");
                mAdPage.getAdQuality().exit();
            }

            AdReporter.doMonitorPing(mAdMonitor);

            hasMonitorPinged = true;
        }
    }

    /**
     * Runs in the constructor so AdUtils and the cookies are ready before any request.
     */
    private void initGlobalParams(Context context) {
        AdUtils.init(context);
        if (Build.VERSION.SDK_INT >= 9) {
            CookieHelper.getInstance().initCookies();
        }
    }

    /**
     * Loads a pause ad. The state is set back to DEFAULT so close and destroy can act again. On
     * success the listener gets onReceiveAd(null, TYPE_PAUSE) and is expected to call attachTo; a
     * pu 2 user fails with code 230 unless the video is a WARNER type allowed ads.
     */
    private void loadPauseAd(AdRequest request) {
        remove();
        mViewState = ViewState.DEFAULT;

        final AdLoader adLoad = new AdLoader(request);
        adLoad.setListener(new AdRequestCallback() {

            @Override
            public void onResponse(AdRequestInfo adResponse) {
                if (adLoad.isCanceled())
                    return;
                isAdLoadingFinished = true;
                mAdResponse = adResponse;

                // With no listener the response is kept but nobody is told, and the view stays
                // undestroyed.
                if (null == mAdListener) {
                    return;
                }

                try {
                    if (isHollyWoodVip()
                            && (!isWarnerVideo() || !mAppAdConfig.shouldWarnerHaveAd())) {
                        if (mAdResponse.getAdItems().length > 0) {
                            SLog.d(TAG, "User is vip with Ad.");
                            mErrorCode = new ErrorCode(230,
                                    "User is vip with Ad.");
                            fireFailedEvent();
                            return;
                        }
                    }

                    // add ad view
                    mAdListener.onReceiveAd(null, TYPE_PAUSE);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailed(ErrorCode errorCode) {
                if (adLoad.isCanceled())
                    return;
                isAdLoadingFinished = true;
                mErrorCode = errorCode;

                fireFailedEvent();
            }
        });

        AdService.getInstance().doRequest(adLoad);
    }

    /**
     * Resets the state to DEFAULT, as loadPauseAd does.
     */
    private void initPauseAdParameters() {
        mViewState = ViewState.DEFAULT;
    }

    /**
     * Shows the pause ad's image with a close button, centered over the activity's content. The
     * stats are set up before the bitmap check, so the monitor has an entry even when there is no
     * image.
     */
    private void addPauseAd() {
        if (null == mAdResponse || mAdResponse.getAdItems().length == 0) {
            return;
        }

        AdItem adItem = mAdResponse.getAdItems()[0];

        mAdMediaItemStats = new VideoStats[1];
        mAdMonitor.setVideoStats(mAdMediaItemStats);
        mAdMediaItemStats[0] = new VideoStats(adItem.getVid(), adItem.getOid());

        Bitmap bitmap = adItem.getBitmap();
        if (null == bitmap) {
            return;
        }

        FrameLayout layoutBackground = new FrameLayout(mContext);

        // img
        ImageView imgPause = new ImageView(mContext);
        imgPause.setImageBitmap(bitmap);

        // Params
        int wid_bitmap = bitmap.getWidth();
        int hei_bitmap = bitmap.getHeight();
        // The image takes half the screen's long side and keeps its aspect ratio. Example: a
        // 600x400 bitmap and a long side of 1920 give 960x640.
        int wid = AdUtils.longSide / 2;
        int hei = hei_bitmap * wid / wid_bitmap;
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(wid, hei);
        imageParams.gravity = Gravity.CENTER;
        layoutBackground.addView(imgPause, imageParams);

        imgPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // mask click event
                doClick();
            }
        });

        // close button
        Button closeButton = createButton("images/ad_close_normal.png");
        int closeButtonLayoutWidth = (int) (40 * AdUtils.density);
        int closeButtonLayoutHeight = (int) (40 * AdUtils.density);
        LayoutParams closeButtonLayoutParams = new FrameLayout.LayoutParams(closeButtonLayoutWidth,
                closeButtonLayoutHeight);
        closeButtonLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        layoutBackground.addView(closeButton, closeButtonLayoutParams);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // LayoutBackground Params
        FrameLayout.LayoutParams layoutBackgroundParams = new FrameLayout.LayoutParams(wid, hei);
        layoutBackgroundParams.gravity = Gravity.CENTER;
        addView(layoutBackground, layoutBackgroundParams);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // add self view to the activity's content view
        if (null != mAnchor) {
            // mContext must be an Activity here, which attachTo gives by taking the root view's
            // context.
            ViewGroup contentView = (ViewGroup) ((Activity) mContext).getWindow().getDecorView()
                    .findViewById(android.R.id.content);
            if (contentView != null) {
                contentView.addView(this, params);
            }
        }

        // Taking focus puts this view on the focused-view path for key events while the pause ad
        // is shown.
        setFocusable(true);
        requestFocus();

        AdReporter.reportExposure(mAdResponse, 0, 0, true, false);
    }

    // ////////////////////////////////////////////////////////////
    // RichMediaCallback implementation
    // ////////////////////////////////////////////////////////////

    /**
     * 压片广告
     */
    private void handleRichMediaAd() {
        // Runs on each item change for TYPE_LOADING on API 11 and above. It removes the previous
        // rich view, registers the screen receiver once, and builds the new web view on mHandler.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }

        if (mAdType != TYPE_LOADING) {
            return;
        }

        // clear the previous richad
        removeRichMediaView();

        AdItem adItem = mAdResponse.getAdItems()[mCurrentAdItemIndex];
        if (null == adItem) {
            return;
        }

        // create the webview
        if (adItem.isRichMedia()) {
            if (mScreenLockReceiver == null) {
                mScreenLockReceiver = new ScreenLockReceiver();

                try {
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(Intent.ACTION_USER_PRESENT);
                    intentFilter.addAction(Intent.ACTION_SCREEN_ON);
                    intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                    mContext.registerReceiver(mScreenLockReceiver, intentFilter);
                    SLog.v(TAG, "registerScreenLockReceiver:");
                } catch (Throwable e) {
                }
            }

            final String url = adItem.getRichMediaUrl();
            SLog.d(TAG, new StringBuilder().append("richMediaUrl: ").append(url).toString());

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mBaseMraidAdView = MraidAdViewFactory.createMraidAdView(
                            mContext, AdView.this, false);

                    if (null != mBaseMraidAdView) {
                        mBaseMraidAdView.loadRichAdUrl(url);

                        LayoutParams webParams = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);

                        // Index 0 puts the web view under the countdown and buttons that createUi
                        // added.
                        addView(mBaseMraidAdView, 0, webParams);
                    }
                    else {
                        SLog.d("mraid", "mBaseMraidAdView is null");
                    }
                }
            });
        }
    }

    /**
     * Returns an empty string unless the current item is rich media; lookup errors also give an
     * empty string.
     */
    @Override
    public String getParams() {
        String params = "";

        try {
            AdItem adItem = mAdResponse.getAdItems()[mCurrentAdItemIndex];
            if (adItem != null && adItem.isRichMedia()) {
                params = adItem.getParams();
            }
        } catch (Exception e) {
        }

        return params;
    }

    /**
     * Fraction of the current item played. Example: 15000 ms of earlier items, 22500 played and a
     * 30000 ms item give 7500 / 30000 = 0.25. A missing response or a zero duration falls back to
     * 0.
     */
    @Override
    public float getVideoPlayedProgress() {
        float progress = 0;

        if (mAdPlayedDuration > 0) {
            try {
                int duration = getPrevAdDuration(mCurrentAdItemIndex);
                progress = (float) (mAdPlayedDuration - duration)
                        / mAdResponse.getAdItems()[mCurrentAdItemIndex].getDuration();
            } catch (Exception e) {
            }
        }

        return progress;
    }

    /**
     * The rich view asks the host to pause the video ad; mIsPausing remembers it for resume.
     */
    @Override
    public void pause() {
        mIsPausing = true;
        if(null != mAdListener){
            mAdListener.onPauseAdApplied();
        }
    }

    @Override
    public void resume() {
        // The resume goes to the host only after a pause this view applied.
        if (mIsPausing && null != mAdListener) {
            mAdListener.onResumeAdApplied();
        }
        mIsPausing = false;
    }

    /**
     * Only the last listener is kept, so an earlier share's result goes to the newest callback.
     * mContext must be an Activity.
     */
    @Override
    public void shareToWXFriend(String title,String imagepath,String content,String url,ShareStatusListener Listener) {
        if (getVideoAdServieHandler() != null) {
            mJSCallback = Listener;
            getVideoAdServieHandler().shareToWXFriend((Activity) mContext, title, imagepath,
                    content,url, adServiceListener);
        }
    }

    @Override
    public void shareToWXTimeLine(String title, String imagepath,String content,String url,final ShareStatusListener Listener) {
        if (getVideoAdServieHandler() != null) {
            mJSCallback = Listener;
            getVideoAdServieHandler().shareToWXTimeLine((Activity) mContext, title, imagepath,
                    content,url, adServiceListener);
        }
    }

    @Override
    public void showSharePanel(String title, String imagepath, String sinaContent, String url,boolean isShowWX,final ShareStatusListener callback) {
        if (getVideoAdServieHandler() != null) {
            mJSCallback = callback;
            getVideoAdServieHandler().showSharePanel((Activity) mContext,
                    title, imagepath, sinaContent,url,isShowWX, adServiceListener);
        }
    }

    /**
     * Builds the query string from AdUtils with no extra parameters.
     */
    @Override
    public String getUserKey() {
        return AdUtils.buildQueryString(null);
    }

    @Override
    public void onRichMediaPageLoaded() {
    }

    /**
     * Tells the page the current item's duration in whole seconds. Example: 15500 ms sends 15.
     */
    @Override
    public void onH5StageReady() {
        if (null != mBaseMraidAdView && null != mAdResponse
                && mAdResponse.getAdItems() != null && mAdResponse.getAdItems().length > mCurrentAdItemIndex) {
            AdItem adItem = mAdResponse.getAdItems()[mCurrentAdItemIndex];
            if (null != adItem) {
                mBaseMraidAdView.onVideoDurationChanged(adItem.getDuration() / 1000);
            }
        }
    }

    @Override
    public void onH5SkipAd() {
    }

    /**
     * An empty or "undefined" URL becomes the current item's tracked click URL, built as in
     * doClick. The page is opened on mHandler.
     */
    @Override
    public void viewMore(String newUrl) {
        SLog.d(TAG, new StringBuilder().append("mraid viewMore:").append(newUrl).toString());

        if (TextUtils.isEmpty(newUrl) || newUrl.equalsIgnoreCase("undefined")) {
            newUrl = getAdClickUrl();

            if (null != mAdResponse && null != newUrl) {
                int priority = mAdResponse.getAdItems()[mCurrentAdItemIndex].getPriority();
                String target = AdReporter.buildTargetParams(mAdResponse, priority);
                newUrl = AdUrlBuilder.buildClickUrl(newUrl, target, true, mAdRequest.getRequestId());
            }
        }

        final String newUrl1 = newUrl;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mAdListener) {
                    mAdListener.onLandingViewWillPresent();
                }

                openLandingPage(newUrl1, false);
            }
        });
    }

    /**
     * Removes the rich view and resets the detail and pause flags. The top-right block is made
     * visible again on mHandler, and a TYPE_IVB response also notifies the listener and closes.
     */
    public void removeRichMediaView() {
        mDisableDetail = false;
        mIsPausing = false;

        if (null != mBaseMraidAdView) {
            mBaseMraidAdView.destroy();
            mBaseMraidAdView = null;

            resume();

            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (null != rlTopRight && !rlTopRight.isShown()) {
                        rlTopRight.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        if (null != mAdResponse && mAdResponse.getType() == TYPE_IVB) {
            if (null != mAdListener) {
                mAdListener.onIvbDestoryed();
            }
            close();
        }
    }

    /**
     * Posts the removal so the view changes run on the handler thread.
     */
    @Override
    public void removeRichAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                removeRichMediaView();
            }
        });
    }

    /**
     * uiNumber 1 shows or hides the top-right block. uiNumber 2 turns the detail button on or off,
     * and mDisableDetail keeps updateCountDownUI from showing it again.
     */
    @Override
    public void setObjectViewable(int uiNumber, final boolean viewable) {
        SLog.d(TAG, new StringBuilder().append("mraid uiNumber:").append(uiNumber)
                .append(" viewable:").append(viewable).toString());

        if (uiNumber == 1) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != rlTopRight) {
                        if (viewable) {
                            rlTopRight.setVisibility(VISIBLE);
                        } else {
                            rlTopRight.setVisibility(GONE);
                        }
                    }
                }
            });
        } else if (uiNumber == 2) {
            if (null == detailButton)
                return;

            if (viewable) {
                mDisableDetail = false;
                if (!detailButton.isShown()) {
                    mHandler.sendEmptyMessage(MESSAGE_SHOW_DETAIL);
                }
            } else {
                mDisableDetail = true;
                if (detailButton.isShown()) {
                    mHandler.sendEmptyMessage(MESSAGE_HIDE_DETAIL);
                }
            }
        }
    }

    /**
     * The rich view's exposure is reported as index 0, the same call addPauseAd uses.
     */
    @Override
    public void richMediaViewPing() {
        isPinged = true;

        AdReporter.reportExposure(mAdResponse, 0, 0, true, false);
    }

    /**
     * Tells the rich view when the screen turns on, unlocks or turns off.
     */
    private class ScreenLockReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            SLog.d("MraidAdView", new StringBuilder().append("screen received:")
                    .append(action).toString());

            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                if(null != mBaseMraidAdView){
                    mBaseMraidAdView.onApplicationBecomeActive(
                            BaseMraidAdView.ActiveType.SCREEN_LIGTH);
                }
            }
            else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                if(null != mBaseMraidAdView){
                    mBaseMraidAdView.onApplicationBecomeActive(
                            BaseMraidAdView.ActiveType.SCREEN_LOCK);
                }
            }else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if(null != mBaseMraidAdView && null != mBaseMraidAdView){
                    mBaseMraidAdView.onApplicationResignActive(
                            BaseMraidAdView.ActiveType.SCREEN_LIGTH);
                    mBaseMraidAdView.onApplicationResignActive(
                            BaseMraidAdView.ActiveType.SCREEN_LOCK);
                }
            }
        }
    }

    // ////////////////////////////////////////////////////////////
    // 获取视频的vid对应的url列表
    // ////////////////////////////////////////////////////////////
    @Override
    public void getUrlsForVids(final String[] vids, final String jsCallbackMethod) {
        try {

            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        VidUrlFetcher vidUrlFetcher = null;
                        String vidJoinStr = TextUtils.join("|", vids);
                        vidUrlFetcher = new VidUrlFetcher(mAdRequest, vidJoinStr);

                        ArrayList<VidUrlFetcher.VidUrlEntry> result = vidUrlFetcher.fetch();

                        JSONObject returnParams = new JSONObject();

                        for (String vid : vids) {
                            for(VidUrlFetcher.VidUrlEntry item : result){
                                if(vid.equals(item.getVid())){
                                    returnParams.put(vid, item.getUrlList().get(0));
                                }
                            }
                        }

                        if(null != mBaseMraidAdView){
                            mBaseMraidAdView.injectJavaScript(
                                    new StringBuilder().append(jsCallbackMethod)
                                    .append("(").append(JSONObject.quote(returnParams.toString()))
                                    .append(")").toString());
                        }
                    } catch (Exception e) {
                    }
                }
            });
            t.start();
        } catch (Throwable e) {
        }
    }

    /**
     * A no-op; the splash countdown callback has no use in this view.
     */
    @Override
    public void cancelSplashAdCountdown() {
    }
}
