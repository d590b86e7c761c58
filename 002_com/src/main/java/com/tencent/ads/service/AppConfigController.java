/*
 * Persists ad play statistics in two private SharedPreferences files. One holds a daily play
 * counter and the time of the last play. The other maps ad ids to the time each was last played.
 * The lazily created singleton needs AdUtils.appContext to be set before the first getInstance
 * call. That first call also drops play records older than a day.
 */
package com.tencent.ads.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.tencent.ads.utility.AdUtils;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class AppConfigController {

	private SharedPreferences appConfigPrefs;
	private SharedPreferences playedAdPrefs;

	private static AppConfigController mAppConfigController = null;

	private AppConfigController() {

	}

	public synchronized static AppConfigController getInstance() {
		if (mAppConfigController == null) {
			mAppConfigController = new AppConfigController();
			mAppConfigController.appConfigPrefs = AdUtils.appContext.getSharedPreferences("ads.service.AppConfiguration", Context.MODE_PRIVATE);
			mAppConfigController.playedAdPrefs = AdUtils.appContext.getSharedPreferences("ads.service.PlayedAdList", Context.MODE_PRIVATE);

			// 第一次启动时清除一天以前的已经播放过的广告列表
			try {
				// A stored value that is not a Long throws on unboxing. The catch below swallows
				// it, so pruning stops but the instance is still returned.
				Map<String, Long> adMap = (Map<String, Long>) mAppConfigController.playedAdPrefs.getAll();
				Editor editor = mAppConfigController.playedAdPrefs.edit();
				long currentTime = System.currentTimeMillis();
				Iterator<Entry<String, Long>> adMapIter = adMap.entrySet().iterator();
				String key;
				Long value;
				Entry<String, Long> entry;
				while (adMapIter.hasNext()) {
					entry = adMapIter.next();
					key = entry.getKey();
					value = entry.getValue();
					// 24*60*60*1000 is 86,400,000 ms, which fits in an int. Entries stamped more
					// than that long ago are removed.
					if (currentTime - value > 24 * 60 * 60 * 1000) {
						editor.remove(key);
					}
				}
				editor.commit();
			} catch (Exception e) {

			}
		}
		return mAppConfigController;
	}

	private void saveAdPlayedAmount(int amount) {
		Editor editor = appConfigPrefs.edit();
		editor.putInt("ad_played_amount", amount);
		editor.commit();
	}

	/**
	 * Returns 0 for an ad that was never marked played or was pruned.
	 */
	public long getPlayedAdTime(long adId) {
		if (playedAdPrefs.contains(String.valueOf(adId))) {
			return playedAdPrefs.getLong(String.valueOf(adId), 0);
		}
		return 0;
	}

	public synchronized void markAdPlayed(long adId) {
		Editor editor = playedAdPrefs.edit();
		editor.putLong(String.valueOf(adId), System.currentTimeMillis());
		editor.commit();
	}

	/**
	 * The count only survives while the last-play time falls on or after today's local midnight.
	 * For example, a last play yesterday at 23:00 makes this save and return 0.
	 * setAdPlayedLastTime is the only method here that moves that time.
	 */
	public int getAdPlayedAmount() {
		long lastTime = getAdPlayedLastTime();
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		if (today.getTimeInMillis() > lastTime) {
			saveAdPlayedAmount(0);
			return 0;
		}
		return appConfigPrefs.getInt("ad_played_amount", 0);
	}

	/**
	 * Callers outside this class are synchronized, so concurrent increments don't lose counts. A
	 * VIP session is not counted.
	 */
	public synchronized void increaseAdPlayedAmount() {
		// 如果是会员则不统计播放次数
		if (UserSession.getInstance().isVip()) {
			return;
		}
		int adPlayedAmount = getAdPlayedAmount();
		adPlayedAmount++;
		saveAdPlayedAmount(adPlayedAmount);
	}

	public long getAdPlayedLastTime() {
		return appConfigPrefs.getLong("ad_played_last_time", 0);
	}

	public synchronized void setAdPlayedLastTime() {
		Editor editor = appConfigPrefs.edit();
		editor.putLong("ad_played_last_time", System.currentTimeMillis());
		editor.commit();
	}
}
