/*
 * Abstract plugin info reporting the screen orientation and the sensor orientation as
 * ScreenOrientation values, the auto-rotation lock, and whether the screen is portrait.
 */
package com.tencent.qqlive.plugin.common;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;

public abstract class IQMTRotatePluginInfo extends VMTBasePluginInfo {

    @ScreenOrientation
    public abstract int getOrientation();

    @ScreenOrientation
    public abstract int getSensorOrientation();

    public abstract boolean isAutoRotationLocked();

    public abstract boolean isPortraitScreen();
}
