/*
 * Process-wide user state: login id, device id and type, the intercept list and its enabled flag,
 * one intercept rule, mid, the VIP flag and the login cookie. getInstance creates the single
 * instance under the class lock. The setters and getters themselves are not synchronized.
 */
package com.tencent.ads.service;

import com.tencent.ads.data.AdRecord;
import com.tencent.ads.view.AdRequest;

import java.util.List;

public class UserSession {
    private static UserSession instance = null;
    /**
     * Static, so the value is shared by all callers regardless of instance. It starts at 1.
     */
    private static int device = 1;
    private String uin = "";// 用户名
    private String deviceId = "";// 设备id
    private List<String> interceptList;// 拦截列表
    /**
     * Set only together with the list, through setInterceptList.
     */
    private boolean interceptEnabled;// 拦截是否开启
    /**
     * Only one rule is held, and setting a new one replaces the old.
     */
    private AdRecord interceptRule = null;// 拦截规则

    private String mid = "";
    /**
     * Read by isVip, and AppConfigController.increaseAdPlayedAmount skips counting while it is
     * true.
     */
    private boolean vipFlag = false;

    private String loginCookie;

    private UserSession() {
    }

    public synchronized static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    /**
     * @param device
     *            the device to set
     */
    public void setDevice(int device) {
        UserSession.device = device;
    }

    /**
     * @return the device
     */
    public int getDevice() {
        return device;
    }

    /**
     * @return the uin
     */
    public String getUin() {
        return uin;
    }

    /**
     * @param uin
     *            the uin to set
     */
    public void setUin(String uin) {
        this.uin = uin;
    }

    /**
     * @param deviceId
     *            the deviceId to set
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Keeps the given list reference itself, so later changes to that list show through
     * getInterceptList.
     */
    public void setInterceptList(List<String> interceptList, boolean interceptEnabled) {
        this.interceptList = interceptList;
        this.interceptEnabled = interceptEnabled;
    }

    public List<String> getInterceptList() {
        return this.interceptList;
    }

    public boolean isInterceptEnabled() {
        return this.interceptEnabled;
    }

    /**
     * Returns the rule only when one is set and it matches the request, and null otherwise.
     * hasInterceptRule relies on this.
     */
    public AdRecord matchInterceptRule(AdRequest adRequest) {
        if (interceptRule != null && interceptRule.matches(adRequest)) {
            return interceptRule;
        }
        return null;
    }

    public void setInterceptRule(AdRecord interceptRule) {
        this.interceptRule = interceptRule;
    }

    /**
     * True exactly when matchInterceptRule finds a matching rule.
     */
    public boolean hasInterceptRule(AdRequest adRequest) {
        return matchInterceptRule(adRequest) != null;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public boolean isVip() {
        return vipFlag;
    }

    public String getLoginCookie() {
        return loginCookie;
    }

    public void setLoginCookie(String loginCookie) {
        this.loginCookie = loginCookie;
    }
}
