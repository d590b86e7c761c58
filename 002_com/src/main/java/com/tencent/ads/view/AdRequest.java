package com.tencent.ads.view;

import android.text.TextUtils;

import com.tencent.ads.data.AdParam;
import com.tencent.ads.data.AdTypeConstants;
import com.tencent.ads.service.AdStatistics;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.service.UserSession;
import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.AdUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求点播广告(OD)或者直播广告(LIVE)
 */
public class AdRequest {
	/** 用户主动点击播放 */
	public static final int PLAY_NORMAL = 1;
	/** 用户点击离开，从缓存播放 */
	public static final int PLAY_CACHE = 2;
	/** 用户关闭广告，试看播放 */
	public static final int PLAY_CLOSE_AD = 3;
	/** 播放热点视频 */
	public static final int PLAY_HOT_VIDEO = 4;

	/**
	 * Static and mutable. On a TV app, initExtra switches it to "shd", and that value then holds
	 * for every later request in the process, including the mp4 mapping in setFmt.
	 */
	private static String DEFAULT_FORMAT = "hd";

	/** 视频Id */
	private String vid;
	/** 专辑Id */
	private String cid;
	/** 清晰度类型(sd, hd, shd, mp4(会被替换为默认清晰度), fhd) */
	private String fmt;
	/** 播放类型，1：点播视频，2：直播视频 */
	private String dtype = "1";
	/** 请求广告类型, 1:点播视频广告, 3:直播视频广告 */
	private int adType;
	/** 用户uin */
	private String uin;
	/** 登陆Cookie */
	private String loginCookie;
	/** 付费用户，值为0/1, default:-1 */
	private int pu = -1;
	/** 是否为直播视频，值为0/1 */
	private int live = 0;
	/** 播放来源(参考PLAY_*定义) **/
	private int playMode = PLAY_NORMAL;
	/** 播放器使用的广告类型,直播该字段为pid。实际上若不是直播，该字段就是tpid了 */
	private String tpid;
	/** 是否为预下载广告 */
	private boolean isPreload = false;
	/** 视频时长 */
	private int videoDura;
	/** 广告请求的唯一标识 */
	private String requestId;
	/** 用户请求时所使用的sdtfrom参数 */
	private String sdtfrom;
	/** 广告平台id */
	private String platform;
	/** adaptor渲染模式标示 */
	private int adaptor = 0;
	/** 广告aid */
	private String aid;
	/** 是否已请求过lview */
	private boolean lviewRequested;

	private AdResponse adResponse;
	private AdListener adListener;
	private Map<String, String> appInfoMap;
	private final Map<String, String> requestParams = new HashMap<String, String>();
	private AdStatistics adMonitor = new AdStatistics();
	private Map<String, String> otherInfoMap;

	private int zcindex;

	public AdRequest(String vid, String cid, int type) {
		this.vid = vid;
		this.adType = type;
		setCid(cid);

		// Resets the per-request defaults. It must run before anything reads fmt or platform.
		initExtra();

		// Each request gets its own id, copied into adMonitor so statistics carry it. setRequestId
		// later changes only this field, not the monitor.
		requestId = AdUtils.getUUID();
		adMonitor.setRequestId(requestId);
	}

	private void initExtra() {
		// 根据不同产品区分fmt默认值
		if (AdSetting.getApp() == AdSetting.APP.TV) {
			DEFAULT_FORMAT = "shd";
		}
		this.fmt = DEFAULT_FORMAT;
		this.dtype = "1";
		this.pu = -1;
		this.live = 0;
		this.playMode = PLAY_NORMAL;
		this.platform = AdTypeConstants.PLATFORM;
		this.aid = "";
	}

	/**
	 * 获取请求的唯一标识
	 */
	public String getRequestId() {
		return requestId;
	}

	/**
	 * 设置请求的唯一标识
	 * 
	 * @param requestId
	 *            唯一标识
	 */
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getVid() {
		return this.vid;
	}

	public String getCid() {
		return this.cid;
	}

	public String getFmt() {
		return this.fmt;
	}

	public String getDtype() {
		return this.dtype;
	}

	public int getAdType() {
		return this.adType;
	}

	public String getLoginCookie() {
		return loginCookie;
	}

	/**
	 * 设置视频Id
	 * 
	 * @param vid
	 *            视频Id(点播为VID, 直播为LID)
	 */
	public void setVid(String vid) {
		this.vid = vid;
	}

	/**
	 * 设置专辑Id
	 * 
	 * @param cid
	 *            专辑Id
	 */
	public void setCid(String cid) {
		if (cid == null) {
			// A null cid is stored as "", so getCid never returns null.
			this.cid = "";
		} else {
			this.cid = cid;
		}
	}

