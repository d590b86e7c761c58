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

/**
 * Collects live-playback quality data. Player events arrive on the caller's thread and are
 * forwarded to a pooled handler thread, which fills ReportData and sends heartbeat, periodic and
 * error reports.
 */
public class LivePlayerQualityReport implements PlayerEventListener
{
  private ReportData report = new ReportData();
  private HandlerThread thread;
  private Handler handler;
  private Context context;

  // 状态取值：1 进行中，2 已结束
  private int loadingState = 2;
  private long loadingStartTime = 0L;
  private int blockState = 2;
  private long blockStartTime = 0L;
  private int prdState = 2;
  private long prdStartTime = 0L;

  private boolean released = false;
  private boolean started = false;
  /**
   * Guards thread, handler and started. A message is only posted while this lock is held and the
   * handler is non-null.
   */
  private Object lock = new Object();
  private long urlRequestStartTime = 0L;
  private SpeedSource speedSource = null;

  public LivePlayerQualityReport(Context paramContext)
  {
    this.context = paramContext;
  }

  /**
   * Adds the time since the last startPrdTiming to prdLength, then marks timing ended. For
   * example, starting at 10,000 ms and ending at 25,000 ms adds 15,000 ms. A zero start time or a
   * non-positive gap adds nothing. A second call without a new start is a no-op.
   */
  private void accumulatePrdLength()
  {
    if (this.prdState == 2)
      return;
    long l = SystemClock.elapsedRealtime() - this.prdStartTime;
    if ((l > 0L) && (this.prdStartTime > 0L))
      this.report.prdLength = (this.report.prdLength + l);
    this.prdStartTime = 0L;
    this.prdState = 2;
  }

  private void fillAdLoadingDuration(Map<String, Object> paramMap)
  {
    this.report.adLoadingDuration = IntParser.getFloat(paramMap, "adloadingplayduration", 0.0F);
  }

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
   * retryType is 1 only when DolbyToAAC is true; otherwise it is reset to 0.
   */
  private void fillDolbyToAac(Map<String, Object> paramMap)
  {
    int i = 0;
    ReportData localReportData = this.report;
    if (IntParser.getBoolean(paramMap, "DolbyToAAC", false))
      i = 1;
    localReportData.retryType = i;
  }

  private void fillGuid()
  {
    if (TextUtils.isEmpty(this.report.guid))
      this.report.guid = TVKCommParams.getStaGuid();
  }

  private void fillLiveInfo(TVKLiveVideoInfo paramTVKLiveVideoInfo)
  {
    this.report.playTime = paramTVKLiveVideoInfo.getPlayTime();
    this.report.durl = paramTVKLiveVideoInfo.getPlayUrl();
    this.report.needPay = paramTVKLiveVideoInfo.getNeedPay();
    this.report.isPay = paramTVKLiveVideoInfo.getIsPay();
    this.report.encFormat = TVKPlayerStrategy.getServerLiveFormat(paramTVKLiveVideoInfo);
    if (!TextUtils.isEmpty(this.report.durl))
    {
      this.report.cdn = StringUtils.getUrlParam(this.report.durl, "cdn");
      this.report.sdtFrom = StringUtils.getUrlParam(this.report.durl, "sdtfrom");
      try
      {
        // Takes the digits just before "m3u8?" as vid, overriding the vid set by fillVideoInfo.
        // For example, ".../12345.m3u8?x=1" gives "12345".
        Matcher localMatcher = Pattern.compile("/([0-9]+).m3u8\\?").matcher(this.report.durl);
        if (localMatcher.find())
          this.report.vid = localMatcher.group(1);
        Matcher hostMatcher = Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+").matcher(this.report.durl);
        if (hostMatcher.find())
          this.report.dsIp = hostMatcher.group();
      }
      catch (Exception localException)
      {
        Logger.e("TVKLivePlayerQualityReport[TVKLivePlayerQualityReport.java]", "setLiveProgInfo" + localException.toString());
      }
    }
    String p2pFlag = paramTVKLiveVideoInfo.getP2pFlag();
    if (!TextUtils.isEmpty(p2pFlag))
    {
      if (IntParser.parseBoolean(p2pFlag))
        this.report.useP2p = 1;
      else
        this.report.useP2p = 0;
    }
    // The p2p version is fetched once, while still empty, with "P2P." removed. For example,
    // "P2P.1.2" becomes "1.2".
    if ((TextUtils.isEmpty(this.report.p2pVersion)) && (TVKFactoryManager.getPlayManager() != null))
    {
      this.report.p2pVersion = TVKFactoryManager.getPlayManager().getCurrentVersion();
      if ((!TextUtils.isEmpty(this.report.p2pVersion)) && (this.report.p2pVersion.contains("P2P.")))
        this.report.p2pVersion = this.report.p2pVersion.replace("P2P.", "");
    }
    // p2pPlay is only ever raised to 1 here, never cleared.
    if ((this.report.useP2p == 1) && (paramTVKLiveVideoInfo.getHlsp2p() == 1))
      this.report.p2pPlay = 1;
  }

