/*
 * Collects playback-quality figures for one video session in a process-wide singleton and sends
 * them as key-value events through the stat service. Player callbacks (play info, video-info
 * result, prepare, start, buffering, clip, seek, pause, stop, completion and error hooks) update
 * timing fields and the shared value, value1, value2 and bitrate slots, then call reportStep with
 * a step code, which snapshots every field into one event. For live play (play type 1), a sampling
 * decision made once per session gates a second event built by buildProcessParams. That event is
 * sent on start, every 60 seconds from a java.util.Timer, on live index change and at session end,
 * and building it zeroes the counters it sends. attachManager must run before a new session's
 * callbacks, because reset drops the manager and clip maps that the clip hooks depend on.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.httpproxy.FacadeFactory;
import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.httpproxy.api.IGetvinfoResult;
import com.tencent.omg.stat.StatServiceImpl;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.config.PlayerConfig;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;
import com.tencent.qqlive.mediaplayer.logic.MediaPlayerManager;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.ElapsedTimer;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.NetUtils;
import com.tencent.qqlive.mediaplayer.utils.SystemInfo;
import com.tencent.qqlive.mediaplayer.utils.ThreadPools;
import com.tencent.qqlive.mediaplayer.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlayerQualityReport2 {
    /**
     * Coarse state set by the callbacks as raw numbers: 0 idle, 1 after onPlayWithVinfo, 2 once
     * the first load is reported, 3 playing, 6 inside a buffering spell and -1 after onError;
     * onPause, onBufferingStart and onBufferingEnd act only in specific states.
     */
    private int playState = 0;
    /**
     * Sub-state: 2 while waiting for video info and the first prepare, 3 after prepare or start, 0
     * after stop, -1 after an error; -1 keeps onBufferingEnd from restoring state 3 and flips the
     * seek and clip steps to their failure values.
     */
    private int playSubState = 0;
    private final int	STATE_IDLE = 0;
    private final int	STATE_STARTED = 1;
    
    private final int	SUB_MODE_ZERO = 0;
    private final int	SUB_MODE_ONE = 1;
    /**
     * SUB_MODE_THREE holds 2, the sub-state set by onPlayWithVinfo and tested by recordVinfoCost
     * and onPrepared.
     */
    private final int	SUB_MODE_THREE = 2;
    private final int	SUB_MODE_FOUR = 3;
    private final int	SUB_MODE_FIVE = 4;
    private final int	SUB_MODE_SIX = 5;

    /**
     * Account id sent as uin in steps and iqq in live events; reset empties it and setPlayInfo
     * fills it from the login cookie.
     */
    private String	uin;
    private String	vid = "";//视频id
    private int 	videoType = 0;
    private int		reportType = 0;
    /**
     * Generic slot: each reportStep sends value, value1, value2 and bitrate as val, val1, val2 and
     * bi, so callers set them just before each step, and their meaning depends on the step code.
     */
    private int		value = 0;//值
    private int 	bitrate = 0;//比特率
    private int 	bufferTime = 0;//缓冲时长

    private String	videoUrl = "";//视频url

    private String 	pid = "";
    private String	requestId = "";

    private String sdkVersion = "";

    private int	clSpeed = 0;//当前缓存速率
    /**
     * Only grows through setMaxSpeed, and reset does not clear it, so it holds the highest rate
     * seen by this singleton across sessions.
     */
    private int maxSpeed = 0;//最大缓存速率
    private int videoFormat = 0;//视频格式
    private int index = 0;//视频分段号
    private int autoFormat = 0;//是否自动清晰度
    private String  clientTime = "";//客户端时间
    private int definition = 0;//清晰度
    private int downloadType = 0;
    private String errorMsg = "";// 错误信息
    private String  	guid = "";
    private int 	level = 0;
    private String 	longitude = "";//经度
    private String 	latitude = "";//纬度
    private int 	mcc = 0;
    private String  mdVersion = "";
    private int		mnc = 0;
    private int 	network = 0;
    private String 	pfVersion = "";
    private String platform = "";
    private int		preDefinition = 0;
    private int		preFormat = 0;
    private String  ptag = "";

    private int 	playTime = 0;

    private String    playVersion = "";

    private int 	reportNum = 0;
    private int 	signalStrength = 0;

    private int 	payType = 0;
    private String	wxOpenId = "";
    private int		value1 = 0;
    private int		value2 = 0;
    private String errorInfo = "";
    private int		streamType = 0;
    /**
     * Starts at 2 and changes only through setStreamType; reset leaves it, so a later session
     * keeps the last mapped value.
     */
    private int		playerType = 2;

    public long reportTime = 0L;

    /**
     * Starts a session. reset clears the per-session fields and sets the clip maps and the manager
     * to null, so the maps are recreated and the manager is stored afterwards; calling reset alone
     * leaves the clip hooks returning early.
     */
    public void attachManager(MediaPlayerManager mgr) {
    	reset();
    	clipPlayCount = new HashMap<Integer, Integer>();
    	clipReportCount = new HashMap<Integer, Integer>();
        mMediaPlayerMgr = mgr;
    }

    private static PlayerQualityReport2 m_self = null;
    /**
     * Lazily builds the singleton with the global player context; synchronized so concurrent first
     * calls create only one instance.
     */
    public static synchronized PlayerQualityReport2 getInstance()
    {
        if (null == m_self)
        {
            m_self = new PlayerQualityReport2(PlayerConfig.getContext());
        }
        return m_self;
    }

    /**
     * A null context falls back to the no-argument path; once the instance exists, the argument
     * has no effect.
     */
    public static synchronized PlayerQualityReport2 getInstance(Context context) {
        if (null == m_self) {
            if (null == context) return getInstance();
            m_self = new PlayerQualityReport2(context);
        }
        return m_self;
    }

    /**
     * Fills the device-level fields once per process: platform, mobile country and network codes,
     * the OS release and, through reflection, the SDK_VERSION field of an ad settings class when
     * that class can be loaded.
     */
    private PlayerQualityReport2(Context context) {
        setPlatform(PlayerStrategy.getNativeInfoA());
        setMcc(SystemInfo.getMcc(PlayerConfig.getContext()));
        setMnc(SystemInfo.getMnc(PlayerConfig.getContext()));

        try {
            setMdVersion(Class.forName("com.tencent.ads.utility.AdSetting").getField(
                    "SDK_VERSION").get(null).toString());
        } catch (Exception e) {
            // Any reflection failure is only logged and leaves mdVersion at its empty default.
            Logger.printLog("NewPlayerQualityReport.java", 0, 20,
                    "NewPlayerQualityReport", "ad version" + e.toString());
        }
        setPfVersion(Build.VERSION.RELEASE);
        // timer measures the live play duration sent as prdlength; setPlayInfo and the live timer
        // methods reset it, so it must exist before them.
        timer = new ElapsedTimer();
    }

    public void reportStep(int step) {
    	long beginTime = System.currentTimeMillis();
    	// Global switch: with new reporting off, no step is sent and the per-step counts do not
    	// change.
    	if (!MediaPlayerConfig.PlayerConfig.isAllowNewReport)
    		return;
    	// With video info known, only play types 2 and 3 send steps; a null playerVideoInfo does
    	// not block anything.
    	if (null != playerVideoInfo&&2!=playerVideoInfo.getPlayType()&&3!=playerVideoInfo.getPlayType())
    		return;

    	boolean canReport = true;
    	// clip steps are skipped in player modes 5 and 6; repeated buffering steps are capped
    	if ((5 == getPlayerMode() ||
				6 == getPlayerMode()) &&
				(50 == step || 51 == step || 52 == step || 56 == step)) {
			canReport = false;
		} else {
    		// reset sets the map to null, so it is recreated lazily here.
    		if (null == clipReportCount)
    			clipReportCount = new HashMap<Integer, Integer>();
    		Integer count = clipReportCount.get(step);
    		if (null == count)
    			count = 0;

			// Steps 31, 51 and 61 stop after 11 sends per session: the count is read before the
			// increment, so sends happen at counts 0 to 10 and count 11 blocks. Other steps are
			// only counted.
			if ((31 == step ||
					51 == step ||
					61 == step) &&
					count > 10)
				canReport = false;
    		else {
    			count = count + 1;
    			clipReportCount.put(step, count);
    		}
    	}
    	if (!canReport) {
    		Logger.printLog("NewPlayerQualityReport.java", 0, 40, "NewPlayerQualityReport", "[vodPlayerProcessReport] canReport return");
    		return;
    	}

        // Refreshed on every step, so ctime is the moment of sending, in the device's local time
        // zone.
        setClientTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date()));
        // A failed version lookup is logged and leaves the previous playVersion in place.
        if (null != FactoryManager.getComponentManager()) {
            try {
                setPlayVersion(FactoryManager.getComponentManager()
                        .getCurrentVersion());
            } catch (Throwable e) {
                Logger.printLog("NewPlayerQualityReport.java", 0, 10,
                        "NewPlayerQualityReport", e.toString());
            }
        }
        // Signal level and network class are sampled on each step, not cached from earlier steps.
        setSignalStrength(SystemInfo.getWifiSignalLevel(PlayerConfig.getContext()));

        updateNetwork();

        // Starts from the common parameters, then adds every session field under its wire key.
        ReportParams params = CommonParams.createCommonParams();
        ReportParams finalParams = new ReportParams(params.getProperties());


        finalParams.put("BossId", 2626);
        finalParams.put("CheckSum", 681551751);
        finalParams.put("uin",getUin());
        finalParams.put("autoformat",getAutoFormat());
        finalParams.put("bi",getBitrate());
        finalParams.put("bt",getBufferTime());
        finalParams.put("clspeed",getClSpeed());
        finalParams.put("ctime",getClientTime());
        finalParams.put("defn",getDefinition());
        finalParams.put("dltype",getDownloadType());
        finalParams.put("emsg",getErrorMsg());
        finalParams.put("vformat",getVideoFormat());
        finalParams.put("guid",getGuid());
        finalParams.put("idx",getIndex());
        finalParams.put("level",getLevel());
        finalParams.put("longitude",getLongitude());
        finalParams.put("latitude",getLatitude());
        finalParams.put("mcc",getMcc());
        finalParams.put("mdversion",getMdVersion());
        finalParams.put("mnc",getMnc());
        finalParams.put("network",getNetwork());
        finalParams.put("pfversion",getPfVersion());
        finalParams.put("pid",getPid());
        finalParams.put("platform",getPlatform());
        finalParams.put("predefn",getPreDefinition());
        finalParams.put("preformat",getPreFormat());
        finalParams.put("ptag",getPtag());
        finalParams.put("ptime",getPlayTime());
        finalParams.put("duration", duration);
        finalParams.put("vvinfo", videoViewPlayInfo);
        finalParams.put("pversion",getPlayVersion());
        finalParams.put("rid",getRequestId());
        finalParams.put("rnum",getReportNum());
        finalParams.put("sstrength",getSignalStrength());
        finalParams.put("step",step);
        finalParams.put("tpay",getPayType());
        finalParams.put("type",getReportType());
        finalParams.put("val",getValue());
        finalParams.put("val1",getValue1());
        finalParams.put("val2",getValue2());
        finalParams.put("version",getSdkVersion());
        finalParams.put("vid",getVid());
        finalParams.put("vt",getVideoType());
        finalParams.put("vurl",getVideoUrl());
        finalParams.put("openid", wxOpenId);
        // retry_type and the configured extra headers are appended after all the step fields.
        appendExtraParams(finalParams);
        Logger.printLog("NewPlayerQualityReport.java", 0, 30, "NewPlayerQualityReport", "播放流水上报: step = " + step + "; vodPlayerProcessReport parmas: " + finalParams);
        Properties properties = finalParams.getProperties();
        // Sent under the event name boss_cmd_player_process together with the stat manager's extra
        // info.
        StatServiceImpl.trackCustomKVEvent(PlayerConfig.getContext(),
                "boss_cmd_player_process", properties,
                StatManager.getSpecifiedInfo());

        long cost = System.currentTimeMillis() - beginTime;
        Logger.printLog("NewPlayerQualityReport.java", 0, 30, "NewPlayerQualityReport", "report cost = " + cost);
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public String getUin() {
        return uin;
    }

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getVid() {
		return vid;
	}

    public void setAutoFormat(int autoFormat) {
        this.autoFormat = autoFormat;
    }

    public int getAutoFormat() {
        return autoFormat;
    }



    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBufferTime(int bufferTime) {
        this.bufferTime = bufferTime;
    }

    public int getBufferTime() {
        return bufferTime;
    }

    public void setClSpeed(int clSpeed) {
        this.clSpeed = clSpeed;
    }

    public int getClSpeed() {
        return clSpeed;
    }

    public void setMaxSpeed(int maxSpeed) {
        if (maxSpeed > this.maxSpeed)
            this.maxSpeed = maxSpeed;
    }

    public int getMaxSpeed() {
        return maxSpeed;
    }

    public void setClientTime(String clientTime) {
        this.clientTime = clientTime;
    }

    public String getClientTime() {
        return clientTime;
    }

    public void setDefinition(int definition) {
        this.definition = definition;
    }

    public int getDefinition() {
        return definition;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setVideoFormat(int videoFormatC) {
        this.videoFormat = videoFormatC;
    }

    public int getVideoFormat() {
        return videoFormat;
    }



    /**
     * Re-reads the global guid on every call and stores it in the field.
     */
    public String getGuid() {
        guid = PlayerConfig.getSelfGuid();
        return guid;
    }

    public int getIndex() {
        return index;
    }

    public int getLevel() {
        return level;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setMcc(int mcc) {
        this.mcc = mcc;
    }

    public int getMcc() {
        return mcc;
    }

    public void setMdVersion(String mdVersion) {
        this.mdVersion = mdVersion;
    }

    public String getMdVersion() {
        return mdVersion;
    }

	public void setMnc(int mnc) {
		this.mnc = mnc;
	}

	public int getMnc() {
		return mnc;
	}

	public void setNetwork(int network) {
		this.network = network;
	}

	public int getNetwork() {
		return network;
	}

	public void setPfVersion(String pfVersion) {
		this.pfVersion = pfVersion;
	}

	public String getPfVersion() {
		return pfVersion;
	}

	public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPid() {
        return pid;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }

	public void setPreDefinition(int preDefinition) {
		this.preDefinition = preDefinition;
	}

	public int getPreDefinition() {
		return preDefinition;
	}

	public void setPreFormat(int preFormat) {
		this.preFormat = preFormat;
	}

	public int getPreFormat() {
		return preFormat;
	}

    public void setPtag(String ptagA) {
        this.ptag = ptagA;
    }

    public String getPtag() {
        return ptag;
    }

	private int duration = 0;
	private int videoViewPlayInfo = 0;

	/** Video duration in seconds, sent with every step. */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	/** The view's play info (event 28), sent with every step. */
	public void setVideoViewPlayInfo(int info) {
		videoViewPlayInfo = info;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	public int getPlayTime() {
		return playTime;
	}

	public void setPlayVersion(String playVersion) {
		this.playVersion = playVersion;
	}

    public String getPlayVersion() {
        return playVersion;
    }

    /**
     * @return the requestId
     */
    public String getRequestId() {
        return requestId;
    }

	public int getReportNum() {
		return reportNum;
	}

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }


	public int getPayType() {
        return payType;
    }

	public int getReportType() {
		return reportType;
	}

	public void setValue(int valueV) {
		this.value = valueV;
	}

	public int getValue() {
		return value;
	}

	public void setValue1(int val1) {
		value1 = val1;
	}

	public int getValue1() {
		return value1;
	}

	public void setValue2(int val2) {
		value2 = val2;
	}

	public int getValue2() {
		return value2;
	}

	/**
	 * Re-reads the version name on every call, so reset emptying sdkVersion has no lasting effect
	 * on what is sent.
	 */
	public String getSdkVersion() {
		sdkVersion = PlayerStrategy.getVersionName();
		return sdkVersion;
	}

	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}

	public int getVideoType() {
		return videoType;
	}



    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Prefers the proxy's current play URL; when that is null or empty, the last known videoUrl,
     * possibly from setVideoUrl, is returned instead.
     */
    public String getVideoUrl() {
    	String url = FacadeFactory.getCurrentPlayURL();
    	if(url!=null && !TextUtils.isEmpty(url)){
    		videoUrl = url;
    	}
        return videoUrl;
    }

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	
	private int retryType = 0;
	public void setRetryType(int retryType) {
		this.retryType = retryType;
	}
	
    /**
     * Clears per-session state. Device fields (platform, mcc, mnc, mdVersion, pfVersion),
     * maxSpeed, playerType, playerMode, playerVideoInfo, userInfo, offline, firstClipNum,
     * blockCount, blockTime, reconnectCount and the live timer are left as they are.
     */
    public void reset() {
		uin = "";
		vid = "";
		videoType = 0;
		reportType = 0;
		value = 0;
		bitrate = 0;
		bufferTime = 0;
	
		videoUrl = "";
	
		requestId = "";
		sdkVersion = "";
	
		clSpeed = 0;
		videoFormat = 0;
		index = 0;
		autoFormat = 0;
		clientTime = "";
		definition = 0;
		downloadType = 0;
		errorMsg = "";
		level = 0;
		longitude = "";
		latitude = "";
		network = 0;
		preDefinition = 0;
		preFormat = 0;
		ptag = "";
	
		playTime = 0;
		duration = 0;
		videoViewPlayInfo = 0;
		playVersion = "";
	
		reportNum = 0;
		signalStrength = 0;
	
		payType = 0;
	
    	value1 = 0;
    	value2 = 0;
    	liveProgInfo = null;
    	setDsIp("");
    	startTime = 0;
    	endTime = 0;
    	pauseTotal = 0;
    	pauseStart = 0;
    	paused = false;
    	repeatCount = 0;
    	lastClipNum = 0;
    	reportSeq = 0;
    	requestId = "";
    	firstClipReported = false;
    	wxOpenId = "";
        // The maps are set to null, not just cleared; attachManager and the lazy checks in
        // reportStep, onBufferingEnd and onClipDownloadFinish recreate them.
        if (null != clipPlayCount) {
            clipPlayCount.clear();
            clipPlayCount = null;
        }
        if (null != clipReportCount) {
        	clipReportCount.clear();
        	clipReportCount = null;
        }
		loadingDuration = 0;
		waitTime = 0;
		adLoading = false;
		adEndTime = 0;
		adPlaying = false;
		preAdDuration = 0;
		firstLoadingDuration = 0;
		playState = 0;
		playSubState = 0;
		// Without the manager, the clip hooks return at once until attachManager stores a new one.
		mMediaPlayerMgr = null;
		startClock = 0;
		// -1 means no clip yet; onBufferingEnd skips the per-clip steps while currentClipNum is
		// negative.
		currentClipNo = -1;
		clipVelocity = -1;
		currentClipNum = -1;
		lastIndex = -1;
		errorCode = 0;
		liveReportAllowed = 0;
		cnnTimeSet = false;
		retryType = 0;
    }

    /**
     * Default 7; reset does not touch it, so a mode carries into later sessions until it is set
     * again.
     */
    private int	playerMode = 7;

    public void setPlayerMode(int mode) {
    	this.playerMode = mode;
    }


    public int getPlayerMode() {
    	return playerMode;
    }

    private MediaPlayerManager mMediaPlayerMgr = null;
    private long startTime = 0;
    private long endTime = 0;
    private long pauseTotal = 0;
    private long pauseStart = 0;
    private boolean paused = false;

    /**
     * Whole seconds from onStart to the last stop, completion or error, and 0 before onStart.
     * Example: start at 10 000 ms and end at 75 500 ms gives 65.
     */
    public int getTotalPlayTime() {
    	if (startTime <= 0) return 0;
    	return (int)(endTime - startTime) / 1000;
    }

    /**
     * Total seconds minus paused time, with the pause sum truncated to seconds on its own: 65 s
     * total and 12 800 ms paused gives 65 - 12 = 53.
     */
    public int getEffectiveSeconds() {
    	if (0 >= getTotalPlayTime()) return 0;
    	return (int)(getTotalPlayTime() - pauseTotal / 1000);
    }

    public int getWaitTime() {
    	return (int)waitTime;
    }

    public int getLoadingDuration() {
    	return (int)loadingDuration;
    }

    public int getPlayerType() {
    	return playerType;
    }
    private long vinfoStartTime = 0;
    /**
     * Zero means the first onPrepared has not been handled; onPrepared acts only while it is zero,
     * and onAdPlayed may set it to 100000000 when the measured ad time is out of range.
     */
    private long firstLoadingDuration = 0;

    private long waitStart = 0;
    private long vinfoRetTime = 0;

    private long waitTime = 0;
    private long loadingDuration = 0;

    private TVK_PlayerVideoInfo playerVideoInfo = null;
    private TVK_UserInfo userInfo = null;
    private long adEndTime = 0;
    private boolean adPlaying = false;

    private long urlStartTime = 0;

    private long preAdDuration = 0;

    public void setNetVideoInfo(TVK_NetVideoInfo netVideoInfo) {
    	this.netVideoInfo = netVideoInfo;
    }
    private TVK_NetVideoInfo netVideoInfo = null;


	private LiveProgInfo liveProgInfo = null;
    /**
     * Resets lastIndex, so the next onLiveIndexChange with a non-negative index counts as a switch
     * and a negative one as a reconnect. A null argument keeps the previous program info.
     */
    public void setLiveProgInfo(LiveProgInfo liveProgInfo) {
    	lastIndex = -1;
    	if (null != liveProgInfo) {
    		this.liveProgInfo = liveProgInfo;
    		durl = this.liveProgInfo.getPlayUrl();
    		// Host IP, cdn, sdtfrom and a numeric vid are parsed from the play URL on a pool
    		// thread, so these fields change some time after this call returns.
    		ThreadPools.executor.execute(new Runnable() {
    			
    			@Override
    			public void run() {
    				if (TextUtils.isEmpty(durl)) {
    		    		return ;
    		    	}
    				dsIp = NetUtils.getHostIp(durl);
    			    cdn = NetUtils.getQueryParam(durl, "cdn");
    			    sdtFrom = NetUtils.getQueryParam(durl, "sdtfrom");

    				try {
        	            // Takes the digit run just before .m3u8? as the vid; for example, a path
        	            // ending /12345.m3u8?x=1 sets vid 12345.
        	            Matcher m = Pattern.compile("/([0-9]+).m3u8\\?").matcher(durl);
        	            if (m.find()) {
        	                setVid(m.group(1));
        	            }
                    } catch (Exception e) {
                        Logger.printLog("", 0, 20, "NewPlayerQualityReport", "setLiveProgInfo" + e.toString());
                    }
    			}
    		});
    	}
    }
  
    public void setPlayInfo(final TVK_UserInfo userInfo,
                            TVK_PlayerVideoInfo playerVideoInfoA, String definition,
                            long playTime,long extraInfoType,boolean offlineA) {

    	offline = offlineA;
        this.userInfo = userInfo;
        this.playerVideoInfo = playerVideoInfoA;
        if (null != this.userInfo) {
            Logger.printLog("NewPlayerQualityReport.java", 0, 40,
                    "NewPlayerQualityReport", "userInfo.getLoginCookie is empty:"
                            + TextUtils.isEmpty(userInfo.getLoginCookie()));
            Logger.printLog("NewPlayerQualityReport.java", 0, 40,
                    "NewPlayerQualityReport", "userInfo.getUin:"
                            + userInfo.getUin());
            // uin is looked up in order: the cookie's uin, then its luin, then userInfo.getUin().
            String uin = Utils.getParamValue(
                    this.userInfo.getLoginCookie(), "uin");
            Logger.printLog("NewPlayerQualityReport.java", 0, 40,
                    "NewPlayerQualityReport",
                    "Utils.getValFromCookie" + uin);
            if (TextUtils.isEmpty(uin)) {
                uin = Utils.getParamValue(
                        userInfo.getLoginCookie(), "luin");
                if (TextUtils.isEmpty(uin)) {
                    uin = userInfo.getUin();
                }
            }
            if (!TextUtils.isEmpty(uin)) {
                try {
                    // Strips a leading 'o' and any zeros right after it, e.g. o0012345 becomes
                    // 12345; values that do not start with o are left unchanged.
                    uin = uin.replaceFirst("^o0*", "");
                } catch (Exception e) {
                    Logger.printLog("NewPlayerQualityReport.java", 0, 20,
                            "NewPlayerQualityReport", e.toString());
                }
            }
            setUin(uin);
            wxOpenId = userInfo.getWx_openID();
        }
        if (null != playerVideoInfoA) {
            setVid(playerVideoInfoA.getVid());
            // For offline play, the previous definition becomes preDefinition before the new code
            // is set below.
            if(offline){
            	setPreDefinition(getDefinition());
            }
        	setPtag(String.valueOf(playerVideoInfoA.getSourceType()));
        }

        // Maps the definition name without regard to case: msd 1, sd 2, hd or mp4 3, shd 4, fhd 5,
        // anything else 0. An empty name means automatic definition and keeps the old definition
        // code.
        if (!TextUtils.isEmpty(definition)) {

            int definitionCode = 0;

            if (definition.equalsIgnoreCase("msd")) {
                definitionCode = 1;
            } else if (definition.equalsIgnoreCase("sd")) {
                definitionCode = 2;
            } else if (definition.equalsIgnoreCase("hd")
                    || definition.equalsIgnoreCase("mp4")) {
                definitionCode = 3;
            } else if (definition.equalsIgnoreCase("shd")) {
                definitionCode = 4;
            }else if(definition.equalsIgnoreCase("fhd")){
                definitionCode = 5;
            }
            setDefinition(definitionCode);
            setAutoFormat(0);
        } else
            setAutoFormat(1);
        setPlayTime((int) playTime);
        // Offline play or missing video info sends no step 3 and does not restart timer.
        if (null == playerVideoInfoA || offline)
	        return;
	    // Step 3 carries value 0 along with whatever value1, value2 and bitrate still hold from
	    // earlier calls.
	    setValue(0);
	    reportStep(3);
		// The live duration timer restarts here, so the first live event counts from this call.
		timer.reset();
    }

    public void setPlayingAd(boolean isPlayAd) {
    	Logger.printLog("NewPlayerQualityReport.java", 0, 40,
                "NewPlayerQualityReport","isPlayAd");
        // Marks that an ad is expected; onPrepared and onStart branch on it to split the ad time
        // from the loading time.
        playingAd = isPlayAd;
    }

    public boolean isPlayingAd() {
        return playingAd;
    }

    /**
     * Records when the ad stopped. A true adPlaying also lets the clip hooks run while the manager
     * still reports an ad.
     */
    public void setAdPlaying(boolean playing) {
    	adPlaying  = playing;
    	if (!playing)
    	adEndTime = System.currentTimeMillis();
    }


    private boolean playingAd = false;

    /**
     * Maps stream type 6 to player type 2, 5 to 3, and 7 or 8 to 4; any other type keeps the
     * previous playerType.
     */
    public void setStreamType(int stream_typeA) {
    	streamType = stream_typeA;
    	if (6 == streamType) {
    		playerType = 2;
    	} else if (5 == streamType) {
    		playerType = 3;
    	} else if ((7 == streamType)
    			|| (8 == streamType)) {
    		playerType = 4;
    	}
    }

    /**
     * Start of the wait that onStart turns into loadingDuration when an ad plays before the video.
     */
    public void markWaitStart() {
    	if (null == playerVideoInfo || offline)
        	return;
        waitStart = System.currentTimeMillis();
    }

    /**
     * Time from onPlayWithVinfo to recordVinfoCost, sent once as loadingtime in the live event and
     * then zeroed.
     */
    private long vinfoCost = 0;

    public void onGetVinfoResult(int ret, IGetvinfoResult result) {
    	if (null == playerVideoInfo || offline)
    		return;
        vinfoRetTime = System.currentTimeMillis();

        // value1 encodes the result: 0 for a non-zero ret, 2 for success with no result, and 1
        // with a result, whose CDN id (0 if it is not an int) becomes videoType.
        if (0 != ret) {
        	setValue1(0);
        } else {
        	if (null == result) {
        		setValue1(2);
        	} else {
	        	setValue1(1);
	        	setVideoType(Utils.getIntOrDefault(result.getCDNID(), 0));
        	}
        }

        // value is 1, or 3 for play types 3 and 4.
        setValue(1);
        if ((3 == playerVideoInfo.getPlayType() ||
	        4 == playerVideoInfo.getPlayType())) {
	        setValue(3);
        }

        setValue2(1);
        // Here the bitrate slot carries a device class: 2 when vodDeviceLevel is at least 2 and
        // the page is not a screenshot page, otherwise 1.
        if (MediaPlayerConfig.PlayerConfig.vodDeviceLevel >= 2 &&!offline && !playerVideoInfo.isScreenShotPage()) {
	        setBitrate(2);
        } else {
	        setBitrate(1);
        }
        reportStep(4);
    }

    /**
     * Marks the start of the info request; the state pair 1/2 set here is what recordVinfoCost and
     * onPrepared test.
     */
    public void onPlayWithVinfo() {
    	vinfoStartTime = System.currentTimeMillis();
        Logger.printLog("", 0, 40,
                "NewPlayerQualityReport",
                "[playWithGetVinfoRet]");
        playState = STATE_STARTED;
        playSubState = SUB_MODE_THREE;
    }

    /**
     * Measures only while still in state 1/2, so a call after the first prepare leaves vinfoCost
     * unchanged.
     */
    public void recordVinfoCost() {
    	long current = System.currentTimeMillis();
    	if (STATE_STARTED == playState && SUB_MODE_THREE == playSubState) {
    		vinfoCost = current - vinfoStartTime;
    	  }
    }

    public void onPrepared(final int unit, final int what, final int dwErrorCode, final int extra, final String detailInfo) {
    	Logger.printLog("", 0, 40,
                "NewPlayerQualityReport","[onPrepared] mCurrentPlayState = " + playState);

		// Acts only while firstLoadingDuration is zero; the main branch sets it, so later prepares
		// in the same session are ignored.
		if (firstLoadingDuration == 0) {
			// Each handled prepare bumps the request id sent as rid.
			increaseRequestId();
			long current = System.currentTimeMillis();
			if (STATE_STARTED == playState && SUB_MODE_THREE == playSubState) {
				firstLoadingDuration = current - vinfoStartTime;
				Logger.printLog("", 0, 30,
			            "NewPlayerQualityReport", "首次缓冲时长mFirstLoadingDuration=" + firstLoadingDuration);
				// The ad duration is subtracted, so step 6 carries the load cost of the main
				// video.
				firstLoadCost = (int)(firstLoadingDuration - getAdDuration());
				setValue((int) firstLoadingDuration);
				if (null != playerVideoInfo && 
						3 != playerVideoInfo.getPlayType() &&
				        4 != playerVideoInfo.getPlayType()) {
					setValue1(0);
					// value1 for step 6: 1 with no ad, 2 when the manager is playing an ad (which
					// also sets adLoading for onStart), and 3 when an ad was expected but is not
					// playing.
					if (isPlayingAd()) {
						if (null != mMediaPlayerMgr && mMediaPlayerMgr.isPlayingAD()) {
						    setValue1(2);
						    adLoading = true;
						} else {
							setValue1(3);
						}
					} else
						setValue1(1);
					setBitrate(getFirstLoadCost());
					reportStep(6);
				}
				// Step 30 flags loads over 30 s with value1 1, and value2 carries the player type.
				if (firstLoadingDuration > 30*1000) {
					setValue1(1);
				} else
					setValue1(0);

			    	setValue2(getPlayerType());
					reportStep(30);

					// Step 36 sends the time since the last clip play or switch start; past 30 s
					// it clears switchFlag, so value1 becomes 1.
					long time2 = current - startClock;
					setValue((int)time2);
					if (time2 > 30 * 1000 || -1 == playState)
						switchFlag = false;
					setValue1(getSwitchState());
					reportStep(36);
					// State 2/3: loaded but not yet started; onStart moves it on to 3.
					playState = 2;
					playSubState = 3;
			} else if (2 == playState && -1 == playSubState) {
				setValue((int)firstLoadingDuration);
				setValue1(1);
				reportStep(30);
				setValue(what);
                reportStep(34);
			}
		}
    }

    public void onStart() {
    	startTime = System.currentTimeMillis();
    	playState = 3;
    	playSubState = 3;
    	adPlaying = false;
    	Logger.printLog("NewPlayerQualityReport.java", 0, 40,
                "NewPlayerQualityReport","start");
    	// Splits the pre-roll time. If an ad was playing at prepare, loading runs from
    	// markWaitStart to markBufferStart and wait is 0. Otherwise loading ends at onAdPlayed and
    	// wait runs from there to this start. Example: waitStart 1 000, downloadEnd 4 000, start 4
    	// 500 gives loading 3 000 and wait 500.
    	if (isPlayingAd()) {
    		if (adLoading) {
    			waitTime = 0;
    			loadingDuration = getBufferStart() - waitStart;
    		} else {
    			waitTime = startTime - downloadEnd;
    			loadingDuration = downloadEnd - waitStart;
    		}
    	} else {
    		loadingDuration = 0;
    		waitTime = 0;
    	}
    	// Step 35 sends wait, loading and ad seconds; step 70 then sends the current cache speed
    	// with the same value1 and value2.
    	setValue(getWaitTime());
    	setValue1(getLoadingDuration());
    	setValue2(getAdDuration() / 1000);
    	reportStep(35);
    	setValue(getClSpeed());
    	reportStep(70);
    	setValue2(getPlayerType());
    	// playerVideoInfo is dereferenced without a check, so it must be set by now; live sessions
    	// (play type 1) decide sampling and send the first live event.
    	if (1 == playerVideoInfo.getPlayType()) {
    		// Sampling is decided once per session: a rate of 100 always reports, 0 never does,
    		// and otherwise a random draw of 0 to 99 below the rate reports, e.g. with rate 30 a
    		// draw of 0 to 29 reports.
    		if (0 == liveReportAllowed) {
    			if (100 == MediaPlayerConfig.PlayerConfig.liveProcessReportSample)
    				liveReportAllowed = 1;
    			else if (0 == MediaPlayerConfig.PlayerConfig.liveProcessReportSample) {
    				liveReportAllowed = 2;
    			} else {
    				int randomNum = (int)(Math.random() * 100);
    				Logger.printLog("NewPlayerQualityReport.java", 0, 50, "NewPlayerQualityReport",
    						"MediaPlayerConfig.PlayerConfig.live_process_report_sample = " + MediaPlayerConfig.PlayerConfig.liveProcessReportSample + "randomNum = " + randomNum);
    				if (randomNum < MediaPlayerConfig.PlayerConfig.liveProcessReportSample)
    					liveReportAllowed = 1;
    				else
    					liveReportAllowed = 2;
    			}
    		}
    		Logger.printLog("NewPlayerQualityReport.java", 0, 50, "NewPlayerQualityReport",
    				"MediaPlayerConfig.PlayerConfig.live_process_report_sample = " + MediaPlayerConfig.PlayerConfig.liveProcessReportSample + "mAllowLiveProcessReport = " + liveReportAllowed);
    		if (2 != liveReportAllowed) {
    			ReportParams params = buildProcessParams();
    			StatServiceImpl.trackCustomKVEvent(PlayerConfig.getContext(),
    					"boss_cmd_player_hit_tap_process", params.getProperties(),
    					StatManager.getSpecifiedInfo());
    			// Starts the periodic live events; startLiveTimer restarts the duration timer
    			// first.
    			startLiveTimer();
    		}
    	}
    }

    public void onPause()
    {
        Logger.printLog("NewPlayerQualityReport.java", 0, 40,
                "NewPlayerQualityReport","pause");
        // Counts a pause only while playing (state 3) and not already paused, so repeated pauses
        // and pauses during buffering are not timed.
        if (3 != getPlayState() || paused)
        	return;
        paused = true;
        pauseStart = System.currentTimeMillis();
    }

    private boolean seeking = false;
    private long seekStart = 0;
    private int lastClipNum = 0;
    private int repeatCount = 0;
    private boolean clipLoading = false;

    public void onSeekStart() {
    	seeking = true;
    	seekStart = System.currentTimeMillis();
    }

    public void onSeekEnd() {
    	// Does nothing unless a seek is open, which is why stop and error can call it
    	// unconditionally.
    	if (seeking) {
    		increaseRequestId();
    		seeking = false;
    		// lastClipNum marks the clip at seek end; later buffering on that clip counts as a
    		// repeat for steps 61 and 62.
    		lastClipNum = currentClipNum;
    		long cost = System.currentTimeMillis()- seekStart;
    		long time2 = System.currentTimeMillis() - startClock;
    		setValue((int)time2);
    		// value1 is 0 only when switchFlag is set (a clip switch began), that clip started at
    		// most 30 s ago and no error occurred, and value then holds the time since the start.
    		// Otherwise value1 is 1 and value is the seek cost.
    		if (1 != getSwitchState() &&
    			time2 <= 30 * 1000 && -1 != playSubState) {
    			setValue1(0);
    		} else {
    			setValue1(1);
    			setValue((int)cost);
    		}
    		reportStep(66);
    		// Step 60 always carries the seek cost in ms.
    		setValue((int)cost);
    		reportStep(60);
    	}
    }

    public void onResume() {
        if (paused) {
            long cur = System.currentTimeMillis();
            // Adds the paused span to pauseTotal, which getEffectiveSeconds subtracts.
            pauseTotal += (cur - pauseStart);
            paused = false;
        }
    }



    private long bufferStart = 0;

    public long getBufferStart() {
    	return bufferStart;
    }

    private int firstLoadCost = 0;
    public int getFirstLoadCost() {
    	return firstLoadCost;
    }
    public void onStop(boolean isChangingPlayer) {
    	playSubState = SUB_MODE_ZERO;
    	// Marks buffering as done, so a later onBufferingStart opens a fresh spell.
    	bufferDone = true;
    	// A player change keeps the session open: no end time, no step 5 and no live event, only
    	// the state updates.
    	if (!isChangingPlayer) {
	        endTime = System.currentTimeMillis();

	        // Closes an open pause so it is counted before effective seconds are taken.
	        if (paused) {
	            long cur = System.currentTimeMillis();
	            pauseTotal += (cur - pauseStart);
	            paused = false;
	        }
	        // Flushes an open seek as steps 66 and 60 before step 5.
	        onSeekEnd();

	        // Step 5 ends play: value is total seconds, bitrate is effective seconds, and value1
	        // is the reason, 2 for stop, 1 for completion and 3 for error.
	        setValue(getTotalPlayTime());
	        setBitrate(getEffectiveSeconds());
	        setValue1(2);
	        reportStep(5);
	        reportLiveProcess();
    	}
        playState = STATE_IDLE;
    }


    public void onPlayComplete() {
        playState = STATE_IDLE;
        playState = STATE_IDLE;
        // An open pause is not added here; pauseTotal holds only the pauses already ended by
        // onResume or onStop.
        endTime = System.currentTimeMillis();

        setValue(getTotalPlayTime());
        setBitrate(getEffectiveSeconds());
        setValue1(1);
        reportStep(5);
        reportLiveProcess();
    }

    public void onError(int unit, int what, int dwErrorCode, final int extra, String detailInfo) {
        // Sub-state -1 is set first so the flushing calls below see the failure; onBufferingEnd,
        // for one, then leaves the state alone.
        playSubState = -1;
        setErrorMsg("model = " + unit + ";what = " + what + ";dwErrorCode = " + dwErrorCode + "; extra = " + extra + "; detailInfo = " + detailInfo);
        onSeekEnd();
        onBufferingEnd();
        onPrepared(unit,what,dwErrorCode,extra,detailInfo);
        setValue(unit);
        setValue1(what);
        setValue2(dwErrorCode);
        // Step 1008 carries unit, what and dwErrorCode in value, value1 and value2; step 5 follows
        // with value1 3.
        reportStep(1008);

        endTime = System.currentTimeMillis();

        setValue(getTotalPlayTime());
        setBitrate(getEffectiveSeconds());
        setValue1(3);
        reportStep(5);
        // Keeps the first error code for the live event until buildProcessParams sends and zeroes
        // it.
        if (0 == this.errorCode) this.errorCode = what;
        reportLiveProcess();
        // State -1 after an error; onBufferingStart and onPause act only in state 3.
        playState = -1;
    }

    public int getPlayState() {
        return playState;
    }

    public void setClipLoading(boolean loading)
    {
        clipLoading = loading;
    }

	public void markUrlStart() {
		// Origin for the ad time that onAdPlayed measures when no duration is given.
		urlStartTime = System.currentTimeMillis();
    	Logger.printLog("", 0, 40,
                "NewPlayerQualityReport","loadingUrlStartTime:" + urlStartTime);
	}

	private int adDuration = 0;

	public void setAdDuration(int duration) {
		adDuration = duration;
	}

	public int getAdDuration() {
		return adDuration;
	}

	private long firstDataTime = 0;

	public void markFirstData() {
		// Only the first call sets the time; later calls leave it.
		if(0 == firstDataTime) {
			firstDataTime = System.currentTimeMillis();
		}
	}

	public void onBufferStart() {
		// Sends step 7 with whatever the shared slots hold at that moment.
		reportStep(7);
	}

	private long downloadEnd = 0;

	public void onAdPlayed(int duration) {
		// A non-zero duration is used directly. Zero measures it once from markUrlStart; a
		// negative measure or one over 100000000 ms sets firstLoadingDuration to that cap, which
		// keeps onPrepared from running its first-load branch.
		if (0 != duration) {
			setAdDuration(duration);
		} else if (0 == preAdDuration){
			preAdDuration = System.currentTimeMillis() - urlStartTime;
			Logger.printLog("", 0, 30,
	                "NewPlayerQualityReport", "广告播放时长mPreADTotalPlayTime =" + preAdDuration);
			if (preAdDuration > 100000000 || preAdDuration < 0)
				firstLoadingDuration = 100000000;
			setAdDuration((int)preAdDuration);
		}

		// Set on every call; onStart uses it as the end of the ad when splitting loading and wait
		// time.
		downloadEnd = System.currentTimeMillis();
	}

	/**
	 * Set by onPrepared when an ad is playing at prepare; makes onStart measure loading up to
	 * markBufferStart.
	 */
	private boolean adLoading = false;

	    public void markBufferStart() {
	        bufferStart = System.currentTimeMillis();
	    }

	    /**
	     * True between buffering spells, so repeated start events open only one spell.
	     */
	    private boolean bufferDone = true;
	    private long bufferStartTime = 0;
	    /**
	     * blockCount and blockTime build up for the live event and are zeroed when that event is
	     * built, not by reset.
	     */
	    private long blockCount = 0;
	    private long blockTime = 0;

	    public void onBufferingStart() {
	    	// Acts only in playing state 3: opens a spell and moves to state 6. A spell on the
	    	// clip where the last seek ended, outside a seek, adds to repeatCount for step 62.
	    	if (3 == playState) {
	            if (bufferDone) {
	                bufferDone = false;
	                bufferStartTime = System.currentTimeMillis();
	                if (!seeking&&(currentClipNum == lastClipNum) && (currentClipNum >= 0)) {
	                    repeatCount++;
	                }
	            }
	            playState = 6;
	    	}
	    }

	    public void onBufferingEnd(){
	        if (6 == playState) {
	            // While seeking, the spell is left open: bufferDone stays false, so the next spell
	            // keeps the earlier start time.
	            if (!bufferDone && !seeking) {
	                long endTime=System.currentTimeMillis();
	                bufferDone = true;
	                long duration=endTime-bufferStartTime;
	                // Synchronized because buildProcessParams reads and zeroes these counters
	                // under the same lock from the timer and pool threads.
	                synchronized (this) {
	                    blockCount++;
	                    blockTime=blockTime+duration;
	                }

	                // buffering longer than 30 s is reported as 30 s
	                if (duration<=1000*30)
	                    setValue1(0);
	                else {
	                    setValue1(1);
	                    duration=1000*30;
	                }
	                if (null == clipPlayCount) {
	                	clipPlayCount = new HashMap<Integer, Integer>();
	                }
	                // With no clip yet, only the state is restored and no per-clip step is sent.
	                if (currentClipNum < 0) {
	                	if (-1 != playSubState)
	                		playState = 3;
	                	return;
	                }
	                Integer count = clipPlayCount.get(currentClipNum);
	                if (null == count)
	                	count = 0;
	                clipPlayCount.put(currentClipNum, count + 1);
	                // The first clip sends 31 with the capped duration. The first spell on any
	                // other clip sends 56 with the time since that clip started, and later spells
	                // send 51 with the duration. Example: a second spell on clip 3 when the first
	                // clip was 1 gives step 51.
	                if (currentClipNum == firstClipNum && -1 != playSubState) {
	                    setValue((int)duration);
	                    reportStep(31);
	                } else if (1 == clipPlayCount.get(currentClipNum)) {
	                	long time2 = endTime - startClock;
	                	// Step 56 always carries time2 as value; value1 becomes 1 when time2
	                	// exceeds 30 s or after an error, otherwise it keeps the 0 or 1 from the
	                	// duration check above.
	                	if (time2 > 30 * 1000 || -1 == playSubState) {
	                		setValue((int)time2);
	                		setValue1(1);
	                	} else {
	                		setValue(0);
	                	}
	                	setValue((int)time2);
	                	reportStep(56);
	                } else {
	                    setValue((int)duration);
	                    reportStep(51);
	                }
	                // Spells on the clip where the last seek ended also send step 61.
	                if (currentClipNum == lastClipNum && -1 != playSubState) {
	                	setValue((int)duration);
		                reportStep(61);
	                }
	            }
	            // Back to playing unless an error happened.
	            if (-1 != playSubState)
	            	playState = 3;
	        }
	    }
	    /**
	     * Last clip and velocity seen by onClipDownloadFinish; a repeat of the same pair is
	     * dropped.
	     */
	    private int currentClipNo = -1;
	    private int clipVelocity = -1;
	    private boolean switchFlag = false;

	    public void onClipDownloadFinish(int currentPlayClipNo, int velocity) {
	    	if (null == mMediaPlayerMgr)
	    		return;

	        Logger.printLog("NewPlayerQualityReport.java", 0, 40,
	                "NewPlayerQualityReport","[onCurrentPlayClipDownLoadFinish]mMediaPlayerMgr.isPlayingAD() = " + mMediaPlayerMgr.isPlayingAD() + "; currentPlayClipNo = " + currentPlayClipNo + "; velocity = " + velocity);

	        // Skipped while the manager plays an ad that setAdPlaying has not marked, and for clip
	        // numbers of 0 or below.
	        if ((null != mMediaPlayerMgr && mMediaPlayerMgr.isPlayingAD() && !adPlaying) || currentPlayClipNo <= 0)
	        	return;

	        if (currentClipNo == currentPlayClipNo && clipVelocity == velocity)
	        	return;
	        currentClipNo = currentPlayClipNo;
	        clipVelocity = velocity;
	        // The first clip seen by this or the other clip hooks becomes firstClipNum, but only
	        // for online play with video info.
	        if (null == playerVideoInfo || offline)
	        	;
	        else if (!firstClipReported) {
	            firstClipReported = true;
	            firstClipNum = currentPlayClipNo;
	            Logger.printLog("NewPlayerQualityReport.java", 0, 40,
	                "NewPlayerQualityReport", "first clip Num = " + firstClipNum);
	        }

	        if (null == clipPlayCount) {
               	clipPlayCount = new HashMap<Integer, Integer>();
	        }
	        // Step 32 for the first clip and 52 for others; value is the number of buffering
	        // spells on that clip so far and value1 the velocity.
	        if(currentPlayClipNo == firstClipNum) {

	        	Integer count = clipPlayCount.get(currentPlayClipNo);
	        	if (null == count)
	        		count = 0;
				setValue(count);
	            setValue1(velocity);
	            reportStep(32);
	        } else {
	        	Integer count = clipPlayCount.get(currentPlayClipNo);
	        	if (null == count)
	        		count = 0;
				setValue(count);

	            setValue1(velocity);
	            reportStep(52);
	        }
	        // Step 62 with repeatCount when the clip matches the clip where the last seek ended.
	        if (currentPlayClipNo == lastClipNum) {
	        	setValue(repeatCount);
		        setValue1(velocity);
		        reportStep(62);
	        }
	    }

		/**
		 * 0 after a clip switch start, 1 after a clip play start or once onPrepared finds more
		 * than 30 s have passed.
		 */
		private int getSwitchState() {
			return switchFlag ? 0 : 1;
		}

	    public void onClipPlayStart(int clipNum) {
	    	if (null == mMediaPlayerMgr)
	    		return;
	    	if ((null != mMediaPlayerMgr && mMediaPlayerMgr.isPlayingAD() && !adPlaying) || clipNum <= 0)
	    		return;
	
	        if (null == playerVideoInfo || offline)
	        	;
	        else if (!firstClipReported) {
	            firstClipReported = true;
	            this.firstClipNum = clipNum;
	            Logger.printLog("NewPlayerQualityReport.java", 0, 40,
	                "NewPlayerQualityReport", "first clip Num = " + this.firstClipNum);
	        }
	
	    	// startClock anchors the times in steps 36, 56 and 66; a plain play start clears
	    	// switchFlag.
	    	startClock = System.currentTimeMillis();
	    	currentClipNum = clipNum;
	    	switchFlag  =false;
	    }

	    public void onClipSwitchStart(int clipNum) {
	    	if (null == mMediaPlayerMgr)
	    		return;
	    	if ((null != mMediaPlayerMgr && mMediaPlayerMgr.isPlayingAD() && !adPlaying) || clipNum <= 0)
	    		return;
	
	        if (null == playerVideoInfo || offline)
	        	;
	        else if (!firstClipReported) {
	            firstClipReported = true;
	            this.firstClipNum = clipNum;
	            Logger.printLog("NewPlayerQualityReport.java", 0, 40,
	                "NewPlayerQualityReport", "first clip Num = " + this.firstClipNum);
	        }

	    	currentClipNum = clipNum;
	    	startClock = System.currentTimeMillis();
	    	// Unlike onClipPlayStart, this sets switchFlag, so getSwitchState returns 0.
	    	switchFlag  =true;
	    }
	

    private void updateNetwork() {
        int generation = SystemInfo.getNetworkGeneration(PlayerConfig.getContext());
        int category = SystemInfo.getNetworkCategory(PlayerConfig.getContext());
        // Generation 4 gives network 5 and 3 gives 2; generation 2 gives 4 for category 2 or 3,
        // else 3; any other generation gives 1 for category 1 and 0 otherwise.
        if(4 == generation)
        	setNetwork(5);
        else if(3 == generation)
        	setNetwork(2);
        else if(2 == generation) {
        	if(2 == category || 3 == category)
        		setNetwork(4);
        	else setNetwork(3);
		} else {
			if (1 == category) setNetwork(1);
        	else
        		setNetwork(0);
        }

    }

    private long reportSeq = 0;

    /**
     * rid counts the handled prepares and seeks within a session; reset zeroes the sequence.
     */
    private void increaseRequestId() {
    	reportSeq++;
    	requestId = String.valueOf(reportSeq);
    }

    private long startClock = 0;

    private boolean firstClipReported = false;
    private int firstClipNum = -1;
    private int currentClipNum = -1;
	private HashMap<Integer, Integer> clipPlayCount;
	private HashMap<Integer, Integer> clipReportCount = null;

	/**
	 * Holds a start timestamp between the two marks and a duration after markGetUrlEnd; sent as
	 * geturltime and then zeroed.
	 */
	private long getUrlTime = 0;
	public void markGetUrlStart() {
		getUrlTime = System.currentTimeMillis();
	}
	public void markGetUrlEnd() {
		getUrlTime = System.currentTimeMillis() - getUrlTime;
	}

	/**
	 * Live play URL, set from program info or by index; read on the pool and timer threads when
	 * events are built.
	 */
	private String durl = "";
	private String dsIp = "";
	public void setDsIp(String ip) {
		dsIp = ip;
	}
	
	private String cdn = "";
	private String sdtFrom = "";
	private int cnnTime = 0;
	private int errorCode = 0;
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	private boolean cnnTimeSet = false;

	public void setCnnTime(int cnnTime) {
		// Keeps only the first value per session; reset clears the flag, so the next session can
		// set it again.
		if (!cnnTimeSet) {
			this.cnnTime = cnnTime;
			cnnTimeSet = true;
		}
	}

    private int reconnectCount = 0;
    private int lastIndex = -1;
    /**
     * Live only. On a pool thread it picks the URL for the index (the main play URL for a negative
     * index, the text 'wrong index' when out of range), counts a repeat as a reconnect or
     * re-parses host, cdn and vid for a new index, then sends a live event and restarts the
     * periodic timer.
     */
    public void onLiveIndexChange(final int index) {
		if (null == playerVideoInfo ||1 != playerVideoInfo.getPlayType())
    		return;
		ThreadPools.executor.execute(new Runnable() {
			
			@Override
			public void run() {
			 	if (null != liveProgInfo) {
		    		if (index < 0)
		    			durl = liveProgInfo.getPlayUrl();
		    		else {
		    			String[] urlList = liveProgInfo.getPlayUrls();
		    			if (null != urlList && index < urlList.length)
		    				durl = urlList[index];
		    			else
		    				durl = "wrong index";
		    		}
		    	}
				// the same index again counts as a reconnect
				if (index < 0 && lastIndex < 0 ||
						index == lastIndex)
					reconnectCount ++;
				else {
					// A new index resets the reconnect count.
					lastIndex = index;
					reconnectCount = 0;
					
			    	if (!TextUtils.isEmpty(durl)) {
				    	dsIp = NetUtils.getHostIp(durl);
					    cdn = NetUtils.getQueryParam(durl, "cdn");
				
						try {
			    	        Matcher m = Pattern.compile("/([0-9]+).m3u8\\?").matcher(durl);
			    	        if (m.find()) {
			    	            setVid(m.group(1));
			    	        }
				        } catch (Exception e) {
				            Logger.printLog("", 0, 20, "NewPlayerQualityReport", "setLiveProgInfo" + e.toString());
				        }
			    	}
				}			
		    // Does not make the sampling decision: while it is still 0 (undecided), the event is
		    // sent.
		    if (1 == playerVideoInfo.getPlayType() && 2 != liveReportAllowed) {
				stopLiveTimer();
				playDuration = timer.getElapsed();
				ReportParams params = buildProcessParams();
			    StatServiceImpl.trackCustomKVEvent(PlayerConfig.getContext(),
			            "boss_cmd_player_hit_tap_process", params.getProperties(),
			            StatManager.getSpecifiedInfo());
				timer.reset();
			    startLiveTimer();
			}
		  }
		});
    }

    private int liveReportAllowed = 0;
	/**
	 * Final live event of a session, from stop, completion or error; the periodic timer is stopped
	 * first, so it fires no further events afterwards.
	 */
	private void reportLiveProcess() {

		if (null == playerVideoInfo ||1 != playerVideoInfo.getPlayType())
    		return;
		// sample once per playback: 1 = report, 2 = skip
		if (0 == liveReportAllowed) {
			if (100 == MediaPlayerConfig.PlayerConfig.liveProcessReportSample)
				liveReportAllowed = 1;
			else if (0 == MediaPlayerConfig.PlayerConfig.liveProcessReportSample) {
				liveReportAllowed = 2;
			} else {
				double n = Math.random();
				int randomNum = (int)(n * 100);
		        Logger.printLog("NewPlayerQualityReport.java", 0, 50, "NewPlayerQualityReport",
		        		"MediaPlayerConfig.PlayerConfig.live_process_report_sample = " + MediaPlayerConfig.PlayerConfig.liveProcessReportSample + "randomNum = " + randomNum);
				if (randomNum < MediaPlayerConfig.PlayerConfig.liveProcessReportSample)
					liveReportAllowed = 1;
				else
					liveReportAllowed = 2;
			}
		}
		if (2 == liveReportAllowed)
			return;

		stopLiveTimer();
		playDuration = timer.getElapsed();
		ReportParams params = buildProcessParams();
	    StatServiceImpl.trackCustomKVEvent(PlayerConfig.getContext(),
	            "boss_cmd_player_hit_tap_process", params.getProperties(),
	            StatManager.getSpecifiedInfo());
		timer.reset();
	}

	private Timer liveTimer = null;
	/**
	 * Period of the live event, 60 000 ms; the first run comes one full period after start.
	 */
	private static long reportInterval = 60 * 1000;

    /**
     * Replaces any running timer with a new one; each tick sends the elapsed time since the last
     * event and restarts timer. playerVideoInfo must be non-null here.
     */
    private void startLiveTimer() {
    	if  (1 != playerVideoInfo.getPlayType())
    		return;

    	if (2 == liveReportAllowed)
    		return ;
	    stopLiveTimer();
	    if (null == liveTimer) {
	    	// A cancelled java.util.Timer cannot take new tasks, so stopLiveTimer nulls it and a
	    	// fresh one is made here.
	    	liveTimer = new Timer("NewPlayerQualityReport.mLiveProcessReportTimer");
	    }
	    
	    TimerTask task = new TimerTask() {
            @Override
            public void run() {
                playDuration = timer.getElapsed();
                ReportParams params = buildProcessParams();
                StatServiceImpl.trackCustomKVEvent(PlayerConfig.getContext(),
                        "boss_cmd_player_hit_tap_process", params.getProperties(),
                        StatManager.getSpecifiedInfo());
            	timer.reset();
            }
	    };

	    timer.reset();
	    liveTimer.schedule(task, reportInterval, reportInterval);
    }

    private void stopLiveTimer() {
    	if  (1 != playerVideoInfo.getPlayType())
    		return;

    	// cancel stops future ticks and purge drops the cancelled tasks from the queue.
    	if (null != liveTimer) {
            liveTimer.cancel();
            liveTimer.purge();
            liveTimer = null;
        }
    }

    private ElapsedTimer timer = null;

    private long playDuration = 0;
    /**
     * Synchronized because it runs on the caller, the pool thread and the timer thread. Each
     * counter is put and then zeroed, so every event carries only what built up since the last
     * one; e.g. two spells of 2 000 and 3 000 ms send blockcount 2 and blocktime 5000, and the
     * next event 0 and 0.
     */
    private synchronized ReportParams buildProcessParams()
    {
        ReportParams params = new ReportParams(CommonParams.createCommonParams().getProperties());
        params.put("devtype", 2);
		updateNetwork();
		params.put("nettype", getNetwork());
		params.put("fplayerver", getSdkVersion());
		params.put("guid", getGuid());
		params.put("playno", getPid());
		params.put("progid", getVid());
		params.put("iqq", getUin());
		params.put("maxspeed", getMaxSpeed());
		params.put("wx_openid", wxOpenId);
		params.put("sdtfrom", sdtFrom);
		params.put("cdn", cdn);
		params.put("dsip", dsIp);
		params.put("durl", durl);
		params.put("appver", SystemInfo.getAppVersionName(PlayerConfig.getContext()));
		params.put("biz", PlayerStrategy.getNativeInfoC());
		if (!TextUtils.isEmpty(PlayerConfig.getUserInfo()))
			params.put("extraInfo", PlayerConfig.getUserInfo());
		params.put("app_package",PlayerConfig.getPackageName()); 
        appendExtraParams(params);
		ReportParams playParams = params;
		playParams.put("blockcount", blockCount);//缓冲次数
		blockCount = 0;
		playParams.put("blocktime", blockTime);	//缓冲时间
		blockTime = 0;
		playParams.put("errorcode", errorCode);
		errorCode = 0;
		playParams.put("recnncount", reconnectCount);
		reconnectCount = 0;
		playParams.put("cnntime", cnnTime);
		// The duration is rounded to whole seconds: 59 600 ms sends 60.
		playParams.put("prdlength", Math.round(playDuration / 1000.0));
		playDuration = 0;
		playParams.put("downspeed", getClSpeed());//缓冲速度
		playParams.put("loadingtime", vinfoCost);
		vinfoCost = 0;
		playParams.put("playad", getAdDuration());
		adDuration = 0;
		playParams.put("cnntime", cnnTime);
		cnnTime = 0;
		playParams.put("geturltime", getUrlTime);
		getUrlTime = 0;

		return playParams;
    }

	/**
	 * Adds retry_type and every configured extra header whose key and value are both non-null;
	 * entries are cast to String.
	 */
	public void appendExtraParams(ReportParams params) {
		params.put("retry_type", retryType);
		if (null != PlayerConfig.getExtraHeaders()) {
			Iterator it = PlayerConfig.getExtraHeaders().entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				String k = (String) entry.getKey();
				String v = (String) entry.getValue();
				if (k != null && v != null)
					params.put(k, v);
			}
		}
	}
	
	/**
	 * Set by setPlayInfo; when true, the video-info, wait and first-clip handling is skipped.
	 * reset does not clear it.
	 */
	private boolean offline = false;
	
}
