/*
 * Wires the video definition (quality) panel, its list and its toolbar button to the player event
 * bus. On player attach it fetches the player info, creates the button view model and registers a
 * back-click interceptor. On page attach it creates the panel and list view models and hands them
 * the listeners declared here. A click on the button posts RequestShowVideoDefinitionEvent, and
 * this class handles that event by opening the panel. Picking a definition or audio track, or
 * pressing back, closes the panel again. Whether the panel is open is read from
 * VideoDefinitionViewModel's visibility, so any show or hide must go through
 * setDefinitionPanelVisible or setDefinitionPanelGone.
 */
package com.tencent.qqlive.qmtplayer.plugin.videodefinition;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.mutexgroupplugin.impl.MutexView;
import com.tencent.qqlive.modules.vb.mutexgroupplugin.impl.OnVMTMutexGroupStateChangedEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTVideoInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.audiotrack.RequestAudioTrackChangeEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnNetVideoInfoEvent;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.IQMTPanelVisibilityPluginInfo;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.event.OnQMTPanelVisibilityChangedEvent;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.event.RequestSetPanelVisibilityEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptor;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptorCallback;
import com.tencent.qqlive.plugin.common.IQMTRotatePluginInfo;
import com.tencent.qqlive.plugin.common.IQMTScreenModePluginInfo;
import com.tencent.qqlive.plugin.common.event.activity.RequestBackClickEvent;
import com.tencent.qqlive.plugin.definition.QMTDefinitionBasePluginReceiver;
import com.tencent.qqlive.plugin.definition.event.OnQMTShowDefinitionToastEvent;
import com.tencent.qqlive.plugin.network.QMTNetworkState;
import com.tencent.qqlive.plugin.network.event.QMTOnNetworkChangedEvent;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.button.DefinitionButtonComponentViewModel;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.event.RequestShowVideoDefinitionEvent;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.helper.QMTFullViewEventHelper;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.normaldefinition.NormalDefinitionViewModel;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.normaldefinition.field.TopicRightAreaInfo;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.utils.AndroidUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 清晰度插件Receiver
 */
public class VideoDefinitionReceiver extends QMTDefinitionBasePluginReceiver<VideoDefinitionPlugin> {

    private static final String TAG = "VideoDefinitionReceiver";
    public static final String TOP_BUTTON_TAB_KEY = "android_top_vip_definition_button_tab_key";
    private NormalDefinitionViewModel mNormalDefinitionComponentViewModel;
    /**
     * Set in onAttachedToPlayer and cleared in onDetachedFromPlayer; the listeners below read
     * current definition and audio track from it and fall back to null or a cached value while it
     * is null.
     */
    private VMTPlayerInfo mPlayerInfo;
    /**
     * Built lazily on the first touch because it needs the app context from mPlayerContext.
     */
    private QMTFullViewEventHelper mFullViewEventHelper;
    /**
     * Its visibility is what isDefinitionPanelVisible reports, so the back interceptor depends on
     * it.
     */
    private VideoDefinitionViewModel mVideoDetailDefinitionComponentViewModel;

    // 清晰度按钮相关逻辑 begin
    private DefinitionButtonComponentViewModel mDefinitionButtonComponentViewModel;
    // 清晰度按钮相关逻辑 end


