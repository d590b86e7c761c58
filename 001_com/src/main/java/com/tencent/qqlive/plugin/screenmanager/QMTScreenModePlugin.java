/*
 * Tracks whether the player shows a small or a full-screen layout, and decides how requests to
 * switch between them are met. Requests arrive from the receiver. They either change the state at
 * once through setScreenModeState, or post a RequestRotateScreenOrientationEvent and let the
 * resulting orientation change come back through resetScreenModeWhenOrientationChange. Apart from
 * the reset on detach, setScreenModeState is the one place that writes the small-screen flag and
 * screen mode, and it posts OnQMTScreenModeChangedEvent afterwards. The bridge must be set before
 * setScreenMode runs, because setScreenMode reads the current orientation from it.
 */
package com.tencent.qqlive.plugin.screenmanager;

import android.content.pm.ActivityInfo;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.plugin.common.IQMTScreenModePluginInfo;
import com.tencent.qqlive.plugin.common.QMTUtils;
import com.tencent.qqlive.plugin.common.ScreenMode;
import com.tencent.qqlive.plugin.common.ScreenOrientation;
import com.tencent.qqlive.plugin.screenmanager.datesource.IQMTScreenModePluginDataSource;
import com.tencent.qqlive.plugin.screenmanager.event.OnQMTScreenModeChangedEvent;
import com.tencent.qqlive.plugin.screenrotate.OrientationUtils;
import com.tencent.qqlive.plugin.screenrotate.event.RequestRotateScreenOrientationEvent;

import app.util.MultiWindowUtils;

/**
 * 屏幕模式的插件
 */
public class QMTScreenModePlugin extends VMTBasePlugin<IQMTScreenModePluginDataSource, IQMTScreenModePluginInfo, VMTBasePluginViewConfig> {

	private static final String TAG = "QMTScreenModePlugin";

	/**
	 * Set by the receiver on attach and set back to null on detach; setScreenMode calls it with no
	 * null check.
	 */
	private IScreenModeBridge mScreenModeBridge;

	/**
	 * The state other plugins read through getSharedInfo; this class changes it only through the
	 * setters.
	 */
	private final QMTScreenModePluginInfoImpl mScreenModePluginInfo = new QMTScreenModePluginInfoImpl();

	void setScreenModeBridge(IScreenModeBridge screenModeBridge) {
		this.mScreenModeBridge = screenModeBridge;
	}

	private boolean isInMultiWindowMode() {
		// With no player context, as before attach, multi-window mode is treated as off.
		if (mPlayerContext == null) {
			return false;
		}
		return MultiWindowUtils.isMultiWindow(mPlayerContext.getActivityContext());
	}

	/**
	 * 重置当前全屏状态
	 *
	 * @param orientation       当前方向
	 * @param isSmallScreenLogic 横屏的情况下，是否以竖屏的方式显示
	 */
	private void resetScreenModeState(@ScreenOrientation int orientation,
									  boolean isSmallScreenLogic,
									  boolean forceReFirstProcess) {
		// Any orientation that is not landscape means small screen, on phones and pads alike.
		if (!OrientationUtils.isOrientationLandScape(orientation)) {
			setScreenModeState(true, forceReFirstProcess);
			return;
		}
		//平板兼容，平板适配的情况
		if (mDataSource != null && mDataSource.isPadScreenLogic()) {
			// The caller's flag is compared with the current state. If isSmallScreenLogic is true,
			// the current state is kept (small stays small, full stays full). If it is false, the
			// state toggles: small becomes full and full becomes small.
			setScreenModeState(isSmallScreenLogic == mScreenModePluginInfo.isSmallScreen(), forceReFirstProcess);
		} else {
			// On a phone, landscape always means full screen.
			setScreenModeState(false, forceReFirstProcess);
		}
	}

	/**
	 * 设置屏幕模式
	 */
	private void setScreenMode(boolean isSmallScreenLogic) {
		// Stays small unless full screen is asked for and the bridge reports one of the four
		// orientations below; any other value, such as the -3 fallback, leaves it small.
		@ScreenMode int screenMode = ScreenMode.SCREEN_MODE_SMALL;
		int curOrientation = mScreenModeBridge.getCurOrientation();
		if (!isSmallScreenLogic) {
			if (curOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE ||
					curOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				screenMode = ScreenMode.SCREEN_MODE_FULLSCREEN_LANDSCAPE;
			} else if (curOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
					curOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
				screenMode = ScreenMode.SCREEN_MODE_FULLSCREEN_VERTICAL;
			}
		}
		mScreenModePluginInfo.setScreenMode(screenMode);
	}

	private boolean isPadScreenLogic() {
		return mDataSource != null && mDataSource.isPadScreenLogic();
	}

