/*
 * Plugin that drives the screen-share panel. It keeps the latest screenshot result and a lazily
 * created view model. Showing the panel pauses playback and locks auto-rotation, and dismissing
 * unlocks rotation and resumes playback. A screenshot may arrive before or after the panel opens:
 * onScreenShotFinish refreshes the panel only when it is already visible, and otherwise showPanel
 * pushes the stored path later. It publishes no shared info.
 */
package com.tencent.qqlive.qmtplayer.plugin.screenshare;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPauseEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPlayEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.plugin.screenrotate.event.RequestLockAutoRotationEvent;
import com.tencent.qqlive.qmtplayer.plugin.screenshot.entity.QMTScreenShotInfo;
import com.tencent.qqlive.qmtplayer.plugin.screenshot.event.RequestSaveFileToAlbumEvent;
import com.tencent.qqlive.qmtplayer.plugin.sharemenu.event.RequestDokiMenuShowEvent;

public class QMTScreenSharePlugin extends VMTBasePlugin<IQMTScreenShareDataSource, VMTBasePluginInfo,
        VMTBasePluginViewConfig> implements QMTScreenShareVM.OnScreenClickListener {

    private static final String TAG = "QMTScreenSharePlugin";

    private QMTScreenShareVM mQMTScreenShareVM;

    private QMTScreenShotInfo mQMTScreenShotInfo;

    private String getVid() {
        // Falls back to an empty string when no player info is available.
        return getPlayerInfo() != null ? getPlayerInfo().getVid() : "";
    }

    /**
     * Created on first use. The plugin is passed both as owner and as back-click listener, which
     * routes onBackClick to dismiss.
     */
    private QMTScreenShareVM getVM() {
        if (mQMTScreenShareVM == null) {
            mQMTScreenShareVM = new QMTScreenShareVM(this, this);
        }
        return mQMTScreenShareVM;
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
        return QMTScreenShareReceiver.class;
    }

    /**
     * The panel is made visible before its content is pushed. Pause and the rotation lock are
     * posted only after that.
     */
    protected void showPanel() {
        getVM().setVisibility(View.VISIBLE);

        updateSharePanel();

        // 暂停播放器
        postEvent(new RequestPauseEvent(TAG, false));
        postEvent(new RequestLockAutoRotationEvent( true));
    }

    /**
     * The reverse of showPanel: hide, unlock rotation, then ask playback to resume.
     */
    protected void dismiss() {
        getVM().setVisibility(View.GONE);
        postEvent(new RequestLockAutoRotationEvent(false));
        postEvent(new RequestPlayEvent(TAG));
    }

    protected void clearScreenShot() {
        // Afterwards isPluginActive is false and saveToAlbum posts nothing until a new result
        // arrives.
        mQMTScreenShotInfo = null;
    }

    /**
     * If the panel is hidden, the result is only stored and shown by the next showPanel.
     */
    protected void onScreenShotFinish(QMTScreenShotInfo result) {
        mQMTScreenShotInfo = result;
        if (getVM().getVisibility() == View.VISIBLE) {
            updateSharePanel();
        }
    }

    @VisibleForTesting
    void updateSharePanel() {
        if (mQMTScreenShotInfo != null && mQMTScreenShotInfo.getPath() != null) {
            getVM().updateScreenShot(mQMTScreenShotInfo.getPath(), true);
        }

        // 抖你分享面板
        postEvent(new RequestDokiMenuShowEvent(true));
    }

    /**
     * True only when a screenshot is stored and the panel is visible at the same time.
     */
    public boolean isPluginActive() {
        return mQMTScreenShotInfo != null && getVM().getVisibility() == View.VISIBLE;
    }

    public void saveToAlbum() {
        if (mQMTScreenShotInfo != null) {
            postEvent(new RequestSaveFileToAlbumEvent(mQMTScreenShotInfo.getPath()));
        }
    }

    @Override
    public void onBackClick(View view) {
        dismiss();
    }
}
