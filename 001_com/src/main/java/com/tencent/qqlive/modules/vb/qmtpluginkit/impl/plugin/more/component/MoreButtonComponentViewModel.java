/*
 * Holds the more button's click listener, handed in by the plugin at construction, and names
 * MoreButtonComponentView as the default view type the framework uses for it; getMoreClickListener
 * is how that view reads the listener back.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.more.component;

import android.view.View;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;

/**
 * The more button; MoreButtonComponentView sets the click listener on bind.
 */
public class MoreButtonComponentViewModel extends VMTBaseUIComponentViewModel {
    /**
     * Final and set once in the constructor; a null listener is stored as given.
     */
    private final View.OnClickListener mMoreClickListener;

    public MoreButtonComponentViewModel(VMTBasePlugin<?, ?, ?> plugin, View.OnClickListener moreClickListener) {
        super(plugin);
        mMoreClickListener = moreClickListener;
    }

    public View.OnClickListener getMoreClickListener() {
        return mMoreClickListener;
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBaseUIComponentViewModel>> getDefaultViewType() {
        return MoreButtonComponentView.class;
    }
}
