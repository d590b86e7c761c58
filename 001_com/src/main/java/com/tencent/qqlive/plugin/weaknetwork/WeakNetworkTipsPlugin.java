/*
 * Watches playback buffering and reacts to a slow or lost network. When buffering starts,
 * postTipsTask schedules two delayed tasks on the UI thread. After 3 s the first checks
 * connectivity and, if the device is offline, stops the player and reports an error; after 10 s
 * the second asks for a top toast that suggests pausing. removeTipsTask cancels both, and the
 * mIsBuffering flag keeps one buffering spell from scheduling them twice. The paired receiver
 * drives these calls from player state and hands itself in through mReceiver.
 */
package com.tencent.qqlive.plugin.weaknetwork;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTVideoInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestStopEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.error.ErrorInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.error.RequestErrorEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.utils.VMTPlayerInfoUtils;
import com.tencent.qqlive.modules.vb.playerplugin.impl.utils.VMTVideoInfoUtils;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.plugin.tipsmanager.event.RequestQMTShowToastEvent;
import com.tencent.qqlive.plugin.tipsmanager.toasttip.QMTPlayerTopToast;
import com.tencent.qqlive.utils.AndroidUtils;

import app.util.AppContext;
import app.util.ConnectivityHelper;
import app.util.UiThreadUtils;

public class WeakNetworkTipsPlugin extends VMTBasePlugin<IVMTPluginDataSource, VMTBasePluginInfo, VMTBasePluginViewConfig> {
    private final static String TAG = "WeakNetworkTipsPlugin";
    /**
     * Delay in milliseconds from the start of buffering to the connectivity check.
     */
    private final static int NETWORK_DETECT_INTERVAL = 3000;
    /**
     * Delay in milliseconds from the start of buffering to the pause suggestion. It is longer than
     * NETWORK_DETECT_INTERVAL, so the network check runs first.
     */
    private final static int BUFFER_TIME_SHOW_PAUSE_TIPS = 10000;
    /**
     * There is one instance of each runnable, so cancelOnUiThread removes exactly the runnables
     * that were posted.
     */
    private final SuggestPauseRunnable mSuggestPauseRunnable = new SuggestPauseRunnable();
    private final CheckNetConnectedStateRunnable mShowNetworkErrorRunnable = new CheckNetConnectedStateRunnable();
    /**
     * True from postTipsTask until removeTipsTask(true). It is volatile so that a write is seen by
     * any thread that later reads it.
     */
    private volatile boolean mIsBuffering;
    /**
     * Set by the receiver when it attaches and cleared when it detaches; while it is null, no
     * pause tip is shown.
     */
    IQMTWeakNetworkTipsPluginReceiver mReceiver;

    /**
     * 没有视频信息或直播时不显示弱网提示
     */
    private boolean canShowTips() {
        // Missing video info and a live video both yield false.
        VMTVideoInfo curVideoInfo = mPlayerContext.getPlayerInfo().getCurrentVideoInfo();
        if (curVideoInfo != null) {
            return !VMTVideoInfoUtils.isLive(curVideoInfo);
        }
        return false;
    }

    private void showNetworkNotConnectedError() {
        // 如果当前已经是Error状态了，则不需要再请求ErrorEvent
        if (!VMTPlayerInfoUtils.isErrorState(getPlayerInfo())) {
            VMTPlayerLogger.i(TAG, "showNetworkNotConnectedError");
            int errorType = 0;
            int errorCode = 0;
            int vmtErrorCode = 0;
            String uerTipsMsg = "";
            RequestErrorEvent requestErrorEvent = new RequestErrorEvent(new ErrorInfo(errorType, errorCode, vmtErrorCode, uerTipsMsg, null));
            postEvent( requestErrorEvent);
        }
    }

    /**
     * 立即取消所有任务
     */
    private void removeAllRunnable() {
        UiThreadUtils.cancelOnUiThread(mSuggestPauseRunnable);
        UiThreadUtils.cancelOnUiThread(mShowNetworkErrorRunnable);
    }

