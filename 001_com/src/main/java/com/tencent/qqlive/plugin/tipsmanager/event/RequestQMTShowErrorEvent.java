/*
 * Request to show an error state tip. The error info is given to the constructor and can be
 * replaced through setErrorInfo. The tip and the default UI setting are optional chained setters
 * that return this.
 */
package com.tencent.qqlive.plugin.tipsmanager.event;

import com.tencent.qqlive.plugin.tipsmanager.statetip.IQMTStateTip;
import com.tencent.qqlive.plugin.tipsmanager.statetip.QMTErrorTipInfo;

/**
 * 请求显示状态tip
 */
public class RequestQMTShowErrorEvent extends QMTTipsManagerBaseIntentEvent {
    /**
     * Typed as Object, so any value can serve as the error info; nothing here checks its type.
     */
    private Object mErrorInfo;
    private IQMTStateTip mErrorTip;
    private QMTErrorTipInfo mErrorTipInfo;

    public RequestQMTShowErrorEvent(Object errorInfo) {
        mErrorInfo = errorInfo;
    }

    public RequestQMTShowErrorEvent setTip(IQMTStateTip tip) {
        mErrorTip = tip;
        return this;
    }

    public RequestQMTShowErrorEvent setDefaultErrorUISetting(QMTErrorTipInfo defaultErrorUISetting) {
        mErrorTipInfo = defaultErrorUISetting;
        return this;
    }

    public RequestQMTShowErrorEvent setErrorInfo(Object errorInfo) {
        mErrorInfo = errorInfo;
        return this;
    }

    public Object getErrorInfo() {
        return mErrorInfo;
    }

    public IQMTStateTip getTip() {
        return mErrorTip;
    }

    public QMTErrorTipInfo getErrorTipInfo() {
        return mErrorTipInfo;
    }
}
