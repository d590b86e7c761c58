/*
 * Keeps the list of tip views the tips manager wants on screen and tells a bound listener about
 * each addition and removal. The list holds the state, and the listener is optional:
 * QMTTipsRootView sets itself as listener when bound and replays the list then. The view model
 * puts its views on the floating layer and names QMTTipsRootView as its default view.
 */
package com.tencent.qqlive.plugin.tipsmanager;

import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTLayerEnum;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBasePluginViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;

import java.util.ArrayList;

/**
 * tips根布局
 */
public class QMTTipsVM extends VMTBasePluginViewModel {

    /**
     * Package-visible so QMTTipsRootView can walk it. contains and remove use View.equals, which
     * is identity unless a view overrides it.
     */
    final ArrayList<View> mTipViews = new ArrayList<>();
    /**
     * Set and cleared by QMTTipsRootView on bind and unbind; null while no view is bound, and then
     * changes only update the list.
     */
    OnViewListChangedListener mListener;

    public QMTTipsVM(VMTBasePlugin<?, ?, ?> parentPlugin) {
        super(parentPlugin);
    }

    /**
     * A null or duplicate view returns false. A new view is recorded and true is returned; with no
     * listener it is put on screen at the next bind.
     */
    public boolean addView(View child) {
        if (child == null) {
            return false;
        }
        if (mTipViews.contains(child)) {
            return false;
        }
        // 添加到列表
        mTipViews.add(child);
        if (mListener != null) {
            mListener.onAddedView(child);
        }
        return true;
    }

    public void removeView(View child) {
        // Removing a view that is not listed does nothing and tells no listener, so hiding the
        // same tip twice is harmless.
        if (mTipViews.remove(child) && mListener != null) {
            mListener.onRemovedView(child);
        }
    }

    @NonNull
    @Override
    protected VMTLayerEnum getLayer() {
        return VMTLayerEnum.FLOATING_LAYER;
    }

    /**
     * Reports only whether the view is listed, not whether it is on screen; with no view bound it
     * can be true while nothing is shown.
     */
    public boolean isViewShowing(@NonNull View view) {
        return mTipViews.contains(view);
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBasePluginViewModel>> getDefaultViewType() {
        return QMTTipsRootView.class;
    }

    public interface OnViewListChangedListener {
        public void onAddedView(View child);

        public void onRemovedView(View child);
    }

}
