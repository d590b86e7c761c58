package com.tencent.qqlive.multimedia.tvkplayer.videoad;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.view.AdCountView;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdView;
import com.tencent.ads.view.ErrorCode;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKFactoryManager;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKConfigProcess;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkcommon.utils.HandlerThreadPool;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkcommon.utils.NetworkUtils;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ThreadPool;
import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.multimedia.tvkplayer.logic.TVKPlayerStrategy;
import com.tencent.qqlive.multimedia.tvkplayer.player.ITVKPlayerBase;
import com.tencent.qqlive.multimedia.tvkplayer.player.TVKPlayerBaseFactory;
import com.tencent.qqlive.multimedia.tvkplayer.renderview.TVKPlayerVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Plays a mid-roll ad break. Public calls and ad and player callbacks are posted to one handler
 * thread, and each handler checks the state under the lock before acting.
 */
public class VideoMidAdPlayImpl implements MidAd {
  private static final String TAG = "MediaPlayerMgr[TVKVideoMidAdPlayImpl.java]";

  private static final int AD_STATE_UNKNOWN = 1;
  private static final int AD_STATE_LOADING = 2;
  private static final int AD_STATE_HAVE_VALID_AD_CLIP = 3;
  private static final int AD_STATE_BEGIN_PLAY = 4;
  private static final int AD_STATE_PREPARED = 5;
  private static final int AD_STATE_START = 6;
  private static final int AD_STATE_PAUSEING = 7;
  private static final int AD_STATE_COMPLETED = 8;

  private static final int AD_STATE_FAILED = 10;
  private static final int AD_STATE_SLEEP = 11;

  private static final int PLAYER_TYPE_SYSTEM = 1;
  private static final int PLAYER_TYPE_SELF = 2;
  private static final int PLAYER_TYPE_SOFT_SELF = 3;

  private int state = AD_STATE_UNKNOWN;
  private MidAdView midAdView;
  private TVKPlayerVideoView videoView;

  private MidAdCallback listener;

  private ITVKPlayerBase player;
  private HandlerThread handlerThread;
  private Handler handler;

  private Context context;
  private boolean muted = false;
  private float volume = 1.0f;
  private long totalDuration = 0;

  private String vid;
  private int sourceType;
  private TVKPlayerVideoInfo videoInfo;
  private TVKUserInfo userInfo;
  private AdVideoItem[] items;
  /**
   * Starts true and can only be cleared, which happens in handleOpenAd.
   */
  private boolean jointPlay = true;
  private boolean loadFailed = false;

  /**
   * Index of the current clip in single-clip mode. In joint mode it stays 0.
   */
  private int adIndex = 0;
  private ArrayList<AdItem> adItems;

  private AdCountView countView;
  private int countdownMs;

  public VideoMidAdPlayImpl(Context context, ITVKVideoViewBase videoView) {
    this.context = context;
    this.videoView = (TVKPlayerVideoView) videoView;
    if (null != this.videoView) {
      this.videoView.addViewCallBack(viewCallback);
    }
    this.midAdView = new MidAdView(this.context, adListener);

    this.state = AD_STATE_UNKNOWN;

    // If no thread can be obtained, the constructor returns with no handler and no countdown view.
    // Every posted message is then ignored.
    try {
      this.handlerThread = HandlerThreadPool.getInstance().obtain("TVK_VMidAdPlay");
      this.handler = new MidAdEventHandler(this.handlerThread.getLooper());
    } catch (Throwable th) {
      Logger.i(TAG, "thread start failed ");
      return;
    }
    countView = new AdCountView(context);
  }

  @Override
  public void setVideoView(ITVKVideoViewBase view) {
    synchronized (this.lock) {
      if (null != view) {
        if (view instanceof TVKPlayerVideoView) {
          videoView = (TVKPlayerVideoView) view;
        } else {
          videoView = null;
        }
      } else {
        videoView = null;
      }
      if (videoView == null) {
        return;
      }
      videoView.removeViewCallBack(viewCallback);
      videoView.addViewCallBack(viewCallback);
      if (player != null) {
        player.updateRenderSurface(videoView);
      }
    }
  }

  @Override
  public int getParam(int key, int param) {
    return 0;
  }

  @Override
  public void setVolume(float volume) {
  }

  @Override
  public void setCallback(MidAdCallback callback) {
    synchronized (this.lock) {
      this.listener = callback;
    }
  }

  @Override
  public void setFullScreen(boolean fullscreen) {
    synchronized (this.lock) {
      if (null != this.midAdView) {
        this.midAdView.setFullScreen(fullscreen);
      }
    }
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    Logger.i(TAG, "onKeyEvent");
    synchronized (this.lock) {
      if (null != this.midAdView) {
        return this.midAdView.dispatchKeyEvent(event);
      }
    }
    Logger.i(TAG, "mAdView is null");
    return false;
  }

  @Override
  public void setExtra(Object extra) {
    synchronized (this.lock) {
      if (this.player != null) {
        this.player.updateRenderSurface(this.videoView);
      }
    }
  }

  @Override
  public void loadAd(int key, TVKPlayerVideoInfo videoInfo, String vid, TVKUserInfo userInfo, Object param) {
    synchronized (this.lock) {
      this.vid = vid;
      this.sourceType = key;
      this.videoInfo = videoInfo;
      this.userInfo = userInfo;
      postMessage(VIDEO_AD_LOAD_AD, 0, 0, null);
    }
  }

  @Override
  public boolean setEnabled(boolean enable) {
    return false;
  }

  @Override
  public void setUserInfo(TVKUserInfo userInfo) {
    synchronized (this.lock) {
      this.userInfo = userInfo;
    }
  }

  @Override
  public void start() {
    this.postMessage(VIDEO_AD_START, 0, 0, null);
  }

  @Override
  public void stop() {
    this.closeAd();
  }

  @Override
  public void pause() {
    this.postMessage(VIDEO_AD_PAUSE, 0, 0, null);
  }

  /** The mid-ad contract's name for getDuration. */
  @Override
  public long getDuration3() {
    return getDuration();
  }

  /**
   * Has no effect before a load or after a previous close. After close, the handler is gone, so
   * postMessage returns -1 and later calls do nothing.
   */
  @Override
  public void closeAd() {
    synchronized (this.lock) {
      if (this.state == AD_STATE_UNKNOWN) {
        Logger.e(TAG, "closeAd, state: " + this.state);
        return;
      }

      finishAd(AdView.SkipCause.OTHER_REASON);
      listener = null;
      try {
        if (null != handlerThread) {
          HandlerThreadPool.getInstance().recycle(handlerThread, handler);
          handlerThread = null;
        }
        if (null != handler) {
          handler.removeCallbacksAndMessages(null);
          handler = null;
        }
      } catch (Throwable e) {
      }
      context = null;
      videoView = null;
      if (null != countView) {
        countView.close();
        countView = null;
      }

      this.state = AD_STATE_UNKNOWN;
    }
  }

  @Override
  public void resume() {
  }

  @Override
  public void finish() {
  }

  @Override
  public void removeAdMidPage() {
  }

  @Override
  public void skipAd() {
    this.postMessage(VIDEO_AD_SKIPAD, 0, 0, null);
  }

