/*
 * Connects player events to QMTScreenModePlugin and supplies it with orientation through
 * IScreenModeBridge. Subscribed orientation-change, full-screen, small-screen, force-full-screen,
 * net-video-info and mode-changed events are each turned into a plugin call, with orientations
 * read from the rotate plugin's shared info. On attach it registers a back-click interceptor and
 * sets itself as the plugin's bridge; on detach it undoes both. A back press while in full screen
 * is consumed and becomes a switch to small screen; otherwise it passes on.
 */
package com.tencent.qqlive.plugin.screenmanager;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPlayEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnNetVideoInfoEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.extra.intent.RequestStretchModeEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptor;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptorCallback;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.plugin.common.IQMTRotatePluginInfo;
import com.tencent.qqlive.plugin.common.ScreenOrientation;
import com.tencent.qqlive.plugin.common.event.activity.RequestBackClickEvent;
import com.tencent.qqlive.plugin.screenmanager.event.OnQMTScreenModeChangedEvent;
import com.tencent.qqlive.plugin.screenmanager.event.RequestForceFullScreenEvent;
import com.tencent.qqlive.plugin.screenmanager.event.RequestFullScreenEvent;
import com.tencent.qqlive.plugin.screenmanager.event.RequestSmallScreenEvent;
import com.tencent.qqlive.plugin.screenrotate.event.OnQMTOrientationChangeEvent;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

import org.greenrobot.eventbus.Subscribe;

import app.util.AppUtils;

public class QMTScreenModePluginReceiver extends VMTBasePluginReceiver<QMTScreenModePlugin>
		implements IScreenModeBridge {

	private static final String TAG = "QMTFullScreenPluginReceiver";
	private IVMTIntentInterceptor<RequestBackClickEvent> mBackClickInterceptor;

	/**
	 * Returns false here; a subclass returning true stops the play request that follows entering
	 * full screen.
	 */
	protected boolean isDlnaCasting() {
		return false;
	}

	protected void postRequestPlayEvent() {
		if (isDlnaCasting()) {
			return;
		}
		mAttachedPlugin.postEvent(new RequestPlayEvent());
	}

	@ScreenOrientation
	private int getSensorOrientation() {
		IQMTRotatePluginInfo pluginInfo = getContext().getPluginInfo(IQMTRotatePluginInfo.class);
		// Without rotate info the -3 fallback is passed to the plugin, which matches none of the
		// orientations it checks.
		if (pluginInfo == null) {
			return -3;
		}
		return pluginInfo.getSensorOrientation();
	}

	@Override
	protected void onAttachedToPlayer() {
		super.onAttachedToPlayer();
		// Uses the cached interceptor so the same instance is later removed on detach.
		getContext().addInterceptor(mAttachedPlugin, getBackClickInterceptor());
		mAttachedPlugin.setScreenModeBridge(this);
	}

	@Override
	protected void onDetachedFromPlayer() {
		super.onDetachedFromPlayer();
		getContext().removeInterceptor(getBackClickInterceptor());
		mAttachedPlugin.setScreenModeBridge(null);
	}

	@Subscribe
	public void onOrientationChangeEvent(OnQMTOrientationChangeEvent event) {
		// isFromSensor becomes the plugin's isSmallScreenLogic flag. On a pad in landscape, a
		// sensor-driven change keeps the current layout and any other change toggles it.
		mAttachedPlugin.resetScreenModeWhenOrientationChange(event.getFinalOrientation(),
				event.isFromSensor());
	}

	@Subscribe
	public void onRequestForceFullScreenEvent(RequestForceFullScreenEvent event) {
		mAttachedPlugin.requestForceFullScreen(
				event.isForceFullScreen(), getCurOrientation(), getSensorOrientation());
	}

	@Subscribe
	public void onRequestFullScreenEvent(RequestFullScreenEvent event) {
		mAttachedPlugin.requestPlayerFullScreen(getCurOrientation(), getSensorOrientation());
	}

	@Subscribe
	public void onRequestSmallScreenEvent(RequestSmallScreenEvent event) {
		mAttachedPlugin.requestPlayerSmallScreen();
	}

	@Subscribe
	public void onNetVideoInfo(OnNetVideoInfoEvent event) {
		TVKNetVideoInfo tvkNetVideoInfo = event.getTVKNetVideoInfo();
		if (tvkNetVideoInfo == null) {
			return;
		}
		// Overwrites the vertical flag derived from the data source ratio with one derived from
		// the net info's width/height ratio.
		boolean isVerticalVideo = AppUtils.isFraction(tvkNetVideoInfo.getWHRadio());
		mAttachedPlugin.setIsVerticalStream(isVerticalVideo);
	}

	@Subscribe
	public void onQMTScreenModeChangedEvent(OnQMTScreenModeChangedEvent event) {
		// Play is requested only when entering full screen is a real change; a re-published state
		// with hasChanged false does not trigger it.
		if (!event.isSmallScreen() && event.hasChanged()) {
			postRequestPlayEvent();
		}
	}

	@ScreenOrientation
	@Override
	public int getCurOrientation() {
		IQMTRotatePluginInfo pluginInfo = getContext().getPluginInfo(IQMTRotatePluginInfo.class);
		if (pluginInfo == null) {
			return -3;
		}
		return pluginInfo.getOrientation();
	}

	@NonNull
	protected IVMTIntentInterceptor<RequestBackClickEvent> getBackClickInterceptor() {
		// Created lazily once and reused, so add and remove work on the same object.
		if (mBackClickInterceptor == null) {
			mBackClickInterceptor = new IVMTIntentInterceptor<RequestBackClickEvent>() {
				@Override
				public void process(@NonNull RequestBackClickEvent requestBackClickEvent,
									@NonNull IVMTIntentInterceptorCallback iVMTIntentInterceptorCallback) {
					//屏幕窗口竖屏切换
					boolean result = mAttachedPlugin.requestPlayerSmallScreen();
					// True means the player was in full screen and a switch to small was started,
					// so the back press is consumed instead of passed on.
					if (result) {
						mAttachedPlugin.postEvent(new RequestStretchModeEvent(0));
						iVMTIntentInterceptorCallback.onInterrupt(new Throwable("is full screen, back to Small screen"));
					} else {
						// When already small, or while full screen is forced, the back press
						// continues to the next handler.
						iVMTIntentInterceptorCallback.onContinue();
					}
				}
			};
		}
		return mBackClickInterceptor;
	}
}
