/*
 * Collects quality statistics for one live playback and sends them as custom key-value events.
 * Player events reach onEvent on the caller's thread. A few are recorded there at once. Once a
 * live session has started and until release, the rest are offset by 0x10000000 and posted to an
 * EventHandler on a pooled handler thread, which updates a ReportData record. buildReport turns
 * that record into a report: one on the heartbeat, one every 60 seconds after it, and one when an
 * ending event carries a map, after which the thread is released. The lock guards started, thread
 * and handler, and started is never cleared, so an instance tracks at most one session.
 */
package com.tencent.qqlive.multimedia.tvkplayer.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.odk.player.StatService;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKFactoryManager;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.AppInfo;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.tencent.qqlive.multimedia.tvkcommon.utils.HandlerThreadPool;
import com.tencent.qqlive.multimedia.tvkcommon.utils.IntParser;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkcommon.utils.NetworkUtils;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ReportParams;
import com.tencent.qqlive.multimedia.tvkcommon.utils.StatConfig2;
import com.tencent.qqlive.multimedia.tvkcommon.utils.StringUtils;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.multimedia.tvkplayer.live.TVKLiveVideoInfo;
import com.tencent.qqlive.multimedia.tvkplayer.logic.TVKPlayerStrategy;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.PlayerEventListener;

