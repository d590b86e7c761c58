/*
 * Runs picture-in-picture for the player: it decides when the entry buttons may show, enters
 * picture-in-picture with a clamped aspect ratio, and keeps the system's remote actions (rewind,
 * play or pause, forward) in step with playback. A broadcast receiver turns those actions back
 * into player events. Most handlers do nothing unless mShareInfo.pipField says the player is in
 * picture-in-picture. onPipModeChange sets that flag, registers the receiver and shows the
 * in-window components, and on leaving it undoes them and shows any stored error again.
 * mPipParamsBuilder is reused, so the aspect ratio and the actions accumulate across builds.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.pip;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.util.Rational;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPauseEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPlayEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.error.ErrorInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.seek.RequestSeekEvent;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.event.RequestSetPanelVisibilityEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.plugin.common.BasePipShareInfo;
import com.tencent.qqlive.plugin.common.QMTUtils;
import com.tencent.qqlive.plugin.tipsmanager.event.RequestQMTHideStateTipsEvent;
import com.tencent.qqlive.plugin.tipsmanager.event.RequestQMTShowErrorEvent;
import com.tencent.qqlive.utils.AndroidUtils;
import com.tencent.qqlive.utils.StatusBarUtil;

import java.util.ArrayList;

import observable.ObservedValue;

import app.util.AppUtils;
import util.FeatureUtils;
import app.util.StackTraceUtils;

/**
 * description : 画中画插件的接入。
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class QMTPipPlugin extends VMTBasePlugin<IPipDataSource, BasePipShareInfo, VMTBasePluginViewConfig> {
    static final String TAG = "QMTPipPlugin";

    /**
     * Upper and lower bounds for the stream ratio before it becomes the picture-in-picture aspect
     * ratio in onEntryClick.
     */
    private static final float MAX_RATION = 1.77f;
    private static final float MIN_RATION = 0.5625f;
    /**
     * The same action string builds both the receiver's IntentFilter and every PendingIntent
     * intent, so the two must stay equal.
     */
    private static final String ACTION_MEDIA_CONTROL = "media_control";
    private static final String EXTRA_CONTROL_TYPE = "control_type";
    /**
     * Request codes for PendingIntent.getBroadcast. PendingIntent matching ignores extras, so
     * distinct codes keep the rewind, play/pause and forward intents from replacing one another.
     */
    private static final int REQUEST_PLAY = 1;
    private static final int REQUEST_PAUSE = 2;
    private static final int REQUEST_FORWARD = 3;
    private static final int REQUEST_BACKWARD = 4;
    /**
     * Values carried in EXTRA_CONTROL_TYPE and switched on by the receiver. An intent without the
     * extra reads as 0 and matches no case.
     */
    private static final int CONTROL_TYPE_PLAY = 1;
    private static final int CONTROL_TYPE_PAUSE = 2;
    private static final int CONTROL_TYPE_FORWARD = 3;
    private static final int CONTROL_TYPE_BACKWARD = 4;

    /**
     * Returned by getSharedInfo; its pipField is the in-picture-in-picture flag that gates most
     * methods here.
     */
    private final PipShareInfoImpl mShareInfo = new PipShareInfoImpl();
    /**
     * Guards registerReceiver/unregisterReceiver so each runs once per cycle, whatever the number
     * of calls to register or unregister.
     */
    private boolean mRegistered;
    /**
     * Kept for the plugin's lifetime: an aspect ratio set on entry stays in force when later calls
     * only replace the actions.
     */
    private final PictureInPictureParams.Builder mPipParamsBuilder = new PictureInPictureParams.Builder();
    /**
     * Set only in handleErrorState and cleared on every later state change while in
     * picture-in-picture; read when leaving picture-in-picture to show the error in the normal
     * view.
     */
    private ErrorInfo mErrorInfo;

    private QMTPipPluginViewModel mPipPluginViewModel;
    private PipEntryComponentViewModel mEntryComponentViewModel = null;
    private PipMoreEntryComponentVm mPipMoreEntryComponentVm = null;
    private PipTipsComponentViewModel mPipTipsComponentViewModel = null;
    private PipProgressBarComponentViewModel mProgressBarComponentViewModel = null;
    private IQMTPipBridge mPipBridge;
    /**
     * Supplied through setStreamRatio; while it is zero or negative, onEntryClick refuses to enter
     * and shows the failure toast.
     */
    private float mStreamRatio;

    private final BroadcastReceiver mPlayerControllerBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !ACTION_MEDIA_CONTROL.equals(intent.getAction())) {
                return;
            }
            // Dispatches by control type to play, pause or a seek relative to the current display
            // time.
            final int controlType = intent.getIntExtra(EXTRA_CONTROL_TYPE, 0);
            switch (controlType) {
                case CONTROL_TYPE_PLAY:
                    postEvent(new RequestPlayEvent(true));
                    break;
                case CONTROL_TYPE_PAUSE:
                    postEvent(new RequestPauseEvent(TAG));
                    break;
                case CONTROL_TYPE_FORWARD:
                    //快进10s
                    postEvent(new RequestSeekEvent((int) (getVmtPlayerInfo().getDisplayTime() + 10000)));
                    break;
                case CONTROL_TYPE_BACKWARD:
                    //快退10s
                    postEvent(new RequestSeekEvent((int) (getVmtPlayerInfo().getDisplayTime() - 10000)));
                    break;
            }
        }
    };

    @Override
    public BasePipShareInfo getSharedInfo() {
        return mShareInfo;
    }

    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
        return QMTPipPluginReceiver.class;
    }

    @Override
    @NonNull
    protected VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.LOW;
    }

    @Override
    protected void didAttachToPlayer() {
        super.didAttachToPlayer();
        // Subscribes to player state so errors, preparation, loading and time-out reach
        // onPlayerStateChanged.
        observePlayerInfoData(VMTPlayerInfo::getObservableState, this::onPlayerStateChanged);
    }

    protected void onPlayerStateChanged(ObservedValue<VMTPlayerState> oldState, ObservedValue<VMTPlayerState> newState) {
        if (newState == null) {
            return;
        }

        // 播放状态只在画中画模式下处理
        if (!mShareInfo.inPip()) {
            return;
        }

        // 进入其他状态开始之前需要把ErrorInfo置空
        this.mErrorInfo = null;
        switch (newState.getValue()) {
            case ERROR:
                handleErrorState(newState.getExtra(ErrorInfo.class));
                break;
            case VIDEO_PREPARED:
                // A prepared video re-evaluates whether the entry buttons may show.
                tryShowEntry();
                break;
            // 加载视频时直接隐藏提示
            case LOADING_VIDEO:
                onLoadVideo();
                break;
            case PERMISSION_TIME_OUT:
                // 针对时长播放提示处理
                showPipTips(R.string.pip_tips_try_watch_end);
                break;
        }
    }

    private void handleErrorState(ErrorInfo errorInfo) {
        this.mErrorInfo = errorInfo;
        // Hides the regular state tips before the compact error tip replaces them.
        postEvent(new RequestQMTHideStateTipsEvent());
        showPipTips(R.string.pip_tips_error);
    }

    private void showPluginVm() {
        // Created lazily on first entry into picture-in-picture and reused afterwards.
        if (mPipPluginViewModel == null) {
            mPipPluginViewModel = new QMTPipPluginViewModel(this);
        }
        mPipPluginViewModel.setVisibility(View.VISIBLE);
    }

    private void hidePluginVm() {
        if (mPipPluginViewModel != null) {
            mPipPluginViewModel.setVisibility(View.GONE);
        }
    }

    public void setPipBridge(IQMTPipBridge pipBridge) {
        this.mPipBridge = pipBridge;
    }

    public void setStreamRatio(float streamRatio) {
        this.mStreamRatio = streamRatio;
    }

    /**
     * 进入画中画模式
     */
    protected void enterPipMode() {
        // Runs the same checks as the entry buttons, then takes the same path as a tap on them.
        if (!canShowEntry()) {
            return;
        }
        onEntryClick();
    }

    /**
     * 尝试显示画中画入口
     */
    protected void tryShowEntry() {
        if (mEntryComponentViewModel == null) {
            // Both view models are created together, so the null check on the first one covers the
            // second.
            mEntryComponentViewModel = new PipEntryComponentViewModel(this, v -> onEntryClick());
            mPipMoreEntryComponentVm = new PipMoreEntryComponentVm(this, v -> onEntryClick());
        }
        // canShowEntry is evaluated once per view model, so its logging runs twice.
        mEntryComponentViewModel.setVisibility(canShowEntry() ? View.VISIBLE : View.GONE);
        mPipMoreEntryComponentVm.setVisibility(canShowEntry() ? View.VISIBLE : View.GONE);
    }

    protected void onPlayEvent() {
        if (getActivity() == null || !mShareInfo.inPip()) {
            return;
        }
        VMTPlayerLogger.i(TAG, "onPlayEvent, updatePictureInPictureActions");
        // While playing, the centre action becomes pause; playback also removes any tip shown over
        // the window.
        updatePictureInPictureActions(R.drawable.icon48_pip_pause_2x, CONTROL_TYPE_PAUSE, REQUEST_PAUSE);
        hideTips();
    }

    protected void onLoadVideo() {
        if (!mShareInfo.inPip()) {
            return;
        }
        hideTips();
    }

    protected void onPauseEvent() {
        if (getActivity() == null || !mShareInfo.inPip()) {
            return;
        }
        VMTPlayerLogger.i(TAG, "onPlayEvent, updatePictureInPictureActions");
        // While paused, the centre action becomes play; tips stay visible.
        updatePictureInPictureActions(R.drawable.icon48_pip_play_2x, CONTROL_TYPE_PLAY, REQUEST_PLAY);
    }

    protected void finish() {
        if (getActivity() == null || !mShareInfo.inPip()) {
            return;
        }
        // Unregistering before finishing the activity keeps the receiver from outliving its
        // activity.
        unregisterBroadcast();
        getActivity().finish();
    }

    protected void onPageStop() {
        unregisterBroadcast();
    }

    protected void onPipModeChange(boolean isInPipMode) {
        Activity activity = getActivity();
        if (activity == null) {
            VMTPlayerLogger.i(TAG, "getActivity null!");
            return;
        }
        VMTPlayerLogger.i(TAG, "onPipModeChange, inPip=" + isInPipMode);

        // 在onPipModeChanged时设置状态
        mShareInfo.pipField.set(isInPipMode);
        // 切换画中画态时刷新布局
        requestLayout();
        if (isInPipMode) {
            registerBroadcast();

            // The first action set matches the current playback so the centre button shows the
            // right icon at once.
            if (getVmtPlayerInfo().isPlaying()) {
                updatePictureInPictureActions(R.drawable.icon48_pip_pause_2x, CONTROL_TYPE_PAUSE, REQUEST_PAUSE);
            } else {
                updatePictureInPictureActions(R.drawable.icon48_pip_play_2x, CONTROL_TYPE_PLAY, REQUEST_PLAY);
            }

            showPluginVm();
            // The progress bar starts at 0 and advances through updateDuration.
            showProgressBar();
        } else {
            hidePluginVm();
            hideTips();
            hideProgressBar();

            VMTPlayerState currentPlayerState = getVmtPlayerInfo().getState();
            // An error stored during picture-in-picture is posted again so the normal view shows
            // it.
            if (currentPlayerState == VMTPlayerState.ERROR) {
                postEvent(new RequestQMTShowErrorEvent(mErrorInfo));
            }
            // Resets the status bar to black when returning to the normal view.
            StatusBarUtil.setStatusBarColor(getActivity(), Color.BLACK);
            unregisterBroadcast();
        }
    }

    /**
     * 更新画中画播放进度条
     */
    protected void updateDuration() {
        if (!mShareInfo.inPip()) {
            return;
        }
        if (mProgressBarComponentViewModel == null) {
            return;
        }
        final long currentMs = getPlayerInfo().getDisplayTime();
        final long totalMs = getPlayerInfo().getDuration();
        // Example: 30000 ms of 120000 ms gives 0.25; a total of 0 gives 0 and avoids dividing by
        // zero.
        final float process = totalMs == 0 ? 0 : (currentMs * 1.0f / totalMs);
        mProgressBarComponentViewModel.updateProcess(process);
    }

    /**
     * 设置画中画模式下控制条
     *
     * @param actions 控制条
     */
    protected void setPipActions(Activity activity, ArrayList<RemoteAction> actions) {
        // The builder keeps the aspect ratio set on entry, so the params given to the activity
        // carry both ratio and actions.
        mPipParamsBuilder.setActions(actions).build();
        activity.setPictureInPictureParams(mPipParamsBuilder.build());
    }

    /**
     * 显示画中画Tips信息
     *
     * @param textResId 文案通过string资源加载
     */
    public void showPipTips(int textResId) {
        // Tips exist only in picture-in-picture; outside it, calls do nothing.
        if (!mShareInfo.inPip()) {
            return;
        }
        if (mPipTipsComponentViewModel == null) {
            mPipTipsComponentViewModel = new PipTipsComponentViewModel(this);
        }
        mPipTipsComponentViewModel.setVisibility(View.VISIBLE);
        mPipTipsComponentViewModel.mTipsField.setValue(AndroidUtils.getStringSafe(textResId));

        //tips显示时，把pip action设置为空
        if (getActivity() != null) {
            try {
                getActivity().setPictureInPictureParams(mPipParamsBuilder.setActions(new ArrayList<>()).build());
            } catch (Exception e) {
                VMTPlayerLogger.e(TAG, e.toString());
            }
        }
    }

    /**
     * 获取 VMTPlayer 信息
     *
     * @return VMTPlayerInfo
     */
    VMTPlayerInfo getVmtPlayerInfo() {
        return getContext().getPlayerInfo();
    }

    /**
     * 获取上下文Activity
     *
     * @return Activity
     */
    Activity getActivity() {
        return getContext().getActivityContext();
    }

    private boolean canShowEntry() {
        // Checks run in order: feature switch, device support, activity, bridge veto, player info,
        // audio playback. The first failure returns false, so mPipBridge must already be set
        // through setPipBridge by the time the fourth check is reached.
        if (!FeatureUtils.isPipFeatureEnabled()) {
            return false;
        }
        if (!AppUtils.isPictureInPictureSupported()) {
            VMTPlayerLogger.i(TAG, "showEntry: not support pip feature!");
            return false;
        }
        if (getActivity() == null) {
            VMTPlayerLogger.i(TAG, "showEntry: activity is null!");
            return false;
        }
        if (mPipBridge.cannotShowEntry()) {
            VMTPlayerLogger.i(TAG, "showEntry: extra can not show!");
            return false;
        }
        VMTPlayerInfo vmtPlayerInfo = getVmtPlayerInfo();
        if (vmtPlayerInfo == null) {
            VMTPlayerLogger.i(TAG, "showEntry: vmtPlayerInfo is null!");
            return false;
        }
        // 在展示画中画入口时，加上判断，如果设备正在播放音频，则不展示画中画入口。
        if (QMTUtils.isAudioPlaying(getContext())) {
            VMTPlayerLogger.i(TAG, "showEntry: vmtPlayerInfo is null!");
            return false;
        }
        VMTPlayerState vmtPlayerState = vmtPlayerInfo.getState();
        // Player state is only logged and does not affect the result.
        VMTPlayerLogger.i(TAG, "showEntry: vmtPlayerState=" + vmtPlayerState);
        return true;
    }

    private void onEntryClick() {
        Activity activity = getActivity();
        if (activity == null) {
            VMTPlayerLogger.i(TAG, "getActivity null!");
            return;
        }
        VMTPlayerLogger.i(TAG, "getAspectRatio, streamRation=" + mStreamRatio);
        if (mStreamRatio <= 0) {
            VMTPlayerLogger.i(TAG, "getRational null!");
            showPipToast(false);
            return;
        }
        //画中画比例限制在 MIN_RATION 到 MAX_RATION 之间
        Rational rational = new Rational((int) (90 * Math.max(MIN_RATION, Math.min(mStreamRatio, MAX_RATION))), 90);
        try {
            mPipParamsBuilder.setAspectRatio(rational).build();
            VMTPlayerLogger.i(TAG, "pip_ration= " + rational.toString());
            // Player panels are hidden before the window shrinks.
            postEvent(new RequestSetPanelVisibilityEvent(false));
            // Returns false if the system declines; exceptions thrown while building or entering
            // go to the catch below, and both cases end in the failure toast.
            boolean isOk = getActivity().enterPictureInPictureMode(mPipParamsBuilder.build());
            if (isOk) {
                // Marked right away on success, ahead of the mode-change callback that sets it
                // again.
                mShareInfo.pipField.set(true);
            }
            showPipToast(isOk);
        } catch (Exception e) {
            VMTPlayerLogger.i(TAG, StackTraceUtils.getStackTraceString(e));
            showPipToast(false);
        }
    }

    private void showPipToast(boolean isOk) {
        // Only failure shows a toast; success is silent.
        if (!isOk) {
            Toast.makeText(getContext().getAppContext(), R.string.pip_not_available, Toast.LENGTH_SHORT).show();
        }
    }

    private void hideTips() {
        if (mPipTipsComponentViewModel == null) {
            return;
        }
        //先清空文案，再隐藏
        mPipTipsComponentViewModel.mTipsField.setValue(null);
        mPipTipsComponentViewModel.setVisibility(View.GONE);
    }

    /**
     * 请求重新布局
     */
    private void requestLayout() {
        // Assumes the activity is not null; onPipModeChange, its only caller, checks that first.
        Window window = getActivity().getWindow();
        if (window == null) {
            return;
        }
        final View decorView = window.getDecorView();
        // Posting defers the layout pass to the decor view's message queue, after the mode switch
        // has taken effect.
        decorView.post(() -> decorView.requestLayout());
    }

    private void registerBroadcast() {
        if (!mRegistered && getActivity() != null) {
            mRegistered = true;
            // The filter matches only ACTION_MEDIA_CONTROL, the action every PendingIntent built
            // below carries.
            getActivity().registerReceiver(mPlayerControllerBroadcastReceiver, new IntentFilter(ACTION_MEDIA_CONTROL));
        }
    }

    private void unregisterBroadcast() {
        if (mRegistered && getActivity() != null) {
            mRegistered = false;
            getActivity().unregisterReceiver(mPlayerControllerBroadcastReceiver);
        }
    }

    private void updatePictureInPictureActions(@DrawableRes final int iconId, int controlCode, int requestCode) {
        // Builds the action row left to right: optional rewind, the given play or pause control,
        // then optional forward. All use empty titles and descriptions.
        final Activity activity = getActivity();
        //activity为空时不处理
        if (activity != null) {
            final ArrayList<RemoteAction> actions = new ArrayList<>();
            // 快退按钮
            if (showSpeedForwardIcon()) {
                PendingIntent seekBackIntent = PendingIntent.getBroadcast(activity,
                        REQUEST_BACKWARD,
                        new Intent(ACTION_MEDIA_CONTROL).putExtra(EXTRA_CONTROL_TYPE, CONTROL_TYPE_BACKWARD),
                        QMTUtils.getFlagWithInMutable(PendingIntent.FLAG_CANCEL_CURRENT)
                );
                Icon seekBackIcon = Icon.createWithResource(activity, R.drawable.icon48_pip_rewind_2x);
                actions.add(new RemoteAction(seekBackIcon, "", "", seekBackIntent));
            }
            // requestCode pairs with controlCode (REQUEST_PLAY with CONTROL_TYPE_PLAY, and so on),
            // so play and pause get separate PendingIntents.
            PendingIntent intent = PendingIntent.getBroadcast(activity,
                    requestCode,
                    new Intent(ACTION_MEDIA_CONTROL).putExtra(EXTRA_CONTROL_TYPE, controlCode),
                    QMTUtils.getFlagWithInMutable(PendingIntent.FLAG_CANCEL_CURRENT)
            );
            Icon controlIcon = Icon.createWithResource(activity, iconId);
            actions.add(new RemoteAction(controlIcon, "", "", intent));
            if (showSpeedForwardIcon()) {
                PendingIntent seekForwardIntent = PendingIntent.getBroadcast(activity,
                        REQUEST_FORWARD,
                        new Intent(ACTION_MEDIA_CONTROL).putExtra(EXTRA_CONTROL_TYPE, CONTROL_TYPE_FORWARD),
                        QMTUtils.getFlagWithInMutable(PendingIntent.FLAG_CANCEL_CURRENT)
                );
                Icon seekForwardIcon = Icon.createWithResource(activity, R.drawable.icon48_pip_fastforward_2x);
                actions.add(new RemoteAction(seekForwardIcon, "", "", seekForwardIntent));
            }
            setPipActions(activity, actions);
        }
    }

    private boolean showSpeedForwardIcon() {
        // With no data source the seek buttons show by default.
        if (mDataSource == null) {
            return true;
        }
        return mDataSource.showSpeedForwardIcon();
    }

    private void showProgressBar() {
        if (mProgressBarComponentViewModel == null) {
            mProgressBarComponentViewModel = new PipProgressBarComponentViewModel(this);
        }
        // Resets the bar to 0 before showing it, so progress from an earlier session never
        // appears.
        mProgressBarComponentViewModel.updateProcess(0);
        mProgressBarComponentViewModel.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        if (mProgressBarComponentViewModel != null) {
            mProgressBarComponentViewModel.setVisibility(View.GONE);
            // Also reset on hide, so either path leaves the bar at 0.
            mProgressBarComponentViewModel.updateProcess(0);
        }
    }
}
