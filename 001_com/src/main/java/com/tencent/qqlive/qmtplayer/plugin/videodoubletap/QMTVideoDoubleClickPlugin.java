/*
 * Turns a double-click on the video into a play/pause toggle. While playing, it posts a pause
 * request and then a request to show a paused toast. Otherwise it posts a play request and a
 * request to hide that toast. The toast tip is created lazily on the first pause and reused
 * afterwards, so the hide request targets the same instance that was shown. The plugin shares no
 * info, uses MIDDLE reuse and gets events through QMTVideoDoubleClickReceiver.
 */
package com.tencent.qqlive.qmtplayer.plugin.videodoubletap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPauseEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPlayEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.plugin.tipsmanager.event.RequestQMTHideToastsEvent;
import com.tencent.qqlive.plugin.tipsmanager.event.RequestQMTShowToastEvent;
import com.tencent.qqlive.plugin.tipsmanager.toasttip.IQMTToastTip;

public class QMTVideoDoubleClickPlugin extends VMTBasePlugin<IVMTPluginDataSource, VMTBasePluginInfo,
        VMTBasePluginViewConfig> {
    private static final String TAG = "QMTVideoDoubleClickPlugin";
    private IQMTToastTip mDoubleClickToastTip;

    public void dealDoubleClick() {
        VMTPlayerInfo playerInfo = mPlayerContext.getPlayerInfo();
        // Without player info the playing state is unknown, so the double-click is ignored.
        if (null == playerInfo) {
            return;
        }

        if (playerInfo.isPlaying()) {
            // Built once with the application context and kept for later show and hide requests.
            if (null == mDoubleClickToastTip) {
                mDoubleClickToastTip = new QMTVideoDoubleClickToastTip(mPlayerContext.getAppContext());
            }
            // The pause request is posted before the toast request, so the toast follows the
            // pause.
            postEvent(new RequestPauseEvent(TAG));
            postEvent(new RequestQMTShowToastEvent(mDoubleClickToastTip));
        } else {
            postEvent(new RequestPlayEvent(true));
            // If no pause has happened through this plugin yet, mDoubleClickToastTip is still null
            // when it is passed here.
            postEvent(new RequestQMTHideToastsEvent(mDoubleClickToastTip));
        }
    }

    @Nullable
    @Override
    public VMTBasePluginInfo getSharedInfo() {
        return null;
    }

    @NonNull
    @Override
    protected VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.MIDDLE;
    }

    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
        return QMTVideoDoubleClickReceiver.class;
    }
}
