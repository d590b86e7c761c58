/*
 * Base for player-error handlers: a subclass decides in needHandle whether it takes an error, and
 * createErrorTipInfo builds the tip to show. init must run first. It stores the plugin, which is
 * used for video info and for sending events, and a fallback handler that the base
 * createErrorTipInfo delegates to. The helpers split a message into title and reason, and attach a
 * retry button whose click hides the error tip and requests a reopen.
 */
package com.tencent.qqlive.plugin.playererror.errorhandler;

import android.view.View;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTVideoInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.error.ErrorInfo;
import com.tencent.qqlive.plugin.common.event.play.QMTRequestReopenEvent;
import com.tencent.qqlive.plugin.playererror.QMTPlayerErrorPlugin;
import com.tencent.qqlive.plugin.playererror.R;
import com.tencent.qqlive.plugin.tipsmanager.event.RequestQMTHideErrorEvent;
import com.tencent.qqlive.plugin.tipsmanager.statetip.QMTErrorTipInfo;
import com.tencent.qqlive.utils.AndroidUtils;

/**
 * @desc 播放出错处理，不同场景下，需要不同场景的播放处理
 */
public abstract class AbstractErrorHandler {

    /**
     * Null until init runs. It is used to read the current video info and to send the hide and
     * reopen events.
     */
    protected QMTPlayerErrorPlugin mErrorPlugin;

    /**
     * Fallback that builds the tip for subclasses that do not override createErrorTipInfo.
     */
    private AbstractErrorHandler mDefaultErrorHandler;

    /**
     * @desc 初始化
     */
    public final void init(QMTPlayerErrorPlugin errorPlugin, AbstractErrorHandler defaultHandler) {
        this.mDefaultErrorHandler = defaultHandler;
        this.mErrorPlugin = errorPlugin;

    }

    /**
     * Reads through the plugin's player info, so init must have run.
     */
    public VMTVideoInfo getVideoInfo() {
        return mErrorPlugin.getPlayerInfo().getCurrentVideoInfo();
    }

    /**
     * @return true 需要给用户显示错误提示, false 若无后续Handler，使用默认Handler
     * @desc 决策是否使用该handler处理错误回调
     */
    public abstract boolean needHandle(ErrorInfo errorInfo);

    /**
     * @desc 播放出错后具体提示怎么着
     */
    public QMTErrorTipInfo createErrorTipInfo(ErrorInfo errorInfo) {
        // A subclass that keeps this default shows the fallback handler's tip for the same error.
        return mDefaultErrorHandler.createErrorTipInfo(errorInfo);
    }

    /**
     * The title text goes through getErrorTitleAndReason, so only the part before "(" becomes the
     * title. The label comes from the caller, while the click action is the shared retry listener.
     */
    protected QMTErrorTipInfo showWifiStatusErrorTip(String title, String buttonContent) {
        String[] arr = getErrorTitleAndReason(title);
        return new QMTErrorTipInfo().setTitle(new QMTErrorTipInfo.TextViewInfo(arr[0]))
                .setReason(new QMTErrorTipInfo.TextViewInfo(arr[1]))
                .setRetryButton(new QMTErrorTipInfo.ButtonInfo(buttonContent,
                        getRetryButtonClickedListener()));
    }

    /**
     * Splits at the first "(" through the next ")", or to the end without one, when "(" is not
     * at position 0, e.g. "Load failed(x)" gives ["Load failed", "(x)"]. Null becomes "" and
     * gives ["", ""]. A leading "(" keeps the whole text as title.
     */
    String[] getErrorTitleAndReason(String errorMsg) {
        if (errorMsg == null) {
            errorMsg = "";
        }
        String leftLabel = "(";
        String rightLabel = ")";
        String title = errorMsg;
        String reason = "";

        int index = errorMsg.indexOf(leftLabel);
        // With no "(", index is -1 and indexOf treats a negative start as 0. The result is only
        // used when index > 0.
        int rightLabelIndex = errorMsg.indexOf(rightLabel, index);
        if (index > 0) {
            // With no ")" after "(", the reason runs to the end, e.g. "Error(5" gives ["Error",
            // "(5"].
            int end = rightLabelIndex < 0 ? errorMsg.length() : rightLabelIndex + 1;
            reason = errorMsg.substring(index, end);
            title = errorMsg.substring(0, index);
        }
        return new String[]{title, reason};
    }

    View.OnClickListener getRetryButtonClickedListener() {
        // Each click sends two events in this order: hide the error tip, then request the player
        // to reopen.
        return v -> {
            mErrorPlugin.sendEvent(new RequestQMTHideErrorEvent());

            mErrorPlugin.sendEvent(new QMTRequestReopenEvent());
        };
    }

    /**
     * errorInfo is not read here. The button label is the error_retry_btn string, and its click
     * uses the shared retry listener.
     */
    QMTErrorTipInfo createErrorTipForReportError(ErrorInfo errorInfo, String title, String reason) {
        return new QMTErrorTipInfo().setTitle(new QMTErrorTipInfo.TextViewInfo(title))
                .setReason(new QMTErrorTipInfo.TextViewInfo(reason))
                .setRetryButton(new QMTErrorTipInfo.ButtonInfo(AndroidUtils.getStringSafe(R.string.error_retry_btn),
                        getRetryButtonClickedListener()));
    }
}
