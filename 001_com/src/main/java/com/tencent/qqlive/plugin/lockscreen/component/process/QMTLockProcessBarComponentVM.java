/*
 * Feeds the lock screen's progress bar through two observable fields: play and buffer fractions
 * wrapped in a ProcessInfo, and a horizontal padding value for notch screens. The setters only
 * publish values. The view named by getDefaultViewType observes the fields and does the drawing.
 */
package com.tencent.qqlive.plugin.lockscreen.component.process;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.plugin.common.ProcessInfo;

public class QMTLockProcessBarComponentVM extends VMTBaseUIComponentViewModel {

    protected final VMTObservableData<ProcessInfo> mProcessInfoField = new VMTObservableData<>();
    protected final VMTObservableData<Integer> mPaddingHorizontalField = new VMTObservableData<>();

    public QMTLockProcessBarComponentVM(VMTBasePlugin<?, ?, ?> plugin) {
        super(plugin);
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBaseUIComponentViewModel>> getDefaultViewType() {
        return QMTLockProcessBarComponentView.class;
    }



    /**
     * A new ProcessInfo object is built on every call rather than mutating the previous one.
     */
    public void updateProcess(float playProcess, float bufferProcess) {
        mProcessInfoField.set(new ProcessInfo(playProcess, bufferProcess));
    }

    public void supportNotchDisplay(int horizontalPadding) {
        mPaddingHorizontalField.set(horizontalPadding);
    }

}
