/*
 * Collects the attributes of one playback through setters and sends them with StatService as a
 * boss_cmd_vv event. reportVV copies the per-play fields into a ReportParams on the calling
 * thread. A ThreadPool.executor task then adds net_ok and the device, network and account values
 * from fillCommonParams, and sends the event. Extra keys come from reportInfoMap, which
 * loadReportInfoMap and three setters fill, and they are written last. setUserInfo with a non-null
 * user must run before any report, because fillCommonParams reads userInfo without a null check.
 */
package com.tencent.qqlive.multimedia.tvkplayer.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.odk.player.StatService;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.AppInfo;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.tencent.qqlive.multimedia.tvkcommon.utils.DiskInfo;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkcommon.utils.NetworkUtils;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ReportParams;
import com.tencent.qqlive.multimedia.tvkcommon.utils.StatConfig2;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ThreadPool;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.multimedia.tvkplayer.player.self.loader.LoaderConfig;
import com.tencent.qqlive.multimedia.tvkplayer.vodcgi.TVKVideoInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TVKPlayerQualityReport implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String upcDesc = "";
	private String vid;
	private String album;
	private int netType = 0;
	/**
	 * Transient, so after deserialization it is null until setPlayerVideoInfo runs again; while it
	 * is null, reportVV leaves out both vr_video and seek_total_num.
	 */
	private transient TVKPlayerVideoInfo videoInfo;
	private String requestId = "";
	private String ssid = "";
	private String bssid = "";
	private int drmVideo = 0;
	private int vodType;
	private int cdnId;
	private int videoType = 0;
	private String reportTag;
	private int playSource;
	private TVKUserInfo userInfo;
	private long vkeyTime;
	private int payType;
	private String cpuUsageKeyA = null;
	private String cpuUsageKeyB = null;
	private int drmType;
	private int encType;
	/**
	 * "0" marks an empty sequence; appendRetryErrorCode replaces it with the first code instead of
	 * appending to it.
	 */
	private String retryErrorCodeSeq = "0";
	private int retryTimes = 0;
	private boolean useProxy = false;
	private long eventTime = 0;
	private int playerType = -1;
	private int playManner = 0;
	private String playSerialNumber;
	private int playMode = 0;
	private int vodFormatId;
	/**
	 * -1 means not computed yet; getDolbyLevel and getPlayerLevel fill these fields on first use.
	 */
	private int dolbyLevel = -1;
	private int playerLevel = -1;
	public long cachedTime = -1;
	private int audioType = 0;

	public TVKPlayerQualityReport(Context context) {
	}

	public void setAudioType(int type) {
		audioType = type;
	}
	/**
	 * Stays -1, and is reported as -1, until a positive time is set, because non-positive times
	 * are ignored.
	 */
	private long audioPreviewTime = -1;
	public void setAudioPreviewTime(long time) {
		if (time > 0) {
			audioPreviewTime = time;
		}
	}
	public void setPlaySerialNumber(String playSerialNumber) {
		this.playSerialNumber = playSerialNumber;
	}

	public String getPlaySerialNumber() {
		return playSerialNumber;
	}
	
	public void setPlaySource(int playSource) {
		this.playSource = playSource;
	}

	public int getPlaySource() {
		return playSource;
	}
	
	private boolean vip;
	/**
	 * An empty or null URL is only logged and keeps the previous playUrl.
	 */
	public void setPlayUrl(String playUrl) {
		if (!TextUtils.isEmpty(playUrl)) {
			this.playUrl = playUrl;
		} else {
			Logger.info(TAG, "url is empty,url=" + playUrl);
		}
	}
	
	public int getDrmType() {
		return drmType;
	}

	public void setDrmType(int drmType) {
		this.drmType = drmType;
	}

	public int getEncType() {
		return encType;
	}

	public void setEncType(int encType) {
		this.encType = encType;
	}

	public void setMainLogin(int mainLogin) {
		this.mainLogin = mainLogin;
	}
	private int mainLogin = 0;
	
	public void setNetType(int newType) {
		netType = newType;
	}

	public void setVodFormatId(int vodFormatId) {
		this.vodFormatId = vodFormatId;
	}
	
	public void setCdnId(int cdnId){
		this.cdnId = cdnId;
	}

	private String playUrl;

	public void setVodType(int vodType) {
		this.vodType = vodType;
	}

	private int useDlna = 0;
	private int hotPlayFlag = 0;
	private int retry_type = 0;

	public void setHotPlayFlag(int flag) {
		hotPlayFlag = flag;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public void setPlayerType(int playerType) {
		this.playerType = playerType;
	}

	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}

	public void setDrmVideo(int drmVideo) {
		this.drmVideo = drmVideo;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public void setReportTag(String reportTag) {
		this.reportTag = reportTag;
	}

	public void setUpcDesc(String upcDesc) {
		this.upcDesc = upcDesc;
	}

	public String getUpcDesc() {
		return upcDesc;
	}

	public int getSourceType() {
		return -1;
	}

	/**
	 * Never returns null; reportVV still leaves ssid out when it is empty.
	 */
	public String getSsid() {
		if (TextUtils.isEmpty(ssid)) {
			return "";
		}
		return ssid;
	}

	/**
	 * Empty input is ignored, so the previous ssid survives; longer names are cut to their first
	 * 64 characters.
	 */
	public void setSsid(String ssid) {
		if (TextUtils.isEmpty(ssid)) {
			return;
		}
		if (ssid.length() > 64) {
			try {
				ssid = ssid.substring(0, 64);
			} catch (Exception e) {
				ssid = "";
			}
		}
		this.ssid = ssid;
	}

	public String getBssid() {
		if (TextUtils.isEmpty(bssid)) {
			return "";
		}
		return bssid;
	}

	/**
	 * Follows the same rule as setSsid, with a limit of 32 characters.
	 */
	public void setBssid(String bssid) {
		if (TextUtils.isEmpty(bssid)) {
			return;
		}
		if (bssid.length() > 32) {
			try {
				bssid = bssid.substring(0, 32);
			} catch (Exception e) {
				bssid = "";
			}
		}
		this.bssid = bssid;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRetryType(int retryType) {
		this.retry_type = retryType;
	}

	public boolean isVip() {
		return vip;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public int getPlayMode() {
		return playMode;
	}

	public int getPlayerLevel() {
		// The result is cached after the first lookup, but a lookup that returns -1 is repeated on
		// every call.
		if (playerLevel == -1) {
			playerLevel = NetworkUtils.getPlayerLevel();
		}
		return playerLevel;
	}

	public void setVideoInfo(TVKVideoInfo videoInfo) {
		if (null == videoInfo) {
			return;
		}
		setVodType(videoInfo.getVodType());
		setCdnId(videoInfo.getCdnId());
		// When the play URL is an XML document, the first entry of the URL array is recorded
		// instead.
		if (videoInfo.getPlayUrl() != null && videoInfo.getPlayUrl().contains("<?xml")) {
			setPlayUrl(videoInfo.getUrlArray()[0]);
		} else {
			setPlayUrl(videoInfo.getPlayUrl());
		}
		setEncType(videoInfo.getEnc());
		setDrmType(videoInfo.getDrm());
	}

	public String getRetryErrorCodeSeq() {
		return retryErrorCodeSeq;
	}

	public void appendRetryErrorCode(String errorCode) {
		// Example: "0" becomes "101" after appending 101, then "101_202" after appending 202.
		if (retryErrorCodeSeq.equalsIgnoreCase("0")) {
			retryErrorCodeSeq = "";
			retryErrorCodeSeq = retryErrorCodeSeq + errorCode;
		} else {
			retryErrorCodeSeq = retryErrorCodeSeq + "_" + errorCode;
		}
	}

	public void incrementRetryTimes() {
		retryTimes++;
	}

	public boolean isUseProxy() {
		return useProxy;
	}

	public void setUseProxy(boolean useProxy) {
		this.useProxy = useProxy;
	}
	
	/**
	 * Re-reads the Wi-Fi identifiers, and the setters ignore empty results, so the old ssid and
	 * bssid stay when none is available. Clearing playUrl keeps play_url out of reports until a
	 * new URL is set.
	 */
	public void refreshNetworkInfo() {
		setSsid(NetworkUtils.getWifiSsid(TVKCommParams.getApplicationContext()));
		setBssid(NetworkUtils.getWifiBssid(TVKCommParams.getApplicationContext()));
		playUrl=null;
	}

	public void setUserInfo(TVKUserInfo userInfo) {
		if (userInfo == null) {
			return;
		}
		this.userInfo = userInfo;
		try {
			// The global upcDesc replaces the current one only when it is non-empty.
			if (!TextUtils.isEmpty(TVKCommParams.upcDesc)) {
				setUpcDesc(TVKCommParams.upcDesc);
			}
			setVip(this.userInfo.isVip());
			setReportTag(this.userInfo.getUin());
		} catch (Throwable e) {
			Logger.printException(TAG, e);
		}
	}

	public void setPlayerVideoInfo(TVKPlayerVideoInfo videoInfo){
		if (videoInfo == null){
			return;
		}
		this.videoInfo = videoInfo;
		try {
			setVid(videoInfo.getVid());
			// album is taken only from a cid that is non-empty and differs from the vid; otherwise
			// the earlier album stays.
			if (!TextUtils.isEmpty(videoInfo.getCid())
					&& !videoInfo.getCid().equals(videoInfo.getVid())) {
				setAlbum(videoInfo.getCid());
			}
		} catch (Throwable e) {
			Logger.printException(TAG, e);
		}
	}
	
	// one decimal digit per flag: tens for the second check, units for the first
	private void updateDolbyLevel() {
		boolean flagFirst = LoaderConfig.isDolbyAudioSupported(TVKCommParams.getApplicationContext());
		boolean flagSecond = LoaderConfig.isDolbyVisionSupported();
		if (!flagSecond && !flagFirst) {
			dolbyLevel = 0;
		} else if (flagFirst && !flagSecond) {
			dolbyLevel = 1;
		} else if (!flagFirst && flagSecond) {
			dolbyLevel = 10;
		} else if (flagSecond && flagFirst) {
			dolbyLevel = 11;
		}
	}

	/**
	 * Computed once. The -1 marker cannot survive updateDolbyLevel, because its four branches
	 * cover every pair of flags.
	 */
	private int getDolbyLevel() {
		if (dolbyLevel == -1) {
			updateDolbyLevel();
		}
		return dolbyLevel;
	}

	private long getAverageCpuUsage() {
		return NetworkUtils.getAverageCpuUsage(cpuUsageKeyA, cpuUsageKeyB);
	}

	/**
	 * Runs on the executor thread, so it reads this object's fields as they are when the task
	 * runs, not as they were when reportVV was called.
	 */
	private void fillCommonParams(ReportParams params) {
		params.put("cpu_core_num", String.valueOf(NetworkUtils.getCpuCoreCount()));

		params.put("cpu_max_freq", String.valueOf(NetworkUtils.getCpuMaxFreq()));

		params.put("cpu_current_freq", String.valueOf(NetworkUtils.getCpuCurrentFreq()));

		params.put("mem_total", String.valueOf(NetworkUtils
				.getTotalMemory(TVKCommParams.getApplicationContext())));
		params.put("mem_available", String.valueOf(NetworkUtils
				.getAvailableMemory(TVKCommParams.getApplicationContext())));

		params.put("disk_root_total", String.valueOf(DiskInfo
				.getInstance(TVKCommParams.getApplicationContext()).getRootTotal()));
		params.put("disk_root_available", String.valueOf(DiskInfo
				.getInstance(TVKCommParams.getApplicationContext()).getRootAvailable()));

		params.put("disk_internal_total", String.valueOf(DiskInfo
				.getInstance(TVKCommParams.getApplicationContext()).getInternalTotal()));
		params.put("disk_internal_available", String.valueOf(DiskInfo
				.getInstance(TVKCommParams.getApplicationContext()).getInternalAvailable()));

		params.put("disk_external_total", String.valueOf(DiskInfo
				.getInstance(TVKCommParams.getApplicationContext()).getExternalTotal()));
		params.put("disk_external_available", String.valueOf(DiskInfo
				.getInstance(TVKCommParams.getApplicationContext()).getExternalAvailable()));

		// A level that is still -1 after the lookup leaves the key out.
		if (getPlayerLevel() >= 0) {
			params.put("phone_player_level", Integer.toString(getPlayerLevel()));
		}
		params.put("averageCpuUsage", String.valueOf(getAverageCpuUsage()));
		params.put("phone_dolby_level", String.valueOf(getDolbyLevel()));
		// net_type has already been written by reportVV, so this refreshed value only reaches the
		// next report, unless setNetType replaces it first.
		netType = NetworkUtils
				.getReportNetType(TVKCommParams.getApplicationContext());
		params.put("devtype", Integer.toString(2));
		params.put("cpu_level", Integer.toString(NetworkUtils.getCpuLevel()));
		if (null != TVKCommParams.getQQ()) {
			params.put("qq", TVKCommParams.getQQ());
		}
		// userInfo must be non-null here; otherwise the NullPointerException is caught inside the
		// task and nothing is sent.
		if (null != this.userInfo.getWxOpenID()) {
			params.put("openid", this.userInfo.getWxOpenID());
		}
		params.put("main_login", String.valueOf(mainLogin));
		if (null != this.userInfo.getVUserId()) {
			params.put("vuserid", this.userInfo.getVUserId());
		}
		if (null != NetworkUtils.getGuid(TVKCommParams
				.getApplicationContext())) {
			// The same guid is sent under both guid and devid.
			params.put("guid", NetworkUtils.getGuid(TVKCommParams
					.getApplicationContext()));
			params.put("devid", NetworkUtils.getGuid(TVKCommParams
					.getApplicationContext()));
		}
		if (!TextUtils.isEmpty(String.valueOf(NetworkUtils
				.getMarketId(TVKCommParams.getApplicationContext())))) {
			params.put("market_id", String.valueOf(NetworkUtils
					.getMarketId(TVKCommParams.getApplicationContext())));
		}
		params.put("os_ver", Build.VERSION.RELEASE);
		params.put("dev_model", Build.MODEL);
		if (!TextUtils.isEmpty(Build.MANUFACTURER)) {
			params.put("dev_manufacturer", Build.MANUFACTURER);
		}
		if (!TextUtils.isEmpty(TVKCommParams.getStaGuid())) {
			params.put("sta_guid", TVKCommParams.getStaGuid());
		}
		if (!TextUtils.isEmpty(NetworkUtils.getImei(TVKCommParams
				.getApplicationContext()))) {
			params.put("imei", NetworkUtils.getImei(TVKCommParams
					.getApplicationContext()));
		}
		if (!TextUtils.isEmpty(NetworkUtils.getImsi(TVKCommParams
				.getApplicationContext()))) {
			params.put("imsi", NetworkUtils.getImsi(TVKCommParams
					.getApplicationContext()));
		}
		if (!TextUtils.isEmpty(NetworkUtils.getMac(TVKCommParams
				.getApplicationContext()))) {
			params.put("mac", NetworkUtils.getMac(TVKCommParams
					.getApplicationContext()));
		}
		if (!TextUtils.isEmpty(String.valueOf(NetworkUtils
				.getMcc(TVKCommParams.getApplicationContext())))) {
			params.put("mcc", String.valueOf(NetworkUtils
					.getMcc(TVKCommParams.getApplicationContext())));
		}
		if (!TextUtils.isEmpty(String.valueOf(NetworkUtils
				.getMnc(TVKCommParams.getApplicationContext())))) {
			params.put("mnc", String.valueOf(NetworkUtils
					.getMnc(TVKCommParams.getApplicationContext())));
		}
		params.put("play_manner", String.valueOf(playManner));
		// Screen size as width*height, for example 1080*1920.
		params.put("rslt", NetworkUtils.getScreenWidth(TVKCommParams
				.getApplicationContext())
				+ "*"
				+ NetworkUtils.getScreenHeight(TVKCommParams.getApplicationContext()));
		params.put("app_ver", AppInfo.getVersion());
		params.put("th3_app", NetworkUtils.getThirdAppName(TVKCommParams
				.getApplicationContext()));
		params.put("network_type", String.valueOf(NetworkUtils
				.getNetworkType(TVKCommParams.getApplicationContext())));
		params.put("current_time", System.currentTimeMillis());
		params.put("play_ver", AppInfo.getVersion());
		params.put("enc", getEncType());
		params.put("drm", getDrmType());
		if (!TextUtils.isEmpty(Build.DISPLAY)) {
			params.put("os_build_display", Build.DISPLAY);
		}
		if (isUseProxy()) {
			params.put("ad_use_proxy", "1");
		} else {
			params.put("ad_use_proxy", "0");
		}

		params.put("sdk_package", "");
		// Entries with a null key or value are skipped. An exception while copying silently drops
		// the remaining entries and keeps those already written.
		if (null != reportInfoMap && reportInfoMap.size() > 0) {
            try {
                for (Map.Entry<String, String> entry : reportInfoMap.entrySet()) {
                	String key = entry.getKey();
                    String val = entry.getValue();
                    if (key != null && val != null) {
                    	params.put(key, val);
                    }
                }
            } catch (Exception e) {
            }
		}
	}

	/**
	 * Fills the per-playback fields on the caller's thread, then completes and sends the report on
	 * ThreadPool.executor. error goes out as getvinfo_errcode, adReportStatus as ad_report_status,
	 * playStatus as play_status and serialNumber as serial_number.
	 */
	public void reportVV(Context context, String url, int error, int reportType,
			int adReportStatus, int playStatus, int serialNumber) {
		final Context appContext = context;
		final ReportParams params = new ReportParams();
		params.put("upc", 1);
		params.put("upc_desc", getUpcDesc());
		params.put("source_type", Integer.toString(getSourceType()));
		if (!TextUtils.isEmpty(AppInfo.getBizType())) {
			params.put("biz_type", AppInfo.getBizType());
		}
		if (!TextUtils.isEmpty(getSsid())) {
			params.put("ssid", getSsid());
		}
		if (!TextUtils.isEmpty(getBssid())) {
			params.put("bssid", getBssid());
		}
		if (!TextUtils.isEmpty(getRequestId())) {
			params.put("requestid", getRequestId());
		}
		if (!TextUtils.isEmpty(getPlaySerialNumber())) {
			params.put("play_serial_number", getPlaySerialNumber());
		}
		params.put("drm_video", String.valueOf(drmVideo));
		params.put("retry_type", String.valueOf(retry_type));
		params.put("pay_type", String.valueOf(payType));
		params.put("player_retry_error_code_seq", getRetryErrorCodeSeq());
		params.put("player_retry_times", String.valueOf(retryTimes));
		// Uses the time stored by markEventTime when play mode is 1, and the current time
		// otherwise.
		long realEventTime = getPlayMode() == 1 ? eventTime
				: System.currentTimeMillis();
		params.put("realEventTime", String.valueOf(realEventTime));
		params.put("vodf", String.valueOf(vodFormatId));
		params.put("audioType", String.valueOf(audioType));
		params.put("audioPreviewTime", String.valueOf(audioPreviewTime));
		// Only with a video info: a vr_video config value of "1" adds vr_video, and any other
		// value adds seek_total_num 0 instead.
		if (videoInfo != null){
			if ("1".equals(videoInfo.getConfigMapValue("vr_video", ""))) {
				params.put("vr_video", "1");
			} else {
				params.put("seek_total_num", "0");
			}
		}
		params.put("video_type", Integer.toString(videoType));
		// Sent only when positive; the cast keeps the low 32 bits of the long.
		if (vkeyTime > 0) {
			params.put("get_vkey_t", Integer.toString((int) vkeyTime));
		}
		if (!TextUtils.isEmpty(playUrl)) {
			params.put("play_url", playUrl);
		}
		// sources 2 and 3 swap codes in the report, all others pass through
		int tmpPlaySource = playSource;
		if (tmpPlaySource == 2) {
			tmpPlaySource = 3;
		} else if (tmpPlaySource == 3) {
			tmpPlaySource = 2;
		}
		params.put("play_source", Integer.toString(tmpPlaySource));
		Logger.info(TAG, "reportvv,播放类型(1：在线,2:离线)=" + tmpPlaySource);
		if (!TextUtils.isEmpty(getVid())) {
			params.put("vid", getVid());
		}
		// cdnid and vod_type are left out while they are zero or negative.
		if(cdnId > 0){
			params.put("cdnid", Integer.toString(cdnId));
		}
		if (vodType > 0) {
			params.put("vod_type", Integer.toString(vodType));
		}
		if (!TextUtils.isEmpty(album)) {
			params.put("ablum", album);
		}
		params.put("report_type", Integer.toString(reportType));
		params.put("getvinfo_errcode", Integer.toString(error));
		params.put("ad_report_status", Integer.toString(adReportStatus));
		params.put("play_status", Integer.toString(playStatus));
		params.put("is_vip", String.valueOf(isVip() ? 1 : 0));
		params.put("player_type", Integer.toString(playerType));
		params.put("serial_number", Integer.toString(serialNumber));
		params.put("net_type", Integer.toString(netType));
		params.put("use_dlna", useDlna);
		params.put("hot_play_flag", Integer.toString(hotPlayFlag));
		params.put("cmd", Integer.toString(13));
		Logger.info(TAG, "boss_cmd_vv,reportVV begin");
		try {
			// The task adds net_ok (1 when the network is available, 2 otherwise) and the common
			// fields, then sends the event. A failure inside the task is logged and that report is
			// lost; a failure to schedule the task is caught below.
			ThreadPool.executor.execute(new Runnable() {
				@Override
				public void run() {
					boolean netOk = NetworkUtils.isNetworkAvailable(appContext);
					try {
						params.put("net_ok", String.valueOf(netOk ? 1 : 2));
						fillCommonParams(params);
						StatService.trackCustomKVEvent(appContext,
								"boss_cmd_vv", params.getProperties(),
								StatConfig2.getReportedInfo());
						Logger.info(TAG, "boss_cmd_vv,reportVV after, success");
					} catch (Exception e) {
						Logger.printException(TAG, e);
						return;
					}
				}
			});
			
		} catch (Throwable e) {
			Logger.printException(TAG, e);
		}
	}

	public void markEventTime() {
		eventTime = System.currentTimeMillis();
	}
	
	private Map<String, String> reportInfoMap = new HashMap<String, String>();
	
	/**
	 * Takes the video's map when play mode is not 0 and the video provides one, otherwise the
	 * global map. A non-null result replaces every entry, including those from setDolbyFlag,
	 * setDefinition and setChargeType, so call those setters after loading. If both maps are null,
	 * the current entries stay.
	 */
	public void loadReportInfoMap() {
		Map<String, String> tmpMap = null;
		try {
            if (0 != getPlayMode() && null != videoInfo && null != videoInfo.getReportInfoMap()) {
				tmpMap = videoInfo.getReportInfoMap();
			} else if (null != TVKCommParams.getReportInfoMap()) {
                tmpMap = TVKCommParams.getReportInfoMap();
			}
		} catch (Throwable e) {
			Logger.info(TAG, "reportInfoMap:" + e.toString());
		}
		if (tmpMap != null) {
			reportInfoMap.clear();
			reportInfoMap.putAll(tmpMap);
		}
	}

	/** Whether the video plays as a Dolby preview (1) or not (0); sent with the report's extra keys. */
	public void setDolbyFlag(int dolbyFlag) {
		reportInfoMap.put("dolby", String.valueOf(dolbyFlag));
	}

	public void setDefinition(String definition) {
		// A null definition is stored here but skipped when the report is filled.
		reportInfoMap.put("definition", definition);
	}

	/** 1 for a video the user pays for on its own, 0 otherwise. */
	public void setChargeType(int chargeType) {
		reportInfoMap.put("charge_type", String.valueOf(chargeType));
	}

	private static final String TAG = "TVKPlayerQualityReport[TVKPlayerQualityReport.java]";
}
