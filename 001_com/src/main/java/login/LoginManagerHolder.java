/*
 * Holds one process-wide login manager in a static field. Until setLoginManager is called, callers
 * get a built-in default that reports logged out and no VIP, returns null for every credential,
 * and ignores listeners.
 */
package login;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.playerplugin.export.login.IVMTLoginManager;
import com.tencent.qqlive.modules.vb.playerplugin.export.login.VipType;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

import player.LoginStateChangedListener;

public class LoginManagerHolder {
    /**
     * 一个默认实现，用于未注册情形
     */
    private final static IVMTLoginManager defaultLoginManager = new IVMTLoginManager() {
        @Override
        public String getCookie() {
            return null;
        }

        @Override
        public String getUserId() {
            return null;
        }

        @Override
        public String getQQUin() {
            return null;
        }

        @Override
        public boolean isLogined() {
            return false;
        }

        @Override
        public VipType getVipType() {
            return VipType.NONE;
        }

        @Override
        public boolean isVip() {
            return false;
        }

        @NonNull
        @Override
        public TVKUserInfo.LoginType getMajorLoginType() {
            // Still returns a non-null type, as the annotation requires, even though nobody is
            // logged in.
            return TVKUserInfo.LoginType.LOGIN_QQ;
        }

        @Override
        public String getQQAccessToken() {
            return null;
        }

        @Override
        public String getQQOpenId() {
            return null;
        }

        @Override
        public String getQQAppOpenId() {
            return null;
        }

        @Override
        public String getQQAppSecret() {
            return null;
        }

        @Override
        public String getWXOpenId() {
            return null;
        }

        @Override
        public boolean isQQLogined() {
            return false;
        }

        @Override
        public boolean isWXLogined() {
            return false;
        }

        // Registration is a no-op. A listener registered while the default is active gets no
        // callbacks, and it is not carried over when setLoginManager installs another manager.
        @Override
        public void registerLoginStateChangedListener(LoginStateChangedListener listener) {

        }

        @Override
        public void unRegisterLoginStateChangedListener(LoginStateChangedListener listener) {

        }
    };

    private static IVMTLoginManager loginManager = defaultLoginManager;

    /**
     * There is no null check: passing null makes getLoginManager return null rather than the
     * default.
     */
    public static void setLoginManager(IVMTLoginManager loginManager) {
        LoginManagerHolder.loginManager = loginManager;
    }

    public static IVMTLoginManager getLoginManager() {
        return loginManager;
    }
}
