/*
 * View model for the repeat-play icon. It builds a three-state icon (normal, selected, disabled)
 * that shares one label, and takes the selected state from the plugin's current repeat state. A
 * click posts a RequestRepeatPlayEvent carrying the icon's selected flag. updateIconStatus
 * switches disabled mode, which also blocks clicks, and reads the selection again from the plugin
 * when the icon is enabled.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.morepanel.repeaticon;

import android.view.View;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.morepanel.R;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.plugin.common.QMTShareConstant;
import com.tencent.qqlive.plugin.common.component.databinding.IconStatus;
import com.tencent.qqlive.plugin.common.component.operateicon.OperateIconViewModel;
import com.tencent.qqlive.plugin.repeatplay.QMTRepeatPlayPlugin;
import com.tencent.qqlive.plugin.repeatplay.event.RequestRepeatPlayEvent;

import app.util.AppContext;

public class RepeatIconViewModel extends OperateIconViewModel {

    /**
     * Set only by updateIconStatus; while true, onClick returns at once and posts nothing.
     */
    protected boolean isDisabled = false;

    public RepeatIconViewModel(VMTBasePlugin<?, ?, ?> plugin) {
        super(plugin);
    }

    @Override
    protected IconStatus buildIconStatus() {
        String desc = AppContext.getApplication().getResources().getString(R.string.control_btn_repeat);
        IconStatus iconStatus = new IconStatus.Builder()
                .setNormalRes(new IconStatus.StatusResource(QMTShareConstant.TEXT_COLOR_WHITE, R.drawable.player_plug_in_loop, desc))
                .setSelectedRes(new IconStatus.StatusResource(QMTShareConstant.TEXT_COLOR_SELECTED, R.drawable.player_plug_in_loop_act, desc))
                .setDisableRes(new IconStatus.StatusResource(QMTShareConstant.TEXT_COLOR_DISABLE, R.drawable.player_plug_in_loop_disable, desc))
                .build();
        boolean isSelected = false;
        // Any plugin that is not a QMTRepeatPlayPlugin leaves the icon unselected.
        if (basePlugin instanceof QMTRepeatPlayPlugin) {
            isSelected = ((QMTRepeatPlayPlugin)basePlugin).getCurRepeatState();
        }
        iconStatus.setSelected(isSelected);
        return iconStatus;
    }

    @Override
    public void onClick(View view) {
        if (isDisabled) {
            return;
        }
        // The event reads iconStatus.isSelected() after super.onClick has run, so it carries
        // whatever selected state the base handler leaves.
        super.onClick(view);
        basePlugin.postEvent(new RequestRepeatPlayEvent(iconStatus.isSelected()));
    }

    /**
     * 更新播放模式按钮状态
     * @param isDisabled 播放按钮是否置灰
     */
    public void updateIconStatus(boolean isDisabled) {
        this.isDisabled = isDisabled;
        // Disabling leaves the selected flag as it was and only switches the icon to its disabled
        // resources.
        if (isDisabled) {
            iconStatus.setDisabled(isDisabled);
        } else {
            iconStatus.setDisabled(false);
            // On enable, the selected flag is read from the plugin again, so the icon shows the
            // current repeat state rather than the one from before it was disabled.
            boolean isSelected = false;
            if (basePlugin instanceof QMTRepeatPlayPlugin) {
                isSelected = ((QMTRepeatPlayPlugin)basePlugin).getCurRepeatState();
            }
            iconStatus.setSelected(isSelected);
        }
        // Pushes the changed status to the view through the inherited overload.
        updateIconStatus(iconStatus);
    }
}
