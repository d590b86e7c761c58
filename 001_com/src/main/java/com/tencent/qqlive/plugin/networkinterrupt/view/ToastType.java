/*
 * Enumerates the toast variants, each pairing default text, a start icon resource (or -1 for none)
 * and whether it marks a carrier traffic-free mode.
 */
package com.tencent.qqlive.plugin.networkinterrupt.view;

import androidx.annotation.DrawableRes;

import com.tencent.qqlive.plugin.networkinterrupt.R;

/**
 * toast显示类型
 */
public enum ToastType {
    /**
     * Only this constant has no icon (-1) and is not traffic-free; the other three carry an icon
     * and true.
     */
    MOBILE("正使用流量播放，请注意流量消耗", -1,false),
    UNICOM("正在使用联通免流量模式",R.drawable.player_icon_china_unicom,true),
    TELECOM("正在使用电信免流量模式",R.drawable.player_icon_chinanet,true),
    CHINA_MOBILE("正在使用移动免流量模式",R.drawable.player_icon_chinamobile,true);

    private final String mText;
    @DrawableRes
    private final int mDrawableStart;
    /**是否是运营商免流 */
    private boolean mIsCarrierTrafficFree;

    /**
     * Values are fixed per constant when the enum loads, and the getters just return them.
     */
    ToastType(String text, @DrawableRes int drawableStart,boolean isCarrierTrafficFree) {
        mText = text;
        mDrawableStart = drawableStart;
        mIsCarrierTrafficFree = isCarrierTrafficFree;
    }

    public String getText() {
        return mText;
    }

    @DrawableRes
    public int getDrawableStart() {
        return mDrawableStart;
    }

    public boolean isCarrierTrafficFree() {
        return mIsCarrierTrafficFree;
    }
}
