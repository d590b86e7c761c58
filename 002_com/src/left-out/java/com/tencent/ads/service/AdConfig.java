/*
 * Keeps the ad SDK's server-driven settings in a singleton backed by a private SharedPreferences
 * file. Endpoint hosts are fixed once at class load, either from the built-in domain or, on TV
 * builds, from AdSetting.CLIENT_DOMAIN. fetchConfig starts a background thread that posts device
 * parameters to the update URL. updateSharedPreferences copies the returned XML values into
 * preferences, and loadConfig then turns the stored strings into typed fields, keeping a default
 * whenever a value is missing or not numeric. loadConfig also reads AppAdConfig's ad default
 * switch, and fetchConfig reads AppAdConfig's MMA switch.
 */
package com.tencent.ads.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.tencent.ads.mma.api.MmaManager;
import com.tencent.ads.network.AdUrlBuilder;
import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.AdUtils;
import com.tencent.ads.utility.AdVideoCache;
import com.tencent.ads.utility.DeviceInfo;
import com.tencent.ads.utility.ImageCacheManager;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.XmlPathUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;

public class AdConfig {

	/**
	 * Created on the first getInstance call and shared after that.
	 */
	private static AdConfig mAdConfig = null;
	private SharedPreferences preferences;

	//config
	private static String domain = ".adhost.example";
	/**
	 * With the default domain these suffixes are ".l.adhost.example", ".video.adhost.example" and
	 * "t.l.adhost.example". They are not final because the static block may rewrite them, which
	 * works because static field initializers run first, in textual order.
	 */
	private static String lDomain = ".l" + domain;
	private static String videoDomain = ".video" + domain;
	private static String tDomain = "t" + lDomain;
	/**
	 * Set only by the static block; when true, loadConfig moves every stored endpoint URL back
	 * onto the computed hosts.
	 */
	private static boolean customDomain = false;

	// server
	private static final String livesHost;
	private static final String livepHost;
	private static final String dp3Host;
	private static final String vvHost;
	private static final String aidHost;

	/**
	 * Built once in the static block; each instance field ending in Value starts from one of
	 * these, and loadConfig replaces it with a stored server value when there is one.
	 */
	private static final String exceptionUrl;
	private static final String logUrl;
	private static final String configUrl;
	private static final String feedbackUrl;
	private static final String updateUrl;
	private static final String mmaConfigUrl;
	private static final String oidUrl;
	private static final String freqUrl;
	private static final String secClickUrl;
	private static final String mediaHlsUrl;
	private static final String adIdUrl;

	// xml config
	private boolean adDefaultOn = true; // 默认取AppAdConfig的设置，服务端下发时以服务端为准
	private boolean clickEnabled = true;
	private boolean cacheEnabled = false;
	private boolean skipEnabled = true;
	private int showTime = 1;
	private int reportRatio = 100;
	private int frequency = 0;
	/**
	 * Filled by loadConfig from enableLviewAdaptor: "true" gives 1, "false" gives 0, and a numeric
	 * string gives its own value.
	 */
	private int adaptor = 1;

	// xml server
	private String adUrl = adIdUrl;
	private String oidUrlValue = oidUrl;
	private String mediaHlsUrlValue = mediaHlsUrl;
	private String logUrlValue = logUrl;
	private String configUrlValue = configUrl;
	private String exceptionUrlValue = exceptionUrl;
	private String freqUrlValue = freqUrl;
	private String templateUrl = "http://static.adcdn.example/";

	private String mmaConfigUrlValue = mmaConfigUrl;
	/**
	 * Set true when fetchConfig starts a thread; while it is true, a call that finds the config
	 * neither expired nor forced starts nothing.
	 */
	private boolean updating;
	private boolean useMma = true;
	private boolean useDownloaderSdk = false;	//插件下载SDK,默认不用
	private boolean allNetworkAd = false;	//各种网络都下载插件，默认不用

	// cache config
	private boolean enableVideoCache = true;
	private int videoCacheExpiredTime = 21;	//视频文件过期时间,默认21
	private int maxVideoCacheCount = 30;//最多缓存的视频文件数量

