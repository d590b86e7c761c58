/*
 * Request to show a loading tip, tagged with the playback moment that triggered it. It can carry a
 * specific tip and a default loading UI setting through chained setters that return this.
 */
package com.tencent.qqlive.plugin.tipsmanager.event;

import androidx.annotation.Nullable;

import com.tencent.qqlive.plugin.tipsmanager.statetip.IQMTStateTip;
import com.tencent.qqlive.plugin.tipsmanager.statetip.QMTLoadingTipInfo;

/**
 * 请求显示loading tip
 */
public class RequestQMTShowLoadingEvent extends QMTTipsManagerBaseIntentEvent {
    /**
     * A public, mutable field. It stays IDLE when the constructor is given null.
     */
    public Moment mEventMoment = Moment.IDLE; // 请求显示Loading的时刻
    private IQMTStateTip mLoadingTip;
    private QMTLoadingTipInfo mDefaultLoadingUISetting;

    /**
     * @param eventMoment null表示IDLE
     */
    public RequestQMTShowLoadingEvent(@Nullable Moment eventMoment) {
        if (null != eventMoment) mEventMoment = eventMoment;
    }

    public RequestQMTShowLoadingEvent setTip(IQMTStateTip tip) {
        mLoadingTip = tip;
        return this;
    }

    public RequestQMTShowLoadingEvent setDefaultLoadingUISetting(QMTLoadingTipInfo defaultLoadingUISetting) {
        mDefaultLoadingUISetting = defaultLoadingUISetting;
        return this;
    }

    public IQMTStateTip getTip() {
        return mLoadingTip;
    }

    public QMTLoadingTipInfo getDefaultLoadingUISetting() {
        return mDefaultLoadingUISetting;
    }

    /**
     * 请求显示Loading的时刻
     */
    public enum Moment {
        IDLE, // 空闲期，发送视频已加载
        START_LOAD_VIDEO, // 视频开始加载
        BUFFERING, // 视频开始buffer
    }
}
