/*
 * Background-play plugin and its data holder: the view asks it whether background play is allowed
 * and active, reads the poster and title from the data source, and calls it on each click. The
 * playing state lives in one lazily created shared info object. The receiver sets the casting
 * flag, and that flag overrides the data source.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.backplayplugin;

import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.plugin.common.IQMTBackPlayPluginInfo;

/**
 * 后台播放插件&数据类
 *
 */
public class QMTBackPlayPlugin extends VMTBasePlugin<IQMTBackPlayPluginDataSource, IQMTBackPlayPluginInfo, VMTBasePluginViewConfig> {
    /**
     * Set by the receiver; while true, canShowBackPlay returns false whatever the data source
     * says.
     */
    private boolean mDlnaCasting;
    private QMTBackPlayPluginInfoImpl mPluginInfo;

    public void setDlnaCasting(boolean dlnaCasting) {
        this.mDlnaCasting = dlnaCasting;
    }


    @NonNull
    @Override
    protected VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.MIDDLE;
    }

    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
        return QMTBackPlayBaseReceiver.class;
    }

    @Override
    @Nullable
    public IQMTBackPlayPluginInfo getSharedInfo() {
        // mPluginInfo is created on the first call and reused, so every holder shares
        // background-play state.
        if (mPluginInfo == null) {
            mPluginInfo = new QMTBackPlayPluginInfoImpl();
        }
        return mPluginInfo;
    }
    /**
     * Returns false until getSharedInfo has created the shared info, so the view shows "not
     * playing" before that call.
     */
    public boolean isBackgroundAudioPlaying() {
        boolean isPlayBackground = false;
        if (mPluginInfo != null) {
            isPlayBackground = mPluginInfo.isPlayBackground.get();
        }
        return isPlayBackground;
    }

    /**
     * Checks run in a fixed order: casting first, then a missing data source, and only then the
     * data source's own answer.
     */
    public boolean canShowBackPlay() {
        if (mDlnaCasting) {
            return false;
        }
        if (mDataSource == null) {
            return false;
        }
        return mDataSource.canShowBackPlay();
    }

    /**
     * Returns null when no data source is attached; otherwise the data source supplies the
     * notification bar image.
     */
    public String getPosterUrl() {
        if (mDataSource == null) {
            return null;
        }
        return mDataSource.notificationBarImageUrl();
    }

    /**
     * Returns null when no data source is attached; otherwise the data source supplies the
     * notification bar title.
     */
    public String getTitle() {
        if (mDataSource == null) {
            return null;
        }
        return mDataSource.notificationBarTitle();
    }

    /**
     * Flips the shared playing flag, for example false to true, then reads it again; the toast
     * appears only when the new value is true. It uses mPluginInfo directly, so getSharedInfo must
     * have run first.
     */
    public void onClickChangeKeepPlayBackground() {
        mPluginInfo.setPlayBackground(!mPluginInfo.isPlayBackground.get());
        if (mPluginInfo.isPlayBackground.get()) {
            Toast.makeText(getContext().getAppContext(),
                    R.string.current_cloum_will_keep_play_background, Toast.LENGTH_SHORT).show();
        }
    }
}
