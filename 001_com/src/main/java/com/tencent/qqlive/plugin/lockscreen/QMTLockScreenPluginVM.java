/*
 * View model of the lock-screen plugin. It holds the click and touch listeners that the view
 * attaches to its root, plus an observable horizontal padding that the view applies for notch
 * screens. Its content is placed on the floating layer and shown through QMTLockScreenPluginView.
 */
package com.tencent.qqlive.plugin.lockscreen;

import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTLayerEnum;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBasePluginViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.plugin.lockscreen.mask.OnDispatchTouchEventListener;

public class QMTLockScreenPluginVM extends VMTBasePluginViewModel {

    /**
     * Holds the horizontal padding; QMTLockScreenPluginView observes it and copies each value to
     * its left and right padding.
     */
    protected final VMTObservableData<Integer> mPaddingHorizontalField = new VMTObservableData<>();

    protected final View.OnClickListener mOnClickListener;
    protected final OnDispatchTouchEventListener mOnDispatchTouchEventListener;

    public QMTLockScreenPluginVM(VMTBasePlugin<?, ?, ?> plugin, View.OnClickListener onClickListener, OnDispatchTouchEventListener onDispatchTouchEventListener) {
        super(plugin);
        mOnClickListener = onClickListener;
        mOnDispatchTouchEventListener = onDispatchTouchEventListener;
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBasePluginViewModel>> getDefaultViewType() {
        return QMTLockScreenPluginView.class;
    }

    @NonNull
    @Override
    protected VMTLayerEnum getLayer() {
        return VMTLayerEnum.FLOATING_LAYER;
    }

    /**
     * 支持刘海屏显示
     */
    public void supportNotchDisplay(int paddingHorizon) {
        // Setting the value notifies the bound view, which pads both sides by this amount.
        mPaddingHorizontalField.set(paddingHorizon);
    }
}
