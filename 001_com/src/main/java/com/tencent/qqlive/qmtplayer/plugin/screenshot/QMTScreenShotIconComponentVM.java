/*
 * View model for the screenshot entry icon. updateEntryStatus stores the status and either hides
 * the component or shows it with the normal or disabled drawable, published through
 * iconDrawableField. setIconEnable publishes the enabled flag and adjusts the view's alpha. Clicks
 * are forwarded, together with the status stored at that moment, to the listener supplied at
 * construction.
 */
package com.tencent.qqlive.qmtplayer.plugin.screenshot;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseViewModel;
import com.tencent.qqlive.utils.AndroidUtils;

public class QMTScreenShotIconComponentVM extends VMTBaseUIComponentViewModel {

    public VMTObservableData<Boolean> iconEnableField = new VMTObservableData<>();
    public VMTObservableData<Drawable> iconDrawableField = new VMTObservableData<>();

    /**
     * Defaults to 0, which matches no EntryStatus value until updateEntryStatus is first called.
     */
    @EntryStatus
    private int mEntryStatus;

    // 图标禁用时呈现半透明态
    public static final float HLS_OUT_AD_INTERVAL_VIEW_OPAQUE = 1f;
    /**
     * Alpha applied to the whole entry view when it is disabled; the value 1 restores full
     * opacity.
     */
    public static final float HLS_IN_AD_INTERVAL_VIEW_TRANSPARENT = 0.25f;
    private final OnScreenShotEntryClickListener mEntryClickListener;

    public @interface EntryStatus {

        /**
         * 截图入口不可见。
         */
        int STATUS_GONE = -1;

        /**
         * 截图入口可用，icon为常规显示
         */
        int STATUS_ENABLE = 1;

        /**
         * 截图入口禁用，icon为disable显示。
         */
        int STATUS_DISABLE = 2;
    }

    public QMTScreenShotIconComponentVM(VMTBasePlugin<?, ?, ?> plugin, OnScreenShotEntryClickListener onScreenShotEntryClickListener) {
        super(plugin);
        mEntryClickListener = onScreenShotEntryClickListener;
    }

    public static interface OnScreenShotEntryClickListener {
        /**
         * 点击截图按钮入口回调
         */
        void onEntryClick(View v, int iconStatus);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private Drawable getIconDrawable(boolean enable) {
        int iconRes = enable ? R.drawable.player_icon_screen_shot : R.drawable.player_icon_screen_shot_disable;
        return AndroidUtils.getResources().getDrawable(iconRes, null);
    }

    protected void setIconEnable(boolean enable) {
        // Without a view, the enable flag is not published either, so this call has no effect on a
        // later bind.
        if (getView() == null) {
            return;
        }
        iconEnableField.set(enable);
        if (enable) {
            getView().setAlpha(HLS_OUT_AD_INTERVAL_VIEW_OPAQUE);
        } else {
            // Under STATUS_DISABLE the disabled drawable already marks the state, so alpha is left
            // as it was.
            if (mEntryStatus != EntryStatus.STATUS_DISABLE) {
                getView().setAlpha(HLS_IN_AD_INTERVAL_VIEW_TRANSPARENT);
            }
        }
    }

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mEntryClickListener != null) {
                // Passes the status stored at click time, for example STATUS_DISABLE (2) when the
                // disabled icon is tapped.
                mEntryClickListener.onEntryClick(v, mEntryStatus);
            }
        }
    };

    public void updateEntryStatus(@EntryStatus int status) {
        mEntryStatus = status;
        if (status == EntryStatus.STATUS_GONE) {
            // Returns before setting a drawable, so iconDrawableField keeps its last value while
            // the entry is hidden.
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // Only STATUS_ENABLE gets the normal drawable; STATUS_DISABLE and any other non-gone value
        // get the disabled one.
        iconDrawableField.set(getIconDrawable((status == EntryStatus.STATUS_ENABLE)));
    }
    
    
    @Override
    public Class<? extends VMTBaseView<? extends VMTBaseViewModel>> getDefaultViewType() {
        return QMTScreenShotEntry.class;
    }

    @Override
    public String getDefaultViewIdentify() {
        // Fixed identifier string for this component's default view.
        return "QMTScreenShotIconComponentVM";
    }

}