    /**
     * 播放器开始缓冲后，延时检测，如果是无网络的情况，则立即停止并发送异常状态报错
     */
    public void postTipsTask() {
        // Ignored while already buffering, so repeated buffering updates do not post duplicate
        // runnables. Example: buffering starts at t=0, so the network check runs at 3000 ms and
        // the pause tip at 10000 ms. If buffering ends at 5000 ms, removeTipsTask(true) cancels
        // the pause tip that is still pending.
        if (!mIsBuffering) {
            // 缓冲3S时检查网络状态，如果网络异常，则立即停止播放器并发出异常状态；
            // 缓冲10S时，如果可以显示，则显示建议暂停的提示
            mIsBuffering = true;
            UiThreadUtils.runOnUiThreadDelayed(mShowNetworkErrorRunnable, NETWORK_DETECT_INTERVAL);
            UiThreadUtils.runOnUiThreadDelayed(mSuggestPauseRunnable, BUFFER_TIME_SHOW_PAUSE_TIPS);
        }
    }

    /**
     * 移除buffer相关事件
     *
     * @param hasRecovered 为true时清理Runnable并重置缓冲状态；为false时清理Runnable并保持缓冲状态，不再投递任务。
     */
    public void removeTipsTask(boolean hasRecovered) {
        removeAllRunnable();
        // hasRecovered=false leaves the flag true, so postTipsTask keeps ignoring new buffering
        // until a call to removeTipsTask(true) resets it.
        mIsBuffering = !hasRecovered;
    }

    @Override
    protected void willDetachFromPlayer() {
        super.willDetachFromPlayer();
        // Cancels pending tasks and clears the flag, so nothing fires after detaching.
        removeTipsTask(true);
    }

    /**
     * 显示建议暂停的提示
     */
    void showPauseTip() {
        IQMTWeakNetworkTipsPluginReceiver receiver = this.mReceiver;
        // Returns without a toast when no receiver is attached, when the receiver declines the
        // tip, or when the screen is small.
        if (receiver == null || !receiver.isNeedShowSuggestPauseTip() || receiver.isSmallScreen()) {
            return;
        }
        SpannableStringBuilder stringBuilder;
        // The string resource and its coloring depend on VMTVideoInfoUtils.isGaoTieMode for the
        // current video.
        if (VMTVideoInfoUtils.isGaoTieMode(getPlayerInfo().getCurrentVideoInfo())) {
            stringBuilder = new SpannableStringBuilder(AndroidUtils.getStringSafe(R.string.gt_weak_network_pause_tips));
        } else {
            stringBuilder = new SpannableStringBuilder(AndroidUtils.getStringSafe(R.string.weak_network_pause_tips));
            // Colors characters 8 through 12 of the string. The inclusive-inclusive flag also
            // extends the color to text later inserted at either edge of that range.
            stringBuilder.setSpan(new ForegroundColorSpan(AndroidUtils.getColor(R.color.pause_tips_low_resolution)), 8, 13, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // Wraps the text in a QMTPlayerTopToast with mutex group 2, which replaces its default,
        // and posts the show request. The toast keeps its default duration of 5000 ms.
        RequestQMTShowToastEvent requestQMTShowToastEvent = new RequestQMTShowToastEvent(new QMTPlayerTopToast(stringBuilder).setMutexGroup(2));
        postEvent(requestQMTShowToastEvent);
    }

    @Nullable
    @Override
    public VMTBasePluginInfo getSharedInfo() {
        return null;
    }

    @NonNull
    @Override
    protected VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.HIGH;
    }

    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
        return WeakNetworkTipsPluginReceiver.class;
    }

    /**
     * 检测网络是否连接的Runnable
     */
    private class CheckNetConnectedStateRunnable implements Runnable {
        @Override
        public void run() {
            boolean isNetworkConnected = ConnectivityHelper.isNetworkConnected(AppContext.getApplication());
            // If the network is still connected, nothing happens here and the pause task stays
            // scheduled.
            if (!isNetworkConnected) {
                // Cancels the pending pause suggestion first, so no tip appears over the stop and
                // the error. mIsBuffering is left unchanged.
                removeAllRunnable();
                //停止播放
                postEvent(new RequestStopEvent());
                //报网络无连接错误
                showNetworkNotConnectedError();
            }
        }
    }

    /**
     * 推荐暂停的Runnable
     */
    private class SuggestPauseRunnable implements Runnable {
        @Override
        public void run() {
            // Checked again at run time, because the current video can change during the 10 s
            // wait.
            if (canShowTips()) {
                showPauseTip();
            }
        }

    }
}
