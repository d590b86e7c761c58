/*
 * Carries one viewer's login details from the app to the player: each field is set and then read
 * back as given. Every string starts as "", isVip as false and the login type as LOGIN_QQ, so a
 * fresh object stands for a viewer with no login data.
 */
package com.tencent.qqlive.mediaplayer.api;

/**
 * Who is watching: the QQ login (uin, cookie), the open-API login (openId, accessToken,
 * oauthConsumeKey, pf), the WeChat open id, the VIP flag and the operator's upc.
 */
public class TVK_UserInfo {

    public enum LOGINTYPE {
        LOGIN_QQ, LOGIN_WX
    }

    private String uin = "";
    private String loginCookie = "";
    private boolean isVip = false;
    private String upc = "";
    private String openId = "";
    private String accessToken = "";
    private String oauthConsumeKey = "";
    private String pf = "";
    private String wx_openID = "";
    private String vuserId = "";
    /**
     * Stays LOGIN_QQ until setLogintype is called, even when only the WeChat open id is filled.
     */
    private LOGINTYPE logintype = LOGINTYPE.LOGIN_QQ;

    public TVK_UserInfo() {
    }


    public String getUin() { return uin; }
    public void setUin(String uin) { this.uin = uin; }
    public String getLoginCookie() { return loginCookie; }
    public void setLoginCookie(String loginCookie) { this.loginCookie = loginCookie; }
    public boolean isVip() { return isVip; }
    public void setVip(boolean isVip) { this.isVip = isVip; }
    public String getUpc() { return upc; }
    public void setUpc(String upc) { this.upc = upc; }
    public String getOpenId() { return openId; }
    public String getAccessToken() { return accessToken; }
    public String getOauthConsumeKey() { return oauthConsumeKey; }
    public String getPf() { return pf; }

    /**
     * Sets the four open-API values together; none has a setter of its own, so changing one means
     * passing the other three again.
     */
    public void setOpenApiParam(String openId, String accessToken, String oauthConsumeKey, String pf) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.oauthConsumeKey = oauthConsumeKey;
        this.pf = pf;
    }

    public String getWx_openID() { return wx_openID; }
    public void setWx_openID(String wx_openID) { this.wx_openID = wx_openID; }
    public String getVuserId() { return vuserId; }
    public void setVuserId(String vuserId) { this.vuserId = vuserId; }
    public LOGINTYPE getLogintype() { return logintype; }
    public void setLogintype(LOGINTYPE logintype) { this.logintype = logintype; }
}
