/*
 * Landscape lock screen for the player. Attaching builds view models for the root layer, the lock
 * icon, the unlock icon and a progress bar. Tapping the lock icon runs doLockScreen, which marks
 * the shared info as locked, shows the overlay, posts an OnQMTLockScreenEvent and shows a toast;
 * the unlock icon runs doUnLockScreen to undo it. While locked, touches show the unlock icon and
 * progress bar, which hide again after a delay through one reusable UI-thread runnable, so each
 * reschedule replaces the pending hide. Detaching from the player resets the shared locked flag.
 */
package com.tencent.qqlive.plugin.lockscreen;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.plugin.common.FullScreenControllerWidthUtils;
import com.tencent.qqlive.plugin.common.IQMTLockScreenPluginInfo;
import com.tencent.qqlive.plugin.common.ScreenMode;
import com.tencent.qqlive.plugin.lockscreen.component.lock.QMTLockIconComponentVM;
import com.tencent.qqlive.plugin.lockscreen.component.process.QMTLockProcessBarComponentVM;
import com.tencent.qqlive.plugin.lockscreen.component.unlock.QMTUnLockIconComponentVM;
import com.tencent.qqlive.plugin.tipsmanager.event.RequestQMTShowToastEvent;
import com.tencent.qqlive.plugin.tipsmanager.toasttip.QMTPlayerTopToast;

import app.util.UiThreadUtils;
import app.util.StringUtils;

/**
 * 横屏锁屏插件
 */
public class QMTLockScreenPlugin extends VMTBasePlugin<IVMTPluginDataSource, IQMTLockScreenPluginInfo, VMTBasePluginViewConfig> {

    private static final String TAG = "QMTLockScreenPlugin";
    // 锁定多少毫秒后播放器自动隐藏
    private static final int HIDE_LOCK_TIPS_TIME = 1000;
    /**
     * Delay in ms before the unlock icon and progress bar hide again after a tap, touch release or
     * landscape drag.
     */
    private static final int HIDE_LOCK_SCREEN_TIME = 1500;
    /**
     * Time in ms after an unlock during which further unlock taps are ignored.
     */
    private static final int UNLOCK_SCREEN_TIME = 700;
    /**
     * 插件根布局
     */
    private QMTLockScreenPluginVM mLockScreenPluginVM;
    /**
     * 锁屏键
     */
    private QMTLockIconComponentVM mLockIconComponentVM;
    /**
     * 解锁图标，也作为解锁键
     */
    private QMTUnLockIconComponentVM mUnLockIconComponentVM;
    /**
     * 进度条
     */
    private QMTLockProcessBarComponentVM mSeekBarComponentVM;

    private QMTPlayerTopToast mLockScreenTip;

    /**
     * Whether the unlock icon and progress bar are showing; a tap on the root toggles it.
     */
    private boolean isPluginUIVisible;

    /**
     * True for UNLOCK_SCREEN_TIME after an unlock.
     */
    private boolean isUnLocking;

    private final QMTLockScreenPluginInfoImpl mPluginInfo = new QMTLockScreenPluginInfoImpl();

    /**
     * A single instance is kept, so removeHidePluginUIRunnable can cancel the exact hide that
     * postHidePluginUIRunnable scheduled.
     */
    private final Runnable mHidePluginUIRunnable = this::hidePluginUI;

