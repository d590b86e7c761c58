/*
 * Turns player events into visibility calls on the attached panel plugin, and hides the panel once
 * every observed control bar has hidden. The control-bar info classes come from the plugin's data
 * source. notifyDataSourceChanged cancels observations of classes that are no longer listed and
 * adds observations for new ones, so each class has at most one observation in mPluginInfoMap.
 * Each observation watches that bar's showing field. A change to false starts a check across all
 * observed bars, which hides the panel only if none is still showing.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.event.RequestDelayPanelHideEvent;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.event.RequestSetPanelVisibilityEvent;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.event.RequestTogglePanelVisibilityEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.ObservePluginResult;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.plugin.common.IQMTControlBarPluginInfo;
import com.tencent.qqlive.plugin.gesture.event.OnQMTSingleTapUpEvent;
import com.tencent.qqlive.plugin.lockscreen.OnQMTLockScreenEvent;
import com.tencent.qqlive.plugin.screenmanager.event.OnQMTScreenModeChangedEvent;
import com.tencent.qqlive.utils.AndroidUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

public class QMTPanelVisibilityPluginReceiver extends VMTBasePluginReceiver<QMTPanelVisibilityPlugin> {
    private static final String TAG = "QMTVisibilityPluginReceiver";

    /**
     * Active observation per control-bar info class. The keys follow the classes of the latest
     * data source.
     */
    private final Map<Class<? extends IQMTControlBarPluginInfo>, ObservePluginResult<? extends IQMTControlBarPluginInfo>> mPluginInfoMap;

    public QMTPanelVisibilityPluginReceiver() {
        mPluginInfoMap = new HashMap<>();
    }

    private void registerControlBarObserve(Class<? extends IQMTControlBarPluginInfo> clazz) {
        // Returning here for a class already present keeps its existing observation instead of
        // adding a second one.
        if (mPluginInfoMap.containsKey(clazz)) {
            return;
        }
        ObservePluginResult<? extends IQMTControlBarPluginInfo> observeResult = observe(clazz, IQMTControlBarPluginInfo::getIsViewShowingField, (old, latest) -> {
            // A null value or a change to true is ignored. Only a bar becoming hidden starts the
            // check.
            if (latest != null && !latest) {
                VMTPlayerLogger.i(TAG, "observed hide: " + clazz);
                handleDetailControlBarHide();
            }
        });
        mPluginInfoMap.put(clazz, observeResult);
    }

    private void removeAllControlBarObserve() {
        for (Class<? extends IQMTControlBarPluginInfo> clazz : mPluginInfoMap.keySet()) {
            ObservePluginResult<? extends IQMTControlBarPluginInfo> observePluginResult = mPluginInfoMap.get(clazz);
            // Each observation is cancelled before the map is cleared, so no callback can arrive
            // for a class that is no longer tracked.
            observePluginResult.cancelObserve();
        }
        mPluginInfoMap.clear();
    }

    /**
     * Returns as soon as any observed bar is still showing, and a bar whose info is null counts as
     * hidden. For example, with bars A and B observed: A hides while B shows, so nothing happens;
     * when B then hides, the panel is hidden.
     */
    private void handleDetailControlBarHide() {
        for (Class<? extends IQMTControlBarPluginInfo> clazz : mPluginInfoMap.keySet()) {
            IQMTControlBarPluginInfo info = getContext().getPluginInfo(clazz);
            if (info == null) {
                continue;
            }
            if (info.isViewShowing()) {
                return;
            }
        }
        VMTPlayerLogger.i(TAG, "controlBar observed hide");
        mAttachedPlugin.setVisibility(false);
    }

    @Override
    protected void onAttachedToPlayer() {
        super.onAttachedToPlayer();
        // Registers with the plugin so that later data-source changes reach
        // notifyDataSourceChanged.
        mAttachedPlugin.setReceiver(this);
    }

    @Override
    protected void onDetachedFromPlayer() {
        super.onDetachedFromPlayer();
        // Leaves the map empty after detaching. The next data-source notification rebuilds the
        // observations.
        removeAllControlBarObserve();
    }

    public void notifyDataSourceChanged(IQMTControlBarObserveDataSource dataSource) {
        // A null source or an empty class set drops every observation.
        if (dataSource == null || AndroidUtils.isCollectionEmpty(dataSource.controlBarClazzSet())) {
            removeAllControlBarObserve();
            return;
        }
        Set<Class<? extends IQMTControlBarPluginInfo>> controlBarClasses = dataSource.controlBarClazzSet();
        // iterate over a copy so entries can be removed from the map
        for (Class<? extends IQMTControlBarPluginInfo> clazz : new HashSet<>(mPluginInfoMap.keySet())) {
            if (!controlBarClasses.contains(clazz)) {
                mPluginInfoMap.get(clazz).cancelObserve();
                mPluginInfoMap.remove(clazz);
            }
        }
        // Classes that are already observed survive this loop and are skipped by
        // registerControlBarObserve, so only new classes get a fresh observation.
        for (Class<? extends IQMTControlBarPluginInfo> clazz : controlBarClasses) {
            registerControlBarObserve(clazz);
        }
    }

    @Subscribe
    public void onQMTGestureSingleClickEvent(OnQMTSingleTapUpEvent ignore) {
        mAttachedPlugin.toggleVisibility();
    }

    @Subscribe
    public void onQMTScreenModeChangedEvent(OnQMTScreenModeChangedEvent ignore) {
        // Every screen-mode change hides the panel and cancels its countdown.
        mAttachedPlugin.setVisibility(false);
    }

    @Subscribe
    public void onRequestSetPanelVisibilityEvent(RequestSetPanelVisibilityEvent event) {
        mAttachedPlugin.setVisibility(event.isVisible());
    }

    @Subscribe
    public void onQMTLockScreenEvent(OnQMTLockScreenEvent event) {
        // Locking hides the panel. Unlocking shows it and starts the hide countdown.
        mAttachedPlugin.setVisibility(!event.isLocked());
    }

    @Subscribe
    public void onRequestDelayPanelHideEvent(RequestDelayPanelHideEvent ignore) {
        // Restarts the countdown only if the panel is currently visible.
        mAttachedPlugin.delayHidePanel();
    }

    @Subscribe
    public void onRequestTogglePanelVisibilityEvent(RequestTogglePanelVisibilityEvent ignore) {
        mAttachedPlugin.toggleVisibility();
    }
}
