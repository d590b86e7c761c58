/*
 * Builds query-parameter maps and queues ReportEvent objects on PingService for exposure, click,
 * step, exception and error reports. Every method is static. Exposure reporting marks each
 * ReportItem as reported, so repeated calls with a growing exposure time send each URL at most
 * once. Monitoring-SDK links pass through MmaManager, and only when both AdConfig and AppAdConfig
 * enable it. The parameter builders share common device and SDK fields. A request's own extra maps
 * are merged last, so their keys replace the defaults.
 */
package com.tencent.ads.service;

import android.text.TextUtils;

import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdTypeConstants;
import com.tencent.ads.data.ReportClickItem;
import com.tencent.ads.data.ReportItem;
import com.tencent.ads.mma.api.MmaManager;
import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.AdUtils;
import com.tencent.ads.utility.DeviceInfo;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.view.AdRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdReporter {

	private static final AdReporter instance = new AdReporter();

	private AdReporter() {}

	/**
	 * The device and SDK fields are always set. The response fields are added only for a non-null
	 * response. The request's other-info map is merged afterwards, so its entries override any
	 * same-named key above. "preload" is present only when true.
	 */
	public static Map<String, String> buildMonitorParams(AdResponse requestInfo, int adPosition) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pf", DeviceInfo.getPlatform());
		params.put("lcount", String.valueOf(adPosition));// 第几个广告
		params.put("v", DeviceInfo.getSdkNameValue());
		params.put("ty", "web");
		params.put("openudid", DeviceInfo.getOpenUdid());
		params.put("chid", String.valueOf(AdSetting.getChid()));
		params.put("pf", DeviceInfo.getPlatform());
		params.put("appversion", DeviceInfo.getSdkVersion());
		if (requestInfo != null) {
			params.put("dura", String.valueOf(requestInfo.getVideoDuration()));
			params.put("vid", requestInfo.getVid());
			params.put("coverid", requestInfo.getCid());
			params.put("l", requestInfo.getAid());
			params.put("oadid", requestInfo.getOaid());
			params.put("tpid", requestInfo.getTpid());
			AdRequest request = requestInfo.getAdRequest();
			if (request != null && request.getOtherInfoMap() != null) {
				params.putAll(request.getOtherInfoMap());
			}
			if (requestInfo.isPreload()) {
				params.put("preload", "1");
			}
		}
		return params;
	}

	/**
	 * The ad type maps 1, 2 and 3 to an "ad_type" value, and any other type adds no "ad_type" key.
	 * The other-info map is merged last, so it can override any key set earlier.
	 */
	public static Map<String, String> buildAdParams(AdRequest adRequest, String aid, String oadId, String duration) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ty", "web");
		params.put("v", DeviceInfo.getSdkNameValue());
		params.put("l", aid);
		params.put("oadid", oadId);
		params.put("openudid", DeviceInfo.getOpenUdid());
		params.put("adaptor", "0");
		params.put("chid", String.valueOf(AdSetting.getChid()));
		params.put("pf", DeviceInfo.getPlatform());
		params.put("appversion", DeviceInfo.getSdkVersion());
		if (adRequest != null) {
			params.put("vid", adRequest.getVid());
			params.put("coverid", adRequest.getCid());
			params.put("tpid", adRequest.getTpid());
			params.put("dura", duration);
			if (adRequest.getAdType() == 1) {
				params.put("ad_type", AdTypeConstants.AD_TYPE_OUTPAGE + "_" + "WK");
			} else if (adRequest.getAdType() == 2) {
				params.put("ad_type", AdTypeConstants.AD_TYPE_CUSTOMER);
			} else if (adRequest.getAdType() == 3) {
				params.put("ad_type", AdTypeConstants.AD_TYPE_ENCODE);
			}
			if (adRequest.isPreload()) {
				params.put("preload", "1");
			}
			if (adRequest.getOtherInfoMap() != null) {
				params.putAll(adRequest.getOtherInfoMap());
			}
		}
		return params;
	}

	/**
	 * The request's extra parameters are merged after the other-info map, so they win on a clash.
	 * "pt" or "pu" is then set last. For the MUSIC app only "pt"=6 is added and "pu" is left out.
	 */
	public static Map<String, String> buildClickParams(AdRequest adRequest, int adaptor) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ty", "web");
		params.put("clip", "1");
		params.put("device", DeviceInfo.getDeviceType());
		params.put("from", AdTypeConstants.REQUEST_FROM);
		params.put("v", DeviceInfo.getSdkNameValue());
		params.put("adaptor", String.valueOf(adaptor));
		params.put("openudid", DeviceInfo.getOpenUdid());
		params.put("appversion", DeviceInfo.getSdkVersion());
		params.put("pf", DeviceInfo.getPlatform());
		params.put("chid", String.valueOf(AdSetting.getChid()));
		if (adRequest != null) {
			params.put("vid", adRequest.getVid());
			params.put("live", String.valueOf(adRequest.getLive()));
			params.put("coverid", adRequest.getCid());
			params.put("dtype", adRequest.getDtype());
			params.put("defn", adRequest.getFmt());
			params.put("platform", adRequest.getPlatform());
			if (adRequest.getAdType() == 1) {
				params.put("ad_type", AdTypeConstants.AD_TYPE_OUTPAGE + "_" + "WK");
			} else if (adRequest.getAdType() == 2) {
				params.put("ad_type", AdTypeConstants.AD_TYPE_CUSTOMER);
			} else if (adRequest.getAdType() == 3) {
				params.put("ad_type", AdTypeConstants.AD_TYPE_ENCODE);
			}
			if (adRequest.isPreload()) {
				params.put("preload", "1");
			}
			if (adRequest.getOtherInfoMap() != null) {
				params.putAll(adRequest.getOtherInfoMap());
			}
			params.putAll(adRequest.getRequestParams());
			if (AdSetting.getApp() == AdSetting.APP.MUSIC) {
				params.put("pt", "6");
			} else {
				params.put("pu", String.valueOf(adRequest.getPu()));
			}
		}
		return params;
	}

	/**
	 * The monitor parameters plus "target", which carries the response's aid.
	 */
	public static Map<String, String> buildTargetParams(AdResponse requestInfo, int adPosition) {
		Map<String, String> params = buildMonitorParams(requestInfo, adPosition);
		if (requestInfo != null) {
			params.put("target", requestInfo.getAid());
		}
		return params;
	}

	/**
	 * Nothing is sent for a null response or an out-of-range position. The main item fires once,
	 * when the exposure time reaches its threshold or when isInteract or isStartPlay forces it.
	 * API items are forced only by isStartPlay, not by isInteract. MMA items follow the same rule
	 * as the API items, gated by the config.
	 */
	public static void reportExposure(AdResponse requestInfo, int adPosition, int exposureTime, boolean isInteract, boolean isStartPlay) {
		if (requestInfo == null || adPosition < 0 || adPosition >= requestInfo.getAdItemArray().length) {
			return;
		}

		ReportItem mainReportItem = requestInfo.getAdItemArray()[adPosition].getReportItem();
		// exposureTime >= ReportItem的曝光时间或强制上报,并且没有曝光才曝光
		if (((exposureTime >= mainReportItem.getExposureTime()) || isInteract || isStartPlay) && !mainReportItem.isReported()) {
			// 广告点到了就要曝光点一下
			if (isStartPlay && exposureTime < mainReportItem.getExposureTime()) {
				// Forced by playback start, so the reported "t" is raised to the threshold. For
				// example, a threshold of 5 and an exposure time of 2 send t=5, and that raised
				// value is also used for the API and MMA checks below.
				exposureTime = mainReportItem.getExposureTime();
			}
			reportMain(adPosition, mainReportItem, requestInfo, exposureTime);
		}

		// 其次上报其他曝光地址
		ReportItem[] reportItems = requestInfo.getAdItemArray()[adPosition].getApiReportItems();
		for (ReportItem reportItem : reportItems) {
			if (reportItem != null) {
				if (requestInfo != null && ((exposureTime >= reportItem.getExposureTime()) || isStartPlay)) {
					if (!reportItem.isReported()) {
						// API exposure URLs are sent with an empty parameter map.
						HashMap<String, String> params = new HashMap<String, String>();
						// 上传
						String url = reportItem.getUrl();
						// 标记已上传
						reportItem.setReported(true);

						ReportEvent reportEvent = new ReportEvent();
						reportEvent.setUrl(url);
						reportEvent.setParams(params);
						SLog.d("onExposed! API " + reportEvent.getUrl());
						PingService.getInstance().addEvent(reportEvent);
					}
				}
			}
		}

		// 如果开启了mma才进行MMA监测
		if (AdConfig.getInstance().isUseMma() && AppAdConfig.getInstance().isUseMma()) {
			ReportItem[] mmaExpReportItems = requestInfo.getAdItemArray()[adPosition].getMmaReportItems();
			for (ReportItem mmaExpReportItem : mmaExpReportItems) {
				// exposureTime >= ReportItem的曝光时间,监测地址有多个,每个曝光一次就行
				if ((mmaExpReportItem != null) && !mmaExpReportItem.isReported() && (exposureTime >= mmaExpReportItem.getExposureTime() || isStartPlay)) {
					// 标记已上传
					mmaExpReportItem.setReported(true);
					if (TextUtils.isEmpty(mmaExpReportItem.getUrl())) {
						mmaExpReportItem.setReported(true);
					} else {
						SLog.d("onExposed! SDK " + mmaExpReportItem.getUrl());
						// 监测链接
						MmaManager.getInstance().init(AdUtils.appContext, AdConfig.getInstance().getMmaConfig());
						final String trackUrl = MmaManager.getInstance().getTrackingUrl(mmaExpReportItem.getUrl());
						// 上传
						ReportEvent reportEvent = new ReportEvent();
						reportEvent.setUrl(trackUrl);
						PingService.getInstance().addEvent(reportEvent);
					}
				}
			}
		}
	}

	private static void reportMain(int adPosition, ReportItem mainReportItem, AdResponse requestInfo, int exposureTime) {
		if (requestInfo != null) {
			// 标记主要上传已上传
			mainReportItem.setReported(true);

			ReportEvent reportEvent = new ReportEvent();
			reportEvent.setSuccess(true);
			// Uses the item's own lcount rather than the array position.
			Map<String, String> params = buildMonitorParams(requestInfo, requestInfo.getAdItemArray()[adPosition].getLcount());
			params.put("t", String.valueOf(exposureTime));
			reportEvent.setUrl(mainReportItem.getUrl());
			reportEvent.setParams(params);
			reportEvent.setReported(true);
			PingService.getInstance().addEvent(reportEvent);
		}

	}

	/**
	 * Stamps the total time with the current time, then sends the statistics JSON as the request
	 * body, sampled by the configured rate.
	 */
	public static void doMonitorPing(AdStatistics statistics) {
		SLog.d("doMonitorPing");
		if (statistics == null) {
			return;
		}
		statistics.setAdTotalTime(System.currentTimeMillis());
		JSONObject object = statistics.toJson();
		if (object == null) {
			return;
		}
		// The expression (int)(Math.random()*100) gives 0 to 99. A rate of 30 sends when the draw
		// is 0 to 29, about 30% of the time. A rate of 100 or more always sends, and 0 or less
		// never does.
		if (AdConfig.getInstance().getReportRate() > (int) (Math.random() * 100)) {
			String url = AdConfig.getInstance().getMonitorUrl();
			ReportEvent reportEvent = new ReportEvent();
			reportEvent.setUrl(url);
			reportEvent.setAttachment(object.toString());
			PingService.getInstance().addEvent(reportEvent);
		}
	}

	/**
	 * Expects a non-null request. When the adaptor is non-zero, codes 200, 201 and 605 are not
	 * reported. The error code goes into "l", and "oadid" and "dura" are sent empty.
	 */
	public static void reportStep100(AdRequest adRequest, int errorCode) {
		SLog.d("Step100: " + adRequest + "-" + errorCode);
		if (adRequest.getAdaptor() != 0) {
			if (errorCode == 200 || errorCode == 201 || errorCode == 605) {
				return;
			}
		}
		Map<String, String> params = AdReporter.buildAdParams(adRequest, String.valueOf(errorCode), "", "");
		params.put("step", "100");
		params.put("real_adid", adRequest.getAid());
		ReportEvent reportEvent = new ReportEvent();
		reportEvent.setSuccess(true);
		reportEvent.setParams(params);
		reportEvent.setUrl(AdConfig.getInstance().getMonitorUrl());
		reportEvent.setReported(true);
		PingService.getInstance().addEvent(reportEvent);
	}

	public static void reportStep200(AdItem adItem, AdResponse requestInfo, int index) {
		SLog.d("Step200: " + index);
		if (adItem == null || requestInfo == null) {
			return;
		}
		// "l" here is replaced below by the index, and the real aid goes in "real_adid".
		Map<String, String> params = buildMonitorParams(requestInfo, adItem.getLcount());
		params.put("t", "0");
		params.put("step", "200");
		params.put("l", String.valueOf(index));
		params.put("real_adid", requestInfo.getAid());

		ReportEvent reportEvent = new ReportEvent();
		reportEvent.setSuccess(true);
		String url = adItem.getReportItem().getUrl();
		String indexStr = String.valueOf(index);
		// 将地址中l参数的值替换为index
		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(indexStr)) {
			// Replaces the value of the first "&l=" (or, failing that, "?l=") parameter with the
			// index. For "x?a=1&l=7&b=2" with index 3 the result is "x?a=1&l=3&b=2". With no "&"
			// after it, the whole tail becomes the index. A URL without an l parameter is left
			// unchanged.
			int lIndex = url.indexOf("&l=");
			if (lIndex < 0) {
				lIndex = url.indexOf("?l=");
			}
			if (lIndex >= 0) {
				int andIndex = url.indexOf("&", lIndex + 1);
				if (andIndex < 0) {// 原来没有其它的字段
					url = url.substring(0, lIndex + 3) + indexStr;
				} else {// 原来有其它的字段
					url = url.substring(0, lIndex + 3) + indexStr + url.substring(andIndex);
				}
			}
		}
		reportEvent.setUrl(url);
		reportEvent.setParams(params);
		reportEvent.setReported(true);
		PingService.getInstance().addEvent(reportEvent);
	}

	/**
	 * Sends the main report URL with the monitor parameters only, with no "t" or "step". A null
	 * response, item or report item sends nothing.
	 */
	public static void reportItemUrl(AdResponse requestInfo, AdItem adItem) {
		// 主要上传
		if (requestInfo == null) {
			return;
		}
		if (adItem == null) {
			return;
		}
		if (adItem.getReportItem() == null) {
			return;
		}
		ReportItem mainItem = adItem.getReportItem();
		Map<String, String> params = buildMonitorParams(requestInfo, adItem.getLcount());

		ReportEvent reportEvent = new ReportEvent();
		reportEvent.setSuccess(true);
		reportEvent.setUrl(mainItem.getUrl());
		reportEvent.setParams(params);
		reportEvent.setReported(true);
		PingService.getInstance().addEvent(reportEvent);
	}

	/**
	 * The image button id is sent as both "mid" and "oid".
	 */
	public static void reportActivity(String imgBtnId, String actId) {
		ReportEvent reportEvent = new ReportEvent();
		Map<String, String> params = new HashMap<String, String>();
		params.put("actid", actId);
		params.put("mid", imgBtnId);
		params.put("oid", imgBtnId);
		reportEvent.setParams(params);
		String url = AdConfig.getInstance().getSecClick();
		reportEvent.setUrl(url);
		reportEvent.setReported(true);
		PingService.getInstance().addEvent(reportEvent);
	}

	/**
	 * Picks click items of type 1 for the main ping and type 2 otherwise. Report type 1 is pinged
	 * directly. Other report types are sent through MMA only when it is enabled, and are skipped
	 * when it is not.
	 */
	public static void doClickPing(ReportClickItem[] reportClickItems, boolean isMainPing) {
		boolean isUseMma = AdConfig.getInstance().isUseMma() && AppAdConfig.getInstance().isUseMma();
		if (reportClickItems == null || reportClickItems.length == 0) {
			return;
		}
		for (ReportClickItem reportClickItem : reportClickItems) {
			if (reportClickItem != null) {
				if (reportClickItem.getClickType() == (isMainPing ? 1 : 2)) {
					if (reportClickItem.getReportType() == 1) {
						SLog.d("doClickPing API: " + reportClickItem.getUrl());
						pingUrl(reportClickItem.getUrl());
					} else if (isUseMma) {
						SLog.d("doClickPing SDK: " + reportClickItem.getUrl());
						// 监测链接
						MmaManager.getInstance().init(AdUtils.appContext, AdConfig.getInstance().getMmaConfig());
						String trackUrl = MmaManager.getInstance().getTrackingUrl(reportClickItem.getUrl());
						// 上传
						ReportEvent reportEvent = new ReportEvent();
						reportEvent.setUrl(trackUrl);
						PingService.getInstance().addEvent(reportEvent);
					}
				}
			}
		}
	}

	/**
	 * Builds a JSON report from the throwable, the extra text, or both, and posts it as an
	 * attachment to the exception URL. Any failure while building leaves the report null, so
	 * nothing is sent. Calling with a null throwable and empty text also sends nothing.
	 */
	public static void reportException(Throwable throwable, String exceptionInfo) {
		String report = null;
		try {
			if (throwable != null || !TextUtils.isEmpty(exceptionInfo)) {
				JSONObject jsonObject = new JSONObject();

				jsonObject.put("data", AdUtils.buildQueryString(null));
				jsonObject.put("appname", DeviceInfo.getAppIdentifier());
				// The platform here is a fixed string, not DeviceInfo.getPlatform().
				jsonObject.put("pf", "aphone");

				if (throwable != null) {
					if (throwable.getClass() != null) {
						jsonObject.put("ex_name", throwable.getClass().getName());
					}
					// org.json removes a key whose value is null, so "ex_reason" is absent when
					// there is no cause.
					jsonObject.put("ex_reason", throwable.getCause() == null ? null : throwable.getCause().toString());

					String exceptionMsg = throwable.getMessage();
					// The throwable's message comes first and the extra text is appended after a
					// space. When the throwable has no message, the extra text is used on its own.
					if (!TextUtils.isEmpty(exceptionMsg)) {
						if (!TextUtils.isEmpty(exceptionInfo)) {
							exceptionMsg += " " + exceptionInfo;
						}
					} else {
						exceptionMsg = exceptionInfo;
					}
					if (!TextUtils.isEmpty(exceptionMsg)) {
						jsonObject.put("ex_msg", exceptionMsg);
					}
					StackTraceElement[] stackTraceElements = throwable.getStackTrace();
					if (stackTraceElements != null && stackTraceElements.length > 0) {
						JSONArray jsonArray = new JSONArray();
						int index = 0;
						// Null frames are skipped and the index only advances on stored frames, so
						// the array has no gaps.
						for (StackTraceElement stackTraceElement : stackTraceElements) {
							if (stackTraceElement != null) {
								jsonArray.put(index++, stackTraceElement.toString());
							}
						}
						jsonObject.put("ex_callStackSymbols", jsonArray);
					}
				} else {
					jsonObject.put("ex_msg", exceptionInfo);
				}

				report = jsonObject.toString();
			}
		} catch (Throwable t) {
		}
		if (TextUtils.isEmpty(report)) {
			return;
		}
		ReportEvent reportEvent = new ReportEvent();
		reportEvent.setUrl(AdConfig.getInstance().getExceptionUrl());
		reportEvent.setAttachment(report);
		PingService.getInstance().addEvent(reportEvent);
	}

	/**
	 * A null URL is ignored. Anything else is queued with no parameters.
	 */
	public static void pingUrl(String reportUrl) {
		if (reportUrl == null) {
			return;
		}
		ReportEvent reportEvent = new ReportEvent();
		reportEvent.setUrl(reportUrl);
		PingService.getInstance().addEvent(reportEvent);
	}

	public static void reportError(String adId, int reason) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("soid", adId);
		params.put("errortype", String.valueOf(reason));
		ReportEvent reportEvent = new ReportEvent();
		reportEvent.setParams(params);
		// The fixed suffix starts with "&", so the feedback URL is expected to already carry a
		// query string.
		String url = new StringBuilder().append(AdConfig.getInstance().getFeedBack()).append("&status=400&confid=0").toString();
		reportEvent.setUrl(url);
		PingService.getInstance().addEvent(reportEvent);
	}
}
