/*
 * Icon model for the rest-mode entry among the operate icons. Its normal, selected and disabled
 * states share one title. A click posts RequestRestModeSettingClickedEvent instead of acting
 * directly. refreshIconStatus derives selected and disabled from the global mode and puts the
 * remaining countdown into the selected title in MODE_EXACTLY. refreshTitle updates only that
 * title on ticks. Both refresh methods use mIconStatus, so buildIconStatus must run first.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.restmode;

import android.view.View;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.R;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.restmode.event.RequestRestModeSettingClickedEvent;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.utils.RestModeChangeMonitor;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.utils.RestModeCountDownTimer;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.plugin.common.QMTShareConstant;
import com.tencent.qqlive.plugin.common.component.databinding.IconStatus;
import com.tencent.qqlive.plugin.common.component.operateicon.OperateIconViewModel;

import app.util.StringUtils;

public class RestModeIconViewModel extends OperateIconViewModel {
    /**
     * Resolved once, when the class is initialised, and reused as the default title for all three
     * states.
     */
    private static final String NORMAL_TITLE = StringUtils.getString(R.string.rest_mode);

    private IconStatus mIconStatus;

    public RestModeIconViewModel(VMTBasePlugin<?, ?, ?> plugin) {
        super(plugin);
    }

    @Override
    protected IconStatus buildIconStatus() {
        // Kept in a field because the refresh methods change this same object and push it back
        // with updateIconStatus.
        mIconStatus = new IconStatus.Builder()
                .setNormalRes(new IconStatus.StatusResource(QMTShareConstant.TEXT_COLOR_WHITE, R.drawable.player_plug_in_rest_new_wide, NORMAL_TITLE))
                .setSelectedRes(new IconStatus.StatusResource(QMTShareConstant.TEXT_COLOR_SELECTED, R.drawable.player_plug_in_rest_on_new, NORMAL_TITLE))
                .setDisableRes(new IconStatus.StatusResource(QMTShareConstant.TEXT_COLOR_DISABLE, R.drawable.player_plug_in_rest_unable_new, NORMAL_TITLE))
                .build();

        return mIconStatus;
    }

    @Override
    public String getDefaultViewIdentify() {
        return "RestModeIconViewModel";
    }

    @Override
    public void onClick(View v) {
        basePlugin.postEvent(new RequestRestModeSettingClickedEvent());
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Every visibility change refreshes as enabled, which clears any disabled state set
        // earlier.
        refreshIconStatus(true);
    }

    public void refreshTitle(int restDuration) {
        // Ticks are ignored outside MODE_EXACTLY; in that mode the icon is forced selected with
        // the new remaining time.
        if (RestModeChangeMonitor.getCurrentMode() == RestModeChangeMonitor.MODE_EXACTLY) {
            mIconStatus.setSelectResourceTitle(RestModeCountDownTimer.formatDurationTime(restDuration));
            mIconStatus.setSelected(true);
            updateIconStatus(mIconStatus);
        }
    }

    public void refreshIconStatus(boolean isEnable) {
        if (isEnable) {
            boolean isSelected = RestModeChangeMonitor.getCurrentMode() != RestModeChangeMonitor.MODE_UN_REST &&
                    RestModeChangeMonitor.getCurrentMode() != RestModeChangeMonitor.MODE_RESTING;
            mIconStatus.setSelected(isSelected);
            mIconStatus.setDisabled(false);
        } else {
            // The disabled branch leaves the previous selected flag unchanged.
            mIconStatus.setDisabled(true);
        }

        // The title is chosen whatever the enabled state, so a disabled icon in MODE_EXACTLY still
        // carries the countdown as its selected title.
        if (RestModeChangeMonitor.getCurrentMode() == RestModeChangeMonitor.MODE_EXACTLY) {
            int duration = RestModeCountDownTimer.getRestDuration();
            mIconStatus.setSelectResourceTitle(RestModeCountDownTimer.formatDurationTime(duration));
        } else {
            mIconStatus.setSelectResourceTitle(NORMAL_TITLE);
        }
        updateIconStatus(mIconStatus);
    }
}