	/**
	 * Milliseconds of the last committed server update, or 0 before any; fetchConfig measures
	 * expiry from it.
	 */
	private long lastUpdateTime;
	private long adPlayTime;// record ad play time
	private String feedbackUrlValue = feedbackUrl;
	private String updateUrlValue = updateUrl;

	private int duration = 3 * 60;
	private boolean fullScreen = false;
	private String secClickUrlValue = secClickUrl;
	private boolean testUser = false;
	/**
	 * In seconds: 2 * 60 * 60 = 7200, the same default loadConfig uses for "expiredtime".
	 */
	private int expiredTime = 2 * 60 * 60;
	private String version = "";
	private String errorInfo = "";
	private float perTimeout = 1.0f;
	private int totalTimeout = 3;
	private int magicNum = 12345;
	private int platform = 10303;
	private String clientVer = "1.0";
	private String encryptVer = "1.0";
	private int defaultRetry = 7;
	private int defaultCacheTtl = 10 * 60;
	private int defaultRefreshTtl = 10 * 60;
	private int defaultDuration = 3 * 60;
	private int defaultPerTimeout = 30;
	private int defaultCacheCount = 21;
	private String defaultDefinition = "shd";
	/**
	 * Maps a regex to a URL, filled from the URL-encoded JSON stored under "h5_resource".
	 */
	private HashMap<String, String> h5Resources = new HashMap<String, String>();

	static {
		// CLIENT_DOMAIN is read only here, at class load, so changing it later does not move these
		// hosts.
		String serverDomainSuffix = AdSetting.CLIENT_DOMAIN;
		// Example: on TV, CLIENT_DOMAIN "tv.example" gives the suffix ".tv.example", the domain
		// ".play.tv.example", dp3Host "dp3.play.tv.example" and tDomain "t-l.play.tv.example".
		if ((AdSetting.getApp() == AdSetting.APP.TV) && !TextUtils.isEmpty(serverDomainSuffix)) {
			customDomain = true;
			// Adds the leading dot so that the host prefixes join cleanly whether or not the app
			// supplied one.
			if (!serverDomainSuffix.startsWith(".")) {
				serverDomainSuffix = "." + serverDomainSuffix;
			}
			// config
			domain= ".play" + serverDomainSuffix;
			lDomain = ".l" + serverDomainSuffix;
			videoDomain = ".play" + serverDomainSuffix;
			tDomain = "t-l" + domain;
		}

		// Built after the optional rewrite so that every host and URL below uses the final
		// suffixes.
		livesHost = "lives" + lDomain;
		livepHost = "livep" + lDomain;
		dp3Host  = "dp3" + domain;
		vvHost  = "vv" + videoDomain;
		aidHost  = "aid" + videoDomain;

		exceptionUrl = "http://" + dp3Host + "/exception/";
		logUrl = "http://" + dp3Host + "/qqvideo/?";
		configUrl = "http://" + dp3Host + "/dynamic/?get_type=videosdk&platform=android";
		feedbackUrl = "http://" + dp3Host + "/confstat/?setconf=videosdk";
		updateUrl = "http://" + dp3Host + "/dynamic/?";
		mmaConfigUrl = "http://" + dp3Host + "/dynamic/?get_type=videosdk&platform=android_static_mma";
		oidUrl = "http://" + livesHost + "/livemsg?";
		freqUrl = "http://" + livepHost + "/livemsg?o=169";
		secClickUrl = "http://" + tDomain + "/?t=s";
		mediaHlsUrl = "http://" + vvHost + "/getvmind?";
		adIdUrl = "http://" + aidHost  + "/fcgi-bin/aid?";
	}

	private AdConfig() {
	}

	/**
	 * AdUtils.appContext must already be set; the first call opens the preferences file and loads
	 * the stored values into the fields before any caller sees the instance.
	 */
	public static synchronized AdConfig getInstance() {
		if (mAdConfig == null) {
			mAdConfig = new AdConfig();
			mAdConfig.preferences = AdUtils.appContext.getSharedPreferences(
					"ads.service.AdConfiguration", Context.MODE_PRIVATE);
			mAdConfig.loadConfig();
		}

		return mAdConfig;
	}

