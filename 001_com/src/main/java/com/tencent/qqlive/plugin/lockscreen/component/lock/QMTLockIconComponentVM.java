/*
 * Holds the lock icon's state for the player's lock screen: a Boolean observable that starts at
 * false and is changed through setLocked, plus the click listener passed in at construction. The
 * paired view named by getDefaultViewType reads both when it binds. Callers only set state here,
 * and the view's observer reacts to it.
 */
package com.tencent.qqlive.plugin.lockscreen.component.lock;

import android.view.View;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;

public class QMTLockIconComponentVM extends VMTBaseUIComponentViewModel {

    private static final String TAG = "QMTLockIconComponentVM";

    /**
     * Observed by the bound view, and protected so that the view in the same package can add and
     * remove its observer.
     */
    protected final VMTObservableData<Boolean> mLockStateField;

    private final View.OnClickListener mLockClickListener;

    public QMTLockIconComponentVM(VMTBasePlugin<?, ?, ?> plugin, View.OnClickListener listener) {
        super(plugin);
        mLockStateField = new VMTObservableData<>();
        mLockClickListener = listener;
        mLockStateField.set(false);
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBaseUIComponentViewModel>> getDefaultViewType() {
        return QMTLockScreenComponentView.class;
    }

    public View.OnClickListener getLockClickListener() {
        return mLockClickListener;
    }

    public void setLocked(boolean locked) {
        mLockStateField.set(locked);
    }
}
