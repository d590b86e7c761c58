/*
 * Collects per-request ad metrics in a string-keyed map and serialises them into one JSON report.
 * The report also carries per-video stats, media item stats, a true-view record, cache counts and
 * app extension params. AdLoader and playback code call the setters as steps finish, and each
 * setter stores under a fixed key, so a later call replaces the value. appendOid accumulates a
 * comma list instead, and recordVideoFbt keeps its first value. init resets the start time,
 * per-video stats and cache state but leaves params as they are. toJson writes the joined video
 * lists back into params before copying them into adStat, and it returns null if any step throws.
 */
package com.tencent.ads.service;

import android.text.TextUtils;

import com.tencent.ads.data.AdTypeConstants;
import com.tencent.ads.data.CacheStatus;
import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.AdUtils;
import com.tencent.ads.utility.AdVideoCache;
import com.tencent.ads.utility.DeviceInfo;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.view.ErrorCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告上报统计
 * 
 */
public class AdStatistics {

	/**
	 * Base for adtt. It is set by init or setStartTime, and setAdTotalTime subtracts it from the
	 * end time it is given.
	 */
	private long startTime;
	/**
	 * Values are Strings except adaptor, which is stored as an Integer; all go into adStat
	 * unchanged.
	 */
	private Map<String, Object> params;
	private Map<String, String> extParams;
	private VideoStats[] videoStats;
	/**
	 * Highest index of videoStats and adQualityArray included in the report. init resets it to 0,
	 * so only the first entry counts until it is set.
	 */
	private int maxStatIndex;
	/**
	 * 0 means markVideoStart has not been called, and recordVideoFbt then records nothing.
	 */
	private long videoStartTime;
	private String requestId;

	private CacheStatus cacheInfo;
	private AdMediaItemStat[] adQualityArray;

	/** The skippable (true-view) ad of the request, written as "trueview". */
	public final TrueView trueView = new TrueView();

	public static class TrueView {
		public boolean isExist;
		public boolean isUserClose;
		public String oid;
		public int adDuration;
		public long playDuration;
	}

	public AdStatistics() {
		this.params = new HashMap<String, Object>();
	}