    private final IVMTIntentInterceptor<RequestBackClickEvent> mBackClickInterceptor = new IVMTIntentInterceptor<RequestBackClickEvent>() {
        @Override
        public void process(@NonNull RequestBackClickEvent event, @NonNull IVMTIntentInterceptorCallback interceptorCallback) {
            // When the panel is open, a back press only closes it and onInterrupt ends the
            // interceptor chain for that click; otherwise onContinue passes the click on
            // unchanged.
            if (isDefinitionPanelVisible()) {
                setDefinitionPanelGone();
                interceptorCallback.onInterrupt(new Throwable("set Definition panel gone"));
            } else {
                interceptorCallback.onContinue();
            }
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    private final View.OnTouchListener mVideoDetailDefinitionTouchListener = (v, event) -> {
        // VideoDefinitionView attaches this to its root and list group. It returns true, so every
        // touch is consumed, and the helper decides when to run the callback that posts
        // RequestSetPanelVisibilityEvent(true).
        if (mFullViewEventHelper == null) {
            mFullViewEventHelper = new QMTFullViewEventHelper(mPlayerContext.getAppContext());
        }
        mFullViewEventHelper.onTouchEvent(event, () ->
                mAttachedPlugin.postEvent(new RequestSetPanelVisibilityEvent(true)));
        return true;
    };
    @SuppressLint("ClickableViewAccessibility")

    private final View.OnClickListener mGuideCloseClickListener = v -> {
        if (mAttachedPlugin != null) {
            mAttachedPlugin.postEvent(new RequestSetPanelVisibilityEvent(true));
        }
    };

    /**
     * Supplies NormalDefinitionViewModel with the list and current selection it draws.
     */
    private final IOnPlayStateListener mOnPlayStateListener = new IOnPlayStateListener() {
        // Kept so getCurDefinition still returns the last known definition when player info is
        // gone or reports null.
        private VMTDefinition mLastDefinition;

        @Override
        public List<VMTDefinition> getDefinitionList() {
            if (mAttachedPlugin != null) {
                VMTVideoInfo videoInfo = mAttachedPlugin.getVideoInfo();
                if (videoInfo != null) {
                    return videoInfo.definitions;
                }
            }
            return null;
        }

        @Override
        public List<TVKNetVideoInfo.AudioTrackInfo> getAudioDefinitionList() {
            return AudioDefinitionHelper.parseAudioDefFromPlayerInfo(mPlayerInfo);
        }

        @Override
        public VMTDefinition getCurDefinition() {
            if (mPlayerInfo != null) {
                // The value is read at call time, so each refresh sees the player's current
                // definition.
                VMTDefinition definition = mPlayerInfo.getDefinition().get();
                if (definition != null) {
                    mLastDefinition = definition;
                }
            }
            return mLastDefinition;
        }

        @Override
        public TVKNetVideoInfo.AudioTrackInfo getCurAudioDefinition() {
            if (mPlayerInfo != null) {
                return mPlayerInfo.getAudioTrackInfo();
            }
            return null;
        }

        @Override
        public boolean isAdaptiveDefMode() {
            // Adaptive mode is never reported from this receiver, and no topic area info is
            // supplied.
            return false;
        }

        @Override
        public TopicRightAreaInfo getTopicRightAreaInfo() {
            return null;
        }
    };

    private final IOnSelectedListener mOnSelectedListener = new IOnSelectedListener() {
        @Override
        public void onDefinitionSelected(VMTDefinition selectedDefinition) {
            // The plugin decides whether a switch is really needed; the panel is closed in either
            // case.
            mAttachedPlugin.switchDefinitionIfNeeded(selectedDefinition);
            setDefinitionPanelGone();
        }

        @Override
        public void onAudioSelected(TVKNetVideoInfo.AudioTrackInfo selectedAudioDefinition) {
            // The panel is hidden first; the audio track request is posted only once the plugin
            // reports it is initialised.
            setDefinitionPanelGone();
            if (mAttachedPlugin != null && mAttachedPlugin.isInited())
                mAttachedPlugin.postEvent(new RequestAudioTrackChangeEvent(selectedAudioDefinition));
        }

        @Override
        public void onNewGuideButtonClick(int buttonClickType) {
            // Only click type 6 closes the panel; every other type is ignored here.
            if (buttonClickType == 6) {
                setDefinitionPanelGone();
            }
        }

    };

    @Override
    protected void onAttachedToPlayer() {
        super.onAttachedToPlayer();
        // Fetched before any listener can ask for the definition, so the list has data once it
        // shows.
        mPlayerInfo = mPlayerContext.getPluginInfo(VMTPlayerInfo.class);

        // 清晰度按钮相关逻辑 begin
        if (mDefinitionButtonComponentViewModel == null) {
            // Created once per player attach. Its click posts RequestShowVideoDefinitionEvent,
            // which onShowVideoDefinitionEvent below turns into an open panel.
            mDefinitionButtonComponentViewModel = new DefinitionButtonComponentViewModel(mAttachedPlugin, v ->
                    mAttachedPlugin.postEvent(new RequestShowVideoDefinitionEvent()));
        }
        // 清晰度按钮相关逻辑 end
        mPlayerContext.addInterceptor(mAttachedPlugin, mBackClickInterceptor);
    }

    @Override
    protected void onDetachedFromPlayer() {
        // Removed before super detaches, the reverse of attach, where the interceptor is added
        // after super.
        mPlayerContext.removeInterceptor(mBackClickInterceptor);
        super.onDetachedFromPlayer();
        // 清晰度按钮相关逻辑 begin
        mDefinitionButtonComponentViewModel = null;
        // 清晰度按钮相关逻辑 end
        mPlayerInfo = null;
    }

    @Override
    protected void onAttachedToPage() {
        super.onAttachedToPage();

        // Existing view models are reused across page attaches, but their listeners are set again
        // every time.
        if (mVideoDetailDefinitionComponentViewModel == null) {
            mVideoDetailDefinitionComponentViewModel = new VideoDefinitionViewModel(mAttachedPlugin);
        }
        mVideoDetailDefinitionComponentViewModel.setTouchListener(mVideoDetailDefinitionTouchListener);

        if (mNormalDefinitionComponentViewModel == null) {
            mNormalDefinitionComponentViewModel = new NormalDefinitionViewModel(mAttachedPlugin);
        }

        mNormalDefinitionComponentViewModel.setPlayStateListener(mOnPlayStateListener);
        mNormalDefinitionComponentViewModel.setSelectStateListener(mOnSelectedListener);
    }

    @Override
    protected void onDetachedFromPage() {
        // Both view models are unregistered and dropped, so the next onAttachedToPage builds fresh
        // ones.
        mNormalDefinitionComponentViewModel.unregisterViewModel();
        mVideoDetailDefinitionComponentViewModel.unregisterViewModel();
        mNormalDefinitionComponentViewModel = null;
        mVideoDetailDefinitionComponentViewModel = null;
    }

    private void handleOnMutexGroupStateChangedEvent(OnVMTMutexGroupStateChangedEvent event) {
        // Toast spacing is chosen from the bottom bar mutex group. With no "VideoDetailBottomBar"
        // entry it is 0. When the shown view is the bottom bar, definition or speed view model it
        // is 8. Any other view leaves it null, and no refresh happens.
        Integer toastSpace = null;
        MutexView mutexView = event.mutexGroupState.get("VideoDetailBottomBar");
        if (mutexView == null) {
            toastSpace = 0;
        } else {
            String mutexIdentify = mutexView.getDefaultViewIdentify();
            // 遮挡提示区域
            if (!AndroidUtils.isStringEmpty(mutexIdentify)
                    && ("QMTBottomBarPluginViewModel".equals(mutexIdentify)
                    || "VideoDefinitionViewModel".equals(mutexIdentify)
                    || "VideoSpeedViewModel".equals(mutexIdentify))) {
                toastSpace = 8;
            }
        }
        // The tips are redrawn only while a toast is actually showing.
        if (toastSpace != null && mAttachedPlugin.isShowingToast()) {
            mAttachedPlugin.refreshDefinitionTips(toastSpace);
        }
    }

    /**
     * 显示清晰度面板
     */
    private void setDefinitionPanelVisible() {
        // Computed once and passed to both view models so the list and the panel layout agree on
        // orientation.
        final boolean isVertical = isVerticalStream();
        if (mNormalDefinitionComponentViewModel != null) {
            mNormalDefinitionComponentViewModel.setVisibility(View.VISIBLE);
            mNormalDefinitionComponentViewModel.refresh(isVertical);
        }
        if (mVideoDetailDefinitionComponentViewModel != null) {
            mVideoDetailDefinitionComponentViewModel.setIsVerticalStream(isVertical);
            mVideoDetailDefinitionComponentViewModel.setVisibility(View.VISIBLE);
        }

        if (mAttachedPlugin != null) {
            // Opening the panel also posts a panel-visibility request of false. Only the touch and
            // guide-close listeners post true.
            mAttachedPlugin.postEvent(new RequestSetPanelVisibilityEvent(false));
        }

    }

    private void setDefinitionPanelGone() {
        if (mAttachedPlugin != null) {
            // Closing posts the same false request as opening; the panel visibility is not
            // restored here.
            mAttachedPlugin.postEvent(new RequestSetPanelVisibilityEvent(false));
        }
        // 设置清晰度面板visibility
        if (mVideoDetailDefinitionComponentViewModel != null) {
            // Only the panel view model is hidden; the list is installed inside the panel's view,
            // so it disappears with it.
            mVideoDetailDefinitionComponentViewModel.setVisibility(View.GONE);
        }
    }

    private boolean isDefinitionPanelVisible() {
        return (mVideoDetailDefinitionComponentViewModel != null
                && mVideoDetailDefinitionComponentViewModel.getVisibility() == View.VISIBLE);
    }

    private boolean isVerticalStream() {
        if (mPlayerContext == null) {
            return false;
        }
        IQMTScreenModePluginInfo mIQMTScreenModePluginInfo = mPlayerContext.getPluginInfo(IQMTScreenModePluginInfo.class);
        IQMTRotatePluginInfo mIQMTRotatePluginInfo = mPlayerContext.getPluginInfo(IQMTRotatePluginInfo.class);
        if (mIQMTScreenModePluginInfo != null && mIQMTRotatePluginInfo != null) {
            // Vertical means not small screen and portrait. For example, full screen in portrait
            // gives true, and small screen in portrait gives false. If either plugin info is
            // missing, the result is false.
            return !mIQMTScreenModePluginInfo.isSmallScreen() && mIQMTRotatePluginInfo.isPortraitScreen();
        }
        return false;
    }

    // 清晰度按钮相关逻辑 begin

    protected void updatePlayDefinition() {
        // The button exists only between player attach and detach, so calls outside that window do
        // nothing.
        if (mDefinitionButtonComponentViewModel == null) {
            return;
        }
        mDefinitionButtonComponentViewModel.setVisibility(View.VISIBLE);

        if (mPlayerInfo != null) {
            // The text may be updated with a null definition if the player has none yet.
            mDefinitionButtonComponentViewModel.updateDefinitionText(mPlayerInfo.getDefinition().get());
        }
    }

    // 清晰度按钮相关逻辑 end

    @Subscribe
    public void onShowVideoDefinitionEvent(RequestShowVideoDefinitionEvent event) {
        setDefinitionPanelVisible();
    }

    @Subscribe
    public void onQMTPanelVisibilityChangedEvent(OnQMTPanelVisibilityChangedEvent event) {
        // The button is refreshed whenever the panel becomes visible and whenever net video info
        // arrives.
        if (event.isVisible()) {
            updatePlayDefinition();
        }
    }

    @Subscribe
    public void onMutexGroupStateChangedEvent(OnVMTMutexGroupStateChangedEvent event) {
        handleOnMutexGroupStateChangedEvent(event);
    }

    @Subscribe
    public void onQMTShowDefinitionToastEvent(OnQMTShowDefinitionToastEvent event) {
        IQMTPanelVisibilityPluginInfo mIQMTPanelVisibilityPluginInfo = mPlayerContext.getPluginInfo(IQMTPanelVisibilityPluginInfo.class);
        // Any open panel is closed before the definition toast appears.
        if (mIQMTPanelVisibilityPluginInfo != null && mIQMTPanelVisibilityPluginInfo.isVisible()) {
            // 弹出toast前关闭面板
            mAttachedPlugin.postEvent(new RequestSetPanelVisibilityEvent(false));
        }
    }

    @Subscribe
    public void onNetVideoInfoEvent(OnNetVideoInfoEvent event) {
        updatePlayDefinition();
    }

    @Subscribe
    public void onPanelVisible(OnQMTPanelVisibilityChangedEvent event) {
        // The same visibility event also reaches onQMTPanelVisibilityChangedEvent; this handler
        // shows the top definition button.
        if (event.isVisible()) {
            IQMTScreenModePluginInfo screenInfo = mPlayerContext.getPluginInfo(IQMTScreenModePluginInfo.class);
            if (screenInfo != null) {
                screenInfo.isVerticalStream();
            }
            mAttachedPlugin.showTopDefinitionButtonView();
        }
    }

    @Subscribe
    public void onNoNetworkChangeEvent(QMTOnNetworkChangedEvent event) {
        // Only NO_NETWORK sets the flag; any other state clears it.
        boolean noNetwork = event.getNetworkState() == QMTNetworkState.NO_NETWORK;
        mAttachedPlugin.setNoNetwork(noNetwork);
    }
}
