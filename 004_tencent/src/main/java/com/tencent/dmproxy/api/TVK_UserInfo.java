package com.tencent.dmproxy.api;

/**
 * The download-proxy SDK's user: the player's user info (login, open-API parameters) plus the
 * Hollywood VIP flag.
 */
public class TVK_UserInfo extends com.tencent.qqlive.mediaplayer.api.TVK_UserInfo {
    
    private boolean isVipForHollywood = false; // 用户是否开通vip好莱坞，默认不开通

    public boolean isVipForHollywood() {
        return isVipForHollywood;
    }
    public void setVipForHollywood(boolean isVipForHollywood) {
        this.isVipForHollywood = isVipForHollywood;
    }

    public String getOauthConsumerKey() {
    	return getOauthConsumeKey();
    }
}
