/*
 * View model for the share menu, set by QMTDokiShareMenuView as the click listener of its save,
 * share and discuss buttons. It maps the clicked view's id to one of three type strings and
 * forwards the view and that string to the listener it was built with.
 */
package com.tencent.qqlive.qmtplayer.plugin.sharemenu;

import android.view.View;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseViewModel;

/**
 * 播放器截屏分享UI操作插件是否显示
 */
public class QMTDokiShareMenuVM extends VMTBaseUIComponentViewModel implements View.OnClickListener {

    /**
     * These strings are the values matched by the switch in QMTDokiShareMenuPlugin.onClickMenu.
     */
    public static final String MENU_CLICK_BTN_TYPE_SHARE = "share";//分享
    public static final String MENU_CLICK_BTN_TYPE_SAVE = "save";//保存本地到相册
    public static final String MENU_CLICK_BTN_TYPE_DISCUSS = "discuss";
    private final OnShareMenuClickListener mOnShareMenuClickListener;

    public QMTDokiShareMenuVM(VMTBasePlugin<?, ?, ?> plugin, OnShareMenuClickListener l) {
        super(plugin);
        mOnShareMenuClickListener = l;
    }

    public interface OnShareMenuClickListener {
        void onClickMenu(View view, String clickType);
    }

    /**
     * Empty body, so a feed type passed from the plugin has no effect.
     */
    public void updateFeedType(String type) {
    }

    @Override
    public void onClick(View v) {
        // An id that matches none of the three buttons leaves the type null, and it is still
        // forwarded.
        String clickType = null;
        int id = v.getId();
        if (id == R.id.cut_btn_save) {
            clickType = MENU_CLICK_BTN_TYPE_SAVE;
        } else if (id == R.id.cut_btn_share) {
            clickType = MENU_CLICK_BTN_TYPE_SHARE;
        } else if (id == R.id.cut_btn_discuss) {
            clickType = MENU_CLICK_BTN_TYPE_DISCUSS;
        }
        // A null listener given to the constructor makes every click a no-op.
        if (mOnShareMenuClickListener != null) {
            mOnShareMenuClickListener.onClickMenu(v, clickType);
        }

    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBaseViewModel>> getDefaultViewType() {
        return QMTDokiShareMenuView.class;
    }

    @Override
    public String getDefaultViewIdentify() {
        // Fixed identity string returned to the view framework.
        return "QMTDokiShareMenuVM";
    }
}
