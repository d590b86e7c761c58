/*
 * Request to hide a state tip, built with chained setters that return this. The tip and the
 * default error UI setting are both optional and stay null unless set.
 */
package com.tencent.qqlive.plugin.tipsmanager.event;

import com.tencent.qqlive.plugin.tipsmanager.statetip.IQMTStateTip;
import com.tencent.qqlive.plugin.tipsmanager.statetip.QMTErrorTipInfo;

/**
 * 请求隐藏状态tip
 */
public class RequestQMTHideErrorEvent extends QMTTipsManagerBaseIntentEvent {
    private IQMTStateTip mErrorTip;
    private QMTErrorTipInfo mErrorTipInfo;

    public RequestQMTHideErrorEvent setTip(IQMTStateTip tip) {
        mErrorTip = tip;
        return this;
    }

    public RequestQMTHideErrorEvent setDefaultErrorUISetting(QMTErrorTipInfo defaultErrorUISetting) {
        mErrorTipInfo = defaultErrorUISetting;
        return this;
    }

    public IQMTStateTip getTip() {
        return mErrorTip;
    }

    public QMTErrorTipInfo getErrorTipInfo() {
        return mErrorTipInfo;
    }
}
