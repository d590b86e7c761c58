/*
 * Catch-all handler that accepts every error. Its tip is built from the message ErrorManager
 * returns for the error's model and code, split into title and reason, with a retry button.
 */
package com.tencent.qqlive.plugin.playererror.errorhandler;

import com.tencent.qqlive.modules.vb.playerplugin.impl.event.error.ErrorInfo;
import com.tencent.qqlive.plugin.playererror.ErrorManager;
import com.tencent.qqlive.plugin.tipsmanager.statetip.QMTErrorTipInfo;

/**
 * 所有出错场景都应该使用该handler处理，作为最后的默认handler
 */
public class CommonErrorHandler extends AbstractErrorHandler {

    @Override
    public boolean needHandle(ErrorInfo errorInfo) {
        return true;
    }

    /**
     * Overriding the base delegation means this handler never consults a fallback.
     */
    @Override
    public QMTErrorTipInfo createErrorTipInfo(ErrorInfo errorInfo) {
        String msgAfterAdjust = ErrorManager.getPlayerErrorTip(errorInfo.getModel(), errorInfo.getWhat());
        String[] arr = getErrorTitleAndReason(msgAfterAdjust);

        return createErrorTipForReportError(errorInfo, arr[0], arr[1]);
    }
}
