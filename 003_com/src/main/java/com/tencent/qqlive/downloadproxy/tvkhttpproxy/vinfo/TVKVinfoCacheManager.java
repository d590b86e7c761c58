/*
 * Process-wide cache with three separate stores: responses keyed by a request-parameter string,
 * with age-based expiry and a size cap; responses keyed by play id, with neither; and built video
 * info objects keyed by string. It also keeps a flag telling whether an IPv6 video-info request
 * failed before. Every public method is synchronized on the single instance, so the HashMaps are
 * only touched under that lock.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.TVKCGIVideoInfo;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKUtils;
import com.tencent.qqlive.ona.protocol.jce.TVK_GetInfoResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TVKVinfoCacheManager {

	static private final String FILENAME = "VinfoCacheManger";
	static private TVKVinfoCacheManager mVinfoCacheManager;
	/**
	 * Stale entries here are purged only when getVinfoResult(String) is called, not on insertion.
	 */
	private Map<String, TVK_GetInfoResponse> mVinfoResultModelMap;
	// responses cached by play id
	private Map<Integer, TVK_GetInfoResponse> mVinfoCacheModelMap;

	private Map<String, TVKCGIVideoInfo> mVideoInfoMap;
	private boolean mIpv6GetvinfoErrorBefore = false;

	public synchronized static TVKVinfoCacheManager getInstance() {
		if (null == mVinfoCacheManager) {
			mVinfoCacheManager = new TVKVinfoCacheManager();
		}
		return mVinfoCacheManager;
	}

	private TVKVinfoCacheManager() {
		mVinfoResultModelMap = new HashMap<String, TVK_GetInfoResponse>();
		mVinfoCacheModelMap = new HashMap<Integer, TVK_GetInfoResponse>();
		mVideoInfoMap = new HashMap<String, TVKCGIVideoInfo>();
	}

	static final private int cacheVinfoModeMax = 20;
	static private final String TAG = "downloadProxy";

	public synchronized TVK_GetInfoResponse getVinfoResult(String vinfoParam) {
		// Expired entries are removed before the lookup, so a response past its limit is not
		// returned.
		UpdateVinfoMap();
		if (mVinfoResultModelMap.containsKey(vinfoParam)) {
			TVKUtils.printTag(
					FILENAME,
					0,
					Log.INFO,
					TAG,
					"jdoe_test getVinfo key:" + vinfoParam);
			return mVinfoResultModelMap.get(vinfoParam);
		}
		return null;
	}

	public synchronized void setVinfoResult(String vinfoParam,
			TVK_GetInfoResponse model) {
		// Null or empty keys are ignored, so such a response is never cached.
		if (null == vinfoParam || TextUtils.isEmpty(vinfoParam)) {
			return;
		}
		// Eviction runs only when the size already exceeds 20, removing the first entry in HashMap
		// iteration order, which is not insertion order; a new key therefore leaves at most 21
		// entries. The break right after the removal keeps the iterator from being used on the
		// changed map.
		if (mVinfoResultModelMap.size() > cacheVinfoModeMax) {
			Iterator<Map.Entry<String, TVK_GetInfoResponse>> it = mVinfoResultModelMap
					.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, TVK_GetInfoResponse> entry = it.next();
				if (null != entry && null != entry.getKey()) {
					mVinfoResultModelMap.remove(entry.getKey());
					break;
				}
			}
		}
		TVKUtils.printTag(
				FILENAME,
				0,
				Log.INFO,
				TAG,
				"jdoe_test setVinfo key:" + vinfoParam);
		mVinfoResultModelMap.put(vinfoParam, model);
	}

	private synchronized void UpdateVinfoMap() {
		// Keys are copied into an array first so entries can be removed while looping.
		Object[] keyArr = mVinfoResultModelMap.keySet().toArray();
		for (Object key : keyArr) {
			String vid = (String) key;
			TVK_GetInfoResponse result = this.mVinfoResultModelMap.get(vid);
			if (result == null) {
				this.mVinfoResultModelMap.remove(vid);
			} else {
				// drop entries older than 90% of their validity period
				if (result.baseInfo.timestamp > 0 && result.vidNode.validSeconds > 0) {
					long now = System.currentTimeMillis();
					if (now - result.baseInfo.timestamp * 1000 > result.vidNode.validSeconds * 1000 * 0.9) {
						this.mVinfoResultModelMap.remove(vid);
					}
				}
			}
		}
	}

	public synchronized void setVinfoResult(int playId,
			TVK_GetInfoResponse model) {
		// Null models are ignored; entries stay until removeVinfoResult is called for that play
		// id.
		if (null != model) {
			mVinfoCacheModelMap.put(playId, model);
		}
	}

	public synchronized TVK_GetInfoResponse getVinfoResult(int playId) {
		if (mVinfoCacheModelMap.containsKey(playId)) {
			TVKUtils.printTag(
					FILENAME,
					0,
					Log.INFO,
					TAG,
					"jdoe_test getVinfo playId:" + playId);
			return mVinfoCacheModelMap.get(playId);
		}
		return null;
	}

	public synchronized void removeVinfoResult(int playId) {
		mVinfoCacheModelMap.remove(playId);
	}

	public synchronized TVKCGIVideoInfo getCGIVideoInfo(String vinfoParam) {
		// Returns null when nothing is stored for the key.
		return mVideoInfoMap.get(vinfoParam);
	}

	public synchronized void addCGIVideoInfo(String vinfoParam, TVKCGIVideoInfo model) {
		mVideoInfoMap.put(vinfoParam, model);
	}

	public synchronized void removeCGIVideoInfo(String key) {
		mVideoInfoMap.remove(key);
	}

	public synchronized boolean isIpv6GetvinfoErrorBefore() {
		return mIpv6GetvinfoErrorBefore;
	}
	
	public synchronized void SetIpv6GetvinfoError(boolean error) {
		mIpv6GetvinfoErrorBefore = error;
	}
}
