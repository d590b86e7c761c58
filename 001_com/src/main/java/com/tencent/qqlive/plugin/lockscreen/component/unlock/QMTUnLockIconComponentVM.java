/*
 * Holds the state the unlock icon view renders: an observable lock flag, an observable left
 * padding and the click listener given at construction. Setting either field notifies the
 * observers the view registers when it binds, and getDefaultViewType names the view class to
 * build.
 */
package com.tencent.qqlive.plugin.lockscreen.component.unlock;

import android.view.View;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;

public class QMTUnLockIconComponentVM extends VMTBaseUIComponentViewModel {
    private static final String TAG = "QMTUnLockIconComponentVM";
    protected final VMTObservableData<Boolean> mLockStateField = new VMTObservableData<>();
    protected final VMTObservableData<Integer> mPaddingHorizontalField = new VMTObservableData<>();

    private final View.OnClickListener mUnLockClickListener;

    public QMTUnLockIconComponentVM(VMTBasePlugin<?, ?, ?> plugin, View.OnClickListener unLockClickListener) {
        super(plugin);
        mUnLockClickListener = unLockClickListener;
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBaseUIComponentViewModel>> getDefaultViewType() {
        return QMTUnLockIconComponentView.class;
    }

    public View.OnClickListener getUnLockClickListener() {
        return mUnLockClickListener;
    }

    public void setLocked(boolean isLock) {
        mLockStateField.set(isLock);
    }

    /**
     * The value becomes the view's left padding rather than a margin, and the view leaves the
     * padding alone when it already matches.
     */
    public void supportNotchDisplay(int leftMargin) {
        mPaddingHorizontalField.set(leftMargin);
    }
}
