/*
 * Holds the state behind the definition button: a click listener fixed at construction and an
 * observable current definition that DefinitionButtonComponentView watches. Callers push a new
 * definition through updateDefinitionText, and getDefaultViewType links this view model to that
 * view class.
 */
package com.tencent.qqlive.qmtplayer.plugin.videodefinition.button;

import android.view.View;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;

/**
 * 清晰度控件的ViewModel
 */
public class DefinitionButtonComponentViewModel extends VMTBaseUIComponentViewModel {

    /** 清晰度点击事件 */
    protected View.OnClickListener mOnClickListener;

    /** 当前清晰度状态 */
    protected final VMTObservableData<VMTDefinition> mDefinitionValueField = new VMTObservableData<>();

    /**
     * The click listener may be null, in which case the bound view sets no click handler.
     */
    public DefinitionButtonComponentViewModel(VMTBasePlugin<?, ?, ?> parentPlugin, View.OnClickListener clickListener) {
        super(parentPlugin);
        mOnClickListener = clickListener;
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBaseUIComponentViewModel>> getDefaultViewType() {
        return DefinitionButtonComponentView.class;
    }

    public void updateDefinitionText(VMTDefinition definition) {
        // Setting the field notifies registered observers with the old and new values, which is
        // what triggers the button text refresh.
        mDefinitionValueField.set(definition);
    }

}