	/**
	 * Stages every value from the server document in one editor and commits only if reading all of
	 * them succeeds, so a partial document never reaches preferences.
	 */
	public void updateSharedPreferences(Document document) {
		Editor editor = preferences.edit();

		try {
			// getConfigValue throws when expiredtime or ad is absent, which jumps to the catch
			// before the commit, leaving stored values and fields unchanged.
			editor.putString("expiredtime", getConfigValue(document,
					"/root/config/expiredtime"));

			
			String tmpUpdateurl = getConfigValue(document, "/root/config/updateurl");
			// Only a valid URL replaces the stored update URL; otherwise the previous one, or the
			// built-in default, stays in use.
			if (URLUtil.isValidUrl(tmpUpdateurl)) {
				editor.putString("updateurl", tmpUpdateurl);
			}
			
			
			// A missing element yields null, and putString with a null value removes the key, so
			// loadConfig then falls back to its default for it.
			editor.putString("feedback", getConfigValue(document,
					"/root/config/feedback"));
			editor.putString("mmaconfig", getConfigValue(document,
					"/root/config/mmaconfig"));
			editor.putString("platform", getConfigValue(document,
					"/root/ckey/platform"));
			editor.putString("clientVer", getConfigValue(document,
					"/root/ckey/clientVer"));
			editor.putString("encryptVer", getConfigValue(document,
					"/root/ckey/encryptVer"));
			editor.putString("magicNum", getConfigValue(document,
					"/root/ckey/magicNum"));
			editor.putString("ad", getConfigValue(document,
					"/root/controller/ad"));
			editor.putString("click", getConfigValue(document,
					"/root/controller/click"));
			editor.putString("skip", getConfigValue(document,
					"/root/controller/skip"));
			editor.putString("cache", getConfigValue(document,
					"/root/controller/cache"));
			editor.putString("report", getConfigValue(document,
					"/root/controller/report"));
			editor.putString("showtime", getConfigValue(document,
					"/root/controller/showtime"));
			editor.putString("frequency", getConfigValue(document,
					"/root/controller/frequency"));
			editor.putString("enableLviewAdaptor", getConfigValue(document,
					"/root/controller/enableLviewAdaptor"));
			editor.putString("fullsreen", getConfigValue(document,
					"/root/controller/fullsreen"));
			editor.putString("testuser", getConfigValue(document,
					"/root/controller/testuser"));
			editor.putString("pertimeout", getConfigValue(document,
					"/root/controller/pertimeout"));
			editor.putString("totaltimeout", getConfigValue(document,
					"/root/controller/totaltimeout"));
			editor.putString("duration", getConfigValue(document,
					"/root/controller/duration"));
			editor.putString("usemma", getConfigValue(document,
					"/root/controller/usemma"));
			editor.putString("usedownloaderSDK", getConfigValue(document,
					"/root/controller/usedownloderSDK"));
			editor.putString("allNetworkAd", getConfigValue(document,
					"/root/controller/allNetworkAd"));
			editor.putString("timestamp", getConfigValue(document,
					"/root/server/timestamp"));
			editor.putString("mediahls", getConfigValue(document,
					"/root/server/mediahls"));
			editor.putString("adid", getConfigValue(document,
					"/root/server/adid"));
			editor.putString("oid", getConfigValue(document,
					"/root/server/oid"));
			editor.putString("exceptionurl", getConfigValue(document,
					"/root/server/exceptionurl"));
			editor.putString("log", getConfigValue(document, "/root/server/log"));
			editor.putString("freqUrl", getConfigValue(document, "/root/server/frequency"));
			editor.putString("hls", getConfigValue(document,
					"/root/server/hls"));
			editor.putString("secclick", getConfigValue(document,
					"/root/server/secclick"));
			editor.putString("template", getConfigValue(document,
					"/root/server/template"));
			editor.putString("enableVideoCache", getConfigValue(document,
					"/root/controller/enableVideoCache"));
			editor.putString("videoCacheExpiredTime", getConfigValue(document,
					"/root/controller/videoCacheExpiredTime"));
			editor.putString("maxVideoCacheCount", getConfigValue(document,
					"/root/controller/maxVideoCacheCount"));
			editor.putString("h5_resource", getConfigValue(document,
					"/root/controller/h5_resource"));
			
		} catch (Exception e) {
			SLog.d(TAG,"updateSharedPreferences throws Exception: " + e.getMessage());
			// errorInfo is the text last given to setErrorInfo.
			AdReporter.reportError(errorInfo, 402);
			return;
		}

		// Written only on success; fetchConfig compares the current time against this timestamp.
		editor.putLong("updateTime", System.currentTimeMillis());
		editor.commit();

		// Reloads so that the fields and getters reflect what was just committed.
		loadConfig();
	}

