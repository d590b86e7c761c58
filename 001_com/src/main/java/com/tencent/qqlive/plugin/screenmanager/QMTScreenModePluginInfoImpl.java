/*
 * Holds the screen-mode state that the plugin writes and other plugins read through
 * IQMTScreenModePluginInfo. The stream ratio, small-screen flag and force flag are plain fields.
 * Screen mode and the vertical-stream flag live in observable containers, which the getters expose
 * so others can follow changes. reset returns everything except the ratio to its defaults when the
 * plugin detaches.
 */
package com.tencent.qqlive.plugin.screenmanager;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.AbsObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.plugin.common.IQMTScreenModePluginInfo;
import com.tencent.qqlive.plugin.common.ScreenMode;

class QMTScreenModePluginInfoImpl extends IQMTScreenModePluginInfo {

	private float mStreamRatio;

	/**
	 * Starts as small screen, matching the default screen mode returned by getScreenMode.
	 */
	private boolean mIsSmallScreen = true;

	private boolean mIsForceFullScreen = false;

	private final VMTObservableData<Integer> mScreenModeObservable = new VMTObservableData<>();

	private final VMTObservableData<Boolean> mVerticalStreamObservable = new VMTObservableData<>();

	@Override
	public float getStreamRatio() {
		return mStreamRatio;
	}

	@Override
	public boolean isSmallScreen() {
		return mIsSmallScreen;
	}

	@Override
	public boolean isForceFullScreen() {
		return mIsForceFullScreen;
	}

	@Override
	public boolean isVerticalStream() {
		// An observable that has never been set reads as not vertical rather than unboxing null.
		if(mVerticalStreamObservable.get() == null) {
			return false;
		}
		return mVerticalStreamObservable.get();
	}

	@Override
	public AbsObservableData<Boolean> getVerticalStreamObservable() {
		return mVerticalStreamObservable;
	}

	@Override
	@ScreenMode
	public int getScreenMode() {
		// Before any mode is set, the mode reads as small.
		if(mScreenModeObservable.get() == null) {
			return ScreenMode.SCREEN_MODE_SMALL;
		}
		return mScreenModeObservable.get();
	}

	@Override
	public AbsObservableData<Integer> getScreenModeObservable() {
		return mScreenModeObservable;
	}

	/**
	 * 只有VMT内部允许设置Info里的值
	 */
	public void setStreamRatio(float streamRatio) {
		this.mStreamRatio = streamRatio;
	}

	public void setIsSmallScreen(boolean isSmallScreen) {
		this.mIsSmallScreen = isSmallScreen;
	}

	public void setIsForceFullScreen(boolean isForceFullScreen) {
		this.mIsForceFullScreen = isForceFullScreen;
	}

	public void setIsVerticalStream(boolean isVerticalStream) {
		this.mVerticalStreamObservable.set(isVerticalStream);
	}

	public void setScreenMode(@ScreenMode int screenMode) {
		mScreenModeObservable.set(screenMode);
	}

	/**
	 * Sets the observables to the default values instead of clearing them, and leaves the stream
	 * ratio untouched until the next attach or data source change.
	 */
	public void reset() {
		mIsForceFullScreen = false;
		mIsSmallScreen = true;
		mScreenModeObservable.set(ScreenMode.SCREEN_MODE_SMALL);
		mVerticalStreamObservable.set(false);
	}
}
