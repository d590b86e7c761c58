/*
 * Drives definition switching and the top toasts shown around a seamless switch. A selection goes
 * through switchDefinitionIfNeeded, which posts RequestChangeDefinitionEvent only when the value
 * differs from the playing one. The receiver's interceptor then calls onRequestSwitchDefinition to
 * record the current and wanted definitions. Later receiver callbacks show a switching toast,
 * replace it with a done toast on success, or hide it on failure. Both toasts take a cached
 * visibility and clear their own field when they become GONE.
 */
package com.tencent.qqlive.plugin.definition;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTVideoInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.definition.RequestChangeDefinitionEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.utils.VMTVideoInfoUtils;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.plugin.definition.event.OnQMTShowDefinitionToastEvent;
import com.tencent.qqlive.plugin.tipsmanager.event.RequestQMTHideToastsEvent;
import com.tencent.qqlive.plugin.tipsmanager.event.RequestQMTShowToastEvent;
import com.tencent.qqlive.plugin.tipsmanager.toasttip.IQMTToastTip;
import com.tencent.qqlive.plugin.tipsmanager.toasttip.QMTPlayerTopToast;
import com.tencent.qqlive.utils.AndroidUtils;

public class QMTDefinitionPlugin extends VMTBasePlugin<IVMTPluginDataSource, VMTBasePluginInfo, VMTBasePluginViewConfig> {

    private static final String TAG = "QMTDefinitionPlugin";

    // 无缝切换清晰度开始
    public static final String VIDEO_SEAMLESS_SWITCH_DEFN_START = "video_seamless_switch_defn_start";
    // 无缝切换清晰度过程耗时
    public static final String VIDEO_SEAMLESS_SWITCH_DEFN_TIME_CONSUMING = "video_seamless_switch_defn_time_consuming";
    // 无缝切换清晰度超时
    public static final String VIDEO_SEAMLESS_SWITCH_DEFN_OVERTIME = "video_seamless_switch_defn_overtime";
    // 无缝切换清晰度失败
    public static final String VIDEO_SEAMLESS_SWITCH_DEFN_FAIL = "video_seamless_switch_defn_fail";

    private static final int DEFAULT_WEAK_PAUSE_NETWORK_CANCEL_TOAST_INTERVAL = 5 * 1000;

    /**
     * Wall-clock start of the latest seamless switch in milliseconds, taken from
     * System.currentTimeMillis.
     */
    private long mSeamlessSwitchDefnStartTime = 0;

    private VMTDefinition mCurrentDefinition;

    /**
     * Set only by onRequestSwitchDefinition. While it is null, seamless-switch triggers are
     * ignored and toast texts fall back to the default strings.
     */
    private VMTDefinition mWantedDefinition;

    /**
     * Package-private. It is assigned through setController by the receiver when it attaches.
     */
    IDefinitionPluginController mController;

    private QMTPlayerTopToast mDefinitionChangingTip;
    private QMTPlayerTopToast mDefinitionChangedTip;
    /**
     * Holds the last value from refreshDefinitionTips. Each new toast is created with it, so new
     * toasts match the visibility already set on earlier ones.
     */
    private int mTipsVisibilityCached = View.VISIBLE;

    private boolean mIsUserClickAction = false;

    // =========================================插件对外接口==============================================
    public QMTDefinitionPlugin() {
        super();
    }

    @Override
    @Nullable
    public VMTBasePluginInfo getSharedInfo() {
        return null;
    }