	/**
	 * Returns the text at xPath; for the listed paths an absent value throws, which makes
	 * updateSharedPreferences abandon the whole update.
	 */
	private String getConfigValue(Document document, String xPath) {
		String tmp = XmlPathUtils.getXmlValue(document, xPath);
		if ("/root/config/expiredtime".equals(xPath)
				|| "/root/controller/ad".equals(xPath)
				|| "/root/server/config".equals(xPath)) {
			if (tmp == null) {
				throw new NullPointerException(xPath + " is null");
			}
		}
		return tmp;
	}

	/**
	 * Load configuration from shared preferences
	 */
	private void loadConfig() {
		// No default, so when no server value has been stored, AppAdConfig's ad default is kept
		// below.
		String ad = preferences.getString("ad", null);
		String click = preferences.getString("click", "true");
		String cache = preferences.getString("cache", "false");
		String skip = preferences.getString("skip", "true");
		String showtime = preferences.getString("showtime", "1");
		String report = preferences.getString("report", "100");
		String frequency = preferences.getString("frequency", "0");
		// No string default either, so duration changes only when a stored value passes isNumeric.
		String duration = preferences.getString("duration", null);
		String expiredtime = preferences.getString("expiredtime", "7200");
		String totaltimeout = preferences.getString("totaltimeout", "3");
		String pertimeout = preferences.getString("pertimeout", "1.0");
		String videoCacheExpiredTime = preferences.getString("videoCacheExpiredTime", "21");
		String maxVideoCacheCount = preferences.getString("maxVideoCacheCount", "30");

		// Stored server URLs take precedence over the built-in ones; on custom-domain builds their
		// hosts are rewritten further down.
		adUrl = preferences.getString("adid", adIdUrl);
		oidUrlValue = preferences.getString("oid", oidUrl);
		mediaHlsUrlValue = preferences.getString("mediahls", mediaHlsUrl);
		logUrlValue = preferences.getString("log", logUrl);
		configUrlValue = preferences.getString("config", configUrl);
		freqUrlValue = preferences.getString("freqUrl", freqUrl);
		mmaConfigUrlValue = preferences.getString("mmaconfig", mmaConfigUrl);
		exceptionUrlValue = preferences.getString("exceptionurl",
				exceptionUrl);

		clientVer = preferences.getString("clientVer", "1.0");
		encryptVer = preferences.getString("encryptVer", "1.0");
		String platform = preferences.getString("platform", "10303");
		String magicNum = preferences.getString("magicNum", "12345");

		lastUpdateTime = preferences.getLong("updateTime", 0);
		adPlayTime = preferences.getLong("adplayTime", 0);

		//config adaptor
		String adaptor = "1";
		if (AdSetting.getApp() == AdSetting.APP.TV) {
			adaptor = "3";
		}
		adaptor = preferences.getString("enableLviewAdaptor", adaptor);
		if ("true".equalsIgnoreCase(adaptor)) {
			this.adaptor = 1;
		} else if ("false".equalsIgnoreCase(adaptor)) {
			this.adaptor = 0;
		} else if (AdUtils.isNumeric(adaptor)) {
			this.adaptor = Integer.parseInt(adaptor);
		}

		String mmaUsingStrValue = preferences.getString("usemma", "true");
		// usemma is compared ignoring case, while the two flags below need exactly "true".
		useMma = "true".equalsIgnoreCase(mmaUsingStrValue);

		String useDownloaderSdkString = preferences.getString("usedownloaderSDK", "false");
		useDownloaderSdk = "true".equals(useDownloaderSdkString);

		String allNetowrkAdString = preferences.getString("allNetworkAd", "false");
		if ("true".equals(allNetowrkAdString))
			allNetworkAd = true;
		else
			allNetworkAd = false;

		String enableVideoCacheStr = preferences.getString("enableVideoCache", "true");
		enableVideoCache = "true".equalsIgnoreCase(enableVideoCacheStr);
		
		// load controller switches
		skipEnabled = true;
		cacheEnabled = true;
		clickEnabled = true;

		// A non-empty server value wins over the app default: "true" turns ads on, and any other
		// text turns them off.
		adDefaultOn = AppAdConfig.getInstance().isAdDefaultOn();
		if (!TextUtils.isEmpty(ad)) {
			adDefaultOn = "true".equals(ad) ? true : false;
		}
		if (click.equals("false")) {
			clickEnabled = false;
		}

		if (cache.equals("false")) {
			cacheEnabled = false;
		}
		if (skip.equals("false")) {
			skipEnabled = false;
		}

		// Each numeric string replaces its field; a non-numeric one leaves the value from the
		// previous load or the initializer.
		if (AdUtils.isNumeric(showtime)) {
			this.showTime = Integer.parseInt(showtime);
		}
		if (AdUtils.isNumeric(report)) {
			this.reportRatio = Integer.parseInt(report);
		}
		if (AdUtils.isNumeric(frequency)) {
			this.frequency = Integer.parseInt(frequency);
		}
		if (AdUtils.isNumeric(duration)) {
			this.duration = Integer.parseInt(duration);
		}
		if (AdUtils.isNumeric(expiredtime)) {
			this.expiredTime = Integer.parseInt(expiredtime);
		}
		if (AdUtils.isNumeric(totaltimeout)) {
			this.totalTimeout = Integer.parseInt(totaltimeout);
		}
		if (AdUtils.isNumeric(platform)) {
			this.platform = Integer.parseInt(platform);
		}
		if (AdUtils.isNumeric(magicNum)) {
			this.magicNum = Integer.parseInt(magicNum);
		}
		if (AdUtils.isNumeric(videoCacheExpiredTime)) {
			this.videoCacheExpiredTime = Integer.parseInt(videoCacheExpiredTime);
		}
		if (AdUtils.isNumeric(maxVideoCacheCount)) {
			this.maxVideoCacheCount = Integer.parseInt(maxVideoCacheCount);
		}
		// An unparsable per-request timeout falls back to 1.0.
		try {
			this.perTimeout = Float.parseFloat(pertimeout);
		} catch (NumberFormatException e) {
			this.perTimeout = Float.parseFloat("1.0");
		}

		// Any stored value other than exactly "false" turns the flag on; an absent key reads as
		// "false".
		if (preferences.getString("fullsreen", "false").equals("false")) {
			fullScreen = false;
		} else {
			fullScreen = true;
		}
		if (preferences.getString("testuser", "false").equals("false")) {
			testUser = false;
		} else {
			testUser = true;
		}
		feedbackUrlValue = preferences.getString("feedback", feedbackUrl);
		updateUrlValue = preferences.getString("updateurl", updateUrl);
		secClickUrlValue = preferences.getString("secclick", secClickUrl);
		this.version = preferences.getString("version", "");
		this.templateUrl = preferences.getString("template",
				"http://static.adcdn.example/");

		if (customDomain) {
			adUrl = replaceHost(adUrl, aidHost);
			oidUrlValue = replaceHost(oidUrlValue, livesHost);
			mediaHlsUrlValue = replaceHost(mediaHlsUrlValue, vvHost);
			logUrlValue = replaceHost(logUrlValue, dp3Host);
			configUrlValue = replaceHost(configUrlValue, dp3Host);
			exceptionUrlValue = replaceHost(exceptionUrlValue, dp3Host);
			freqUrlValue = replaceHost(freqUrlValue, livepHost);
			mmaConfigUrlValue = replaceHost(mmaConfigUrlValue, dp3Host);
			feedbackUrlValue = replaceHost(feedbackUrlValue, dp3Host);
			updateUrlValue = replaceHost(updateUrlValue, dp3Host);
			secClickUrlValue = replaceHost(secClickUrlValue, tDomain);
		}
		
		try {
			// The stored text is a URL-encoded JSON array of objects, each with "regex" and "url"
			// strings.
			String h5Resource = preferences.getString("h5_resource", "");
			if (!TextUtils.isEmpty(h5Resource)) {
				JSONArray h5ResourceArray = new JSONArray(URLDecoder.decode(h5Resource,"UTF-8"));
				for (int i = 0; i < h5ResourceArray.length(); i++) {
					JSONObject h5ResourceItem = h5ResourceArray.getJSONObject(i);
					String regex = h5ResourceItem.getString("regex");
					String url = h5ResourceItem.getString("url");

					if (!TextUtils.isEmpty(regex) && !TextUtils.isEmpty(url)) {
						// The map is not cleared on reload, so regexes from earlier loads remain,
						// and a repeated regex takes the later URL.
						h5Resources.put(regex, url);
					}
				}
			}
		} catch (Exception e) {
			// A decoding or parsing failure stops the loop, but entries added before it remain in
			// the map.
			SLog.e(e.getMessage());
		}	
		
	}

