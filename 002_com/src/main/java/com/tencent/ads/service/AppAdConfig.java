/*
 * Holds the settings that the host app sets directly, as an in-memory singleton with plain getters
 * and setters. Integer limits start at NOT_SET (-99) so that readers can tell that the app chose
 * nothing. AdConfig reads isAdDefaultOn in its loadConfig and isUseMma in its fetchConfig. A few
 * setters also forward to AdSetting or UserSession instead of only storing a field.
 */
package com.tencent.ads.service;

import android.text.TextUtils;

import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.view.AdServiceHandler;

import java.util.List;

public class AppAdConfig {

	/**
	 * Created lazily by getInstance under the class lock.
	 */
	private static AppAdConfig instance = null;
	public static final int BROWSER = 0;
	public static final int WEBVIEW = 1;
	/**
	 * Marker meaning the app did not set the value; every integer field that starts with it keeps
	 * it until its setter is called.
	 */
	public static final int NOT_SET = -99;

	private int maxAdFrequencyPerDay = NOT_SET;		// -99代表app不设置
	private int minAdInterval = NOT_SET;			// -99代表app不设置
	private int maxSameAdInterval = NOT_SET;		// -99代表app不设置
	private int skipAdThreshold = NOT_SET;			// -99代表app不设置
	private String skipAdText = "";
	private boolean showAdDetailButton = true;
	private int adDetailShowTime = NOT_SET;			// -99代表app不设置
	/**
	 * Starts at 1, the same value as WEBVIEW.
	 */
	private int openLandingPageWay = 1;

	private int maxAdAmount = NOT_SET;				//广告素材最大数量
	private int minVideoDurationForAd = NOT_SET;    //支持广告的最小视频长度
	private int adRequestTimeout = NOT_SET;			//前贴广告的超时时间
	private boolean supportFullscreenClick = true;	//是否支持全屏或小窗口时点击打开落地页,默认true支持
	private boolean useMma = true;					//默认使用MmaSdk
	private boolean showAdLog = false;				//默认Ad Log不显示
	private boolean enableAdForCacheVideo = true;	// 播放缓存视频时是否有前贴
	private boolean warnerHaveAd = true;
	private boolean testMode = false;				// 是否是测试模式
	/**
	 * Null until the app supplies a handler.
	 */
	private AdServiceHandler mAdServiceHandler;
	private String appChannel;						// app渠道号, 随请求上报
	/**
	 * Null means the app's own assets are used for ad images.
	 */
	private String assetsPath;						// 广告图片资源目录, null用app的assets
	private int adLandingPageOffset;				// 落地页顶部留白

	// UI控制
	private boolean showReturn = true;
	private boolean showCountDown = true;
	private boolean showSkip = true;
	private boolean showVolume = true;
	private boolean showDetail = true;
	private boolean showFullScrn = true;

	/**
	 * The fallback for AdConfig.loadConfig; a non-empty ad value from the server overrides it.
	 */
	private boolean adDefaultOn = true; // 广告默认是否开启
  private boolean useFullScreenClick = false;

	private AppAdConfig() {
	}

	/**
	 * Repeated calls return the same instance.
	 */
	public static synchronized AppAdConfig getInstance() {

		if (instance == null) {
			instance = new AppAdConfig();
		}

		return instance;
	}

	public int getMaxAdFrequencyPerDay() {
		return maxAdFrequencyPerDay;
	}

	/**
	 * 设置单个终端广告日频次上限，一天内单个用户收看广告的最大次数。
	 * @param frequencyLimit
	 */
	public void setMaxAdFrequencyPerDay(int frequencyLimit) {
		this.maxAdFrequencyPerDay = frequencyLimit;
	}

	public int getMinAdInterval() {
		return minAdInterval;
	}

	/**
	 * 设置视频广告之间的最小间隔。
	 * @param interval
	 */
	public void setMinAdInterval(int interval) {
		this.minAdInterval = interval;
	}

	public int getMaxSameAdInterval() {
		return maxSameAdInterval;
	}

	/**
	 * 设置同一广告创意展示的间隔。
	 * @param interval
	 */
	public void setMaxSameAdInterval(int interval) {
		this.maxSameAdInterval = interval;
	}

	public int getSkipAdThreshold() {
		return skipAdThreshold;
	}

	/**
	 * 设置跳过广告的时长阈值。
	 * @param skipAdDuration
	 */
	public void setSkipAdThreshold(int skipAdDuration) {
		this.skipAdThreshold = skipAdDuration;
	}

	public String getSkipAdText() {
		return skipAdText;
	}

	/**
	 * 设置跳过广告文字，为空时不修改
	 * @param skipAdText
	 */
	public void setSkipAdText(String skipAdText) {
		// An empty or null text keeps the current one, which starts as "".
		if (!TextUtils.isEmpty(skipAdText)) {
			this.skipAdText = skipAdText;
		}
	}

	public boolean isShowAdDetailButton() {
		return showAdDetailButton;
	}

	/**
	 * 设置是否展示广告详情按钮，默认展示。
	 * @param isShow
	 */
	public void setIsShowAdDetailButton(boolean isShow) {
		this.showAdDetailButton = isShow;
	}

	public int getAdDetailShowTime() {
		return adDetailShowTime;
	}

	/**
	 * 设置广告详情按钮的显示时间。
	 * @param adDetailShowTime
	 */
	public void setAdDetailShowTime(int adDetailShowTime) {
		this.adDetailShowTime = adDetailShowTime;
	}

	public int getOpenLandingPageWay() {
		return openLandingPageWay;
	}

	/**
	 * 设置在app中打开广告落地页的方式
	 * @param openWay AppAdConfig.BROWSER 或 AppAdConfig.WEBVIEW
	 */
	public void setOpenLandingPageWay(int openWay) {
		this.openLandingPageWay = openWay;
	}

