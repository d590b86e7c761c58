/*
 * View model for the normal definition panel that holds the state the view reads when it binds. It
 * stores the play-state and selection listeners supplied by its owner, and NormalDefinitionView
 * passes them on to its quality list. refresh writes a flag into an observable field, which the
 * bound view forwards to the list's refreshData. Set the listeners before the view binds, because
 * binding copies them only once.
 */
package com.tencent.qqlive.qmtplayer.plugin.videodefinition.normaldefinition;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.plugin.definition.QMTDefinitionPlugin;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.IOnPlayStateListener;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.IOnSelectedListener;

public class NormalDefinitionViewModel extends VMTBaseUIComponentViewModel {
    protected IOnPlayStateListener mPlayStateListener;
    protected IOnSelectedListener mSelectedListener;
    /**
     * Starts as null, and the view's observer ignores null, so no refresh reaches the list until
     * refresh is first called.
     */
    protected VMTObservableData<Boolean> mRefreshField = new VMTObservableData<>(null, VMTObservableData.COMPARATOR_NULL);

    public NormalDefinitionViewModel(QMTDefinitionPlugin plugin) {
        super(plugin);
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBaseUIComponentViewModel>> getDefaultViewType() {
        // Names the view class the framework creates for this view model.
        return NormalDefinitionView.class;
    }

    public void setPlayStateListener(IOnPlayStateListener listener) {
        mPlayStateListener = listener;
    }

    public void setSelectStateListener(IOnSelectedListener listener) {
        mSelectedListener = listener;
    }

    /**
     * Setting the field notifies observers; the bound view passes showTitle to refreshData.
     */
    public void refresh(boolean showTitle) {
        mRefreshField.set(showTitle);
    }

    public IOnPlayStateListener getPlayStateListener() {
        return mPlayStateListener;
    }

    public IOnSelectedListener getSelectedListener() {
        return mSelectedListener;
    }

    public VMTObservableData<Boolean> getRefreshField() {
        return mRefreshField;
    }
}
