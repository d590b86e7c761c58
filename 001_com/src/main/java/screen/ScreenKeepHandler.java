/*
 * Turns keep-screen-on for the plugin's root view on at start and off at pause and completion.
 * When there is no root view, each call does nothing.
 */
package screen;

import android.view.View;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTVideoInfo;

import com.tencent.qqlive.modules.vb.playerplugin.impl.core.PlayerPluginBase;

/**
 * 播放器屏幕常亮处理
 */
public class ScreenKeepHandler extends PlayerPluginBase<Object> {

    private void setScreenOn(boolean screenOn) {
        View rootView = pluginContext.getRootView();
        if (rootView == null) {
            return;
        }
        rootView.setKeepScreenOn(screenOn);
    }

    public void handleStart() {
        logInfo("VMTScreenKeepHandler", "on start, set screen on");
        setScreenOn(true);
    }

    public void handlePause() {
        logInfo("VMTScreenKeepHandler", "on onPause, set screen off");
        setScreenOn(false);
    }

    /**
     * Loading can only turn the screen on, and only for auto-play videos. A video that is not
     * auto-play leaves whatever state was set before.
     */
    public void handleLoading() {
        VMTVideoInfo currentVideoInfo = playerInfo.getCurrentVideoInfo();
        if (currentVideoInfo == null) {
            return;
        }
        if (currentVideoInfo.isAutoPlay()) {
            logInfo("VMTScreenKeepHandler", "loading video, is auto play, set screen on");
            setScreenOn(true);
        }
    }

    public void handleCompletion() {
        logInfo("VMTScreenKeepHandler", "completion, set screen off");
        setScreenOn(false);
    }
}
