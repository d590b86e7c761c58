/*
 * Declares what the player plugin asks of the host about login. It covers whether a user is logged
 * in and through which account type, and the IDs, tokens, app credentials and cookie for that
 * account. It also covers VIP status and registering listeners for login state changes.
 */
package com.tencent.qqlive.modules.vb.playerplugin.export.login;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

import player.LoginStateChangedListener;

/**
 * 登录信息管理
 */
public interface IVMTLoginManager {

    boolean isLogined();

    boolean isQQLogined();

    boolean isWXLogined();

    String getUserId();

    String getQQUin();

    VipType getVipType();

    @NonNull
    TVKUserInfo.LoginType getMajorLoginType();

    String getQQAccessToken();

    String getQQOpenId();

    String getQQAppOpenId();

    String getQQAppSecret();

    String getWXOpenId();

    String getCookie();

    void registerLoginStateChangedListener(LoginStateChangedListener listener);

    void unRegisterLoginStateChangedListener(LoginStateChangedListener listener);

    boolean isVip();
}
