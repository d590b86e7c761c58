/*
 * Stores the current title in an observable field and names TitleComponentView as its default
 * view. updateTitle writes that field, and the bound view's observer copies the value into the
 * text view.
 */
package com.tencent.qqlive.qmtplayer.plugin.titlebar.component.title;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;

/**
 * @Description 视频标题组件
 */
public class TitleComponentViewModel extends VMTBaseUIComponentViewModel {

    /**
     * Final, so the observer a view registers at bind time stays attached to the same object until
     * it is removed.
     */
    protected final VMTObservableData<CharSequence> mTitleField = new VMTObservableData<>();

    public TitleComponentViewModel(VMTBasePlugin<?, ?, ?> plugin) {
        super(plugin);
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBaseUIComponentViewModel>> getDefaultViewType() {
        return TitleComponentView.class;
    }

    /**
     * Updates go through mTitleField rather than the view, so the model needs no reference to
     * whichever view is bound.
     */
    public void updateTitle(CharSequence title) {
        mTitleField.set(title);
    }
}
