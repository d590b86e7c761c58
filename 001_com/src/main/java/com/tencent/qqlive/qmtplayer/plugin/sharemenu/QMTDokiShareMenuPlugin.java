/*
 * Plugin that shows or hides the screenshot share menu and turns its button clicks into plugin
 * events. It creates one QMTDokiShareMenuVM on first use and passes itself as both the owning
 * plugin and the click listener, so clicks in the menu view come back to onClickMenu. A save click
 * posts RequestShotSaveEvent, while share and discuss clicks cause no action here. show and
 * updateType both reach the view model through getVM.
 */
package com.tencent.qqlive.qmtplayer.plugin.sharemenu;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.qmtplayer.plugin.sharemenu.event.RequestShotSaveEvent;

/**
 * 播放器截屏分享UI操作插件
 */
public class QMTDokiShareMenuPlugin extends VMTBasePlugin<IVMTPluginDataSource, VMTBasePluginInfo, VMTBasePluginViewConfig>
        implements QMTDokiShareMenuVM.OnShareMenuClickListener {
    // ----------------------------------start Plugin Utils---------------------------------------
    @Nullable
    @Override
    public VMTBasePluginInfo getSharedInfo() {
        // This plugin offers no shared info to other plugins.
        return null;
    }

    @NonNull
    @Override
    protected VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.MIDDLE;
    }

    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
        // The receiver type built for this plugin by default.
        return QMTDokiShareMenuReceiver.class;
    }
    // ----------------------------------end Plugin Utils-----------------------------------------


    // -----------------------------------start Variable------------------------------------------
    private QMTDokiShareMenuVM mDokiShareMenuVM;
    // ------------------------------------end Variable-------------------------------------------


    // -----------------------------------start init---------------------------------------------
    private QMTDokiShareMenuVM getVM() {
        // Created lazily, so whichever of show or updateType is called first builds the view
        // model.
        if (mDokiShareMenuVM == null) {
            mDokiShareMenuVM = new QMTDokiShareMenuVM(this, this);
        }
        return mDokiShareMenuVM;
    }
    // ------------------------------------end init-----------------------------------------------

    @Override
    public void onClickMenu(View view, String type) {
        // Only the save type posts an event; the other two cases are accepted but do nothing.
        switch (type) {
            case QMTDokiShareMenuVM.MENU_CLICK_BTN_TYPE_SAVE:
                postEvent(new RequestShotSaveEvent());
                break;
            case QMTDokiShareMenuVM.MENU_CLICK_BTN_TYPE_DISCUSS:
                break;
            case QMTDokiShareMenuVM.MENU_CLICK_BTN_TYPE_SHARE:
                //这里不需要处理
                break;
        }
    }

    public void show(boolean isShow) {
        // GONE rather than INVISIBLE, so a hidden menu takes no layout space.
        getVM().setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    protected void updateType(String feedType) {
        // Passed straight to the view model, whose updateFeedType has an empty body.
        getVM().updateFeedType(feedType);
    }
}