	public void init() {
		this.startTime = System.currentTimeMillis();
		this.videoStats = null;
		this.maxStatIndex = 0;
		this.cacheInfo = null;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	/**
	 * 映射耗时
	 * 
	 * @param cost
	 */
	public void setVidToAidCost(long cost) {
		params.put("vid2aid", String.valueOf(cost));
	}

	/**
	 * ac耗时
	 * 
	 * @param cost
	 */
	public void setAidToOidCost(long cost) {
		params.put("aid2oid", String.valueOf(cost));
	}

	public void setOidToUrlCost(long cost) {
		params.put("oid2url", String.valueOf(cost));
	}

    public void setMergedOids(String mergeds) {
        if (!TextUtils.isEmpty(mergeds)) {
            params.put("merged", mergeds);
        }
    }

	public void setOidToImgCost(long cost) {
		params.put("oid2img", String.valueOf(cost));
	}

	public void setSkip(boolean skipped) {
		if (skipped) {
			params.put("isskip", "1");
		} else {
			params.put("isskip", "0");
		}
	}

	/**
	 * vid可能已经被转换成了aid,最后用什么请在服务端外判断。
	 * 
	 * @param vid
	 */
	public void setAid(String vid) {

		if (!TextUtils.isEmpty(vid)) {
			params.put("adid", vid);
		}
	}

	public void setAdaptor(int adaptor) {
		params.put("adaptor", adaptor);
	}

	public void setMvid(String vid) {
		if (!TextUtils.isEmpty(vid)) {
			params.put("mvid", vid);
		}
	}

	public void setPu(int pu) {
		params.put("pu", String.valueOf(pu));
	}

    public void setTpid(String tpid) {
        if (!TextUtils.isEmpty(tpid)) {
            params.put("tpid", tpid);
        }
    }
	
	public void setVideoDuration(long duration) {
		params.put("videoDuration", String.valueOf(duration));
	}

	/**
	 * 外部应用传入的扩展信息
	 * 
	 * @param extParams
	 */
	public void setExtParams(Map<String, String> extParams) {
		this.extParams = extParams;
	}

	/**
	 * Types outside 1 to 4 leave any earlier adtype in place; type 1 adds a "_WK" suffix to the
	 * pre-ad constant.
	 */
	public void setAdType(int adtype) {
		if (adtype == 1) {
			params.put("adtype", AdTypeConstants.PRE_AD + "_"
					+ "WK");
		} else if (adtype == 2) {
			params.put("adtype", AdTypeConstants.PAUSE_AD);
		} else if (adtype == 3) {
			params.put("adtype", AdTypeConstants.MID_AD);
		} else if (adtype == 4) {
			params.put("adtype", "WC");
		}
	}

	public void setErrorCode(ErrorCode errorCode) {
		params.put("errorcode", String.valueOf(errorCode.getCode()));
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void markVideoStart() {
		videoStartTime = System.currentTimeMillis();
	}

	/**
	 * Only the first call after markVideoStart is stored; later calls keep the earlier value.
	 */
	public void recordVideoFbt() {
		if (videoStartTime > 0) {
			if (!params.containsKey("videofbt")) {
				long cost = System.currentTimeMillis() - videoStartTime;
				params.put("videofbt", String.valueOf(cost));
			}
		}
	}

	public void setAdTotalTime(long endTime) {
		long cost = endTime - startTime;
		params.put("adtt", String.valueOf(cost));
	}

	public void setSoid(String soid) {
		params.put("soid", soid);
	}

	public void setPreLoad(boolean preload) {
		params.put("preload", preload ? "1" : "0");
	}

	/** The per-item stats of the newer ad view, written into "mediaItemsStat". */
	public void setAdQualityArray(AdMediaItemStat[] adQualityArray) {
		this.adQualityArray = adQualityArray;
	}

	public void setVideoStats(VideoStats[] videoStats) {
		this.videoStats = videoStats;
	}

	public void setMaxStatIndex(int index) {
		this.maxStatIndex = index;
	}

	/**
	 * Example: appending "1" and then "5" yields "1,5"; the oid value is overwritten later if
	 * toJson has video stats.
	 */
	public void appendOid(String oid) {
		Object value = params.get("oid");
		if (value != null) {
			params.put("oid", (value + "," + oid));
		} else {
			params.put("oid", oid);
		}
	}

	/**
	 * Created on first use, which is how AdLoader adds cache hits. toJson adds videoCache only
	 * once this exists.
	 */
	public CacheStatus getCacheInfo() {
		if (cacheInfo == null) {
			cacheInfo = new CacheStatus();
		}
		return cacheInfo;
	}

	public JSONObject toJson() {

		try {
			JSONObject adStat = null;
			JSONArray mediaItemStats = null;
			JSONObject root = new JSONObject();
			// Builds comma lists in videoStats order, where each non-null stat at an index up to
			// maxStatIndex adds one value to every list. Example: three stats with maxStatIndex 1
			// contribute two values, such as videott "300,450".
			if (videoStats != null && videoStats.length > 0) {
				mediaItemStats = new JSONArray();

				StringBuilder videoTt = new StringBuilder();
				StringBuilder videoPt = new StringBuilder();
				StringBuilder pageViewCost = new StringBuilder();
				StringBuilder pageLoadCost = new StringBuilder();

				StringBuilder vid = new StringBuilder();
				StringBuilder oid = new StringBuilder();

				/* 将前面的oid也添加进来 */
				if (params.get("oid") != null) {
					oid.append(params.get("oid")).append(",");
				}

				int index = 0;
				for (VideoStats stat : videoStats) {
					if (stat != null && index <= maxStatIndex) {
						videoTt.append(stat.getTotalTime()).append(",");
						videoPt.append(stat.getPlayTime()).append(",");
						pageViewCost.append(stat.getPageViewCost()).append(",");
						pageLoadCost.append(stat.getPageLoadCost()).append(",");

						vid.append(stat.getVid()).append(",");
						oid.append(stat.getOid()).append(",");

						JSONObject json = stat.toJson();
						if (json != null) {
							mediaItemStats.put(json);
						}
					}

					index++;
				}
				// Each list ends in a comma after the loop; the last character is removed when a
				// list is non-empty.
				if (videoTt.length() > 0) {
					videoTt.deleteCharAt(videoTt.length() - 1);
				}
				if (videoPt.length() > 0) {
					videoPt.deleteCharAt(videoPt.length() - 1);
				}
				if (pageViewCost.length() > 0) {
					pageViewCost.deleteCharAt(pageViewCost.length() - 1);
				}
				if (pageLoadCost.length() > 0) {
					pageLoadCost.deleteCharAt(pageLoadCost.length() - 1);
				}
				if (oid.length() > 0) {
					oid.deleteCharAt(oid.length() - 1);
				}
				if (vid.length() > 0) {
					vid.deleteCharAt(vid.length() - 1);
				}

				params.put("videopt", videoPt.toString());
				params.put("videott", videoTt.toString());
				params.put("pageviewcost", pageViewCost.toString());
				params.put("pageloadcost", pageLoadCost.toString());

				params.put("oid", oid.toString());
				params.put("vid", vid.toString());
			}
			
			// adStat is built from a copy, so later changes to params do not reach it.
			Map<String, Object> statParams = new HashMap<String, Object>(params);
			adStat = new JSONObject(statParams);

			if (adQualityArray != null) {
				if (mediaItemStats == null) {
					mediaItemStats = new JSONArray();
				}
				// The same maxStatIndex bound applies here, so both stat sources cover the same
				// item range.
				for (int i = 0; i < adQualityArray.length && i <= maxStatIndex; i++) {
					if (adQualityArray[i] != null) {
						mediaItemStats.put(adQualityArray[i].toJsonObject());
					}
				}
			}
			if (trueView.isExist) {
				JSONObject tv = new JSONObject();
				tv.put("oid", trueView.oid);
				tv.put("adDuration", trueView.adDuration);
				tv.put("playDuration", trueView.playDuration);
				tv.put("isUserClose", trueView.isUserClose ? 1 : 0);
				root.put("trueview", tv);
			}
			if (mediaItemStats != null && mediaItemStats.length() > 0) {
				root.put("mediaItemsStat", mediaItemStats);
			}
			root.put("adStat", adStat);

			root.put("data",
					AdUtils.buildQueryString(requestId));
			root.put("chid", String.valueOf(AdSetting.getChid()));
			root.put("pf", DeviceInfo.getPlatform());
			root.put("appversion", "150529");
			root.put("configversion", AdConfig.getInstance().getVersion());

			// Total count and oldest timestamp are read from the cache at serialisation time, not
			// when hits were recorded.
			if (cacheInfo != null) {
				/* 存在缓存信息时，添加缓存统计 */
				cacheInfo.setTotalNumber(AdVideoCache.getCachedVideoCount());
				cacheInfo.setOldestCacheTimestamp(AdVideoCache
						.getOldestCacheTime());
				root.put("videoCache", cacheInfo.toJson());
			}

			/* 添加外部扩展参数 */
			if (extParams != null) {
				Map<String, String> extParamsCopy = new HashMap<String, String>(
						extParams);

				/* json消息中的key，不能为null */
				if (extParamsCopy.containsKey(null)) {
					extParamsCopy.remove(null);
				}

				if (extParamsCopy.size() > 0) {
					JSONObject appExtParams = new JSONObject(extParamsCopy);
					root.put("appExtParam", appExtParams);
				}
			}

			return root;
		} catch (Exception e) {
			SLog.e(e.getMessage());
		}
		return null;
	}
}