	public int getMaxAdAmount() {
		return maxAdAmount;
	}

	/**
	 * Stored as given, with no range check.
	 */
	public void setMaxAdAmount(int adAmount) {
		this.maxAdAmount = adAmount;
	}

	public int getMinVideoDurationForAd() {
		return minVideoDurationForAd;
	}

	public void setMinVideoDurationForAd(int minVideoDuration) {
		this.minVideoDurationForAd = minVideoDuration;
	}

	/**
	 * Also switches AdSetting's log output, so the flag and the actual logging stay in step.
	 */
	public void setShowAdLog(boolean showAdLog) {
		this.showAdLog = showAdLog;
		AdSetting.enableAdLog(showAdLog);
	}

	public boolean isShowAdLog() {
		return this.showAdLog;
	}

	/**
	 * 设置拦截地址列表
	 * @param intercepts
	 * @param clear
	 */
	public void setInterceptList(List<String> intercepts, boolean clear) {
		// Not stored here; the list and the clear flag go straight to UserSession.
		UserSession.getInstance().setInterceptList(intercepts, clear);
	}

	public boolean isSupportFullscreenClick() {
		return supportFullscreenClick;
	}

	/**
	 * 设置是否支持在全屏或小窗口播放时打开落地页。
	 * @param b
	 */
	public void setSupportFullscreenClick(boolean b) {
		this.supportFullscreenClick = b;
	}

	public boolean isUseMma() {
		return useMma;
	}

	/**
	 * AdConfig.fetchConfig ORs this with its caller's request. When true, an expired-config fetch
	 * can refresh MMA config as long as the server's usemma switch is also on.
	 */
	public void setUseMma(boolean useMma) {
		this.useMma = useMma;
	}

	public int getAdRequestTimeout() {
		return adRequestTimeout;
	}

	public void setAdRequestTimeout(int adRequestTimeout) {
		this.adRequestTimeout = adRequestTimeout;
	}

	public boolean isEnableAdForCacheVideo() {
		return enableAdForCacheVideo;
	}

	public void setEnableAdForCacheVideo(boolean enableForCacheAd) {
		this.enableAdForCacheVideo = enableForCacheAd;
	}

	public boolean shouldWarnerHaveAd() {
		return warnerHaveAd;
	}

	public void setEnableWarnerHaveAd(boolean warnerHaveAd) {
		this.warnerHaveAd = warnerHaveAd;
	}

	public boolean isTestMode() {
		return testMode;
	}

	/**
	 * 设置是否为测试模式。
	 * @param testMode
	 */
	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}

	public void setAdServiceHandler(AdServiceHandler handler) {
		this.mAdServiceHandler = handler;
	}

	public AdServiceHandler getAdServiceHandler() {
		return this.mAdServiceHandler;
	}

	public String getAppChannel() {
		return appChannel;
	}

	public void setAppChannel(String appChannel) {
		this.appChannel = appChannel;
	}

	public String getAssetsPath() {
		return assetsPath;
	}

	public void setAssetsPath(String assetsPath) {
		this.assetsPath = assetsPath;
	}

	public int getAdLandingPageOffset() {
		return adLandingPageOffset;
	}

	public void setAdLandingPageOffset(int offset) {
		this.adLandingPageOffset = offset;
	}

	// 设置chid
	public void setChid(String chid)
	{
		// Stores nothing locally; the channel id goes to AdSetting, and AdConfig.fetchConfig sends
		// it as "chid".
		AdSetting.initAdSetting(chid);
		SLog.d("set chid: " + chid);
	}

	// 设置domain
	public void setDomain(String domain)
	{
		// AdConfig reads CLIENT_DOMAIN only when its class first loads, and only on TV builds, so
		// this must be called before AdConfig is first used to take effect.
		AdSetting.CLIENT_DOMAIN = domain;
		SLog.d("set domain: " + domain);
	}

	/**
	 * UI控制
	 * @param showReturn
	 * @param showCountDown
	 * @param showSkip
	 * @param showVolume
	 * @param showDetail
	 * @param showFullScrn
	 */
	public void setAppUI(boolean showReturn, boolean showCountDown, boolean showSkip, boolean showVolume, boolean showDetail, boolean showFullScrn)
	{
		// The arguments are assigned in the order they are declared, so callers must pass them in
		// that same order.
		this.showReturn = showReturn;
		this.showCountDown = showCountDown;
		this.showSkip = showSkip;
		this.showVolume = showVolume;
		this.showDetail = showDetail;
		this.showFullScrn = showFullScrn;
	}
	
	/**
	 * 是否使用全屏广告点击效果
	 * @param isClick: true:全屏点击, false: 非全屏点击
	 */
	public void setUseFullScreenClick(boolean isClick)
	{
		// A separate flag from supportFullscreenClick; each has its own getter and default.
		this.useFullScreenClick = isClick;
	}

	public boolean isShowReturn()
	{
		return showReturn;
	}

	public boolean isShowCountDown()
	{
		return showCountDown;
	}

	public boolean isShowSkip()
	{
		return showSkip;
	}

	public boolean isShowVolume()
	{
		return showVolume;
	}

	public boolean isShowDetail()
	{
		return showDetail;
	}
	
	public boolean isShowFullScrn()
	{
		return showFullScrn;
	}
	
	public boolean useFullSrcnClickable()
	{
		return useFullScreenClick;
	}

  public boolean isAdDefaultOn() {
    return adDefaultOn;
  }

  /**
   * Affects AdConfig only at its next loadConfig, which runs on its first getInstance call and
   * after each committed server update.
   */
  public void setAdDefaultOn(boolean defaultOn) {
    this.adDefaultOn = defaultOn;
  }

}
