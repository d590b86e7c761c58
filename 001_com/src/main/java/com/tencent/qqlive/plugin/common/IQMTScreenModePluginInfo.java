/*
 * Abstract plugin info describing the player's screen state: small or forced full screen, vertical
 * or horizontal stream, the current ScreenMode value and the stream's aspect ratio, with
 * observables for the mode and the stream direction.
 */
package com.tencent.qqlive.plugin.common;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.AbsObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;

public abstract class IQMTScreenModePluginInfo extends VMTBasePluginInfo {

    /**
     * 是否小屏模式
     */
    public abstract boolean isSmallScreen();

    /**
     * 是否强制全屏
     */
    public abstract boolean isForceFullScreen();

    /**
     * 是否竖视频(相对于横视频)
     */
    public abstract boolean isVerticalStream();

    /**
     * Observable form of isVerticalStream, so listeners can react when the stream direction
     * changes instead of polling.
     */
    public abstract AbsObservableData<Boolean> getVerticalStreamObservable();

    @ScreenMode
    public abstract int getScreenMode();

    /**
     * Observable form of getScreenMode, carrying the same ScreenMode values boxed as Integer.
     */
    public abstract AbsObservableData<Integer>getScreenModeObservable();

    /**
     * 返回视频流的宽高比
     *
     * @return 视频流的宽高比
     */
    public abstract float getStreamRatio();

}
