/*
 * On Android P and later, switches an activity window's display cutout mode: short edges for full
 * screen, never otherwise. Devices that OEMUtilsV2 identifies as OPPO are skipped.
 */
package com.tencent.qqlive.plugin.common;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class CommonActImplUtils {

    /**
     * Because this is true, enableOPPOAdapt comes down to "not an OPPO device".
     */
    protected static final boolean SWITCH_OPPO_DISPLAY_CUTOUT_MODE_DISABLE = true;
    /**
     * <br> 在播放视频显示全屏，非全屏的时候，修改activity的display cut out模式
     * @param act
     * @param showFullScreen
     */
    public static void displayActivityCutoutMode(Activity act, boolean showFullScreen) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && enableOPPOAdapt()) {
            WindowManager.LayoutParams  lp = act.getWindow().getAttributes();//保留原先的设置
            if (showFullScreen) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES; //全屏播放时可以利用被刘海占用的区域显示视频
            } else {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER; // 非全屏播放时，不允许内容进入刘海区
            }
            // The edited attributes take effect only once they are written back to the window.
            act.getWindow().setAttributes(lp);
        }
    }

    private static boolean enableOPPOAdapt() {
        // Returns true on every manufacturer except OPPO; if the switch were false, adaptation
        // would be off everywhere.
        return SWITCH_OPPO_DISPLAY_CUTOUT_MODE_DISABLE ? !OEMUtilsV2.isOppoManufacturer() : false;
    }
}
