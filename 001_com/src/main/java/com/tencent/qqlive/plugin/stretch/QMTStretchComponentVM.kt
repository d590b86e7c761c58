/*
 * Drives a two-state toggle icon on top of OperateIconViewModel. It supplies the normal and
 * selected looks, flips the selected state on click and then calls the listener given by its
 * owning plugin. The plugin also pushes state in through updateStretchUi, so the selection follows
 * both taps and gesture-driven changes.
 */
package com.tencent.qqlive.plugin.stretch

import android.view.View

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin
import com.tencent.qqlive.plugin.common.QMTShareConstant
import com.tencent.qqlive.plugin.common.component.databinding.IconStatus
import com.tencent.qqlive.plugin.common.component.operateicon.OperateIconViewModel

import app.util.StringUtils

class QMTStretchComponentVM(plugin: VMTBasePlugin<*, *, *>, private val stretchListener: () -> Unit) :
    OperateIconViewModel(plugin) {
    companion object {
        @JvmStatic
        val TAG = "QMTStretchComponentVM"
        /**
         * Both titles are read from string resources once, when the companion is first
         * initialised.
         */
        val NORMAL_TITLE: String = StringUtils.getString(R.string.more_paine_stretch_default)
        val SELECTED_TITLE: String = StringUtils.getString(R.string.more_paine_stretch_selected)
    }

    /**
     * The selected flag picks between these two resources; nothing else here sets colours,
     * drawables or titles.
     */
    override fun buildIconStatus(): IconStatus {
        return IconStatus.Builder()
            .setNormalRes(
                IconStatus.StatusResource(
                    QMTShareConstant.TEXT_COLOR_WHITE,
                    R.drawable.player_plug_in_fullscreenlr_new,
                    NORMAL_TITLE
                )
            )
            .setSelectedRes(
                IconStatus.StatusResource(
                    QMTShareConstant.TEXT_COLOR_SELECTED,
                    R.drawable.player_plug_in_fullscreenlr_act_new,
                    SELECTED_TITLE
                )
            )
            .build()

    }

    override fun getDefaultViewIdentify(): String = TAG


    /**
     * If iconStatus is null no flag is set, but updateIconStatus still runs with null.
     */
    fun updateStretchUi(select: Boolean) {
        iconStatus?.isSelected = select
        updateIconStatus(iconStatus)
    }

    /**
     * Nothing happens while iconStatus is null. Otherwise the icon toggles first and the listener
     * runs after it.
     */
    override fun onClick(v: View?) {
        iconStatus?.apply {
            updateStretchUi(!isSelected)
            stretchListener()
        }
    }

}