  private void fillUserInfo(TVKUserInfo paramTVKUserInfo)
  {
    if (TVKUserInfo.LoginType.LOGIN_QQ == paramTVKUserInfo.getLoginType())
      this.report.uin = paramTVKUserInfo.getUin();
    else if (TVKUserInfo.LoginType.LOGIN_WX == paramTVKUserInfo.getLoginType())
      this.report.openId = paramTVKUserInfo.getWxOpenID();
    // A non-empty unicomtype wins and returns before telcom is checked. Values 0/1/2 map to
    // 10/11/12, and anything else maps to 0. Only a non-empty telcom gives 20. With neither key,
    // freeType keeps its value.
    if (TVKCommParams.freeFlowParams != null)
    {
      String unicomType = TVKCommParams.freeFlowParams.get("unicomtype");
      if ((unicomType != null) && (!TextUtils.isEmpty(unicomType)))
      {
        int i = 0;
        switch (IntParser.parseInt(unicomType, -1))
        {
        case 0:
          i = 10;
          break;
        case 1:
          i = 11;
          break;
        case 2:
          i = 12;
          break;
        default:
          break;
        }
        this.report.freeType = i;
        return;
      }
      String telcom = TVKCommParams.freeFlowParams.get("telcom");
      if ((telcom != null) && (!TextUtils.isEmpty(telcom)))
        this.report.freeType = 20;
    }
  }

  private void fillVideoInfo(TVKPlayerVideoInfo paramTVKPlayerVideoInfo)
  {
    this.report.vid = paramTVKPlayerVideoInfo.getVid();
    if (null != paramTVKPlayerVideoInfo.getExtraRequestParamsMap())
    {
      Map localMap = paramTVKPlayerVideoInfo.getExtraRequestParamsMap();
      if (localMap.containsKey("livepid"))
        this.report.livePid = ((String)localMap.get("livepid"));
      if (localMap.containsKey("viewid"))
        this.report.viewId = ((String)localMap.get("viewid"));
      // Only the presence of the key matters; its value is ignored.
      if (localMap.containsKey("playbacktime"))
        this.report.lookback = true;
    }
  }

  /**
   * Prefixes "10" to the code. For example, "1234" becomes "101234".
   */
  private String formatErrorCode(String paramString)
  {
    return String.format("%s%s", Integer.valueOf(10), paramString);
  }

  /**
   * A mobile type of 4, 3 or 2 takes precedence over the general network type. Otherwise type 1
   * maps to 1, type 5 to 100, and everything else to 0.
   */
  private int getNetType(Context paramContext)
  {
    int j = NetworkUtils.getMobileNetworkType(paramContext);
    int k = NetworkUtils.getNetworkType(paramContext);
    int i = -1;
    int netType;
    if (4 == j)
      netType = 4;
    else if (3 == j)
      netType = 3;
    else if (2 == j)
      netType = 2;
    else if (k == 1)
      netType = 1;
    else if (k == 5)
      netType = 100;
    else
      netType = 0;
    return netType;
  }

  /**
   * Ignored unless a block is in progress. A missing or zero "etime" uses the current elapsed
   * time.
   */
  private void onBlockEnd(Map<String, Object> paramMap)
  {
    if (this.blockState == 2)
      return;
    this.blockState = 2;
    long l1 = IntParser.getLong(paramMap, "etime", 0L);
    if (l1 == 0L)
      l1 = SystemClock.elapsedRealtime();
    ReportData localReportData = this.report;
    localReportData.blockTime = ((int)(localReportData.blockTime + (l1 - this.blockStartTime)));
  }

