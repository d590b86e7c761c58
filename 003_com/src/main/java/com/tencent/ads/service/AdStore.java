/*
 * Holds process-wide session values for the ad code: login and app identifiers, an intercept list,
 * and the single preload slot that AdService.preLoadAd fills. It is a lazily created singleton
 * with plain getters and setters and no locking on its fields. The preload slot holds one
 * LoadAdItem at a time. getPreLoadAd hands that item out only for a request its isValidAd accepts.
 */
package com.tencent.ads.service;

import com.tencent.ads.data.LoadAdItem;
import com.tencent.ads.view.AdRequest;

import java.util.List;

public class AdStore {
	
	private static AdStore mAdStore = null;
	
	/**
	 * Static, so the value is shared through the class itself; it stays 1 until setDevice is
	 * called.
	 */
	private static int device = 1;
	
	/**
	 * The identifiers start as empty strings rather than null; loginCookie and guid start as null.
	 */
	private String uin = "";
	private String skey = "";
	private String openid = "";
	private String consumerid = "";
	private String appid = "";
	
	private String qqOpenid = "";
	private String qqAppid = "";
	private String loginCookie;
	
	// 拦截列表
	private List<String> mInterceptList;
	/**
	 * Says how mInterceptList is to be read; both are set together by setInterceptList.
	 */
	private boolean isWhiteList;
	
	private LoadAdItem loadAdItem = null;
	
	private String mid = "";
	
	private boolean isOS;
	
	private String guid;
	
	private AdStore() {
	}

	public static synchronized AdStore getInstance() {
		if (mAdStore == null) {
			mAdStore = new AdStore();
		}
		return mAdStore;
	}
	
	public int getDevice() {
		return device;
	}
	
	public void setDevice(int device) {
        AdStore.device = device;
    }
	
	public void setUin(String uin) {
		this.uin = uin;
	}

	public String getUin() {
		return uin;
	}
	
	public void setSkey(String skey) {
		this.skey = skey;
	}

	public String getSkey() {
		return skey;
	}
	
	public void setOpenId(String openid) {
		this.openid = openid;
	}

	public String getOpenId() {
		return openid;
	}
	
	public void setConsumerId(String consumerid) {
		this.consumerid = consumerid;
	}

	public String getConsumerId() {
		return consumerid;
	}
	
	public void setAppId(String appid) {
		this.appid = appid;
	}

	public String getAppId() {
		return appid;
	}
	
	public void setQqOpenid(String qqOpenid) {
		this.qqOpenid = qqOpenid;
	}

	public String getQqOpenid() {
		return qqOpenid;
	}
	
	public void setQqAppid(String qqAppid) {
		this.qqAppid = qqAppid;
	}

	public String getQqAppid() {
		return qqAppid;
	}
	
	public void setInterceptList(List<String> list, boolean flag) {
		mInterceptList = list;
		isWhiteList = flag;
	}

	public List<String> getInterceptList() {
		return mInterceptList;
	}
	
	public boolean isWhiteList() {
		return isWhiteList;
	}
	
	public LoadAdItem getPreLoadAd(AdRequest adRequest) {
		// Null when the slot is empty or the item rejects this request; a returned item stays in
		// the slot.
		if (loadAdItem != null && loadAdItem.isValidAd(adRequest)) {
			return loadAdItem;
		}
		return null;
	}
	
	public void setPreLoadAd(LoadAdItem loadAdItem) {
		this.loadAdItem = loadAdItem;
	}
	
	/**
	 * Same check as getPreLoadAd, reduced to a yes or no.
	 */
	public boolean hasPreLoadAd(AdRequest adRequest) {
		if (getPreLoadAd(adRequest) != null) {
			return true;
		}
		return false;
	}
	
	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}
	
	public boolean isOS() {
		return isOS;
	}
	
	public void setOS(boolean isOS) {
		this.isOS = isOS;
	}
	
	public String getLoginCookie() {
		return loginCookie;
	}
	
	public void setLoginCookie(String cookie) {
		this.loginCookie = cookie;
	}
	
	public String getGuid() {
		return guid;
	}
	
	public void setGuid(String guid)
	{
		this.guid = guid;
	}
}