	/**
	 * 设置清晰度类型
	 * 
	 * @param fmt
	 *            清晰度类型(sd, hd, shd, fhd)
	 */
	public void setFmt(String fmt) {
		// A null or empty fmt is ignored and the previous value is kept. "mp4" in any letter case
		// becomes the current default format.
		if (!TextUtils.isEmpty(fmt)) {
			if (fmt.equalsIgnoreCase("mp4")) {
				// fmt=mp4统一处理成默认清晰度
				fmt = DEFAULT_FORMAT;
			}
			this.fmt = fmt;
		}
	}

	/**
	 * 设置终端类型
	 * 
	 * @param dtype
	 *            播放类型，1：点播视频，2：直播视频
	 */
	public void setDtype(String dtype) {
		this.dtype = dtype;
	}

	/**
	 * 设置请求类型
	 * 
	 * @param adType
	 *            请求广告类型, 1:点播视频广告, 3:直播视频广告
	 */
	public void setAdType(int adType) {
		this.adType = adType;
	}

	/**
	 * 设置用户uin
	 * 
	 * @param uin
	 *            用户uin
	 */
	public void setUin(String uin) {
		// The uin goes only to the shared UserSession. The uin field here is not set by this
		// method.
		UserSession.getInstance().setUin(uin);
	}

	/**
	 * 设置登陆Cookie,用于判断付费用户
	 * 
	 * @param loginCookie
	 *            登陆Cookie
	 */
	public void setLoginCookie(String loginCookie) {
		this.loginCookie = loginCookie;
		UserSession.getInstance().setLoginCookie(loginCookie);

		// Also derives the device id from the cookie, so each call overwrites the session's device
		// id.
		handleLoginCookie(loginCookie);
	}

	/**
	 * 设置是否为付费用户
	 * 
	 * @param pu
	 *            付费用户，值为0/1
	 */
	public void setPu(int pu) {
		this.pu = pu;
		// Mirrored into the statistics object so reports carry the paying-user flag.
		this.adMonitor.setPu(pu);
	}

	/**
	 * 获取是否为付费用户
	 * 
	 * @return 付费用户，值为0/1
	 */
	public int getPu() {
		return pu;
	}

	/**
	 * 设置是否为直播视频
	 * 
	 * @param live
	 *            直播视频，值为0/1
	 */
	public void setLive(int live) {
		this.live = live;
	}

	/**
	 * 获取是否为直播视频
	 * 
	 * @return live 直播视频，值为0/1
	 */
	public int getLive() {
		return live;
	}

	public int getPlayMode() {
		return playMode;
	}

	/**
	 * 设置请求来源，如点击播放、点击离开、点击关闭广告后试看等
	 * 
	 * @param playMode
	 */
	public void setPlayMode(int playMode) {
		this.playMode = playMode;
	}

	/**
	 * 设置mid
	 */
	public void setMid(String mid) {
		if (mid != null) {
			UserSession.getInstance().setMid(mid);
		}
	}

	/**
	 * 获取广告类型id
	 * 
	 * @return tpid 广告类型id
	 */
	public String getTpid() {
		return tpid;
	}

	/**
	 * 设置广告类型id
	 * 
	 * @param tpid
	 *            广告类型id(tpid)
	 */
	public void setTpid(String tpid) {
		this.tpid = tpid;
	}

	/**
	 * 设置广告类型id
	 * 
	 * @param typeId
	 *            广告类型id(typeid)
	 */
	public void setTypeId(int typeId) {
		// Shares the tpid field with setTpid, so the last call wins.
		this.tpid = String.valueOf(typeId);
	}

	/**
	 * 获取视频时常，单位：秒
	 * 
	 * @return videoDura 视频时长，秒为单位
	 */
	public int getVideoDura() {
		return videoDura;
	}

	/**
	 * 设置视频时常
	 * 
	 * @param videoDura
	 *            视频时长，秒为单位
	 */
	public void setVideoDura(int videoDura) {
		this.videoDura = videoDura;
	}

	/**
	 * 判断是否为预下载广告
	 * 
	 * @return isPreload 是否为预载广告 true/false
	 */
	public boolean isPreload() {
		return isPreload;
	}

	/**
	 * 设置为端上预载广告
	 * 
	 * @param isPreloade
	 *            是否为预载广告 true/false
	 */
	public void setPreload(boolean isPreloade) {
		this.isPreload = isPreloade;
	}

	/**
	 * 获取sdtfrom参数
	 * 
	 * @return
	 */
	public String getSdtfrom() {
		return sdtfrom;
	}

	/**
	 * 设置sdtfrom参数
	 * 
	 * @param sdtfrom
	 */
	public void setSdtfrom(String sdtfrom) {
		this.sdtfrom = sdtfrom;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		// A null or empty platform keeps the default from AdTypeConstants.
		if (!TextUtils.isEmpty(platform)) {
			this.platform = platform;
		}
	}

	/**
	 * 获取渲染方式
	 */
	public int getAdaptor() {
		return this.adaptor;
	}