  private void onBlockStart(Map<String, Object> paramMap)
  {
    if (this.blockState == 1)
      return;
    // A missing "stime" keeps the previous start time. The count rises once per start; repeated
    // starts are ignored.
    this.blockStartTime = IntParser.getLong(paramMap, "stime", this.blockStartTime);
    ReportData localReportData = this.report;
    localReportData.blockCount += 1;
    this.blockState = 1;
  }

  private void onLoadingEnd(Map<String, Object> paramMap)
  {
    if (this.loadingState == 2)
      return;
    // Dolby, VR and encFormat keep their earlier values when the map lacks those keys.
    long l = IntParser.getLong(paramMap, "videoloadingetime", 0L);
    this.report.dolbyEnabled = IntParser.getBoolean(paramMap, "dolby", this.report.dolbyEnabled);
    this.report.vrEnabled = IntParser.getBoolean(paramMap, "vr", this.report.vrEnabled);
    this.report.encFormat = IntParser.getInt(paramMap, "encformat", this.report.encFormat);
    this.loadingState = 2;
    this.report.loadingTime = (l - this.loadingStartTime);
  }

  private void onLoadingStart(Map<String, Object> paramMap)
  {
    if (this.loadingState == 1)
      return;
    this.loadingStartTime = IntParser.getLong(paramMap, "videoloadingstime", this.loadingStartTime);
    this.loadingState = 1;
  }

  /**
   * released is set before taking the lock, so handleMessage and onEvent stop acting even before
   * the handler is cleared. Removing callbacks also ends the 60-second message-3 loop.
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

  private void reportErrorCode(Map<String, Object> paramMap)
  {
    String str = "0";
    int i = 263;
    // The key "code" is matched ignoring case, and the last match wins. A match sends cmd 150;
    // with none, cmd 263 is sent with code "0".
    for (Map.Entry entry : paramMap.entrySet())
    {
      if (TextUtils.isEmpty((CharSequence)entry.getKey()) || !((String)entry.getKey()).equalsIgnoreCase("code"))
        continue;
      str = (String)entry.getValue();
      i = 150;
    }
    if (!str.equalsIgnoreCase("0"))
    {
      this.report.errorCode = str;
      str = formatErrorCode(str);
    }
    sendReport(i, str);
  }

  private void reportHeartbeat()
  {
    synchronized (this.lock)
    {
      sendReport(205, "0");
      // Each heartbeat starts a periodic message 3 60 s later, and each periodic report
      // reschedules the next one.
      this.handler.sendEmptyMessageDelayed(3, 60000L);
    }
  }

  private void reportPeriodicStatus()
  {
    synchronized (this.lock)
    {
      sendReport(263, "0");
      this.handler.sendEmptyMessageDelayed(3, 60000L);
    }
  }

  private void reportTapProcess(ReportParams paramReportParams, Context paramContext)
  {
    trackEvent(paramContext, "boss_cmd_player_hit_tap_process", paramReportParams.getProperties());
  }

  /**
   * Starts a fresh ReportData but keeps playNo, which event 15 may have set before message 1 ran.
   */
  private void resetKeepPlayNo()
  {
    ReportData localReportData = new ReportData();
    localReportData.playNo = this.report.playNo;
    this.report = null;
    this.report = localReportData;
  }

