/*
 * Plain mutable bean for the viewer's identity, which the caller fills and hands to the player.
 * Every string field starts as an empty string, and the enums start at LOGIN_QQ and NONE. An
 * untouched object therefore reads as a QQ login with no cookie and no VIP. Setters store whatever
 * they are given without checks, null included.
 */
package com.tencent.qqlive.tvkplayer.api;

import java.util.Map;

/**
 * Who is watching: the login (QQ or WeChat) with its cookie and tokens, and the VIP state. The
 * player sends these with its video-info requests and reports.
 */
public class TVKUserInfo {

    public enum LoginType {
        LOGIN_QQ,
        LOGIN_WX,
    }

    public enum VipType {
        NONE,
        SUPPLEMENT_CARD,
    }

    private String uin = "";
    private String loginCookie = "";
    private LoginType loginType = LoginType.LOGIN_QQ;
    private boolean isVip;
    private VipType vipType = VipType.NONE;
    private String wxOpenID = "";
    private String accessToken = "";
    private String openId = "";
    private String oauthConsumeKey = "";
    private String pf = "";
    private String vUserId = "";
    /**
     * The only field left null by default, so getCdnHttpHeader returns null until a map is set.
     */
    private Map<String, String> cdnHttpHeader;

    public TVKUserInfo() {
    }

    /**
     * Sets only the uin and the cookie; every other field keeps its default, so a WeChat login
     * still needs setLoginType.
     */
    public TVKUserInfo(String uin, String loginCookie) {
        this.uin = uin;
        this.loginCookie = loginCookie;
    }

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public String getLoginCookie() {
        return loginCookie;
    }

    public void setLoginCookie(String loginCookie) {
        this.loginCookie = loginCookie;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    public boolean isVip() {
        return isVip;
    }

    /**
     * isVip and vipType are stored separately, and setting one does not change the other. A caller
     * can therefore end up with isVip false and a SUPPLEMENT_CARD vip type.
     */
    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }

    public VipType getVipType() {
        return vipType;
    }

    public void setVipType(VipType vipType) {
        this.vipType = vipType;
    }

    public String getWxOpenID() {
        return wxOpenID;
    }

    public void setWxOpenID(String wxOpenID) {
        this.wxOpenID = wxOpenID;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOauthConsumeKey() {
        return oauthConsumeKey;
    }

    public void setOauthConsumeKey(String oauthConsumeKey) {
        this.oauthConsumeKey = oauthConsumeKey;
    }

    public String getPf() {
        return pf;
    }

    public void setPf(String pf) {
        this.pf = pf;
    }

    public String getVUserId() {
        return vUserId;
    }

    public void setVUserId(String vUserId) {
        this.vUserId = vUserId;
    }

    /**
     * Extra HTTP headers the player sends with its requests to the CDN (null: none).
     */
    public Map<String, String> getCdnHttpHeader() {
        return cdnHttpHeader;
    }

    public void setCdnHttpHeader(Map<String, String> cdnHttpHeader) {
        // Keeps the caller's map as given, not a copy, so later changes the caller makes to that
        // map are seen here.
        this.cdnHttpHeader = cdnHttpHeader;
    }
}
