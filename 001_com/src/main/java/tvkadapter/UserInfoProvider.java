/*
 * Builds a fresh TVKUserInfo on each call, copying the account fields of the login manager held by
 * LoginManagerHolder.
 */
package tvkadapter;

import com.tencent.qqlive.modules.vb.playerplugin.export.login.IVMTLoginManager;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

import login.LoginManagerHolder;

/**
 * The TVK user of a play request, built from the host's login manager.
 */
public class UserInfoProvider {
    public static TVKUserInfo getUserInfo() {
        IVMTLoginManager loginManager = LoginManagerHolder.getLoginManager();
        // When no login manager is set, an empty TVKUserInfo is returned instead of null.
        if (loginManager == null) {
            return new TVKUserInfo();
        }
        TVKUserInfo userInfo = new TVKUserInfo(loginManager.getQQUin(), loginManager.getCookie());
        userInfo.setLoginType(loginManager.getMajorLoginType());
        userInfo.setVip(loginManager.isVip());
        userInfo.setVUserId(loginManager.getUserId());
        userInfo.setAccessToken(loginManager.getQQAccessToken());
        userInfo.setOpenId(loginManager.getQQOpenId());
        userInfo.setWxOpenID(loginManager.getWXOpenId());
        return userInfo;
    }
}