  /**
   * Clears per-interval counters after each periodic report. seq, maxSpeed, ids and flags carry
   * over.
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

  private void resetSegmentStats()
  {
    resetPlaybackStats();
    this.report.adLoadingDuration = 0.0F;
    this.report.blockTime = 0;
    this.report.blockCount = 0;
    this.report.errorCode = "0";
  }

  /**
   * The report has these properties:
   */
  private ReportParams buildReport(int paramInt, String paramString)
  {
    ReportParams localReportParams = new ReportParams(ReportParamsFactory.create().getProperties());
    localReportParams.put("cmd", paramInt);
    localReportParams.put("seq", this.report.seq++);
    localReportParams.put("switch", this.report.switchVid);
    localReportParams.put("livepid", this.report.livePid);
    localReportParams.put("viewid", this.report.viewId);
    localReportParams.put("playtime", this.report.playTime);
    localReportParams.put("isuserpay", this.report.isPay);
    localReportParams.put("ispay", this.report.needPay);
    localReportParams.put("openid", this.report.openId);
    localReportParams.put("devtype", 2);
    localReportParams.put("nettype", getNetType(this.context));
    localReportParams.put("freetype", this.report.freeType);
    localReportParams.put("fplayerver", this.report.playerVersion);
    localReportParams.put("guid", this.report.guid);
    localReportParams.put("playno", this.report.playNo);
    localReportParams.put("progid", this.report.vid);
    localReportParams.put("iqq", this.report.uin);
    localReportParams.put("wx_openid", this.report.openId);
    localReportParams.put("sdtfrom", this.report.sdtFrom);
    localReportParams.put("cdn", this.report.cdn);
    localReportParams.put("dsip", this.report.dsIp);
    localReportParams.put("durl", this.report.durl);
    localReportParams.put("appver", this.report.appVersion);
    localReportParams.put("biz", AppInfo.getBizId());
    localReportParams.put("use_p2p", this.report.useP2p);
    localReportParams.put("blockcount", this.report.blockCount);
    localReportParams.put("blocktime", this.report.blockTime > 60000 ? 60000 : this.report.blockTime);
    localReportParams.put("errorcode", this.report.errorCode);
    localReportParams.put("recnncount", 0);
    localReportParams.put("prdlength", this.report.prdLength / 1000L);
    localReportParams.put("loadingtime", this.report.loadingTime);
    localReportParams.put("playad", (int)(this.report.adLoadingDuration * 1000.0F));
    localReportParams.put("geturltime", this.report.getUrlTime);
    localReportParams.put("lookback", this.report.lookback ? 1 : 0);
    localReportParams.put("app_package", this.report.appPackage);
    localReportParams.put("retry_type", this.report.retryType);
    localReportParams.put("p2p_play", this.report.p2pPlay);
    localReportParams.put("p2pver", this.report.p2pVersion);
    localReportParams.put("playertype", this.report.playerType);
    Map reportInfoMap = TVKCommParams.getReportInfoMap();
    if (null != reportInfoMap)
    {
      for (Map.Entry entry : (Set<Map.Entry>)reportInfoMap.entrySet())
      {
        if ((!TextUtils.isEmpty((CharSequence)entry.getKey())) && (!TextUtils.isEmpty((CharSequence)entry.getValue())))
          localReportParams.put((String)entry.getKey(), (String)entry.getValue());
      }
    }
    int i = 0;
    if (this.speedSource != null)
      i = this.speedSource.getSpeed();
    // maxSpeed is the highest speed seen at any report time, not a continuous maximum.
    if (i > this.report.maxSpeed)
      this.report.maxSpeed = i;
    localReportParams.put("downspeed", i);
    localReportParams.put("maxspeed", this.report.maxSpeed);
    localReportParams.put("get_stream_data_duration", this.report.streamDataDuration);
    localReportParams.put("get_sync_frame_duration", this.report.syncFrameDuration);
    localReportParams.put("cnntime", this.report.connTime);
    if ((!TextUtils.isEmpty(paramString)) && (!paramString.equalsIgnoreCase("0")))
      localReportParams.put("fullecode", paramString);
    else
      localReportParams.put("fullecode", "0");
    localReportParams.put("xserverip", "");
    localReportParams.put("clientip", "");
    int k = 0;
    if (this.report.encFormat == 2)
      k = 1;
    int j = 0;
    if (this.report.liveFlag == 1)
      j = 1;
    // live_type 按位组合：bit4 编码格式为2，bit3 liveFlag不为1，bit2 liveFlag为1，bit1 VR，bit0 杜比
    localReportParams.put("live_type", String.valueOf(k << 4 | (j == 1 ? 0 : 1) << 3 | j << 2
        | (this.report.vrEnabled ? 1 : 0) << 1 | (this.report.dolbyEnabled ? 1 : 0)));
    return localReportParams;
  }

  private void sendReport(int paramInt, String paramString)
  {
    reportTapProcess(buildReport(paramInt, paramString), this.context);
  }

