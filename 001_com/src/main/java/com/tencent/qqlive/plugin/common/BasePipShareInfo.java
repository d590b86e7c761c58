/*
 * Plugin info contract that reports whether picture-in-picture is active, as a current value and
 * as observable data.
 */
package com.tencent.qqlive.plugin.common;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.AbsObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;

public abstract class BasePipShareInfo extends VMTBasePluginInfo {

    public abstract boolean inPip();

    public abstract AbsObservableData<Boolean> pipField();
}