import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LivePlayerQualityReport implements PlayerEventListener
{
  /**
   * Per-session record read by buildReport; message 1 replaces it with a fresh one that keeps only
   * playNo.
   */
  private ReportData report = new ReportData();
  private HandlerThread thread;
  private Handler handler;
  private Context context;

  // 状态取值：1 进行中，2 已结束
  private int loadingState = 2;
  private long loadingStartTime = 0L;
  private int blockState = 2;
  private long blockStartTime = 0L;
  /**
   * prdState and prdStartTime time one playing span: startPrdTiming opens it and
   * accumulatePrdLength closes it, so each span is added to prdLength once.
   */
  private int prdState = 2;
  private long prdStartTime = 0L;

  /**
   * released is set in release before the lock is taken, so onEvent and handleMessage stop
   * forwarding and handling as soon as possible.
   */
  private boolean released = false;
  private boolean started = false;
  private Object lock = new Object();
  /**
   * Set by event 202 and read by event 1 to compute getUrlTime.
   */
  private long urlRequestStartTime = 0L;
  /**
   * Optional; while null, downspeed is reported as 0.
   */
  private SpeedSource speedSource = null;

  public LivePlayerQualityReport(Context context)
  {
    this.context = context;
  }

  /**
   * Does nothing unless a span is open; a span with a zero start time or no elapsed time is closed
   * without adding anything.
   */
  private void accumulatePrdLength()
  {
    if (this.prdState == 2)
      return;
    long elapsed = SystemClock.elapsedRealtime() - this.prdStartTime;
    if ((elapsed > 0L) && (this.prdStartTime > 0L))
      this.report.prdLength = (this.report.prdLength + elapsed);
    this.prdStartTime = 0L;
    this.prdState = 2;
  }

  /**
   * Falls back to 0 when the event map has no adloadingplayduration entry.
   */
  private void fillAdLoadingDuration(Map<String, Object> eventParams)
  {
    this.report.adLoadingDuration = IntParser.getFloat(eventParams, "adloadingplayduration", 0.0F);
  }

  /**
   * Each value is looked up only while empty; because message 1 replaces the record, they are
   * filled again for every session.
   */
  private void fillAppInfo()
  {
    if (TextUtils.isEmpty(this.report.playerVersion))
      this.report.playerVersion = AppInfo.getPlayerVersion();
    if (TextUtils.isEmpty(this.report.appVersion))
      this.report.appVersion = NetworkUtils.getAppVersionName(this.context);
    if (TextUtils.isEmpty(this.report.appPackage))
      this.report.appPackage = NetworkUtils.getPackageName();
  }

  /**
   * retryType becomes 1 only when the map says DolbyToAAC is true, otherwise 0.
   */
  private void fillDolbyToAac(Map<String, Object> eventParams)
  {
    int retryType = 0;
    if (IntParser.getBoolean(eventParams, "DolbyToAAC", false))
      retryType = 1;
    this.report.retryType = retryType;
  }

  private void fillGuid()
  {
    if (TextUtils.isEmpty(this.report.guid))
      this.report.guid = TVKCommParams.getStaGuid();
  }

  /**
   * Copies pay and play-time data and derives cdn, sdtfrom, program id and host from the play url;
   * runs for event 1 after getUrlTime has been set on the caller's thread.
   */
  private void fillLiveInfo(TVKLiveVideoInfo liveVideoInfo)
  {
    this.report.playTime = liveVideoInfo.getPlayTime();
    this.report.durl = liveVideoInfo.getPlayUrl();
    this.report.needPay = liveVideoInfo.getNeedPay();
    this.report.isPay = liveVideoInfo.getIsPay();
    this.report.encFormat = TVKPlayerStrategy.getServerLiveFormat(liveVideoInfo);
    if (!TextUtils.isEmpty(this.report.durl))
    {
      this.report.cdn = StringUtils.getUrlParam(this.report.durl, "cdn");
      this.report.sdtFrom = StringUtils.getUrlParam(this.report.durl, "sdtfrom");
      try
      {
        // For ".../12345.m3u8?cdn=a", group 1 gives vid "12345"; a url without that shape leaves
        // vid as filled from the video info.
        Matcher vidMatcher = Pattern.compile("/([0-9]+).m3u8\\?").matcher(this.report.durl);
        if (vidMatcher.find())
          this.report.vid = vidMatcher.group(1);
        Matcher hostMatcher = Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+").matcher(this.report.durl);
        if (hostMatcher.find())
          this.report.dsIp = hostMatcher.group();
      }
      catch (Exception e)
      {
        Logger.e("TVKLivePlayerQualityReport[TVKLivePlayerQualityReport.java]", "setLiveProgInfo" + e.toString());
      }
    }
    // An empty flag leaves useP2p at its previous value.
    String p2pFlag = liveVideoInfo.getP2pFlag();
    if (!TextUtils.isEmpty(p2pFlag))
    {
      if (IntParser.parseBoolean(p2pFlag))
        this.report.useP2p = 1;
      else
        this.report.useP2p = 0;
    }
    // Asked for only while p2pVersion is empty; a version "P2P.1.2" is stored as "1.2".
    if ((TextUtils.isEmpty(this.report.p2pVersion)) && (TVKFactoryManager.getPlayManager() != null))
    {
      this.report.p2pVersion = TVKFactoryManager.getPlayManager().getCurrentVersion();
      if ((!TextUtils.isEmpty(this.report.p2pVersion)) && (this.report.p2pVersion.contains("P2P.")))
        this.report.p2pVersion = this.report.p2pVersion.replace("P2P.", "");
    }
    // p2pPlay is only ever raised to 1 here, never cleared within a record.
    if ((this.report.useP2p == 1) && (liveVideoInfo.getHlsp2p() == 1))
      this.report.p2pPlay = 1;
  }

  private void fillUserInfo(TVKUserInfo userInfo)
  {
    // Only one of uin or openId is filled, according to the login type.
    if (TVKUserInfo.LoginType.LOGIN_QQ == userInfo.getLoginType())
      this.report.uin = userInfo.getUin();
    else if (TVKUserInfo.LoginType.LOGIN_WX == userInfo.getLoginType())
      this.report.openId = userInfo.getWxOpenID();
    // A non-empty unicomtype decides freeType and returns, so telcom is checked only when
    // unicomtype is absent or empty.
    if (TVKCommParams.freeFlowParams != null)
    {
      String unicomType = TVKCommParams.freeFlowParams.get("unicomtype");
      if ((unicomType != null) && (!TextUtils.isEmpty(unicomType)))
      {
        int freeType = 0;
        // For example "1" gives 11; an unparsable or other value gives -1 or that value and leaves
        // freeType 0.
        switch (IntParser.parseInt(unicomType, -1))
        {
        case 0:
          freeType = 10;
          break;
        case 1:
          freeType = 11;
          break;
        case 2:
          freeType = 12;
          break;
        default:
          break;
        }
        this.report.freeType = freeType;
        return;
      }
      // Any non-empty telcom value gives freeType 20.
      String telcom = TVKCommParams.freeFlowParams.get("telcom");
      if ((telcom != null) && (!TextUtils.isEmpty(telcom)))
        this.report.freeType = 20;
    }
  }

  /**
   * vid set here may later be replaced by the id parsed from the live play url.
   */
  private void fillVideoInfo(TVKPlayerVideoInfo videoInfo)
  {
    this.report.vid = videoInfo.getVid();
    if (null != videoInfo.getExtraRequestParamsMap())
    {
      Map extraParams = videoInfo.getExtraRequestParamsMap();
      if (extraParams.containsKey("livepid"))
        this.report.livePid = ((String)extraParams.get("livepid"));
      if (extraParams.containsKey("viewid"))
        this.report.viewId = ((String)extraParams.get("viewid"));
      // lookback depends only on the key being present, not on its value.
      if (extraParams.containsKey("playbacktime"))
        this.report.lookback = true;
    }
  }

  /**
   * Prefixes "10" to the code, so "1101" becomes "101101".
   */
  private String formatErrorCode(String code)
  {
    return String.format("%s%s", 10, code);
  }

  /**
   * Mobile types 2, 3 and 4 pass through unchanged; otherwise network type 1 gives 1, network type
   * 5 gives 100, and anything else 0.
   */
  private int getNetType(Context context)
  {
    int mobileType = NetworkUtils.getMobileNetworkType(context);
    int networkType = NetworkUtils.getNetworkType(context);
    int netType;
    if (4 == mobileType)
      netType = 4;
    else if (3 == mobileType)
      netType = 3;
    else if (2 == mobileType)
      netType = 2;
    else if (networkType == 1)
      netType = 1;
    else if (networkType == 5)
      netType = 100;
    else
      netType = 0;
    return netType;
  }

  /**
   * Ignored unless a block is open; etime defaults to SystemClock.elapsedRealtime, so stime and
   * etime are expected on that clock.
   */
  private void onBlockEnd(Map<String, Object> eventParams)
  {
    if (this.blockState == 2)
      return;
    this.blockState = 2;
    long endTime = IntParser.getLong(eventParams, "etime", 0L);
    if (endTime == 0L)
      endTime = SystemClock.elapsedRealtime();
    // Durations add up across blocks and are cast to int; buildReport caps the reported value at
    // 60000.
    this.report.blockTime = ((int)(this.report.blockTime + (endTime - this.blockStartTime)));
  }

  /**
   * A second start while a block is open is ignored, so blockCount counts each block once.
   */
  private void onBlockStart(Map<String, Object> eventParams)
  {
    if (this.blockState == 1)
      return;
    // Without stime, the previous block's start time is reused.
    this.blockStartTime = IntParser.getLong(eventParams, "stime", this.blockStartTime);
    this.report.blockCount += 1;
    this.blockState = 1;
  }

  /**
   * Ignored unless loading was started; loadingTime is replaced, not added, and the end time
   * defaults to 0 without videoloadingetime.
   */
  private void onLoadingEnd(Map<String, Object> eventParams)
  {
    if (this.loadingState == 2)
      return;
    long loadingEndTime = IntParser.getLong(eventParams, "videoloadingetime", 0L);
    this.report.dolbyEnabled = IntParser.getBoolean(eventParams, "dolby", this.report.dolbyEnabled);
    this.report.vrEnabled = IntParser.getBoolean(eventParams, "vr", this.report.vrEnabled);
    // Overrides the encFormat taken from the server strategy in fillLiveInfo when the event
    // carries encformat.
    this.report.encFormat = IntParser.getInt(eventParams, "encformat", this.report.encFormat);
    this.loadingState = 2;
    this.report.loadingTime = (loadingEndTime - this.loadingStartTime);
  }

  private void onLoadingStart(Map<String, Object> eventParams)
  {
    if (this.loadingState == 1)
      return;
    this.loadingStartTime = IntParser.getLong(eventParams, "videoloadingstime", this.loadingStartTime);
    this.loadingState = 1;
  }

  /**
   * Recycles the thread and drops queued messages, including a pending message 3, so no periodic
   * report follows.
   */
  private void release()
  {
    this.released = true;
    synchronized (this.lock)
    {
      if (this.thread != null)
      {
        HandlerThreadPool.getInstance().recycle(this.thread, this.handler);
        this.thread = null;
      }
      if (this.handler != null)
      {
        this.handler.removeCallbacksAndMessages(null);
        this.handler = null;
      }
    }
  }

  /**
   * Sends cmd 150 with the formatted code when the map has a "code" key (case ignored), otherwise
   * cmd 263 with "0".
   */
  private void reportErrorCode(Map<String, Object> eventParams)
  {
    String code = "0";
    int cmd = 263;
    for (Map.Entry entry : eventParams.entrySet())
    {
      // When several keys match, the last one seen in iteration order wins.
      if (TextUtils.isEmpty((CharSequence)entry.getKey()) || !((String)entry.getKey()).equalsIgnoreCase("code"))
        continue;
      code = (String)entry.getValue();
      cmd = 150;
    }
    // A code "0" is sent as is and leaves errorCode unchanged; any other code is stored raw and
    // sent as fullecode with the "10" prefix.
    if (!code.equalsIgnoreCase("0"))
    {
      this.report.errorCode = code;
      code = formatErrorCode(code);
    }
    sendReport(cmd, code);
  }

  /**
   * Sends cmd 205 and starts the loop: message 3 arrives after 60 seconds and reschedules itself.
   * Holding the lock keeps release from nulling handler in between.
   */
  private void reportHeartbeat()
  {
    synchronized (this.lock)
    {
      sendReport(205, "0");
      this.handler.sendEmptyMessageDelayed(3, 60000L);
    }
  }

  /**
   * Sends cmd 263 and schedules the next message 3 in 60 seconds.
   */
  private void reportPeriodicStatus()
  {
    synchronized (this.lock)
    {
      sendReport(263, "0");
      this.handler.sendEmptyMessageDelayed(3, 60000L);
    }
  }

  private void reportTapProcess(ReportParams params, Context context)
  {
    trackEvent(context, "boss_cmd_player_hit_tap_process", params.getProperties());
  }

  /**
   * Keeps playNo, which event 15 may have set before start, and resets every other field to its
   * default.
   */
  private void resetKeepPlayNo()
  {
    ReportData newReport = new ReportData();
    newReport.playNo = this.report.playNo;
    this.report = null;
    this.report = newReport;
  }

  /**
   * Clears the per-period counters after each periodic report; since connTime returns to 0, the
   * next event 5600 can set it again.
   */
  private void resetPlaybackStats()
  {
    this.report.prdLength = 0L;
    this.report.blockTime = 0;
    this.report.blockCount = 0;
    this.report.errorCode = "0";
    this.report.loadingTime = 0L;
    this.report.getUrlTime = 0L;
    this.report.connTime = 0;
    this.report.streamDataDuration = 0;
    this.report.syncFrameDuration = 0;
  }

  /**
   * Adds the ad loading duration to the playback reset; the last three lines repeat resets already
   * done.
   */
  private void resetSegmentStats()
  {
    resetPlaybackStats();
    this.report.adLoadingDuration = 0.0F;
    this.report.blockTime = 0;
    this.report.blockCount = 0;
    this.report.errorCode = "0";
  }

  /**
   * Reads most fields from the record and adds the current network type, speed and extra
   * report-info entries.
   */
  private ReportParams buildReport(int cmd, String fullErrorCode)
  {
    ReportParams params = new ReportParams(ReportParamsFactory.create().getProperties());
    params.put("cmd", cmd);
    // Post-increment, so the first report of a record carries seq 0.
    params.put("seq", this.report.seq++);
    params.put("switch", this.report.switchVid);
    params.put("livepid", this.report.livePid);
    params.put("viewid", this.report.viewId);
    params.put("playtime", this.report.playTime);
    params.put("isuserpay", this.report.isPay);
    params.put("ispay", this.report.needPay);
    params.put("openid", this.report.openId);
    params.put("devtype", 2);
    params.put("nettype", getNetType(this.context));
    params.put("freetype", this.report.freeType);
    params.put("fplayerver", this.report.playerVersion);
    params.put("guid", this.report.guid);
    params.put("playno", this.report.playNo);
    params.put("progid", this.report.vid);
    params.put("iqq", this.report.uin);
    params.put("wx_openid", this.report.openId);
    params.put("sdtfrom", this.report.sdtFrom);
    params.put("cdn", this.report.cdn);
    params.put("dsip", this.report.dsIp);
    params.put("durl", this.report.durl);
    params.put("appver", this.report.appVersion);
    params.put("biz", AppInfo.getBizId());
    params.put("use_p2p", this.report.useP2p);
    params.put("blockcount", this.report.blockCount);
    params.put("blocktime", this.report.blockTime > 60000 ? 60000 : this.report.blockTime);
    params.put("errorcode", this.report.errorCode);
    params.put("recnncount", 0);
    // prdLength is kept in milliseconds and sent in whole seconds, e.g. 61500 becomes 61.
    params.put("prdlength", this.report.prdLength / 1000L);
    params.put("loadingtime", this.report.loadingTime);
    // Sent in thousandths and truncated, e.g. 1.5 becomes 1500.
    params.put("playad", (int)(this.report.adLoadingDuration * 1000.0F));
    params.put("geturltime", this.report.getUrlTime);
    params.put("lookback", this.report.lookback ? 1 : 0);
    params.put("app_package", this.report.appPackage);
    params.put("retry_type", this.report.retryType);
    params.put("p2p_play", this.report.p2pPlay);
    params.put("p2pver", this.report.p2pVersion);
    params.put("playertype", this.report.playerType);
    // Entries with an empty key or value are skipped.
    Map reportInfoMap = TVKCommParams.getReportInfoMap();
    if (null != reportInfoMap)
    {
      for (Map.Entry entry : (Set<Map.Entry>)reportInfoMap.entrySet())
      {
        if ((!TextUtils.isEmpty((CharSequence)entry.getKey())) && (!TextUtils.isEmpty((CharSequence)entry.getValue())))
          params.put((String)entry.getKey(), (String)entry.getValue());
      }
    }
    // maxSpeed keeps the highest speed seen in the record across reports.
    int speed = 0;
    if (this.speedSource != null)
      speed = this.speedSource.getSpeed();
    if (speed > this.report.maxSpeed)
      this.report.maxSpeed = speed;
    params.put("downspeed", speed);
    params.put("maxspeed", this.report.maxSpeed);
    params.put("get_stream_data_duration", this.report.streamDataDuration);
    params.put("get_sync_frame_duration", this.report.syncFrameDuration);
    params.put("cnntime", this.report.connTime);
    // Anything empty or "0" is sent as "0".
    if ((!TextUtils.isEmpty(fullErrorCode)) && (!fullErrorCode.equalsIgnoreCase("0")))
      params.put("fullecode", fullErrorCode);
    else
      params.put("fullecode", "0");
    params.put("xserverip", "");
    params.put("clientip", "");
    // Example: encFormat 2, liveFlag 0, VR off, Dolby on gives 16 | 8 | 0 | 0 | 1, so live_type is
    // "25".
    int encFormatBit = 0;
    if (this.report.encFormat == 2)
      encFormatBit = 1;
    int liveFlagBit = 0;
    if (this.report.liveFlag == 1)
      liveFlagBit = 1;
    // live_type 按位组合：bit4 编码格式为2，bit3 liveFlag不为1，bit2 liveFlag为1，bit1 VR，bit0 杜比
    params.put("live_type", String.valueOf(encFormatBit << 4 | (liveFlagBit == 1 ? 0 : 1) << 3 | liveFlagBit << 2
        | (this.report.vrEnabled ? 1 : 0) << 1 | (this.report.dolbyEnabled ? 1 : 0)));
    return params;
  }

  private void sendReport(int cmd, String fullErrorCode)
  {
    reportTapProcess(buildReport(cmd, fullErrorCode), this.context);
  }

  /**
   * Message 1 is queued before any forwarded event, so the record is reset and filled before later
   * events update it.
   */
  private void start(TVKPlayerVideoInfo videoInfo)
  {
    synchronized (this.lock)
    {
      if (!this.started)
      {
        this.thread = HandlerThreadPool.getInstance().obtain("TVK_LPQReport");
        this.handler = new EventHandler(this.thread.getLooper());
        this.handler.obtainMessage(1, 0, 0, videoInfo).sendToTarget();
        this.started = true;
      }
    }
  }

  /**
   * A second call while a span is open keeps the original start time.
   */
  private void startPrdTiming()
  {
    if (this.prdState == 1)
      return;
    this.prdStartTime = SystemClock.elapsedRealtime();
    this.prdState = 1;
  }

  /**
   * A failed send is logged and not retried; the properties are logged either way.
   */
  private void trackEvent(Context context, String name, Properties properties)
  {
    try
    {
      StatService.trackCustomKVEvent(context, name, properties, StatConfig2.getReportedInfo());
    }
    catch (Exception e)
    {
      Logger.printException("TVKLivePlayerQualityReport[TVKLivePlayerQualityReport.java]", e);
    }

    Logger.i("TVKLivePlayerQualityReport[TVKLivePlayerQualityReport.java]", "NEW LIVE Event Msg ==> (" + properties.toString() + ")");
  }

  /**
   * Entry point from the player; cases that return here are never forwarded to the handler thread.
   */
  @Override
  public void onEvent(int eventId, int arg1, int arg2, String description, Object params)
  {
    switch (eventId)
    {
    case 1:
      // Time from event 202 to event 1; if 202 never came, the start time is 0 and the value is
      // the raw clock reading.
      this.report.getUrlTime = SystemClock.elapsedRealtime() - this.urlRequestStartTime;
      break;
    case 12:
    {
      TVKPlayerVideoInfo videoInfo = (TVKPlayerVideoInfo)params;
      // Only play type 1 starts reporting; event 12 itself is not forwarded.
      if (videoInfo.getPlayType() == 1)
        start(videoInfo);
      return;
    }
    case 15:
      synchronized (this.lock)
      {
        // Before start, playNo is written here; after start, the forwarded message writes it on
        // the handler thread.
        if ((params != null) && (!this.started))
          this.report.playNo = ((String)params);
      }
      break;
    case 101:
      if (params != null)
        this.report.playerType = IntParser.getInt((Map)params, "createplayertype", this.report.playerType);
      break;
    case 107:
      if (params != null)
      {
        // A definition switch is not forwarded, so it does not reach the ending-event case that
        // reports and releases.
        String switchDefn = (String)((Map)params).get("switchDefn");
        if ((!TextUtils.isEmpty(switchDefn)) && (switchDefn.equalsIgnoreCase("true")))
          return;
      }
      break;
    case 202:
      this.urlRequestStartTime = SystemClock.elapsedRealtime();
      return;
    case 5600:
      // Keeps the first positive connection time until resetPlaybackStats clears it.
      if (this.report.connTime <= 0)
        this.report.connTime = arg1;
      break;
    case 5601:
      this.report.syncFrameDuration = arg1;
      break;
    case 5602:
      this.report.streamDataDuration = arg1;
      break;
    default:
      break;
    }
    // For example event 107 is posted as 268435563; the lock keeps release from nulling handler
    // between the check and the post.
    synchronized (this.lock)
    {
      // 事件编号加上 0x10000000 作为消息编号
      if ((this.started) && (!this.released))
        this.handler.obtainMessage(eventId + 268435456, arg1, arg2, params).sendToTarget();
    }
  }

  /**
   * Polled by buildReport on every report.
   */
  public void setSpeedSource(SpeedSource speedSource)
  {
    this.speedSource = speedSource;
  }

  public interface SpeedSource
  {
    int getSpeed();
  }

  /**
   * Runs on the pooled thread; all forwarded events and timed reports are handled here in order.
   */
  @SuppressLint("HandlerLeak")
  private class EventHandler extends Handler
  {
    EventHandler(Looper looper)
    {
      super(looper);
    }

    public void handleMessage(Message msg)
    {
      // Messages queued before release are dropped.
      if (released)
        return;
      switch (msg.what)
      {
      // Resets the record and fills guid, app and video info for the new session.
      case 1:
        if ((msg.obj != null) && ((msg.obj instanceof TVKPlayerVideoInfo)))
        {
          resetKeepPlayNo();
          fillGuid();
          fillAppInfo();
          fillVideoInfo((TVKPlayerVideoInfo)msg.obj);
        }
        break;
      case 2:
        release();
        break;
      // Closes the current span so the report includes it, sends the report, clears the counters
      // and reopens the span.
      case 3:
        accumulatePrdLength();
        reportPeriodicStatus();
        resetPlaybackStats();
        startPrdTiming();
        break;
      case 268435457:
        if ((msg.obj != null) && ((msg.obj instanceof TVKLiveVideoInfo)))
          fillLiveInfo((TVKLiveVideoInfo)msg.obj);
        break;
      case 268435461:
        if ((msg.obj != null) && ((msg.obj instanceof Map)))
          fillDolbyToAac((Map)msg.obj);
        break;
      case 268435471:
        if (msg.obj != null)
          report.playNo = ((String)msg.obj);
        break;
      case 268435467:
        if ((msg.obj != null) && ((msg.obj instanceof TVKUserInfo)))
          fillUserInfo((TVKUserInfo)msg.obj);
        break;
      case 268435558:
        if ((msg.obj != null) && ((msg.obj instanceof Map)))
          onLoadingEnd((Map)msg.obj);
        break;
      // Event 103: opens the playing span, sends the heartbeat that starts the 60-second loop and
      // clears the segment counters.
      case 268435559:
        startPrdTiming();
        reportHeartbeat();
        resetSegmentStats();
        break;
      case 268435560:
        accumulatePrdLength();
        break;
      case 268435561:
        startPrdTiming();
        break;
      // Events 107, 108 and 113: closes the span, sends the error or status report and releases;
      // later events are ignored.
      case 268435563:
      case 268435564:
      case 268435569:
        if ((msg.obj != null) && ((msg.obj instanceof Map)))
        {
          accumulatePrdLength();
          reportErrorCode((Map)msg.obj);
          release();
        }
        break;
      case 268435959:
        if ((msg.obj != null) && ((msg.obj instanceof Map)))
          fillAdLoadingDuration((Map)msg.obj);
        break;
      case 268436056:
        if ((msg.obj != null) && ((msg.obj instanceof Map)))
          onLoadingStart((Map)msg.obj);
        break;
      // Event 800 copies the current vid into switchVid for later reports.
      case 268436256:
        report.switchVid = report.vid;
        break;
      case 268436356:
        accumulatePrdLength();
        break;
      case 268436357:
        startPrdTiming();
        break;
      case 268440759:
      case 268440857:
        accumulatePrdLength();
        break;
      case 268440760:
      case 268440858:
        startPrdTiming();
        break;
      case 268440764:
        accumulatePrdLength();
        break;
      // Events 5310 and 5311 open and close a block.
      case 268440766:
        if ((msg.obj != null) && ((msg.obj instanceof Map)))
          onBlockStart((Map)msg.obj);
        break;
      case 268440767:
        if ((msg.obj != null) && ((msg.obj instanceof Map)))
          onBlockEnd((Map)msg.obj);
        break;
      default:
        break;
      }
    }
  }

  /**
   * Field defaults are the values reported before any event fills them; a new instance is made for
   * each session.
   */
  private static class ReportData
  {
    private String uin = "";
    private String vid = "";
    private String switchVid = "";
    private String livePid = "";
    private String viewId = "";
    private String playNo = "";
    private String playerVersion = "";
    private String appVersion = "";
    private String appPackage = "";
    private String guid = "";
    private String openId = "";
    private int useP2p = 0;
    /**
     * Sequence number within one record, increased on every built report.
     */
    private int seq = 0;
    private String dsIp = "";
    private long getUrlTime = 0L;
    private int unusedCount = 0;
    private String errorCode = "0";
    private String durl = "";
    private long playTime = 0L;
    private int needPay = 0;
    private int isPay = 0;
    private int connTime = 0;
    private String cdn = "";
    private String sdtFrom = "";
    private int freeType = 0;
    private int streamDataDuration = 0;
    private int syncFrameDuration = 0;
    private int retryType = 0;
    private boolean lookback = false;
    /**
     * Defaults to 2, which sets bit 4 of live_type until the server format or the loading event
     * says otherwise.
     */
    private int encFormat = 2;
    private int liveFlag = 0;
    private int blockCount = 0;
    /* 卡顿时长 单位/毫秒 */
    private int blockTime = 0;
    /* 播放时长 */
    private long prdLength = 0L;
    private int unusedFlag = 0;
    private int maxSpeed = 0;
    private float adLoadingDuration = 0.0F;
    /* loading时长 */
    private long loadingTime = 0L;
    private boolean vrEnabled = false;
    private boolean dolbyEnabled = false;
    private int p2pPlay = 0;
    private String p2pVersion = "";
    private int playerType = -1;
  }
}