	/**
	 * 设置adaptor渲染方式
	 * 
	 * @param adaptor
	 *            渲染方式 0-默认view渲染方式，1-adaptor渲染方式
	 */
	public void setAdaptor(int adaptor) {
		this.adaptor = adaptor;
	}

	/**
	 * get aid
	 * 
	 * @return aid
	 */
	public String getAid() {
		return aid;
	}

	/**
	 * set aid
	 * 
	 * @param aid aid
	 */
	public void setAid(String aid) {
		this.aid = aid;
	}

	public boolean isLivewRequested() {
		return lviewRequested;
	}

	public void setLviewRequested(boolean lviewRequested) {
		this.lviewRequested = lviewRequested;
	}

	public AdResponse getAdResponse() {
		return adResponse;
	}

	public void setAdResponse(AdResponse adResponse) {
		this.adResponse = adResponse;
	}

	public AdStatistics getAdMonitor() {
		return adMonitor;
	}

	/**
	 * Splits on ";" and then on "=". The value of the last pair whose name ends with "skey" wins.
	 * For example, "uin=o1; skey=ab" gives "ab". A pair like "k=a=b" splits into three parts and
	 * is skipped. With a null cookie or no match, the device id becomes "".
	 */
	private void handleLoginCookie(String cookie) {
		String deviceId = "";
		if (cookie != null) {
			String[] itemArray = cookie.split(";");
			for (String item : itemArray) {
				String[] item2 = item.split("=");
				if (item2.length == 2 && item2[0] != null) {
					if (item2[0].endsWith("skey")) {
						deviceId = item2[1];
					}
				}
			}
		}
		UserSession.getInstance().setDeviceId(deviceId);
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/** The ad parameters the app sets on the video (its strategies, e.g. PLAY_STRATEGY). */
	public void setAppInfoMap(Map<String, String> appInfoMap) {
		this.appInfoMap = appInfoMap;
	}

	public Object getAppStrategy(String key) {
		return appInfoMap == null ? null : appInfoMap.get(key);
	}

	/** The app's play strategy; NORMAL unless the app set one. */
	public String getAppPlayStrategy() {
		Object strategy = getAppStrategy(AdParam.STRATEGY_KEY_PLAY_STRATEGY);
		return strategy == null ? AdParam.STRATEGY_PLAY_NORMAL : strategy.toString();
	}

	public Map<String, String> getOtherInfoMap() {
		return otherInfoMap;
	}

	public void setOtherInfoMap(Map<String, String> otherInfoMap) {
		this.otherInfoMap = otherInfoMap;
		// The same map is handed to the statistics object.
		adMonitor.setExtParams(otherInfoMap);
	}

	/** Extra request parameters (ad key, mid-roll time, live spot, guid), sent with the ad request. */
	public Map<String, String> getRequestParams() {
		return requestParams;
	}

	public void setKey(String key) {
		requestParams.put("key", key);
	}

	public void setZCTime(int zctime) {
		requestParams.put("zctime", String.valueOf(zctime));
	}

	public void setLiveSpotMsg(String liveSpotMsg) {
		requestParams.put("livespotmsg", liveSpotMsg);
	}

	public void setGuid(String guid) {
		requestParams.put(AdParam.GUID, guid);
	}

	/** "CONTROL" (ads closed by config) or "NORMAL". */
	public void setPlayMode(String playMode) {
		setPlayMode("CONTROL".equals(playMode) ? PLAY_CLOSE_AD : PLAY_NORMAL);
	}

	/** A cached (offline) video plays in the cache mode. */
	public void setCache(boolean isCache) {
		if (isCache) {
			setPlayMode(PLAY_CACHE);
		}
	}

	/** Report parameters of the app, added to the other info that every report of this request carries. */
	public void setReportInfoMap(Map<String, String> reportInfoMap) {
		if (reportInfoMap == null) {
			return;
		}
		Map<String, String> merged = new HashMap<String, String>();
		if (otherInfoMap != null) {
			merged.putAll(otherInfoMap);
		}
		merged.putAll(reportInfoMap);
		setOtherInfoMap(merged);
	}

	public int getZCIndex() {
		return zcindex;
	}

	public void setZCIndex(int zcindex) {
		SLog.v("setZCIndex: " + zcindex);
		this.zcindex = zcindex;
	}

	/**
	 * 以字符串的形式返回请求信息
	 * 
	 * @return "请求信息", 格式为"AdRequest[...]"
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("AdRequest[");
		sb.append("vid=").append(vid);
		sb.append(",cid=").append(cid);
		sb.append(",fmt=").append(fmt);
		sb.append(",dtype=").append(dtype);
		sb.append(",adType=").append(adType);
		sb.append(",uin=").append(uin);
		sb.append(",loginCookie=").append(loginCookie);
		sb.append(",pu=").append(pu);
		sb.append(",live=").append(live);
		sb.append(",playMode=").append(playMode);
		sb.append("]");
		return sb.toString();
	}
}
