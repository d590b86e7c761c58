/*
 * View model of the bottom bar, placed on the control bar layer. The bar type comes from the
 * plugin at construction: 0 selects the standard view and any other value selects the large view.
 * Observable fields carry the current screen value to the view and side padding for notch screens.
 * Visibility changes are forwarded to the shared plugin info so other plugins can read them.
 */
package com.tencent.qqlive.qmtplayer.plugin.bottombar;

import androidx.annotation.NonNull;

import app.util.DisplayUtils;

import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTLayerEnum;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBasePluginViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.plugin.common.PaddingInfo;
import com.tencent.qqlive.qmtplayer.plugin.bottombar.component.rotatebutton.ScreenValue;

import grouping.GroupName;

@GroupName(groupName = "VideoDetailBottomBar")
public class QMTBottomBarPluginViewModel extends VMTBasePluginViewModel {
    /**
     * 底部bar的类型
     */
    protected final int mBottomBarType;

    public QMTBottomBarPluginViewModel(QMTBottomBarPlugin plugin, QMTBottomBarPluginInfoImpl pluginInfo) {
        super(plugin);
        mBottomBarType = plugin.getBottomBarType();
        mPluginInfo = pluginInfo;
    }


    @NonNull
    @Override
    public VMTLayerEnum getLayer() {
        return VMTLayerEnum.CONTROL_BAR_LAYER;
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBasePluginViewModel>> getDefaultViewType() {
        // Only type 0 maps to the standard view. Any other type, such as 1 from the large plugin,
        // gets QMTLargeBottomBarPluginView.
        return (mBottomBarType == 0)
                ? QMTBottomBarPluginView.class : QMTLargeBottomBarPluginView.class;
    }

    @Override
    public String getDefaultViewIdentify() {
        return "QMTBottomBarPluginViewModel";
    }

    public final VMTObservableData<PaddingInfo> mPaddingField = new VMTObservableData<>();
    /**
     * Written through setScreenValue. The view observes it, and supportNotchDisplay reads it.
     */
    protected VMTObservableData<ScreenValue> mScreenValueField = new VMTObservableData<>();

    /**
     * 刷海异形屏处理
     * @param notchDisplayHeight 刘海高度单位px
     */
    public void supportNotchDisplay(int notchDisplayHeight) {
        //注意：目前只针对大bar，铺满的视频播放，左右进行padding调整，小bar不需要


        if (mBottomBarType == 1) {
            //大bar
            if (ScreenValue.FULL_VERTICAL_SCREEN == mScreenValueField.get()) {
                // In full vertical screen the notch is not beside the bar, so a fixed 15 dp margin
                // is used on the left and right instead.
                int paddingLeft = DisplayUtils.dpToPx(15.0F);
                mPaddingField.set(new PaddingInfo(paddingLeft, 0, paddingLeft, 0));
            } else {
                // Uses the notch height as left and right padding. For example, a notch of 80 px
                // gives PaddingInfo(80, 0, 80, 0).
                mPaddingField.set(new PaddingInfo(notchDisplayHeight, 0, notchDisplayHeight, 0));
            }
        }
    }

    /**
     * Set once in the constructor and used by updatePluginInfoViewVisible.
     */
    private QMTBottomBarPluginInfoImpl mPluginInfo;

    public void updatePluginInfoViewVisible(boolean viewVisible) {
        //把底栏信息泛化，有需求的插件都感知
        mPluginInfo.setViewShowing(viewVisible);
    }

    public void setScreenValue(ScreenValue screenValue) {
        mScreenValueField.set(screenValue);
    }
}