  /**
   * Only the first call obtains a thread. Message 1 then rebuilds the report on that thread.
   */
  private void start(TVKPlayerVideoInfo paramTVKPlayerVideoInfo)
  {
    synchronized (this.lock)
    {
      if (!this.started)
      {
        this.thread = HandlerThreadPool.getInstance().obtain("TVK_LPQReport");
        this.handler = new EventHandler(this.thread.getLooper());
        this.handler.obtainMessage(1, 0, 0, paramTVKPlayerVideoInfo).sendToTarget();
        this.started = true;
      }
    }
  }

  private void startPrdTiming()
  {
    if (this.prdState == 1)
      return;
    this.prdStartTime = SystemClock.elapsedRealtime();
    this.prdState = 1;
  }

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

    // The properties are logged even when sending failed.
    Logger.i("TVKLivePlayerQualityReport[TVKLivePlayerQualityReport.java]", "NEW LIVE Event Msg ==> (" + properties.toString() + ")");
  }

  /**
   * Some events update report directly on the caller's thread; the rest are handled on the handler
   * thread. Event 12 starts reporting only for play type 1 and is never forwarded. Event 202 only
   * marks the url request start, and event 1 measures getUrlTime from it.
   */
  @Override
  public void onEvent(int paramInt1, int paramInt2, int paramInt3, String paramString, Object paramObject)
  {
    switch (paramInt1)
    {
    case 1:
      this.report.getUrlTime = SystemClock.elapsedRealtime() - this.urlRequestStartTime;
      break;
    case 12:
    {
      TVKPlayerVideoInfo localTVKPlayerVideoInfo = (TVKPlayerVideoInfo)paramObject;
      if (localTVKPlayerVideoInfo.getPlayType() == 1)
        start(localTVKPlayerVideoInfo);
      return;
    }
    case 15:
      synchronized (this.lock)
      {
        if ((paramObject != null) && (!this.started))
          this.report.playNo = ((String)paramObject);
      }
      break;
    case 101:
      if (paramObject != null)
        this.report.playerType = IntParser.getInt((Map)paramObject, "createplayertype", this.report.playerType);
      break;
    case 107:
      if (paramObject != null)
      {
        String str = (String)((Map)paramObject).get("switchDefn");
        // A definition switch ("true") is not forwarded, so event 107 then never reaches the
        // handler's stop path at 268435563.
        if ((!TextUtils.isEmpty(str)) && (str.equalsIgnoreCase("true")))
          return;
      }
      break;
    case 202:
      this.urlRequestStartTime = SystemClock.elapsedRealtime();
      return;
    case 5600:
      // Keeps the first positive connection time reported.
      if (this.report.connTime <= 0)
        this.report.connTime = paramInt2;
      break;
    case 5601:
      this.report.syncFrameDuration = paramInt2;
      break;
    case 5602:
      this.report.streamDataDuration = paramInt2;
      break;
    default:
      break;
    }
    synchronized (this.lock)
    {
      // 事件编号加上 0x10000000 作为消息编号
      if ((this.started) && (!this.released))
        this.handler.obtainMessage(paramInt1 + 268435456, paramInt2, paramInt3, paramObject).sendToTarget();
    }
  }

  public void setSpeedSource(SpeedSource speedSource)
  {
    this.speedSource = speedSource;
  }

  public interface SpeedSource
  {
    int getSpeed();
  }

  /**
   * The small whats 1, 2 and 3 are internal. Forwarded player events are offset by 268435456. For
   * example, event 102 arrives as 268435558.
   */
  @SuppressLint("HandlerLeak")
  private class EventHandler extends Handler
  {
    EventHandler(Looper looper)
    {
      super(looper);
    }

    public void handleMessage(Message paramMessage)
    {
      if (LivePlayerQualityReport.this.released)
        return;
      switch (paramMessage.what)
      {
      case 1:
        if ((paramMessage.obj != null) && ((paramMessage.obj instanceof TVKPlayerVideoInfo)))
        {
          LivePlayerQualityReport.this.resetKeepPlayNo();
          LivePlayerQualityReport.this.fillGuid();
          LivePlayerQualityReport.this.fillAppInfo();
          LivePlayerQualityReport.this.fillVideoInfo((TVKPlayerVideoInfo)paramMessage.obj);
        }
        break;
      case 2:
        LivePlayerQualityReport.this.release();
        break;
      case 3:
        LivePlayerQualityReport.this.accumulatePrdLength();
        // Order matters. Play time is added before the report so the interval is counted, cleared
        // after it, and timing restarts for the next interval.
        LivePlayerQualityReport.this.reportPeriodicStatus();
        LivePlayerQualityReport.this.resetPlaybackStats();
        LivePlayerQualityReport.this.startPrdTiming();
        break;
      case 268435457:
        if ((paramMessage.obj != null) && ((paramMessage.obj instanceof TVKLiveVideoInfo)))
          LivePlayerQualityReport.this.fillLiveInfo((TVKLiveVideoInfo)paramMessage.obj);
        break;
      case 268435461:
        if ((paramMessage.obj != null) && ((paramMessage.obj instanceof Map)))
          LivePlayerQualityReport.this.fillDolbyToAac((Map)paramMessage.obj);
        break;
      case 268435471:
        if (paramMessage.obj != null)
          LivePlayerQualityReport.this.report.playNo = ((String)paramMessage.obj);
        break;
      case 268435467:
        if ((paramMessage.obj != null) && ((paramMessage.obj instanceof TVKUserInfo)))
          LivePlayerQualityReport.this.fillUserInfo((TVKUserInfo)paramMessage.obj);
        break;
      case 268435558:
        if ((paramMessage.obj != null) && ((paramMessage.obj instanceof Map)))
          LivePlayerQualityReport.this.onLoadingEnd((Map)paramMessage.obj);
        break;
      case 268435559:
        LivePlayerQualityReport.this.startPrdTiming();
        LivePlayerQualityReport.this.reportHeartbeat();
        // Segment stats are cleared only after the heartbeat has sent them.
        LivePlayerQualityReport.this.resetSegmentStats();
        break;
      case 268435560:
        LivePlayerQualityReport.this.accumulatePrdLength();
        break;
      case 268435561:
        LivePlayerQualityReport.this.startPrdTiming();
        break;
      case 268435563:
      case 268435564:
      case 268435569:
        if ((paramMessage.obj != null) && ((paramMessage.obj instanceof Map)))
        {
          // Error or stop events add the last play time, send the final report, then release so
          // nothing more is sent.
          LivePlayerQualityReport.this.accumulatePrdLength();
          LivePlayerQualityReport.this.reportErrorCode((Map)paramMessage.obj);
          LivePlayerQualityReport.this.release();
        }
        break;
      case 268435959:
        if ((paramMessage.obj != null) && ((paramMessage.obj instanceof Map)))
          LivePlayerQualityReport.this.fillAdLoadingDuration((Map)paramMessage.obj);
        break;
      case 268436056:
        if ((paramMessage.obj != null) && ((paramMessage.obj instanceof Map)))
          LivePlayerQualityReport.this.onLoadingStart((Map)paramMessage.obj);
        break;
      case 268436256:
        // Marks a switch by recording the current vid as switchVid.
        LivePlayerQualityReport.this.report.switchVid = LivePlayerQualityReport.this.report.vid;
        break;
      case 268436356:
        LivePlayerQualityReport.this.accumulatePrdLength();
        break;
      case 268436357:
        LivePlayerQualityReport.this.startPrdTiming();
        break;
      case 268440759:
      case 268440857:
        LivePlayerQualityReport.this.accumulatePrdLength();
        break;
      case 268440760:
      case 268440858:
        LivePlayerQualityReport.this.startPrdTiming();
        break;
      case 268440764:
        LivePlayerQualityReport.this.accumulatePrdLength();
        break;
      case 268440766:
        if ((paramMessage.obj != null) && ((paramMessage.obj instanceof Map)))
          LivePlayerQualityReport.this.onBlockStart((Map)paramMessage.obj);
        break;
      case 268440767:
        if ((paramMessage.obj != null) && ((paramMessage.obj instanceof Map)))
          LivePlayerQualityReport.this.onBlockEnd((Map)paramMessage.obj);
        break;
      default:
        break;
      }
    }
  }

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
     * Default 2 sets bit 4 of live_type.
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
    /**
     * Sent multiplied by 1000 as "playad".
     */
    private float adLoadingDuration = 0.0F;
    /* loading时长 */
    private long loadingTime = 0L;
    private boolean vrEnabled = false;
    private boolean dolbyEnabled = false;
    private int p2pPlay = 0;
    private String p2pVersion = "";
    /**
     * Stays -1 until event 101 supplies "createplayertype".
     */
    private int playerType = -1;
  }
}