    /**
     * Pressing down cancels the pending hide, and lifting or cancelling restarts the 1500 ms
     * countdown. In landscape, a drag shows hidden controls or keeps visible ones from hiding
     * until the finger lifts; in portrait, moves are ignored.
     */
    private void dispatchRootViewTouchEvent(MotionEvent event, boolean isLandScape) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                removeHidePluginUIRunnable();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                postHidePluginUIRunnable(HIDE_LOCK_SCREEN_TIME);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isLandScape) {
                    return;
                }
                if (!isPluginUIVisible) {
                    showPluginUI(HIDE_LOCK_SCREEN_TIME);
                }else {
                    removeHidePluginUIRunnable();
                }
                break;
            default:
                break;
        }
    }

    private void togglePluginUIVisibility() {
        if (isPluginUIVisible) {
            hidePluginUI();
        }else {
            showPluginUI(HIDE_LOCK_SCREEN_TIME);
        }
    }

    /**
     * supportNotchDisplay runs last because it returns early unless both the unlock icon and the
     * progress bar are already visible.
     */
    private void showPluginUI(long hideDelayTime) {
        isPluginUIVisible = true;
        postHidePluginUIRunnable(hideDelayTime);
        if (mUnLockIconComponentVM != null) {
            mUnLockIconComponentVM.setVisibility(View.VISIBLE);
        }
        if (mSeekBarComponentVM != null) {
            mSeekBarComponentVM.setVisibility(View.VISIBLE);
        }
        supportNotchDisplay();
    }

    private void hidePluginUI() {
        // Also cancels any pending hide, so a scheduled callback doesn't fire after the controls
        // were hidden some other way.
        isPluginUIVisible = false;
        removeHidePluginUIRunnable();
        if (mUnLockIconComponentVM != null) {
            mUnLockIconComponentVM.setVisibility(View.GONE);
        }
        if (mSeekBarComponentVM != null) {
            mSeekBarComponentVM.setVisibility(View.GONE);
        }
    }

    private void postHidePluginUIRunnable(long delay) {
        // The earlier hide is cancelled first, so only the latest delay counts. Example: a 1500 ms
        // hide posted at 0 ms, then another at 800 ms, hides at 2300 ms.
        removeHidePluginUIRunnable();
        UiThreadUtils.runOnUiThreadDelayed(mHidePluginUIRunnable, delay);
    }

    private void removeHidePluginUIRunnable() {
        UiThreadUtils.cancelOnUiThread(mHidePluginUIRunnable);
    }

    private void sendOnQMTLockScreenEvent(boolean isLocked) {
        postEvent(new OnQMTLockScreenEvent(isLocked));
    }

    private void showHintMessage() {
        // The toast is built on the first lock and reused on later ones.
        if (mLockScreenTip == null) {
            String text = StringUtils.getString(R.string.lock_screen);
            mLockScreenTip = new QMTPlayerTopToast(text).setDuration(HIDE_LOCK_TIPS_TIME).setMutexGroup(3);
        }
        postEvent(new RequestQMTShowToastEvent(mLockScreenTip));
    }

    @Nullable
    @Override
    public IQMTLockScreenPluginInfo getSharedInfo() {
        return mPluginInfo;
    }

    @NonNull
    @Override
    protected VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.HIGH;
    }

    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
        return QMTLockScreenPluginReceiver.class;
    }

    @Override
    protected void willAttachToPlayer() {
        super.willAttachToPlayer();
        // Each view model is created only on the first attach and kept across later attaches.
        if (mLockScreenPluginVM == null) {
            mLockScreenPluginVM = new QMTLockScreenPluginVM(this, v -> togglePluginUIVisibility(), this::dispatchRootViewTouchEvent);
        }
        if (mLockIconComponentVM == null) {
            mLockIconComponentVM = new QMTLockIconComponentVM(this, v -> doLockScreen());
        }
        if (mUnLockIconComponentVM == null) {
            mUnLockIconComponentVM = new QMTUnLockIconComponentVM(this, v -> doUnLockScreen());
        }
        if (mSeekBarComponentVM == null) {
            mSeekBarComponentVM = new QMTLockProcessBarComponentVM(this);
        }
    }

    @Override
    protected void onAttachedToPage() {
        super.onAttachedToPage();
        // Fills the progress bar from the current player info as soon as the plugin is on a page.
        updateDuration();
    }

    @Override
    protected void didDetachFromPlayer() {
        super.didDetachFromPlayer();
        // Clears the shared locked flag, so a detached player doesn't report itself as locked.
        mPluginInfo.setLocked(false);
    }

    /**
     * Offsets the progress bar and unlock icon by the notch height, but only while both are
     * visible.
     */
    protected void supportNotchDisplay() {
        if (mSeekBarComponentVM == null || mUnLockIconComponentVM == null) {
            return;
        }
        if (mUnLockIconComponentVM.getVisibility() != View.VISIBLE
                || mSeekBarComponentVM.getVisibility() != View.VISIBLE) {
            return;
        }
        int notchDisplayHeight = FullScreenControllerWidthUtils.getNotchDisplayHeight(getContext().getActivityContext());
        VMTPlayerLogger.i(TAG, "supportNotchDisplay " + notchDisplayHeight);
        mSeekBarComponentVM.supportNotchDisplay(notchDisplayHeight);
        mUnLockIconComponentVM.supportNotchDisplay(notchDisplayHeight);
    }

    protected void doLockScreen() {
        mPluginInfo.setLocked(true);
        if (mLockScreenPluginVM != null) {
            mLockScreenPluginVM.setVisibility(View.VISIBLE);
        }
        // Uses the shorter 1000 ms delay, so the controls fade soon after locking. The icon view
        // models are used without null checks here, so willAttachToPlayer must have run first.
        showPluginUI(HIDE_LOCK_TIPS_TIME);
        mUnLockIconComponentVM.setLocked(true);
        mLockIconComponentVM.setLocked(true);
        sendOnQMTLockScreenEvent(true);
        showHintMessage();
    }

    protected void doUnLockScreen() {
        // Repeated unlock taps are ignored until the delayed reset below clears the flag after 700
        // ms.
        if (!isUnLocking) {
            isUnLocking = true;
            mPluginInfo.setLocked(false);
            if (mLockScreenPluginVM != null) {
                mLockScreenPluginVM.setVisibility(View.GONE);
            }
            hidePluginUI();
            mUnLockIconComponentVM.setLocked(false);
            mLockIconComponentVM.setLocked(false);
            sendOnQMTLockScreenEvent(false);
            // 延时重置解锁状态，期间忽略重复的解锁操作
            UiThreadUtils.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    isUnLocking = false;
                }
            }, UNLOCK_SCREEN_TIME);
        }
    }

    public void updateDuration() {
        VMTPlayerInfo playerInfo = getPlayerInfo();
        long displayTime = playerInfo.getDisplayTime();
        long duration = playerInfo.getDuration();
        int bufferPercent = playerInfo.getBufferPercent();
        VMTPlayerLogger.i(TAG, "updateDuration，displayTime:" + displayTime + ", duration:" + duration + ", bufferPercent:" + bufferPercent);
        if (mSeekBarComponentVM != null) {
            // Example: displayTime 30000 and duration 120000 give 0.25; a duration of 0 gives 0
            // instead of dividing by zero. bufferPercent is scaled by 10, so 40 is passed as
            // 400.0.
            float playProgress = duration == 0 ? 0 : (1.0f * displayTime / duration);
            mSeekBarComponentVM.updateProcess(playProgress, bufferPercent * 10.0f);
        }
    }

    public void showLockIcon(@ScreenMode Integer screenMode) {
        if (mLockIconComponentVM == null) {
            return;
        }
        // A null mode shows the icon; otherwise it is visible only in landscape full screen.
        if (screenMode == null) {
            mLockIconComponentVM.setVisibility(View.VISIBLE);
            return;
        }
        boolean isFullScreen = screenMode == ScreenMode.SCREEN_MODE_FULLSCREEN_LANDSCAPE;
        mLockIconComponentVM.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
    }
}