  @Override
  public void release() {
  }

  @Override
  public boolean isLoading() {
    return false;
  }

  @Override
  public boolean isPaused() {
    synchronized (this.lock) {
      if (this.state == AD_STATE_PAUSEING) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean isPlaying() {
    synchronized (this.lock) {
      if (this.state == AD_STATE_START) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean isCompleted() {
    return false;
  }

  @Override
  public boolean isEnded() {
    return false;
  }

  @Override
  public boolean isWarnerVideo() {
    synchronized (this.lock) {
      if (null != this.midAdView) {
        return this.midAdView.isWarnerVideo();
      }
    }
    return false;
  }

  @Override
  public long getPosition() {
    return this.getPlayPosition();
  }

  public long getDuration() {
    synchronized (this.lock) {
      return this.totalDuration;
    }
  }

  @Override
  public void triggerInstantUi(Map<String, Object> param) {
    synchronized (this.lock) {
      if (null != this.midAdView) {
        this.midAdView.triggerInstantUI(param);
      }
    }
  }

  private final Object lock = new Object();

  private static final int PLAYER_EVENT_ON_COMPLETE = 0;
  private static final int PLAYER_SEEK_COMPLETED = 1;
  private static final int PLAYER_EVENT_ON_PREPARED = 2;
  private static final int PLAYER_SIZE_CHANGE = 3;
  private static final int PLAYER_BASE_PERMISSION_TIMEOUT = 4;
  private static final int PLAYER_INFO_NOMORE_DATA = 26;

  /**
   * Message ids for ad-side events and commands, kept apart from player event and error codes.
   */
  private static final int VIDEO_AD_ON_RECEIVED_AD = 0x12345679;
  private static final int VIDEO_AD_ON_VOLUME_CHANGE = 0x1234567A;
  private static final int VIDEO_AD_ON_FAILED = 0x1234567C;
  private static final int VIDEO_AD_ON_FULLSCREEN_CLICKED = 0x1234567D;
  private static final int VIDEO_AD_ON_LANDING_VIEW_CLOSED = 0x1234567E;
  private static final int VIDEO_AD_ON_LANDING_VIEW_WILL_PRESENT = 0x1234567F;
  private static final int VIDEO_AD_ON_PAUSE_APPLIED = 0x12345680;
  private static final int VIDEO_AD_ON_RESUME_APPLIED = 0x12345681;
  private static final int VIDEO_AD_ON_RETURN_CLICKED = 0x12345682;
  private static final int VIDEO_AD_ON_SKIP_AD_CLICKED = 0x12345683;
  private static final int VIDEO_AD_ON_WARNER_TIP_CLICKED = 0x12345684;
  private static final int VIDEO_AD_ON_FORCE_SKIP = 0x12345687;
  private static final int VIDEO_AD_SEEK_TO = 0x12345688;
  private static final int VIDEO_AD_LOAD_AD = 0x1234568A;
  private static final int VIDEO_AD_SKIPAD = 0x1234568C;
  private static final int VIDEO_AD_START = 0x1234568E;
  private static final int VIDEO_AD_PAUSE = 0x1234568F;

  private static final int VIDEO_AD_ACTIVITY_ONSTOP = 0x12345690;
  private static final int VIDEO_AD_ACTIVITY_ONRESTART = 0x12345691;

  private static final int VIDEO_AD_PLAY_COUNT_DOWN = 0x12345788;

  /**
   * Returns -1 without a handler, which happens when the thread could not be obtained or after
   * closeAd. The handler is read under the lock so closeAd cannot clear it midway.
   */
  private int postMessage(int what, int arg1, int arg2, Object obj) {
    synchronized (lock) {
      if (null == handler) {
        return -1;
      }
      ThreadPool.sendMessage(handler, what, arg1, arg2, obj);
    }
    return 0;
  }

  private AdListener adListener = new AdListener() {

    @Override
    public void onReceiveAd(AdVideoItem[] items, int maxVideoDuration) {
      postMessage(VIDEO_AD_ON_RECEIVED_AD, maxVideoDuration, 0, items);
    }

    @Override
    public int getDevice() {
      return NetworkUtils.getDeviceType();
    }

    @Override
    public void onReceiveAdSelector(int result) {
    }

    @Override
    public void onFailed(ErrorCode error) {
      postMessage(VIDEO_AD_ON_FAILED, 0, 0, error);
    }

    @Override
    public void onSkipAdClicked() {
      postMessage(VIDEO_AD_ON_SKIP_AD_CLICKED, 0, 0, null);
    }

    @Override
    public void onFullScreenClicked() {
      postMessage(VIDEO_AD_ON_FULLSCREEN_CLICKED, 0, 0, null);
    }

    @Override
    public void onReturnClicked() {
      postMessage(VIDEO_AD_ON_RETURN_CLICKED, 0, 0, null);
    }

    @Override
    public void onLandingViewClosed() {
      postMessage(VIDEO_AD_ON_LANDING_VIEW_CLOSED, 0, 0, null);
    }

    @Override
    public void onPauseApplied() {
      postMessage(VIDEO_AD_ON_PAUSE_APPLIED, 0, 0, null);
    }

    @Override
    public void onResumeApplied() {
      postMessage(VIDEO_AD_ON_RESUME_APPLIED, 0, 0, null);
    }

    @Override
    public void onLandingViewWillPresent() {
      postMessage(VIDEO_AD_ON_LANDING_VIEW_WILL_PRESENT, 0, 0, null);
    }

    @Override
    public void onLandingViewPresented() {
    }

    @Override
    public void onWarnerTipClick() {
      postMessage(VIDEO_AD_ON_WARNER_TIP_CLICKED, 0, 0, null);
    }

    @Override
    public void onVolumnChange(float volume) {
      postMessage(VIDEO_AD_ON_VOLUME_CHANGE, 0, 0, volume);
    }

    @Override
    public void onIvbDestoryed() {
    }

    @Override
    public int reportPlayPosition() {
      int pos = getPlayPosition();
      Logger.e(TAG, "reportPlayPosition, pos: " + pos);
      return pos;
    }

    // Answered synchronously on the caller's thread, because the result must be returned.
    @Override
    public Object onCustomCommand(String key, Object data) {
      if (null != listener) {
        return listener.onCustomCommand(key, data);
      }
      return null;
    }

    @Override
    public void onForceSkipAd(boolean allSkip) {
      postMessage(VIDEO_AD_ON_FORCE_SKIP, 0, 0, allSkip);
    }

    @Override
    public void onGetTickerInfoList(List<AdTickerInfo> list) {
    }

    @Override
    public void onSeekAd(int percent) {
      // seek mode 2: position given as a percentage
      postMessage(VIDEO_AD_SEEK_TO, percent, 2, null);
    }
  };

  /**
   * Starts only from PREPARED, or from PAUSEING after pause(). An already started ad is left
   * alone, and any other state fails the break with 1001.
   */
  private void handleStartPlay() {
    synchronized (this.lock) {
      if (this.state == AD_STATE_START) {
        return;
      }
      if (this.state != AD_STATE_PREPARED && this.state != AD_STATE_PAUSEING) {
        Logger.e(TAG, "handleStartPlay, state: " + this.state);
        finishAd(AdView.SkipCause.OTHER_REASON);
        this.state = AD_STATE_FAILED;
        if (null != listener) {
          listener.onProgress(1001, 0);
        }
        return;
      }

      if (null != videoView) {
        ThreadPool.runOnUiThread(new Runnable() {
          // The view and ad view are captured when the task is posted, so a later closeAd that
          // clears the fields does not affect this task.
          MidAdView midAdView = VideoMidAdPlayImpl.this.midAdView;
          TVKPlayerVideoView view = videoView;

          @Override
          public void run() {
            try {
              midAdView.attachTo((ViewGroup) view);
              ((ViewGroup) view).setBackgroundColor(Color.BLACK);
            } catch (Exception e) {
            }
          }
        });
      }

      // The state becomes START before the player starts. A start exception is only logged and
      // leaves the state at START.
      this.state = AD_STATE_START;
      try {
        this.player.updateRenderSurface(videoView);
        this.player.start();
      } catch (Exception e) {
        Logger.printStackTrace(TAG, e);
      }

      this.listener.onPlayStarted();
    }
  }

  private void handleOnReturnClicked(Message msg) {
    synchronized (this.lock) {
      if (this.state == AD_STATE_UNKNOWN) {
        Logger.e(TAG, "handleOnResumeApplied, state: " + this.state);
        return;
      }

      // In landscape the return button leaves full screen instead of returning.
      if (null != context && null != context.getResources() &&
          Configuration.ORIENTATION_LANDSCAPE == context.getResources().getConfiguration().orientation) {
        Logger.i(TAG, "handleOnReturnClicked ORIENTATION_LANDSCAPE, exit fullscreen");
        if (null != listener) {
          listener.onExitFullScreen();
        }
        return;
      }

      Logger.i(TAG, "handleOnReturnClicked, return");
      int progress = 0;
      try {
        progress = this.midAdView.getPlayedDuration();
      } catch (Exception e) {
        Logger.printStackTrace(TAG, e);
      } finally {
        // Runs in finally, so the listener hears the return even if reading the played duration
        // throws.
        if (listener != null) {
          listener.onReturnClicked(progress);
        }
      }

    }
  }

  private void handleOnResumeApplied(Message msg) {
    synchronized (this.lock) {
      if (this.state == AD_STATE_UNKNOWN) {
        Logger.e(TAG, "handleOnResumeApplied, state: " + this.state);
        return;
      }
      if (this.state == AD_STATE_PAUSEING) {
        try {
          // The surface may have been replaced while paused, so it is rebound before restarting.
          this.player.updateRenderSurface(videoView);
          this.player.start();
        } catch (Exception e) {
          Logger.printStackTrace(TAG, e);
        }
      }
    }
  }

  /**
   * Pauses the player but leaves the state at START. handleOnResumeApplied acts only in PAUSEING,
   * so it does not restart a player paused here.
   */
  private void handleOnPauseApplied(Message msg) {
    synchronized (this.lock) {
      if (this.state == AD_STATE_UNKNOWN) {
        Logger.e(TAG, "handleOnPauseApplied, state: " + this.state);
        return;
      }
      Logger.i(TAG, "handleOnPauseApplied, state:" + this.state);
      if (this.state == AD_STATE_START) {
        try {
          this.player.pause();
        } catch (Exception e) {
          Logger.printStackTrace(TAG, e);
        }
      }
    }
  }

  private void handleOnLandingViewWillPresent(Message msg) {
    synchronized (this.lock) {
      if (this.state == AD_STATE_UNKNOWN) {
        Logger.e(TAG, "handleOnLandingViewWillPresent, state: " + this.state);
        return;
      }
      // The listener is told before the ad pauses.
      if (listener != null) {
        listener.onLandingViewWillPresent();
      }
      Logger.i(TAG, "handleOnLandingViewWillPresent, state:" + this.state);
      if (this.state == AD_STATE_START) {
        try {
          this.player.pause();
        } catch (Exception e) {
          Logger.printStackTrace(TAG, e);
        }
      }
    }
  }

  private void handleOnLandingViewClosed(Message msg) {
    synchronized (this.lock) {
      if (this.state == AD_STATE_UNKNOWN) {
        Logger.e(TAG, "handleOnLandingViewClosed, state: " + this.state);
        return;
      }
      Logger.i(TAG, "handleOnLandingViewClosed, state:" + this.state);
      if (this.state == AD_STATE_PAUSEING) {
        try {
          this.player.updateRenderSurface(videoView);
          this.player.start();
        } catch (Exception e) {
          Logger.printStackTrace(TAG, e);
        }
      }

      if (listener != null) {
        listener.onLandingViewClosed();
      }
    }
  }

  private void handleOnFullScreenClicked(Message msg) {
    synchronized (this.lock) {
      if (this.state == AD_STATE_UNKNOWN) {
        Logger.e(TAG, "handleOnFullScreenClicked, state: " + this.state);
        return;
      }

      if (null != listener) {
        listener.onFullScreenClicked();
      }
    }
  }

  /**
   * Skip all: the player is paused, the break completes and onError(0) is called. Skip one: joint
   * mode seeks to the next clip inside the stream. Single-clip mode advances adIndex and either
   * completes with the played duration or plays the next clip.
   */
  private void handleOnForceSkipAd(Message msg) {
    synchronized (this.lock) {
      if (this.state == AD_STATE_UNKNOWN) {
        Logger.e(TAG, "handleOnForceSkipAd, state: " + this.state);
        return;
      }

      boolean all = (Boolean) msg.obj;
      Logger.i(TAG, "handleOnForceSkipAd: skipAll: " + all);

      if (all) {
        if (this.state == AD_STATE_START) {
          try {
            player.pause();
          } catch (Exception e) {
            Logger.printStackTrace(TAG, e);
          }
        }
        this.state = AD_STATE_COMPLETED;
        finishAd(AdView.SkipCause.FORCE_SKIP);
        if (null != listener) {
          listener.onError(0);
        }
      } else {
        if (jointPlay) {
          if (player != null) {
            try {
              player.seekToNextClip();
            } catch (Exception e) {
              Logger.printStackTrace(TAG, e);
            }
          }
        } else {
          adIndex++;
          if (adIndex == adItems.size()) {
            int duration = 0;
            if (null != this.midAdView) {
              duration = this.midAdView.getPlayedDuration();
              this.midAdView.informAdFinished();
            }
            this.state = AD_STATE_COMPLETED;
            finishAd(AdView.SkipCause.FORCE_SKIP);
            if (null != listener) {
              listener.onError(duration);
            }
          } else {
            playSingleAd();
          }
        }
      }
    }
  }

  private void handleOnWarnerTipClick(Message msg) {
    synchronized (this.lock) {
      if (this.state == AD_STATE_UNKNOWN) {
        Logger.e(TAG, "handleOnWarnerTipClick, state: " + this.state);
        return;
      }
      Logger.i(TAG, "handleOnWarnerTipClick.");
      if (listener != null) {
        listener.onWarnerTipClick();
      }
    }
  }

  /**
   * Skipping is honoured only when the ad's video duration is below the configured minimum. For
   * example, a minimum of 30 allows skipping a 15 ad but not a 45 ad. A warner video under the
   * special-case flag is refused as well. The listener's onResult carries progress, whether the
   * skip happened and the warner flag.
   */
  private void handleOnSkipAdClicked(Message msg) {
    synchronized (this.lock) {
      if (this.state == AD_STATE_UNKNOWN) {
        Logger.e(TAG, "handleOnSkipAdClicked, state: " + this.state);
        return;
      }

      TVKMediaPlayerConfig.AdConfig adConfig = TVKConfigProcess.getAdConfig(videoInfo.getCid());
      if (null == adConfig) {
        Logger.e(TAG, "handleOnSkipAdClicked, config is null ");
        return;
      }

      int videoDuration = 0;
      if (null != this.midAdView) {
        videoDuration = this.midAdView.getVideoDuration();
      }

      Logger.i(TAG, "handleOnSkipAdClicked, videoDuration: " + videoDuration + "minvideosize_skip: " + adConfig.min_videosize_for_can_skip_video);

      int progress = 0;
      if (null != this.midAdView) {
        progress = this.midAdView.getPlayedDuration();
      }

      if (videoDuration < adConfig.min_videosize_for_can_skip_video) {
        if (null != this.midAdView && this.midAdView.isWarnerVideo() && adConfig.isSpecielDealForSkipWarner) {
          if (null != listener) {
            listener.onResult(progress, false, this.midAdView.isWarnerVideo());
          }
        } else {
          if (null != this.midAdView) {
            this.midAdView.informAdSkipped(AdView.SkipCause.USER_SKIP);
          }
          try {
            this.player.pause();
          } catch (Exception e) {
          }
          if (null != listener && null != this.midAdView) {
            listener.onResult(progress, true, this.midAdView.isWarnerVideo());
          }
        }
      } else {
        if (null != listener && null != this.midAdView) {
          listener.onResult(progress, false, this.midAdView.isWarnerVideo());
        }
      }
    }
  }

  /**
   * Set only by restoreSleepState.
   */
  private boolean pendingNotify = false;

  /**
   * Accepted only while LOADING with at least one item. Otherwise the break ends as completed,
   * with onError(0). totalDuration sums the items' durations, and the ticker gets only the first
   * URL of each item. Example: items of 15000 and 30000 give 45000.
   */
  private int handleOnReceiveAd(Message msg) {
    synchronized (this.lock) {
      this.items = (AdVideoItem[]) msg.obj;

      if (this.state != AD_STATE_LOADING || null == items || items.length <= 0) {
        Logger.e(TAG, "handleOnReceiveAd, state: " + this.state);
        finishAd(AdView.SkipCause.OTHER_REASON);
        this.state = AD_STATE_COMPLETED;
        if (null != listener) {
          listener.onError(0);
        }
        return -1;
      }

      this.state = AD_STATE_HAVE_VALID_AD_CLIP;

      List<String> epInfo = new ArrayList();
      for (int i = 0; i < items.length; ++i) {
        totalDuration += items[i].getDuration();
        epInfo.add(items[i].getUrlList().get(0));
      }

      if (null != listener) {
        TVKMediaPlayerConfig.AdConfig adConfig = TVKConfigProcess.getAdConfig(videoInfo.getCid());
        listener.onTickerReady(epInfo, totalDuration, adConfig.play_mid_ad_countdown_time * 1000);
      }
    }
    Logger.i(TAG, "handleOnReceiveAd, finish.");
    return 0;
  }

  /**
   * Only the first load from UNKNOWN proceeds. A second load fails the break with 1001.
   */
  private void handleLoadAd(Message msg) {
    synchronized (this.lock) {
      if (this.state != AD_STATE_UNKNOWN) {
        Logger.e(TAG, "handleLoadAd, state: " + this.state);
        finishAd(AdView.SkipCause.OTHER_REASON);
        this.state = AD_STATE_FAILED;
        if (null != this.listener) {
          this.listener.onFinished(1001, false);
        }
        return;
      }

      this.state = AD_STATE_LOADING;
      // The config value is multiplied by 1000, so 3 gives a 3000 ms countdown. A zero value opens
      // the ad on the first 200 ms tick.
      this.countdownMs = TVKConfigProcess.getAdConfig(videoInfo.getCid()).play_mid_ad_countdown_time * 1000;
      this.midAdView.loadAd(sourceType, videoInfo, vid, userInfo);
    }
  }

  private void handleSkipAd(Message msg) {
    synchronized (this.lock) {
      if (this.state == AD_STATE_UNKNOWN) {
        Logger.e(TAG, "handleSkipAd, state: " + this.state);
        return;
      }

      this.state = AD_STATE_COMPLETED;
      finishAd(AdView.SkipCause.USER_SKIP);
    }
  }

  /**
   * Seeking needs an opened player. arg1 is the target and arg2 the seek mode, both passed through
   * unchanged.
   */
  private void handleSeekTo(Message msg) {
    synchronized (this.lock) {
      if (this.state != AD_STATE_PREPARED && this.state != AD_STATE_START && this.state != AD_STATE_PAUSEING) {
        Logger.e(TAG, "handleSeekTo, state: " + this.state);
        return;
      }
      try {
        player.seekTo(msg.arg1, msg.arg2);
      } catch (Exception e) {
        Logger.printStackTrace(TAG, e);
      }
    }
  }

  /**
   * Codes 101 and 200 mark the load as failed. The listener's onFinished flag is true only for
   * 200.
   */
  private void handleOnFailed(Message msg) {
    synchronized (this.lock) {
      if (this.state == AD_STATE_UNKNOWN) {
        Logger.e(TAG, "handleOnFailed, state: " + this.state);
        return;
      }
      ErrorCode errorCode = (ErrorCode) msg.obj;
      if (101 == errorCode.getCode() || 200 == errorCode.getCode()) {
        this.loadFailed = true;
      }
      finishAd(AdView.SkipCause.OTHER_REASON);
      this.state = AD_STATE_FAILED;
      if (null != this.listener) {
        this.listener.onFinished(errorCode.getCode(), errorCode.getCode() == 200);
      }
    }
  }

  /**
   * The volume is always stored, so a player created later picks it up. Applying it to the player
   * depends on the numeric order of the state constants: UNKNOWN through BEGIN_PLAY are 1 to 4 and
   * have no running player yet.
   */
  private void handleOnVolumeChange(Message msg) {
    synchronized (this.lock) {
      if (this.state == AD_STATE_UNKNOWN) {
        Logger.e(TAG, "handleOnVolumeChange, state: " + this.state);
        return;
      }

      this.volume = (Float) msg.obj;
      if (this.state <= AD_STATE_BEGIN_PLAY) {
        Logger.e(TAG, "handlePause, state: " + this.state);
        return;
      }

      if (null != player) {
        player.setAudioGainRatio(this.volume);
      }
    }
  }

  /**
   * Only a started ad can be paused. This is the only path to PAUSEING, which the resume and
   * landing-view handlers rely on.
   */
  private void handlePause() {
    synchronized (this.lock) {
      if (this.state != AD_STATE_START) {
        Logger.e(TAG, "handlePause, state: " + this.state);
        return;
      }
      this.state = AD_STATE_PAUSEING;
      try {
        this.player.pause();
      } catch (Exception e) {
        Logger.printStackTrace(TAG, e);
      }
    }
  }

  private void handlePlayerError(Message msg) {
    synchronized (this.lock) {
      if (this.state == AD_STATE_UNKNOWN) {
        Logger.e(TAG, "handlePlayerError, state: " + this.state);
        return;
      }

      int progress = 0;
      if (null != this.midAdView) {
        progress = this.midAdView.getPlayedDuration();
        // These player errors are reported to the ad view as stuck playback, and every other error
        // as failed playback. The listener gets the player's last error number and the played
        // duration.
        if (112142 == msg.what
            || 112141 == msg.what
            || 113011 == msg.what
            || 113010 == msg.what
            || 113009 == msg.what
            || 113016 == msg.what) {
          this.midAdView.informAdSkipped(AdView.SkipCause.PLAY_STUCK);
        } else {
          this.midAdView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
        }
      }

      if (null != this.listener) {
        int errCode = 0;
        if (null != this.player) {
          errCode = player.getLastErrNO();
        }
        this.listener.onProgress(errCode, progress);
      }

      finishAd(AdView.SkipCause.PLAY_FAILED);
      this.state = AD_STATE_FAILED;
    }
  }

  private void playSingleAd() {
    // Callers already hold the lock. The state must be HAVE_VALID_AD_CLIP and adIndex must point
    // at an existing clip. Missing items or an index past the end report 1000, and a wrong state
    // reports 1001.
    if (this.state != AD_STATE_HAVE_VALID_AD_CLIP || null == adItems || adIndex >= adItems.size()) {
      Logger.e(TAG, "doPlayForSinglePlay, adstate:" + this.state + ", index:" + adIndex);
      finishAd(AdView.SkipCause.PLAY_FAILED);
      this.state = AD_STATE_FAILED;
      if (null != listener) {
        listener.onProgress(adItems == null || adIndex >= adItems.size() ? 1000 : 1001, 0);
      }
      return;
    }

    try {
      Logger.i(TAG, "doPlayForSinglePlay, Ad doPlay");

      String url = adItems.get(adIndex).getUrl();
      if (TextUtils.isEmpty(url)) {
        throw new Exception("url is NULL");
      }

      // Each clip gets a new player, so volume and mute are reapplied through createPlayer.
      resetPlayer();

      this.state = AD_STATE_BEGIN_PLAY;
      // Kept so restoreSleepState can reopen the same clip after the surface comes back.
      currentUrl = adItems.get(adIndex).getUrl();
      this.player.openPlayerByURL(currentUrl, null, 0, 0);
    } catch (Exception e) {
      Logger.printStackTrace(TAG, e);
      Logger.e(TAG, "doPlayForSinglePlay, exception happed " + e.toString());
      int progress = this.midAdView.getPlayedDuration();
      finishAd(AdView.SkipCause.PLAY_FAILED);
      this.state = AD_STATE_FAILED;
      if (null != listener) {
        listener.onProgress(1002, progress);
      }
    }
  }

  private String currentUrl = null;

  private void playJointUrl(String url) {
    if (TextUtils.isEmpty(url) || this.state != AD_STATE_HAVE_VALID_AD_CLIP) {
      Logger.e(TAG, "doPlayForJointPlay, adstate:" + this.state);
      int progress = this.midAdView.getPlayedDuration();
      finishAd(AdView.SkipCause.OTHER_REASON);
      this.state = AD_STATE_FAILED;
      if (null != listener) {
        listener.onProgress(TextUtils.isEmpty(url) ? 1000 : 1001, progress);
      }
      return;
    }
    currentUrl = url;
    try {
      Logger.i(TAG, "doPlayForJointPlay, Ad doPlay");
      resetPlayer();
      this.state = AD_STATE_BEGIN_PLAY;
      this.player.openPlayerByURL(url, null, 0, 0);
    } catch (Exception e) {
      Logger.printStackTrace(TAG, e);
      Logger.i(TAG, "doPlayForJointPlay, exception happed " + e.toString());
      int progress = this.midAdView.getPlayedDuration();
      finishAd(AdView.SkipCause.PLAY_FAILED);
      this.state = AD_STATE_FAILED;
      if (null != listener) {
        listener.onProgress(1002, progress);
      }
    }
  }

  private void handleOpenAd() {
    synchronized (this.lock) {
      if (this.state != AD_STATE_HAVE_VALID_AD_CLIP) {
        Logger.e(TAG, "handleOpenAd, state: " + this.state);
        finishAd(AdView.SkipCause.OTHER_REASON);
        this.state = AD_STATE_FAILED;
        if (null != this.listener) {
          this.listener.onProgress(1001, 0);
        }
        return;
      }

      List<String> epInfo = new ArrayList();
      boolean isCaches = true;
      for (int i = 0; i < items.length; ++i) {
        epInfo.add(items[i].getUrlList().get(0));
        if (!items[i].isCache()) {
          isCaches = false;
        }
      }

      boolean isStreaming = false;
      if (items.length == 1 && items[0].isStreaming()) {
        isStreaming = true;
      }
      TVKMediaPlayerConfig.AdConfig adConfig = TVKConfigProcess.getAdConfig(videoInfo.getCid());

      // Joint play, meaning one packed URL for all clips, needs four things: the "self" mid-ad
      // player in config, a usable self player, use_joint_play, and not a single streaming item.
      // Once cleared, jointPlay stays false for this instance.
      if (!TVKMediaPlayerConfig.AdPlayerConfig.instance.mid_ad_player.equalsIgnoreCase("self") ||
          !TVKPlayerStrategy.isSelfPlayerAvailable(context) ||
          !TVKMediaPlayerConfig.AdPlayerConfig.instance.use_joint_play ||
          isStreaming) {
        jointPlay = false;
      }

      try {

        // The download proxy is used only when at least one item is not cached, the ad config
        // allows downloading, the proxy is on and P2P exists. If the proxy returns no local URL,
        // the packed direct URLs are used instead.
        if (!isCaches &&
            adConfig.is_use_download &&
            TVKMediaPlayerConfig.PlayerConfig.use_proxy.getValue() &&
            TVKFactoryManager.getPlayManager() != null &&
            TVKFactoryManager.getPlayManager().isExistP2P()) {
          Logger.i(TAG, "use download local proxy ");

          if (null != TVKFactoryManager.getPlayManager()) {
            TVKFactoryManager.getPlayManager().setCookie(userInfo.getLoginCookie());
            TVKFactoryManager.getPlayManager().pushEvent(6);

            String urlList = AdItemPacker.buildAdvPlayParams(this.items);
            String localPlayUrl = TVKFactoryManager.getPlayManager().startAdvPlay(urlList);
            if (jointPlay) {
              String jointUrl;
              if (TextUtils.isEmpty(localPlayUrl)) {
                jointUrl = AdItemPacker.buildJointUrl(this.items);
              } else {
                ArrayList<String> localUrlPlayInfo = AdItemPacker.parseUrls(localPlayUrl);
                jointUrl = AdItemPacker.packJointUrl(this.items, localUrlPlayInfo);
              }
              playJointUrl(jointUrl);
            } else {
              if (TextUtils.isEmpty(localPlayUrl)) {
                adItems = AdItemPacker.buildItemList(this.items);
              } else {
                ArrayList<String> localUrlPlayInfo = AdItemPacker.parseUrls(localPlayUrl);
                adItems = AdItemPacker.packAdItems(this.items, localUrlPlayInfo);
              }
              playSingleAd();
            }
          }
        } else {
          if (jointPlay) {
            playJointUrl(AdItemPacker.buildJointUrl(this.items));
            return;
          }
          adItems = AdItemPacker.buildItemList(this.items);
          playSingleAd();
          return;
        }
      } catch (Exception e) {
        Logger.e(TAG, "onReceiveAd, pack Exception");
        finishAd(AdView.SkipCause.PLAY_FAILED);
        this.state = AD_STATE_FAILED;
        if (null != this.listener) {
          this.listener.onProgress(999, 0);
        }
      }
    }
    Logger.i(TAG, "handleOpenAd, finish.");
  }

  private int playerType = PLAYER_TYPE_SYSTEM;

  private void createPlayer(int type) {
    synchronized (this.lock) {
      if (PLAYER_TYPE_SYSTEM == type) {
        Logger.i(TAG, "createPlayer, create system player");
        this.player = TVKPlayerBaseFactory.CreateSystemMediaPlayer(context, videoView);
      } else if (PLAYER_TYPE_SOFT_SELF == type) {
        this.player = TVKPlayerBaseFactory.CreateSelfDevelopedMediaPlayer(context);
        this.player.forcedToSoftwareDecoder();
      } else {
        Logger.i(TAG, "createPlayer, create self player");
        this.player = TVKPlayerBaseFactory.CreateSelfDevelopedMediaPlayer(context);
      }

      this.player.setPlayerCallBack(playerCallback);
      // Software decoding is forced when hardware decoding is disabled for the device or the
      // mid-ad config turns it off, in addition to the soft_self type.
      if (!TVKPlayerStrategy.isEnabledHWDec(context)) {
        this.player.forcedToSoftwareDecoder();
      }
      if (!TVKMediaPlayerConfig.PlayerConfig.is_mid_ad_use_ha.getValue()) {
        this.player.forcedToSoftwareDecoder();
      }
      TVKMediaPlayerConfig.AdConfig adConfig = TVKConfigProcess.getAdConfig(videoInfo.getCid());

      player.setExtraParameters(14,
          TVKMediaPlayerConfig.PlayerConfig.buffer_pool_ad.getValue());
      // The timeout is scaled by 1000 here and by 1000 * 1000 below. A value of 10 gives 10000 and
      // 10000000.
      player.setExtraParameters(45,
          adConfig.max_adplay_timeout * 1000, adConfig.max_adretry_times, 0L);
      player.setExtraParameters(44,
          adConfig.max_adplay_timeout * 1000 * 1000);
      player.setExtraParameters(46,
          adConfig.max_adloading_timeout * 1000);
      player.setExtraParameters(3, 99);
      player.setExtraParameters(1,
          TVKMediaPlayerConfig.PlayerConfig.min_buffering_time.getValue());
      player.setExtraParameters(2,
          TVKMediaPlayerConfig.PlayerConfig.max_buffering_time.getValue());
      player.setExtraParameters(6,
          TVKMediaPlayerConfig.PlayerConfig.ad_primary_url_retry_times.getValue());
      player.setExtraParameters(7,
          TVKMediaPlayerConfig.PlayerConfig.ad_bak_url_retry_times.getValue());
      player.setExtraParameters(8,
          TVKMediaPlayerConfig.PlayerConfig.ad_max_retry_times_once.getValue());
      if (TVKMediaPlayerConfig.PlayerConfig.least_buffer_size_for_seeking.getValue() > 0) {
        player.setExtraParameters(21,
            TVKMediaPlayerConfig.PlayerConfig.least_buffer_size_for_seeking.getValue());
      }
      if (TVKMediaPlayerConfig.PlayerConfig.hls_keep_alive.getValue()) {
        player.setExtraParameters(31, 1);
      }
      if (TVKMediaPlayerConfig.PlayerConfig.is_calculate_sample_diff.getValue()) {
        player.setExtraParameters(40, 1);
      }

      // These values can change before any player exists, so they are applied each time a player
      // is created.
      if (muted) {
        player.setOutputMute(muted);
      }

      if (volume != 1.0f) {
        player.setAudioGainRatio(volume);
      }
    }
  }

  /**
   * Stops the old player and chooses the type again for each clip. The system player is used when
   * the self player is unavailable or the config says "system". Unknown config values fall back to
   * the self player. The choice is stored so a restore after sleep recreates the same kind.
   */
  private void resetPlayer() {
    try {
      if (player != null) {
        player.stop();
      }
    } catch (Exception e) {
    }
    int playerType;
    if (!TVKPlayerStrategy.isSelfPlayerAvailable(context)) {
      playerType = PLAYER_TYPE_SYSTEM;
    } else if ("system".equalsIgnoreCase(TVKMediaPlayerConfig.AdPlayerConfig.instance.mid_ad_single_player)) {
      playerType = PLAYER_TYPE_SYSTEM;
    } else if ("self".equalsIgnoreCase(TVKMediaPlayerConfig.AdPlayerConfig.instance.mid_ad_single_player)) {
      playerType = PLAYER_TYPE_SELF;
    } else if ("soft_self".equalsIgnoreCase(TVKMediaPlayerConfig.AdPlayerConfig.instance.mid_ad_single_player)) {
      playerType = PLAYER_TYPE_SOFT_SELF;
    } else {
      playerType = PLAYER_TYPE_SELF;
    }

    this.playerType = playerType;
    createPlayer(playerType);
  }

  /**
   * A joint stream or the last single clip ends the break. Completion is reported through onError
   * with the played duration. Otherwise the state is reset to HAVE_VALID_AD_CLIP so playSingleAd
   * accepts the next clip.
   */
  private void handleOnComplete(Message msg) {
    synchronized (this.lock) {
      if (this.state == AD_STATE_UNKNOWN) {
        Logger.e(TAG, "handleOnComplete, state: " + this.state);
        return;
      }

      if (jointPlay || (!jointPlay && adIndex == adItems.size() - 1)) {
        int duration = 0;
        if (null != this.midAdView) {
          duration = this.midAdView.getPlayedDuration();
          this.midAdView.informAdFinished();
        }
        // No skip cause is passed because the view was already told the ad finished.
        finishAd(null);
        this.state = AD_STATE_COMPLETED;
        if (null != this.listener) {
          this.listener.onError(duration);
        }
      } else {
        adIndex++;
        this.state = AD_STATE_HAVE_VALID_AD_CLIP;
        playSingleAd();
      }
    }
  }

  /**
   * Accepts only a player that was opened in BEGIN_PLAY. Anything else fails the break with 1002.
   * A return of 0 means the handler should go on to handleStartPlay.
   */
  private int handleAdOnPrepared(Message msg) {
    synchronized (this.lock) {
      if (this.state != AD_STATE_BEGIN_PLAY) {
        Logger.e(TAG, "handleAdOnPrepared, state: " + this.state);
        int progress = this.midAdView.getPlayedDuration();
        finishAd(AdView.SkipCause.PLAY_FAILED);
        this.state = AD_STATE_FAILED;
        if (null != this.listener) {
          this.listener.onProgress(1002, progress);
        }
        return -1;
      }

      this.state = AD_STATE_PREPARED;

      if (pendingNotify && this.listener != null) {
        this.listener.onStart();
        pendingNotify = false;
      }

      if (jointPlay) {
        this.midAdView.informAdPrepared();
        if (this.listener != null) {
          this.listener.onTimeUpdate(0, totalDuration);
        }
      } else {
        if (adIndex != 0) {
          // later clips start here directly, so the caller must not start them again
          try {
            this.player.updateRenderSurface(videoView);
            this.player.start();
            this.state = AD_STATE_START;
          } catch (Exception e) {
            Logger.e(TAG, "Ad start exception! " + e.toString());
            int progress = this.midAdView.getPlayedDuration();
            finishAd(AdView.SkipCause.PLAY_FAILED);
            this.state = AD_STATE_FAILED;
            if (null != this.listener) {
              this.listener.onProgress(1002, progress);
            }
          }
          return -1;
        } else {
          this.midAdView.informAdPrepared();
          if (this.listener != null) {
            this.listener.onTimeUpdate(0, totalDuration);
          }
        }
      }
    }
    return 0;
  }

  private void stopPlayer() {
    if (null != this.player) {
      try {
        this.player.stop();
      } catch (Exception e) {
        Logger.printStackTrace(TAG, e);
      }
    }
  }

  /**
   * Tells the ad view why the break ended, if a cause is given, closes it and stops the player.
   * The state is not changed here; each caller sets it.
   */
  private void finishAd(AdView.SkipCause cause) {
    if (null != this.midAdView) {
      if (null != cause) {
        this.midAdView.informAdSkipped(cause);
      }
      this.midAdView.close();
    }
    stopPlayer();
  }

  /**
   * Holds the state in effect when the surface went away. It is reset to UNKNOWN after a restore.
   */
  private int savedState = AD_STATE_UNKNOWN;
  private long savedPosition = 0;

  /**
   * Called when the surface is destroyed. It records the current state so restoreSleepState can
   * resume from it. A pending countdown is cancelled but its remaining time is kept. A player that
   * is still opening is stopped. A playing or paused player only has its position saved, and the
   * player is recreated on restore.
   */
  private void handleSleep(Message msg) {
    synchronized (this.lock) {
      this.savedState = this.state;
      this.state = AD_STATE_SLEEP;

      switch (this.savedState) {
        case AD_STATE_UNKNOWN:
        case AD_STATE_LOADING:
        case AD_STATE_COMPLETED:
        case 9:
        case AD_STATE_FAILED:
          break;

        case AD_STATE_HAVE_VALID_AD_CLIP:
          if (null != handler) {
            handler.removeMessages(VIDEO_AD_PLAY_COUNT_DOWN);
          }
          break;
        case AD_STATE_BEGIN_PLAY:
        case AD_STATE_PREPARED:
          stopPlayer();
          break;
        case AD_STATE_START:
        case AD_STATE_PAUSEING:
          if (null != player) {
            savedPosition = player.getCurrentPositionMs();
          }
          break;
        default:
          break;
      }
    }
  }

  /**
   * Runs only if handleSleep ran first. A countdown resumes with its remaining time, but only if
   * some time is left. Any playing state reopens currentUrl on a fresh player of the remembered
   * type at the saved position. The state is forced to BEGIN_PLAY so handleAdOnPrepared accepts
   * the prepare event.
   */
  private void restoreSleepState(Message msg) {
    synchronized (this.lock) {
      if (this.state != AD_STATE_SLEEP) {
        return;
      }
      this.state = this.savedState;
      this.savedState = AD_STATE_UNKNOWN;

      switch (this.state) {
        case AD_STATE_UNKNOWN:
        case AD_STATE_COMPLETED:
        case AD_STATE_FAILED:
          break;
        case AD_STATE_HAVE_VALID_AD_CLIP:
          if (countdownMs > 0) {
            ThreadPool.sendMessageDelayed(handler, VIDEO_AD_PLAY_COUNT_DOWN, 0, 0, null, 200);
          }
          break;
        case AD_STATE_BEGIN_PLAY:
        case AD_STATE_PREPARED:
        case AD_STATE_START:
        case AD_STATE_PAUSEING:
          // Makes handleAdOnPrepared call the listener's onStart once the reopened player is
          // prepared.
          pendingNotify = true;
          try {
            createPlayer(playerType);
            this.state = AD_STATE_BEGIN_PLAY;
            this.player.openPlayerByURL(currentUrl, null, savedPosition, 0);
          } catch (Exception e) {
            Logger.printStackTrace(TAG, e);
            Logger.i(TAG, "doPlayForJointPlay, exception happed " + e.toString());
            int progress = this.midAdView.getPlayedDuration();
            finishAd(AdView.SkipCause.PLAY_FAILED);
            this.state = AD_STATE_FAILED;
            if (null != listener) {
              listener.onProgress(1002, progress);
            }
          }
          break;
        default:
          break;
      }
    }
  }

  /**
   * With open true, this shows the countdown and schedules the first tick. Each later tick
   * subtracts 200 ms and reschedules itself. A tick that finds no time left closes the view and
   * returns 1, which makes the handler open the ad. Example: 3000 ms takes 15 ticks to reach 0,
   * and the 16th tick (about 3.2 s in) opens the ad. The shown value never drops below 1000, so
   * 600 ms left still displays 1000.
   */
  private int updateCountdown(boolean open) {
    synchronized (this.lock) {
      if (open) {
        if (countView != null) {
          countView.setCountDown(countdownMs < 1000 ? 1000 : countdownMs);
          countView.attachTo(videoView);
        }
        if (listener != null) {
          listener.onSeek((long) countdownMs);
        }
      } else {
        if (countdownMs <= 0) {
          if (countView != null) {
            countView.close();
            // The view is dropped once the countdown ends, so later calls to this method skip the
            // view and only notify the listener.
            countView = null;
          }
          if (listener != null) {
            listener.onStart();
          }
          return 1;
        }

        countdownMs -= 200;
        if (countView != null) {
          countView.setCountDown(countdownMs < 1000 ? 1000 : countdownMs);
        }
        if (listener != null) {
          listener.onSeek((long) countdownMs);
        }
      }

      if (null != handler) {
        ThreadPool.sendMessageDelayed(handler, VIDEO_AD_PLAY_COUNT_DOWN, 0, 0, null, 200);
      }
    }
    return 0;
  }

  /**
   * Position is 0 outside START, PAUSEING and COMPLETED. In joint mode the player already plays
   * one stream for the whole break. In single-clip mode the durations of the clips already played
   * are added to the current player position. Example: clips of 15000 and 20000, playing clip
   * index 2 at 3000, gives 38000.
   */
  private int getPlayPosition() {
    synchronized (this.lock) {
      if (this.state != AD_STATE_START && this.state != AD_STATE_PAUSEING && this.state != AD_STATE_COMPLETED) {
        return 0;
      }

      if (jointPlay) {
        return (int) player.getCurrentPositionMs();
      }

      int position = 0;
      for (int i = 0; i < adIndex; i += 1) {
        position += (int) adItems.get(i).getDuration();
      }

      position += (int) player.getCurrentPositionMs();
      return position;
    }
  }

  private class MidAdEventHandler extends Handler {

    MidAdEventHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(final Message msg) {
      Logger.i(TAG, "TVKVideoMidAdPlayImpl, EventHandler, msg.what: " + msg.what);
      synchronized (lock) {
        // While the surface is gone, every message is dropped except a received ad, a load failure
        // and the restart signal. So clicks, pauses, player events and countdown ticks that arrive
        // during sleep are lost, not queued.
        if (state == AD_STATE_SLEEP &&
            msg.what != VIDEO_AD_ON_RECEIVED_AD &&
            msg.what != VIDEO_AD_ON_FAILED &&
            msg.what != VIDEO_AD_ACTIVITY_ONRESTART) {
          Logger.i(TAG, "mid ad sleeping, no response, msg.what: " + msg.what);
          return;
        }
      }
      switch (msg.what) {
        case VIDEO_AD_LOAD_AD:
          handleLoadAd(msg);
          break;
        case VIDEO_AD_SKIPAD:
          handleSkipAd(msg);
          break;
        case VIDEO_AD_SEEK_TO:
          handleSeekTo(msg);
          break;
        case VIDEO_AD_PAUSE:
          handlePause();
          break;
        case PLAYER_EVENT_ON_COMPLETE:
          handleOnComplete(msg);
          break;
        case PLAYER_EVENT_ON_PREPARED:
          // Later clips in single-clip mode are started inside handleAdOnPrepared, which then
          // returns -1. Only the joint URL or the first clip reaches handleStartPlay, which makes
          // the listener's onPlayStarted fire once per ad break.
          if (0 == handleAdOnPrepared(msg)) {
            handleStartPlay();
          }
          break;
        case 20:
        case 21:
        case 22:
        case 23:
          Logger.i(TAG, "TVKVideoMidAdPlayImpl Ad Info arrives: " + msg.what);
          break;
        case PLAYER_SIZE_CHANGE:
          Logger.i(TAG, "TVKVideoMidAdPlayImpl Ad PLAYER_SIZE_CHANGE arrives: " + msg.what);
          break;
        case PLAYER_SEEK_COMPLETED:
          Logger.i(TAG, "TVKVideoMidAdPlayImpl Ad PLAYER_SEEK_COMPLETED arrives: " + msg.what);
          break;
        case PLAYER_BASE_PERMISSION_TIMEOUT:
          Logger.i(TAG, "TVKVideoMidAdPlayImpl Ad PLAYER_BASE_PERMISSION_TIMEOUT arrives: " + msg.what);
          break;
        case PLAYER_INFO_NOMORE_DATA:
          Logger.i(TAG, "TVKVideoMidAdPlayImpl Ad PLAYER_INFO_NOMORE_DATA arrive, ");
          break;
        case VIDEO_AD_PLAY_COUNT_DOWN:
          if (updateCountdown(false) > 0) {
            handleOpenAd();
          }
          break;
        case 112100:
        case 112101:
        case 112105:
        case 112106:
        case 112107:
        case 112111:
        case 112112:
        case 112113:
        case 112141:
        case 112142:
        case 113000:
        case 113001:
        case 113002:
        case 113003:
        case 113004:
        case 113005:
        case 113006:
        case 113007:
        case 113008:
        case 113009:
        case 113010:
        case 113011:
        case 113012:
        case 113013:
        case 113014:
        case 113016:
          handlePlayerError(msg);
          break;
        case VIDEO_AD_ON_RECEIVED_AD:
          if (0 == handleOnReceiveAd(msg)) {
            updateCountdown(true);
          }
          break;
        case VIDEO_AD_ON_VOLUME_CHANGE:
          handleOnVolumeChange(msg);
          break;
        case VIDEO_AD_ON_FAILED:
          handleOnFailed(msg);
          break;
        case VIDEO_AD_ON_FULLSCREEN_CLICKED:
          handleOnFullScreenClicked(msg);
          break;
        case VIDEO_AD_ON_LANDING_VIEW_CLOSED:
          handleOnLandingViewClosed(msg);
          break;
        case VIDEO_AD_ON_LANDING_VIEW_WILL_PRESENT:
          handleOnLandingViewWillPresent(msg);
          break;
        case VIDEO_AD_ON_PAUSE_APPLIED:
          handleOnPauseApplied(msg);
          break;
        case VIDEO_AD_ON_RESUME_APPLIED:
          handleOnResumeApplied(msg);
          break;
        case VIDEO_AD_ON_RETURN_CLICKED:
          handleOnReturnClicked(msg);
          break;
        case VIDEO_AD_ON_SKIP_AD_CLICKED:
          handleOnSkipAdClicked(msg);
          break;
        case VIDEO_AD_ON_WARNER_TIP_CLICKED:
          handleOnWarnerTipClick(msg);
          break;
        case VIDEO_AD_ON_FORCE_SKIP:
          handleOnForceSkipAd(msg);
          break;
        case VIDEO_AD_ACTIVITY_ONSTOP:
          handleSleep(msg);
          break;
        case VIDEO_AD_ACTIVITY_ONRESTART:
          restoreSleepState(msg);
          break;
        default:
          break;
      }
      synchronized (lock) {
        if (state == AD_STATE_SLEEP &&
            (msg.what == VIDEO_AD_ON_RECEIVED_AD ||
                msg.what == VIDEO_AD_ON_FAILED ||
                msg.what == VIDEO_AD_ACTIVITY_ONRESTART)) {
          savedState = state;
        }
      }
    }
  }

  private ITVKPlayerBase.IPlayerBaseCallBack playerCallback = new ITVKPlayerBase.IPlayerBaseCallBack() {
    @Override
    public void onEvent(int event, int arg1, int arg2, Object obj) {
      // Player events are posted with the player's own event code as `what`. They share one switch
      // with the VIDEO_AD_* ids, so those ids must never equal a player event or player error
      // code.
      synchronized (lock) {
        ThreadPool.sendMessage(handler, event, arg1, arg2, obj);
      }
    }
  };

  /**
   * Losing the surface puts the ad to sleep. A new surface restores it.
   */
  private ITVKVideoViewBase.IVideoViewCallBack viewCallback = new ITVKVideoViewBase.IVideoViewCallBack() {
    @Override
    public void onSurfaceDestroy(Object holder) {
      postMessage(VIDEO_AD_ACTIVITY_ONSTOP, 0, 0, null);
    }

    @Override
    public void onSurfaceCreated(Object holder) {
      postMessage(VIDEO_AD_ACTIVITY_ONRESTART, 0, 0, null);
    }

    @Override
    public void onSurfaceChanged(Object holder) {
    }
  };

}
