/*
 * PiP share info backed by a single observable Boolean; pipField exposes it for observing and
 * inPip reads it.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.pip;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.AbsObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.plugin.common.BasePipShareInfo;

class PipShareInfoImpl extends BasePipShareInfo {
    final  VMTObservableData<Boolean> pipField = new VMTObservableData<>();

    @Override
    public AbsObservableData<Boolean> pipField() {
        return pipField;
    }

    @Override
    public boolean inPip() {
        // A field that was never set (null) counts as not in PiP.
        return pipField.get() != null ?  pipField.get() : false;
    }
}
