/*
 * Carries what NormalSpeedPlayView needs: the ISpeedPlayDis for speed state and two observable
 * fields. refresh and setMultiWrap post values to those fields, and the bound view reacts through
 * its observers. getDefaultViewType ties the model to that view.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.videospeedplugin.normalspeed;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.videospeedplugin.normalspeed.field.MultiWrapField;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.videospeedplugin.normalspeed.field.NormalSpeedRefreshField;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.plugin.playrate.ISpeedPlayDis;

public class NormalSpeedPlayViewModel extends VMTBaseUIComponentViewModel {
    private Class<?> mContainerClass;

    /**
     * Must be set before the view binds; onBindViewModel skips all setup while it is null.
     */
    protected ISpeedPlayDis mVideoDetailSpeedPlayDis;

    protected NormalSpeedRefreshField mNormalSpeedRefreshField = new NormalSpeedRefreshField();
    protected MultiWrapField multiWrapField = new MultiWrapField();

    public NormalSpeedPlayViewModel(VMTBasePlugin<?, ?, ?> plugin) {
        super(plugin);
    }

    public void setContainerClass(Class<?> containerClass) {
        mContainerClass = containerClass;
    }

    public Class<?> getContainerClass() {
        return mContainerClass;
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBaseUIComponentViewModel>> getDefaultViewType() {
        return NormalSpeedPlayView.class;
    }

    public void setVideoDetailSpeedPlayDis(ISpeedPlayDis videoDetailSpeedPlayDis) {
        this.mVideoDetailSpeedPlayDis = videoDetailSpeedPlayDis;
    }

    /**
     * The view rebuilds the buttons on any posted value, so the argument's value has no effect
     * there.
     */
    public void refresh(boolean refresh) {
        mNormalSpeedRefreshField.setValue(refresh);
    }

    /**
     * Passed straight to FlexboxLayout.setFlexWrap, so callers should supply a FlexWrap constant.
     */
    public void setMultiWrap(int multiWrap) {
        multiWrapField.setValue(multiWrap);
    }
}
