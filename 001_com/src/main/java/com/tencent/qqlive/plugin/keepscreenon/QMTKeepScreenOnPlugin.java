/*
 * Keeps the activity window's screen-on flag set while any player instance on that window wants
 * it. A static weak map gives each Window one shared config, and its count is the sum of every
 * instance's vote. setKeepScreenOn adds or removes this instance's single vote. Only while
 * autoConfig is on does it then set the flag when the count is above zero and clear it otherwise.
 * changeKeepScreenOn switches the window between this automatic mode and a manual mode that sets
 * or clears the flag directly.
 */
package com.tencent.qqlive.plugin.keepscreenon;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 屏幕常亮插件
 */
public class QMTKeepScreenOnPlugin extends VMTBasePlugin<IVMTPluginDataSource, VMTBasePluginInfo, VMTBasePluginViewConfig> {

    // 每个Window都有一个配置，多个插件共享同一Window的常亮计数
    // 弱引用持有Window，避免Window无法被回收
    private static final Map<Window, KeepScreenOnConfig> sConfigWithWindow = new WeakHashMap<>();
    /**
     * This instance's current vote, so its share of the shared count is never more than one.
     */
    private boolean mSetKeepScreenOn = false;

    @NonNull
    private KeepScreenOnConfig getKeepScreenOnConfig(Window window) {
        KeepScreenOnConfig config = sConfigWithWindow.get(window);
        // The config is created on first use, so later instances on the same window find and share
        // it.
        if (config == null) {
            config = new KeepScreenOnConfig();
            sConfigWithWindow.put(window, config);
        }
        return config;
    }

    private KeepScreenOnConfig updateKeepScreenOnConfig(boolean setKeepScreenOn, Window window) {
        KeepScreenOnConfig config = getKeepScreenOnConfig(window);
        // Example: two players on one window both vote true, giving count 2; when one pauses the
        // count drops to 1 and the flag stays set.
        config.count += (setKeepScreenOn ? 1 : -1);
        mSetKeepScreenOn = setKeepScreenOn;
        return config;
    }

    private void updateKeepScreenOn(Window window, KeepScreenOnConfig config) {
        // Any positive count keeps the screen on; zero or below clears the flag and leaves the
        // system's default timeout.
        if (config.count > 0) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            VMTPlayerLogger.i("QMTKeepScreenOnPlugin", "设置屏幕常亮");
        }else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            VMTPlayerLogger.i("QMTKeepScreenOnPlugin", "取消屏幕常亮");
        }
    }

    @Nullable
    @Override
    public VMTBasePluginInfo getSharedInfo() {
        return null;
    }

    @NonNull
    @Override
    protected VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.MIDDLE;
    }

    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
        return QMTKeepScreenOnReceiver.class;
    }

    public void changeKeepScreenOn(boolean autoKeepScreenOn, boolean openKeepScreenOn) {
        Activity activity = getContext().getActivityContext();
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        KeepScreenOnConfig config = getKeepScreenOnConfig(window);
        // Automatic mode applies the request as this instance's vote, changing the count only if
        // the vote differs, then recomputes the flag from the total.
        if (autoKeepScreenOn) {
            config.autoConfig = true;
            if (mSetKeepScreenOn != openKeepScreenOn) {
                config.count += (openKeepScreenOn ? 1 : -1);
                mSetKeepScreenOn = openKeepScreenOn;
            }
            updateKeepScreenOn(window, config);
        }else {
            // Manual mode sets the flag directly and ignores the count. While autoConfig stays
            // false, setKeepScreenOn still changes the count but no longer touches the flag.
            config.autoConfig = false;
            if (openKeepScreenOn) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    public void setKeepScreenOn(boolean setKeepScreenOn) {
        // Repeated calls with the same value return here, so one instance can't add or subtract
        // twice in a row.
        if (mSetKeepScreenOn == setKeepScreenOn) {
            return;
        }
        Activity activity = getContext().getActivityContext();
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        KeepScreenOnConfig config = updateKeepScreenOnConfig(setKeepScreenOn, window);
        // The count is kept up to date even in manual mode, so a later switch back to automatic
        // mode recomputes the flag from the correct total.
        if (config.autoConfig) {
            updateKeepScreenOn(window, config);
        }
    }

    private static class KeepScreenOnConfig {
        boolean autoConfig = true;// 自动维护屏幕常亮
        int count = 0;// 设置为true为1，false为-1，为0时允许系统默认方式
    }
}
