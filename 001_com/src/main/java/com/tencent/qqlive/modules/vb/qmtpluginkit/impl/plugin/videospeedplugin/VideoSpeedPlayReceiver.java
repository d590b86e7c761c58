/*
 * Drives a player's speed-play UI: a speed button, a speed choice panel, and one normal speed view
 * model per container class. Clicking the button posts RequestShowVideoSpeedEvent, which this
 * receiver handles itself to show the panel. Choosing a speed posts the change, hides the control
 * panel and the speed panel, and refreshes the button. Button and container models live from
 * player attach to detach, and the panel model from page attach to detach.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.videospeedplugin;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.videospeedplugin.button.SpeedButtonComponentViewModel;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.videospeedplugin.event.RequestShowVideoSpeedEvent;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.videospeedplugin.normalspeed.NormalSpeedPlayViewModel;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.event.OnQMTPanelVisibilityChangedEvent;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.event.RequestSetPanelVisibilityEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptor;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptorCallback;
import com.tencent.qqlive.plugin.common.IQMTRotatePluginInfo;
import com.tencent.qqlive.plugin.common.IQMTScreenModePluginInfo;
import com.tencent.qqlive.plugin.common.QMTFullViewEventHelper;
import com.tencent.qqlive.plugin.common.event.activity.RequestBackClickEvent;
import com.tencent.qqlive.plugin.playrate.ISpeedPlayDis;
import com.tencent.qqlive.plugin.playrate.QMTSpeedPlayBaseReceiver;
import com.tencent.qqlive.plugin.playrate.event.RequestSpeedPlayChangeEvent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import app.util.AppContext;

public class VideoSpeedPlayReceiver extends QMTSpeedPlayBaseReceiver implements ISpeedPlayDis {

    private VMTPlayerInfo mPlayerInfo;
    private SpeedButtonComponentViewModel mSpeedButtonComponentViewModel;
    private VideoSpeedViewModel mVideoDetailSpeedViewModel;
    /**
     * Keyed by container class, so repeated passes over the container list reuse the same model
     * instead of creating another one.
     */
    private final Map<Class<?>, NormalSpeedPlayViewModel> mNormalSpeedPlayViewModels = new HashMap<>();
    private QMTFullViewEventHelper mFullViewEventHelper;

    private final IVMTIntentInterceptor<RequestBackClickEvent> mBackClickInterceptor = new IVMTIntentInterceptor<RequestBackClickEvent>() {
        @Override
        public void process(@NonNull RequestBackClickEvent event,
                            @NonNull IVMTIntentInterceptorCallback callback) {
            // While the speed panel is showing, back only closes it and interrupts the chain so
            // the press goes no further; otherwise the press passes on.
            if (isSpeedPanelVisible()) {
                setSpeedPanelGone();
                callback.onInterrupt(new Throwable("set speed panel gone"));
            } else {
                callback.onContinue();
            }
        }
    };

    private void setSpeedPanelVisible() {
        if (mVideoDetailSpeedViewModel != null) {
            // The vertical flag is recomputed on every show, because screen mode and rotation may
            // differ from the previous show.
            mVideoDetailSpeedViewModel.setIsVerticalStream(isVerticalStream());
            mVideoDetailSpeedViewModel.setVisibility(View.VISIBLE);
        }
    }

    private boolean isVerticalStream() {
        if (mPlayerContext == null) {
            return false;
        }
        IQMTScreenModePluginInfo screenModePluginInfo = mPlayerContext.getPluginInfo(IQMTScreenModePluginInfo.class);
        IQMTRotatePluginInfo rotatePluginInfo = mPlayerContext.getPluginInfo(IQMTRotatePluginInfo.class);
        if (screenModePluginInfo == null || rotatePluginInfo == null) {
            return false;
        } else {
            // Vertical means not small screen and portrait; a missing context or either missing
            // plugin info counts as not vertical.
            return !screenModePluginInfo.isSmallScreen() && rotatePluginInfo.isPortraitScreen();
        }
    }

    private void setSpeedPanelGone() {
        if (mVideoDetailSpeedViewModel != null) {
            mVideoDetailSpeedViewModel.setVisibility(View.GONE);
            // Hiding also unregisters the panel view model, in both the back-press path and the
            // speed-choice path.
            mVideoDetailSpeedViewModel.unregisterViewModel();
        }
    }

    private boolean isSpeedPanelVisible() {
        return mVideoDetailSpeedViewModel != null && mVideoDetailSpeedViewModel.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onAttachedToPlayer() {
        super.onAttachedToPlayer();
        // Hands this receiver to the attached plugin as its ISpeedPlayDis.
        mAttachedPlugin.setSpeedDis(this);
        mPlayerInfo = mPlayerContext.getPluginInfo(VMTPlayerInfo.class);
        if (mSpeedButtonComponentViewModel == null) {
            // Built once per player attachment; onDetachedFromPlayer nulls it, so the next attach
            // creates a new one.
            mSpeedButtonComponentViewModel =
                    new SpeedButtonComponentViewModel(mAttachedPlugin, view ->
                            mAttachedPlugin.postEvent(new RequestShowVideoSpeedEvent()));
        }
        // 复用
        for (Class clazz : getSpeedContainerClassList()) {
            NormalSpeedPlayViewModel normalSpeedPlayViewModel = mNormalSpeedPlayViewModels.get(clazz);
            if (normalSpeedPlayViewModel == null) {
                normalSpeedPlayViewModel = new NormalSpeedPlayViewModel(mAttachedPlugin);
                mNormalSpeedPlayViewModels.put(clazz, normalSpeedPlayViewModel);
            }
            normalSpeedPlayViewModel.setVideoDetailSpeedPlayDis(this);
            normalSpeedPlayViewModel.setContainerClass(clazz);
            normalSpeedPlayViewModel.setVisibility(View.VISIBLE);
        }
        // The back interceptor is added last on attach and removed first on detach, before the
        // base class detaches.
        mPlayerContext.addInterceptor(mAttachedPlugin, mBackClickInterceptor);
    }

    @Override
    protected void onDetachedFromPlayer() {
        mPlayerContext.removeInterceptor(mBackClickInterceptor);
        super.onDetachedFromPlayer();
        mSpeedButtonComponentViewModel = null;
        mPlayerInfo = null;
        // Clearing the map means the next attach creates fresh container models.
        mNormalSpeedPlayViewModels.clear();
    }

    @Override
    protected void onAttachedToPage() {
        super.onAttachedToPage();
        mAttachedPlugin.refreshSpeedPlay();
        // onDetachedFromPage nulls the panel model, so each page attachment normally builds a new
        // one before setting its touch listener.
        if (mVideoDetailSpeedViewModel == null) {
            mVideoDetailSpeedViewModel = new VideoSpeedViewModel(mAttachedPlugin);
        }
        mVideoDetailSpeedViewModel.setTouchListener(mVideoDetailSpeedTouchListener);
    }

    @Override
    protected void onDetachedFromPage() {
        // Without a panel model, show, hide and visibility checks do nothing, and the back
        // interceptor always continues.
        mVideoDetailSpeedViewModel = null;
        super.onDetachedFromPage();
    }

    protected void updatePlaySpeed() {
        // Before player attach or after detach there is no button model, so nothing is updated.
        if (mSpeedButtonComponentViewModel == null) {
            return;
        }
        mSpeedButtonComponentViewModel.setVisibility(View.VISIBLE);
        // 更新速率更改
        if (mPlayerInfo != null) {
            mSpeedButtonComponentViewModel.updateSpeed(mPlayerInfo.getPlaySpeedRatio());
        }
    }

    @Subscribe
    public void onQMTPanelVisibilityChangedEvent(OnQMTPanelVisibilityChangedEvent event) {
        // Only a panel becoming visible refreshes the button; hiding is ignored here.
        if (event.isVisible()) {
            // panel 展示
            updatePlaySpeed();
        }
    }

    @Subscribe
    public void onShowVideoSpeedEvent(RequestShowVideoSpeedEvent event) {
        // 显示速率按钮对应的VM
        setSpeedPanelVisible();
    }

    @SuppressLint("ClickableViewAccessibility")
    private final View.OnTouchListener mVideoDetailSpeedTouchListener = (view, event) -> {
        // The helper is created on the first touch from the player's app context and then reused.
        if (mFullViewEventHelper == null) {
            mFullViewEventHelper = new QMTFullViewEventHelper(mPlayerContext.getAppContext());
        }
        // Touches on the speed panel go to the helper, whose callback asks for the control panel
        // to be shown; returning true consumes every touch.
        mFullViewEventHelper.onTouchEvent(event, () -> {
            mAttachedPlugin.postEvent(new RequestSetPanelVisibilityEvent(true));
        });
        return true;
    };

    @Override
    public float getPlaySpeedRatio() {
        // Falls back to normal speed 1.0 when no player info is attached.
        float speedRatio = 1.0f;
        if (mPlayerInfo != null) {
            speedRatio = mPlayerInfo.getPlaySpeedRatio();
        }
        return speedRatio;
    }

    @Override
    public float getMaxTVSpeed() {
        // Fixed values: no TV maximum speed here, and casting is always reported as off.
        return 0f;
    }

    @Override
    public boolean isDlnaCasting() {
        return false;
    }

    @Override
    public void onSpeedPlayChoiceChange(float speed) {
        // The chosen speed is inserted with String.valueOf, so 1.5 appears as "1.5" in the
        // localized message.
        Toast.makeText(mAttachedPlugin.getContext().getAppContext(),
                String.format(AppContext.getApplication().getString(R.string.speed_changed_to_xx), String.valueOf(speed)), Toast.LENGTH_SHORT).show();
        mAttachedPlugin.postEvent(new RequestSpeedPlayChangeEvent(speed));
        mAttachedPlugin.postEvent(new RequestSetPanelVisibilityEvent(false));
        updatePlaySpeed();
        setSpeedPanelGone();
    }

    @Override
    public void setVMSpeed(float speed) {
    }

    @Nullable
    public List<Class<?>> getSpeedContainerClassList() {
        // Returns a single container class by default; a subclass can override it to add
        // containers, which are iterated on player attach.
        return Arrays.asList(new Class<?>[]{VideoSpeedView.class});
    }
}
