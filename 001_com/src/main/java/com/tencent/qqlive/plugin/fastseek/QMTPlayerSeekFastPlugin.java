/*
 * Drives the fast-seek view model from gesture calls made by its default receiver,
 * QMTPlayerSeekFastBaseReceiver. A long press shows the view model, passes it the press event and
 * then posts a request with false for panel visibility. A release passes the release flag on. The
 * receiver reads player info through getPluginContext and supplies the view model's
 * IPlayerSeekFastDis through setPlayerSeekFastDis.
 */
package com.tencent.qqlive.plugin.fastseek;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.event.RequestSetPanelVisibilityEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.IVMTPluginContext;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.plugin.gesture.event.OnQMTLongPressEvent;

public class QMTPlayerSeekFastPlugin extends VMTBasePlugin<IQMTPlayerSeekDataSource, VMTBasePluginInfo, VMTBasePluginViewConfig> {

    /**
     * Created with the plugin. Its IPlayerSeekFastDis source is set later through
     * setPlayerSeekFastDis when the receiver attaches.
     */
    private final QMTSeekFastViewModel mQMTSeekFastViewModel = new QMTSeekFastViewModel(this);

    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
        return QMTPlayerSeekFastBaseReceiver.class;
    }

    @Nullable
    @Override
    public VMTBasePluginInfo getSharedInfo() {
        return null;
    }

    public void onGestureLongClickEvent(OnQMTLongPressEvent event) {
        mQMTSeekFastViewModel.setVisibility(View.VISIBLE);
        mQMTSeekFastViewModel.setGestureLongPressEventField(event);
        postEvent(new RequestSetPanelVisibilityEvent(false));
    }

    public void onGestureLongReleaseEvent(boolean event) {
        mQMTSeekFastViewModel.setGesturePressReleaseEventField(event);
    }

    public String getChannelId() {
        // Returns an empty string, not null, when there is no data source or its channel id is
        // empty.
        if (mDataSource != null && !TextUtils.isEmpty(mDataSource.getChannelId())) {
            return mDataSource.getChannelId();
        }
        return "";
    }

    public IVMTPluginContext getPluginContext() {
        return mPlayerContext;
    }


    /**
     * Called by the receiver from onAttachedToPlayer, so the view model has no source from this
     * path before the receiver attaches.
     */
    public void setPlayerSeekFastDis(IPlayerSeekFastDis iPlayerSeekFastDis) {
        mQMTSeekFastViewModel.setPlayerSeekFastDisField(iPlayerSeekFastDis);
    }

    @NonNull
    @Override
    protected VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.MIDDLE;
    }
}