	/**
	 * [全屏场景]
	 * 请求退出全屏，切换到小屏
	 *
	 * @return true: 请求切换小屏; false:请求不响应
	 */
	public boolean requestPlayerSmallScreen() {
		//画中画的时候强制生效
		boolean isInPipMode = QMTUtils.isPIP(getContext().getActivityContext());

		// A request made while already small is ignored, except in picture-in-picture, where it
		// goes ahead anyway.
		if (mScreenModePluginInfo.isSmallScreen() && !isInPipMode) {
			return false;
		}

		// While full screen is forced, leaving full screen is refused.
		if (mScreenModePluginInfo.isForceFullScreen()) {
			return false;
		}

		// A pad switches state directly. A phone asks for portrait rotation, and the state then
		// follows from the orientation-change path.
		if (isPadScreenLogic()) {
			setScreenModeState(true, false);
		} else {
			postEvent(new RequestRotateScreenOrientationEvent(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
		}
		return true;
	}

	/**
	 * [小屏场景]
	 * 请求全屏
	 *
	 * @return true: 请求切换全屏; false:请求不响应
	 */
	public boolean requestPlayerFullScreen(@ScreenOrientation int orientation, @ScreenOrientation int orientationBySensor) {
		// Only acts when currently small.
		if (!mScreenModePluginInfo.isSmallScreen()) {
			return false;
		}
		// Vertical streams, pads already in landscape, and multi-window mode go full screen
		// without rotating; every other case rotates to landscape first.
		if (mScreenModePluginInfo.isVerticalStream()
				|| (OrientationUtils.isOrientationLandScape(orientation) && isPadScreenLogic()) || isInMultiWindowMode()) {
			setScreenModeState(false, false);
		} else {
			checkLandscapeDeviceOrientation(orientationBySensor);
		}
		return true;
	}

	private void checkLandscapeDeviceOrientation(int orientationBySensor) {
		// Only a sensor reading of reverse landscape keeps that direction; every other value,
		// including the -3 fallback, rotates to normal landscape.
		if (orientationBySensor == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
			postEvent(new RequestRotateScreenOrientationEvent(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE));
		} else {
			postEvent(new RequestRotateScreenOrientationEvent(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
		}
	}

	public void resetScreenModeWhenOrientationChange(@ScreenOrientation int orientation, boolean isSmallScreenLogic) {
		//强制全屏
		if (mScreenModePluginInfo.isForceFullScreen()) {
			setScreenModeState(false, false);
		} else {
			resetScreenModeState(orientation, isSmallScreenLogic, false);
		}
	}

	public void setScreenModeState(final boolean isSmallScreenLogic,
								   final boolean forceReFirstProcess) {
		// Compared against the stored flag before it is overwritten, so the posted event reports
		// whether the state really changed.
		boolean hasChanged = isSmallScreenLogic != mScreenModePluginInfo.isSmallScreen();
		VMTPlayerLogger.i(TAG, "setScreenModeState, isSmallScreen:" + isSmallScreenLogic +
				", hasChanged:" + hasChanged + ", forceSet:" + forceReFirstProcess);

		// forceReFirstProcess re-publishes an unchanged state; the event then carries hasChanged
		// false. Every caller shown here passes false.
		if (!forceReFirstProcess && !hasChanged) {
			return;
		}
		mScreenModePluginInfo.setIsSmallScreen(isSmallScreenLogic);
		setScreenMode(isSmallScreenLogic);
		// Posted after the info is updated, so handlers read the new state.
		postEvent(new OnQMTScreenModeChangedEvent(isSmallScreenLogic, hasChanged));
	}

	/**
	 * 请求强制全屏
	 */
	public void requestForceFullScreen(boolean force,
									   @ScreenOrientation int currentOrientation,
									   @ScreenOrientation int sensorOrientation) {
		//重复请求
		if (force == mScreenModePluginInfo.isForceFullScreen()) {
			// A repeated request with the same value does nothing.
			return;
		}
		// Turning force on also asks for full screen; turning it off only lifts the block and
		// leaves the current layout as it is.
		if (force) {
			requestPlayerFullScreen(currentOrientation, sensorOrientation);
		}
		mScreenModePluginInfo.setIsForceFullScreen(force);
	}

	public void setIsVerticalStream(boolean verticalStream) {
		mScreenModePluginInfo.setIsVerticalStream(verticalStream);
	}

	@NonNull
	@Override
	public IQMTScreenModePluginInfo getSharedInfo() {
		return mScreenModePluginInfo;
	}

	@NonNull
	@Override
	protected VMTPluginReuseLevel getReuseLevel() {
		return VMTPluginReuseLevel.MIDDLE;
	}

	@Override
	protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
		return QMTScreenModePluginReceiver.class;
	}

	@Override
	protected void didAttachToPlayer() {
		super.didAttachToPlayer();
		if (mDataSource != null) {
			// Only the ratio is copied on attach; the vertical flag is derived in
			// onDataSourceChanged.
			mScreenModePluginInfo.setStreamRatio(mDataSource.getVideoStreamRatio());
		}
	}

	@Override
	protected void didDetachFromPlayer() {
		super.didDetachFromPlayer();
		// Restores the small, unforced defaults so a reused plugin starts clean.
		mScreenModePluginInfo.reset();
	}

	@Override
	protected void onDataSourceChanged(IQMTScreenModePluginDataSource dataSource) {
		super.onDataSourceChanged(dataSource);
		if (dataSource == null) {
			return;
		}
		float videoStreamRatio = dataSource.getVideoStreamRatio();
		// A ratio below 1 marks a vertical stream: 0.5625 is vertical, 1.78 is not. A ratio of 0
		// is treated as unknown and not vertical.
		mScreenModePluginInfo.setIsVerticalStream(videoStreamRatio != 0 && videoStreamRatio < 1);
		mScreenModePluginInfo.setStreamRatio(videoStreamRatio);
	}

}
