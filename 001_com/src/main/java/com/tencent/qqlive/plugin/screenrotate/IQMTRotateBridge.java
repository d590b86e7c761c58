/*
 * Lets the client decide how a requested orientation is applied to the activity, and whether
 * sensor-driven rotation should be blocked. The defaults apply the request directly and never
 * block.
 */
package com.tencent.qqlive.plugin.screenrotate;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.plugin.common.ScreenOrientation;

/**
 * 界面横竖屏切换控制接口
 */
public interface IQMTRotateBridge {

    String TAG = "IQMTRotateBridge";

    default  boolean needInterceptAutoRotation() {
        return false;
    }

    /**
     * 处理横竖屏切换
     * 
     * @return 返回最终的横竖屏模式，负数(int)代表无效意图 {@link com.tencent.qqlive.plugin.common.ScreenOrientation}
     */
    @ScreenOrientation
    default int processRequestOrientation(@NonNull Activity activity,
                                          @ScreenOrientation int requestOrientation, boolean isFromSensor) {
        // The default returns -3 when setRequestedOrientation throws. The rotate plugin stops on
        // -3 and keeps its stored orientation.
        try {
            activity.setRequestedOrientation(requestOrientation);
            return requestOrientation;
        } catch (Exception e) {
            VMTPlayerLogger.e(TAG, "setRequestedOrientation", e);
            return -3;
        }
    }

}