	/**
	 * Swaps only the first occurrence of the parsed host text. A null or empty URL, or one without
	 * a host, is returned unchanged.
	 */
	private String replaceHost(String url, String host) {
		if (!TextUtils.isEmpty(url)) {
			Uri uri = Uri.parse(url);
			String domain = uri.getHost();
			if (domain != null) {
				return url.replaceFirst(domain, host);
			}
		}
		return url;
	}

	public boolean isAdDefaultOn() {
		return adDefaultOn;
	}

	public boolean isClickEnabled() {
		return clickEnabled;
	}

	public boolean isCacheEnabled() {
		return cacheEnabled;
	}

	public boolean isSkipEnabled() {
		return skipEnabled;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	public boolean isTestUser() {
		return testUser;
	}

	public int getShowTime() {
		return showTime;
	}

	public int getReportRatio() {
		return reportRatio;
	}

	public int getFrequency() {
		return frequency;
	}

	public int getAdaptor() {
		return adaptor;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public String getOidUrl() {
		return oidUrlValue;
	}

	public String getMediaHlsUrl() {
		return mediaHlsUrlValue;
	}

	public String getLogUrl() {
		return logUrlValue;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public long getAdPlayTime() {
		return adPlayTime;
	}

	public String getFeedbackUrl() {
		return feedbackUrlValue;
	}

	public int getDuration() {
		return duration;
	}

	public int getExpiredTime() {
		return expiredTime;
	}

	public String getVersion() {
		return version;
	}

	public String getSecClickUrl() {
		return secClickUrlValue;
	}

	public float getPerTimeout() {
		return perTimeout;
	}

	public int getTotalTimeout() {
		return totalTimeout;
	}

	public String getTemplateUrl() {
		return templateUrl;
	}

	/**
	 * Stores the play time in milliseconds so that it survives restarts; loadConfig reads it back
	 * from "adplayTime".
	 */
	public void recordAdPlayTime() {
		adPlayTime = System.currentTimeMillis();
		Editor editor = preferences.edit();
		editor.putLong("adplayTime", adPlayTime);
		editor.commit();
	}

	/**
	 * get the MMA config url
	 * @return mmaconfigurl
	 */
	public String getMmaConfigUrl() {
		return mmaConfigUrlValue;
	}

	public boolean isUseMma() {
		return useMma;
	}

	public boolean isUseDownloaderSdk() {
		return useDownloaderSdk;
	}

	/**
	 * TV builds always report true, and this call also overwrites the field.
	 */
	public boolean isAllNetworkAd() {
		if (AdSetting.getApp() == AdSetting.APP.TV) {
			allNetworkAd = true;
		}
		return allNetworkAd;
	}

	/**
	 * Persists the version under the same key that loadConfig reads, so it survives a restart.
	 */
	public void setVersion(String v) {
		version = v;
		putPreference("version", v);
	}

	/**
	 * Kept in memory as the message attached to the 402 error report sent when
	 * updateSharedPreferences fails.
	 */
	public void setErrorInfo(String info) {
		errorInfo = info;
		putPreference("", info);
	}

	private void putPreference(String key, String value) {
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public String getExceptionUrl() {
		return exceptionUrlValue;
	}

	public boolean isEnableVideoCache() {
		return enableVideoCache;
	}

	public HashMap<String, String> getH5Resources() {
		return h5Resources;
	}

	/**
	 * Reaches fetchConfig(false, false), so a server request happens only once the stored config
	 * has expired.
	 */
	public void update() {
		this.requestUpdate(false);
	}

	public void requestUpdate(boolean force) {
		this.fetchConfig(false, false);
	}

	private static final String TAG = "AdConfig";

	/**
	 * 根据间隔时间判断是否请求配置信息以及是否更新mma的配置信息.
	 *
	 * @param force
	 *            是否强制更新配置信息(请求通道)
	 * @param updateMma
	 *            是否更新mma配置信息
	 */
	public void fetchConfig(boolean force, final boolean updateMma) {
		// mmaUpdate is true if the caller asked for it or the app enabled MMA in AppAdConfig.
		final boolean mmaUpdate = updateMma
				|| AppAdConfig.getInstance().isUseMma();
		boolean updateConfig = false;
		// Example: with the default expiredTime of 7200 seconds, an update is due 7,200,000 ms
		// after the last one. Because lastUpdateTime starts at 0, the first call after install is
		// always due.
		if (System.currentTimeMillis() - this.getLastUpdateTime() >= this
				.getExpiredTime() * 1000) {
			updateConfig = true;
		}
		final boolean needUpdate = force || updateConfig;

		// A thread starts when an update is due or when no earlier call has set updating.
		if (needUpdate || !updating) {
			updating = true;
			Runnable task = new Runnable() {

				@Override
				public void run() {
					// config not expired: only update mma config
					if (!needUpdate) {
						updateMmaConfig(mmaUpdate && updateMma);
						return;
					}

					//request update
					Map<String, String> params = new HashMap<String, String>();
					// These parameters are sent as one JSON body to the update URL.
					params.put("data", AdUtils.buildQueryString(null));
					params.put("chid", AdSetting.getChid());
					params.put("pf", DeviceInfo.getPlatform());
					params.put("appversion", DeviceInfo.getSdkVersion());
					params.put("sdktype", "1");
					params.put("get_type", "sdkconfig");

					// Any failure in the request or the parsing is swallowed. Afterwards the MMA
					// update runs only if mmaUpdate and the server's usemma switch both hold, and
					// then the caches are trimmed.
					try {
						JSONObject json = new JSONObject(params);
						if (json != null) {
							Document document = AdUrlBuilder.fetchDocument(updateUrlValue, json.toString());
							if (document != null) {
								updateSharedPreferences(document);
							}
						}
					} catch (Throwable e) {
						//ignore
					}

					//request update mma config
					updateMmaConfig(mmaUpdate && useMma);

					// trim image cache
					ImageCacheManager.trimCache();

					// trim video cache
					if (enableVideoCache) {
						// Trims the video cache with the stored count and expiry values, which
						// default to 30 and 21.
						AdVideoCache.trimCache(maxVideoCacheCount, videoCacheExpiredTime);
					}

				}
			};
			try {
				// A failure to start the thread is swallowed, so fetchConfig does not throw.
				new Thread(task).start();
			} catch (Throwable e1) {
				//ignore
			}
		}
	}

	/**
	 * Does nothing when update is false or no MMA config URL is set; failures are reported rather
	 * than thrown.
	 */
	private void updateMmaConfig(boolean update) {
		if (update && !TextUtils.isEmpty(mmaConfigUrlValue)) {
			try {
				MmaManager.getInstance().updateConfig(AdUtils.appContext,
						mmaConfigUrlValue);
			} catch (Throwable e) {
				AdReporter.reportException(e, "update mma");
			}
		}
	}
}
