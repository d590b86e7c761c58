/*
 * Handler that takes an error only while the device reports no network connection. It shows the
 * no-network message, split into title and reason, with a retry button.
 */
package com.tencent.qqlive.plugin.playererror.errorhandler;

import com.tencent.qqlive.modules.vb.playerplugin.impl.event.error.ErrorInfo;
import com.tencent.qqlive.plugin.playererror.R;
import com.tencent.qqlive.plugin.tipsmanager.statetip.QMTErrorTipInfo;
import com.tencent.qqlive.utils.AndroidUtils;

import app.util.AppContext;
import app.util.ConnectivityHelper;

/**
 * @desc 播放器无网络处理
 */
public class NetWorkNotConnectErrorHandler extends AbstractErrorHandler {

    /**
     * @desc 播放器无网络处理组件
     */
    @Override
    public boolean needHandle(ErrorInfo errorInfo) {
        // Only the connectivity at call time is checked; the error's content is ignored, so the
        // same error may be handled here or passed on.
        return !ConnectivityHelper.isConnected(AppContext.getApplication());
    }

    @Override
    public QMTErrorTipInfo createErrorTipInfo(ErrorInfo errorInfo) {
        String errMsg = AndroidUtils.getStringSafe(R.string.no_network_message);
        return showWifiStatusErrorTip(errMsg, AndroidUtils.getStringSafe(R.string.error_retry_btn));
    }
}
