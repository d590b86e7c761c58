package com.tencent.dmproxy.api;

/**
 * 用户相关属性。
 */
public class TVK_UserInfo {
    
    /**
     * uin and loginCookie start as empty strings. The open-API fields stay null until
     * setOpenApiParam is called.
     */
    private String uin = "";
    private String loginCookie = "";
    private String openId;
    private String accessToken;
    private String oauthConsumerKey;
    private boolean isVipForHollywood = false; // 用户是否开通vip好莱坞，默认不开通
    private String pf;

    public String getUin() {
        return uin;
    }
    public void setUin(String uin) {
        this.uin = uin;
    }
    public String getLoginCookie() {
        return loginCookie;
    }
    public void setLoginCookie(String loginValueStr) {
        this.loginCookie = loginValueStr;
    }
    public boolean isVipForHollywood() {
        return isVipForHollywood;
    }
    public void setVipForHollywood(boolean isVipForHollywood) {
        this.isVipForHollywood = isVipForHollywood;
    }
    
    /**
     * All four fields are replaced together, and a null argument clears its field. They are all
     * strings, so a swapped argument order still compiles.
     */
    public void setOpenApiParam(String openId, String accessToken, String oauthConsumKey, String pf) {
    	this.openId = openId;
    	this.accessToken= accessToken;
    	this.oauthConsumerKey = oauthConsumKey;
    	this.pf = pf;
    }
    
    public String getOpenId() {
    	return openId;
    }
    
    public String getAccessToken() {
    	return accessToken;
    }
    
    public String getOauthConsumerKey() {
    	return oauthConsumerKey;
    }
    
    public String getPf() {
    	return pf;
    }
}