    @NonNull
    @Override
    protected VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.LOW;
    }

    // ==========================================内部业务接口===========================================
    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
        return QMTDefinitionPluginReceiver.class;
    }

    public void setController(IDefinitionPluginController controller) {
        mController = controller;
    }

    public void onSelectedDefinition(VMTDefinition definition) {
        if (definition == null) {
            return;
        }
        switchDefinitionIfNeeded(definition);
    }

    public void switchDefinitionIfNeeded(VMTDefinition definition) {
        // Does nothing before init, and also when the player reports no current definition. For
        // example, with a current value of 2, a request for 3 switches, while a request for 2
        // returns without posting.
        if (!isInited()) {
            return;
        }

        VMTDefinition curDefn = getPlayerInfo().getDefinition().get();
        if (curDefn != null && definition.value() != curDefn.value()) {
            switchDefinition(definition);
        }
    }

    public void onRequestSwitchDefinition(VMTDefinition wantedDefinition) {
        // Snapshot of the playing definition, taken when the request passes through the receiver's
        // interceptor.
        mCurrentDefinition = mPlayerContext.getPlayerInfo().getDefinition().get();
        mWantedDefinition = wantedDefinition;
    }

    public void onSwitchingDefinitionSeamlessly(boolean isSeamless) {
        // Ignores the trigger unless onRequestSwitchDefinition has recorded a wanted definition
        // first.
        if (mWantedDefinition == null) {
            return;
        }
        if (isSeamless) {
            mSeamlessSwitchDefnStartTime = System.currentTimeMillis();
            // 开始执行无缝切换清晰度,此时展示 PlayerTopToast
            showSeamlessSwitchDefToast();
        }
    }

    public void onSeamlessSwitchDefinitionSuccess() {
        VMTPlayerLogger.i(TAG, "Switch Definition Success", mPlayerContext);
        // The done toast appears only if the switching toast field is still set. If that toast
        // already went GONE, for example after its 15 s timeout, nothing is shown.
        cancelSeamlessSwitchDefToastByDone();
    }

    public void onSeamlessSwitchDefinitionFail() {
        VMTPlayerLogger.i(TAG, "Switch Definition Fail", mPlayerContext);
        if (mDefinitionChangingTip != null) {
            // Hiding is requested by event. The field itself is cleared later by the toast's GONE
            // listener, not here.
            postEvent(new RequestQMTHideToastsEvent(new IQMTToastTip[]{mDefinitionChangingTip}));
        }
    }

    public void refreshDefinitionTips(int tipVisibility) {
        // Cached before anything else, so toasts created afterwards start with this visibility
        // even when no toast exists now.
        mTipsVisibilityCached = tipVisibility;
        if (mDefinitionChangingTip != null) {
            mDefinitionChangingTip.refreshView(tipVisibility);
        }
        if (mDefinitionChangedTip != null) {
            mDefinitionChangedTip.refreshView(tipVisibility);
        }
    }

    public boolean isShowingToast() {
        // Stays true until each toast's listener sees GONE and clears its field.
        return mDefinitionChangingTip != null || mDefinitionChangedTip != null;
    }


    // ========================================内部工具函数============================================
    private void switchDefinition(VMTDefinition definition) {
        if (definition == null) {
            return;
        }
        VMTVideoInfo videoInfo = getPlayerInfo().getCurrentVideoInfo();
        // Returns without posting when the utility reports no switch. Otherwise the event carries
        // videoInfo.definition, not the argument that was passed in.
        if (!VMTVideoInfoUtils.switchDefinition(videoInfo, definition)) {
            return;
        }

        // 发送 RequestChangeDefinitionEvent 事件
        postEvent(new RequestChangeDefinitionEvent(videoInfo.definition));
    }

    private void showSeamlessSwitchDefToast() {
        String text;
        // Formats the resource with the name from getsName() when it is non-empty, otherwise uses
        // the default text. Html.fromHtml then turns markup in that text into styled text.
        if (mWantedDefinition != null && !TextUtils.isEmpty(mWantedDefinition.getsName())) {
            text = String.format(AndroidUtils.getStringSafe(R.string.qmt_seamless_switching_defn), getTipsString());
        } else {
            text = AndroidUtils.getStringSafe(R.string.qmt_seamless_switching_defn_default);
        }

        // Lasts 15 s and uses mutex group 3, the same group as the done toast. The listener clears
        // the field only when it still refers to this toast, so a newer toast stored in the field
        // is kept.
        mDefinitionChangingTip = new QMTPlayerTopToast(Html.fromHtml(text))
                .setDuration(15 * 1000)
                .setMutexGroup(3)
                .setVisibilityChangedListener((toast, visibility) -> {
                    if (visibility == View.GONE && mDefinitionChangingTip == toast) {
                        mDefinitionChangingTip = null;
                    }
                });

        // Visibility is applied before the show event is posted, so the toast never appears with a
        // stale state.
        mDefinitionChangingTip.refreshView(mTipsVisibilityCached);
        postEvent(new RequestQMTShowToastEvent(mDefinitionChangingTip));
        postEvent(new OnQMTShowDefinitionToastEvent());
    }

    private String getTipsString() {
        // Has no null check. Both callers check that mWantedDefinition and its name are present
        // before calling.
        return mWantedDefinition.getsName();
    }

    private void cancelSeamlessSwitchDefToastByDone() {
        if (mDefinitionChangingTip != null) {
            String text;
            if (mWantedDefinition != null && !TextUtils.isEmpty(mWantedDefinition.getsName())) {
                text = String.format(AndroidUtils.getStringSafe(R.string.qmt_seamless_switch_defn_done), getTipsString());
            } else {
                text = AndroidUtils.getStringSafe(R.string.qmt_seamless_switch_defn_done_default);
            }

            // A 1 s done toast in the same mutex group 3 as the switching toast. Like that toast,
            // it clears its field only when the field still refers to it.
            mDefinitionChangedTip = new QMTPlayerTopToast(Html.fromHtml(text))
                    .setDuration(1 * 1000)
                    .setMutexGroup(3)
                    .setVisibilityChangedListener((toast, visibility) -> {
                        if (visibility == View.GONE && mDefinitionChangedTip == toast) {
                            mDefinitionChangedTip = null;
                        }
                    });

            // Uses the same order as the switching toast: cached visibility first, then the show
            // request, then the notification event.
            mDefinitionChangedTip.refreshView(mTipsVisibilityCached);
            postEvent(new RequestQMTShowToastEvent(mDefinitionChangedTip));
            postEvent(new OnQMTShowDefinitionToastEvent());
        }
    }
}
