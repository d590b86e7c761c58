package com.tencent.qqlive.modules.vb.playerplugin.export.login;

/**
 * VIP level of the signed-in user, as the host's login manager reports it.
 */
public enum VipType {
    NONE
}
