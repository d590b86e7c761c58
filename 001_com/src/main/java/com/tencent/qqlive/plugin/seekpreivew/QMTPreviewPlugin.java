/*
 * Shows a preview while the user seeks: a time label, a mini progress bar and, when allowed, a
 * thumbnail from the data source's preview service. The receiver drives showPreview and
 * hidePreview, and the view model created on attach holds what the view displays. Each data source
 * change fetches the preview service and registers this plugin as its load listener, so loaded
 * images come back through onPreviewImageLoaded. mNeedShowPreviewImage gates both requesting and
 * displaying thumbnails.
 */
package com.tencent.qqlive.plugin.seekpreivew;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;

public class QMTPreviewPlugin extends VMTBasePlugin<ISeekPreviewDataSource, VMTBasePluginInfo, VMTBasePluginViewConfig>
        implements IPreviewServiceBridge.OnPreviewImageLoadListener {
    @Nullable
    private IPreviewServiceBridge mPreviewService;
    private QMTPreviewPluginViewModel mQMTPreviewPluginViewModel;
    /**
     * Set only through setShouldShowPreviewImage; false until the receiver first calls it.
     */
    private boolean mNeedShowPreviewImage;
    @Nullable
    @Override
    public VMTBasePluginInfo getSharedInfo() {
        // This plugin publishes no shared info.
        return null;
    }

    @Override
    protected @NonNull VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.MIDDLE;
    }

    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
        return QMTPreviewPluginReceiver.class;
    }

    @Override
    protected void didAttachToPlayer() {
        super.didAttachToPlayer();
        // Built only once, so a later attach reuses the same view model and its state.
        if (mQMTPreviewPluginViewModel == null) {
            mQMTPreviewPluginViewModel = new QMTPreviewPluginViewModel(this);
        }
    }

    @Override
    protected void didDetachFromPlayer() {
        super.didDetachFromPlayer();
        // The service is fetched again on the next data source change.
        mPreviewService = null;
    }

    @Override
    protected void onDataSourceChanged(@Nullable ISeekPreviewDataSource dataSource) {
        super.onDataSourceChanged(dataSource);
        // Reads the mDataSource field rather than the parameter, so this depends on the super call
        // having run first; a null data source leaves mPreviewService as it was.
        if (mDataSource != null) {
            mPreviewService = mDataSource.getPreviewService();
            if (mPreviewService != null) {
                mPreviewService.setOnPreviewImageLoadListener(this);
            }
        }
    }

    /**
     * 大小屏控制是否隐藏预览图
     */
    public void setShouldShowPreviewImage(boolean shouldShow) {
        // True only when the caller allows it, a service exists and it reports preview data. The
        // check runs at call time, so a service or data arriving later has no effect until this is
        // called again.
        mNeedShowPreviewImage = shouldShow && mPreviewService != null && mPreviewService.hasPreviewData();
    }
    protected void hidePreview() {
        if (mQMTPreviewPluginViewModel == null) {
            return;
        }
        // Already hidden means nothing to reset, so repeated stop or mode events do no extra work.
        if (mQMTPreviewPluginViewModel.getVisibility() == View.GONE) {
            return;
        }
        mQMTPreviewPluginViewModel.setVisibility(View.GONE);
        // Clears progress and image so the next seek does not briefly show the previous one.
        mQMTPreviewPluginViewModel.showProgress(0, 0, false);
        mQMTPreviewPluginViewModel.showPreviewImage(null, null, false);
    }

    protected void showPreview(long targetPosition) {
        VMTPlayerInfo playerInfo = getPlayerInfo();
        if (mQMTPreviewPluginViewModel == null) {
            return;
        }
        // Duration is read once and used for both the progress display and the image request, so
        // the two agree.
        long duration = playerInfo.getDuration();
        mQMTPreviewPluginViewModel.setVisibility(View.VISIBLE);
        mQMTPreviewPluginViewModel.showDuration(targetPosition);
        // The last flag is the inverse of mNeedShowPreviewImage, so the progress call and the
        // thumbnail request are flagged opposite ways.
        mQMTPreviewPluginViewModel.showProgress(targetPosition, duration, !mNeedShowPreviewImage);
        // A thumbnail is requested on every seek update; results arrive later through
        // onPreviewImageLoaded.
        if (mNeedShowPreviewImage && mPreviewService != null) {
            mPreviewService.requestPreviewImage(getPlayerInfo(), targetPosition, duration);
        }
    }


    @Override
    public void onPreviewImageLoaded(Bitmap previewImage, Rect imageRect) {
        if (mQMTPreviewPluginViewModel == null) {
            return;
        }
        // Images can arrive after hidePreview; dropping them while not visible keeps a late result
        // from reappearing.
        if (mQMTPreviewPluginViewModel.getVisibility() != View.VISIBLE) {
            return;
        }
        // Passes the current gate, so an image loaded after a switch that disabled thumbnails is
        // passed with false.
        mQMTPreviewPluginViewModel.showPreviewImage(previewImage, imageRect, mNeedShowPreviewImage);
    }
}
