/*
 * Backs the VR button. It names the button's view type and identifier, routes clicks to the
 * plugin's dual-vision toggle, and switches the button icon between on and off drawables when the
 * plugin refreshes it.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.vrvision.button;

import android.view.View;
import android.widget.ImageView;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.vrvision.QMTVRVisionPlugin;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.vrvision.R;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseViewModel;

public class QMTVRVisionButtonViewModel extends VMTBaseUIComponentViewModel {

    private final QMTVRVisionPlugin mVRVisionPlugin;

    public QMTVRVisionButtonViewModel(QMTVRVisionPlugin vrVisionPlugin) {
        super(vrVisionPlugin);
        mVRVisionPlugin = vrVisionPlugin;
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBaseViewModel>> getDefaultViewType() {
        return QMTVRVisionButtonView.class;
    }

    @Override
    public String getDefaultViewIdentify() {
        return "QMTVRVisionButtonViewModel";
    }

    /**
     * Public field that the button view reads on bind; each click calls onVRVisionButtonClick,
     * which toggles dual vision.
     */
    public View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mVRVisionPlugin.onVRVisionButtonClick();
        }
    };

    public void updateButton(boolean isVRDualMode) {
        View view = getView();
        // The icon changes only when the view exists and is an ImageView; otherwise, for example
        // before the view is created, the call does nothing.
        if (view instanceof ImageView) {
            ImageView v = (ImageView) view;
            v.setImageResource(isVRDualMode ? R.drawable.player_icon_vr_on : R.drawable.playerl_icon_vr_off);
        }
    }

}
