/*
 * Keeps a shared visible/hidden flag for the player's panels and hides them automatically some
 * time after they are shown or after a touch ends. Showing the panel posts a delayed hide task on
 * the UI thread. A touch-down on the root view cancels that task, and a touch-up or cancel posts
 * it again, so the countdown restarts from the end of each touch. When the task runs, it hides the
 * panel only while the player is playing and QMTUtils.isAudioPlaying reports false. Each
 * visibility change is written to the shared info and then broadcast as an
 * OnQMTPanelVisibilityChangedEvent, and the receiver turns incoming events into calls here.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility;

import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.event.OnQMTPanelVisibilityChangedEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.RootViewObservable;
import com.tencent.qqlive.plugin.common.QMTUtils;

import app.util.UiThreadUtils;

/**
 * 管理播放器相关面板的显示隐藏
 */
public class QMTPanelVisibilityPlugin extends
        VMTBasePlugin<IQMTControlBarObserveDataSource, IQMTPanelVisibilityPluginInfo, VMTBasePluginViewConfig> {

    private static final String TAG = "QMTPanelVisibilityPlugin";
    /**
     * Delay in milliseconds before a shown panel is hidden: 5 * 1000 = 5000.
     */
    private static final int TIME_INTERVAL_HIDE_PANEL = 5 * 1000;

    private final QMTPanelVisibilityPluginInfoImpl mVisibilityPluginInfo;
    /**
     * Both callbacks are built once in the constructor, so the object that is registered or posted
     * is the same one that is later removed or cancelled.
     */
    private final RootViewObservable.TouchDispatchListener mDispatchTouchEventCallback;
    private final Runnable mHidePanelRunnable;
    private QMTPanelVisibilityPluginReceiver mReceiver;

    public QMTPanelVisibilityPlugin() {
        mVisibilityPluginInfo = new QMTPanelVisibilityPluginInfoImpl();
        mDispatchTouchEventCallback = this::dispatchTouchEvent;
        mHidePanelRunnable = this::hidePanelWhenTimesUp;
    }

    /**
     * Other actions such as MOVE are ignored, so the countdown stays cancelled for the whole of a
     * drag.
     */
    private void dispatchTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN -> removeHidePanelRunnable();
            case MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> postHidePanelRunnable();
        }
    }

    private void hidePanelWhenTimesUp() {
        // Clears any other queued copy of this task before deciding whether to hide.
        removeHidePanelRunnable();
        // If the player is paused or audio playing is reported, the panel stays visible and no new
        // countdown starts until another touch or request arrives.
        if (mPlayerContext.getPlayerInfo().isPlaying() && !QMTUtils.isAudioPlaying(getContext())) {
            setVisibility(false);
        }
    }

    private void postHidePanelRunnable() {
        // Cancelling first leaves at most one pending task and restarts the full delay. For
        // example, a touch-up at 2 s after showing moves the hide from 5 s to 7 s.
        removeHidePanelRunnable();
        UiThreadUtils.runOnUiThreadDelayed(mHidePanelRunnable, TIME_INTERVAL_HIDE_PANEL);
    }

    private void removeHidePanelRunnable() {
        UiThreadUtils.cancelOnUiThread(mHidePanelRunnable);
    }

    @Override
    protected void onDataSourceChanged(@Nullable IQMTControlBarObserveDataSource iQMTControlBarObserveDataSource) {
        // super runs first because the receiver is given the mDataSource field rather than the
        // parameter.
        super.onDataSourceChanged(iQMTControlBarObserveDataSource);
        // The receiver is null until it has attached to the player and called setReceiver, and
        // data-source changes before that point are not forwarded.
        if (mReceiver != null) {
            mReceiver.notifyDataSourceChanged(mDataSource);
        }
    }

    public void setReceiver(QMTPanelVisibilityPluginReceiver receiver) {
        mReceiver = receiver;
    }

    @NonNull
    @Override
    public IQMTPanelVisibilityPluginInfo getSharedInfo() {
        return mVisibilityPluginInfo;
    }

    @NonNull
    @Override
    protected VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.HIGH;
    }

    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
        return QMTPanelVisibilityPluginReceiver.class;
    }

    @Override
    protected void onAttachedToPage() {
        super.onAttachedToPage();
        // Touch events on the root view reset the hide countdown only while the plugin is attached
        // to a page.
        mPlayerContext.observeRootView().addTouchDispatchListener(mDispatchTouchEventCallback);
    }

    @Override
    protected void onDetachedFromPage() {
        super.onDetachedFromPage();
        mPlayerContext.observeRootView().removeTouchDispatchListener(mDispatchTouchEventCallback);
        // Resets the shared flag to hidden, so a reused instance starts hidden on its next page.
        // Any pending hide task is cancelled separately in didDetachFromPlayer.
        mVisibilityPluginInfo.reset();
    }

    @Override
    protected void didDetachFromPlayer() {
        super.didDetachFromPlayer();
        // Keeps a pending hide task from running after the plugin leaves the player.
        removeHidePanelRunnable();
    }

    protected void setVisibility(boolean isVisible) {
        // Showing the panel starts the countdown, and hiding it cancels the countdown.
        if (isVisible) {
            postHidePanelRunnable();
        } else {
            removeHidePanelRunnable();
        }
        // The flag is set before the event is posted, so listeners that read the shared info see
        // the new value.
        mVisibilityPluginInfo.setIsVisible(isVisible);
        postEvent(new OnQMTPanelVisibilityChangedEvent(isVisible));
    }

    protected void toggleVisibility() {
        // While audio playing is reported, taps and toggle requests leave the visibility
        // unchanged.
        if (QMTUtils.isAudioPlaying(getContext())) {
            return;
        }
        setVisibility(!mVisibilityPluginInfo.isVisible());
    }

    protected void delayHidePanel() {
        // A hidden panel is neither shown nor scheduled. Only a visible panel has its countdown
        // restarted.
        if (!mVisibilityPluginInfo.isVisible()) {
            return;
        }
        postHidePanelRunnable();
    }

}
