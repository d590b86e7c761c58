/*
 * View model for the screen-share panel, drawn on the floating layer. updateScreenShot checks an
 * image path and reads only the image bounds to get its width-to-height ratio. It then publishes
 * the ratio, the path and, optionally, a blur source through observable fields that the panel view
 * watches. Back clicks from the view are passed to the listener given at construction.
 */
package com.tencent.qqlive.qmtplayer.plugin.screenshare;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTLayerEnum;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBasePluginViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseViewModel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class QMTScreenShareVM extends VMTBasePluginViewModel {

    private final OnScreenClickListener mOnScreenClickListener;

    /**
     * Set before the URL fields in updateScreenView, carrying whether the image is shown and its
     * aspect ratio.
     */
    public VMTObservableData<ScreenViewInfo> viewSizeField = new VMTObservableData<>();
    public VMTObservableData<String> imageUrlField = new VMTObservableData<>();
    /**
     * Updated only when the image is to be shown; otherwise it keeps its previous value.
     */
    public VMTObservableData<String> blurUrlField = new VMTObservableData<>();



    public QMTScreenShareVM(VMTBasePlugin<?, ?, ?> plugin, OnScreenClickListener onScreenClickListener) {
        super(plugin);
        mOnScreenClickListener = onScreenClickListener;
    }

    @NonNull
    @Override
    protected VMTLayerEnum getLayer() {
        return VMTLayerEnum.FLOATING_LAYER;
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBaseViewModel>> getDefaultViewType() {
        return QMTScreenSharePanel.class;
    }

    /**
     * Returns width divided by height from a bounds-only decode, or -1 when opening or decoding
     * fails or a dimension is not positive; a 1080x1920 image gives 0.5625.
     */
    private float getImageAspectRatio(File file) {
        float aspectRatio = -1f;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixel memory.
        options.inJustDecodeBounds = true;
        InputStream inputStream = null;
        try {
            inputStream = getView().getContext().getContentResolver().openInputStream(Uri.fromFile(file));
            BitmapFactory.decodeStream(inputStream, null, options);
            if (options.outWidth > 0 && options.outHeight > 0) {
                // Multiplying by 1f forces float division; integer division would give 0 for any
                // portrait image.
                aspectRatio = 1f * options.outWidth / options.outHeight;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream on both the success and exception paths.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return aspectRatio;
    }

    /**
     * Returns without touching any field on an empty path, a missing or non-regular file, or an
     * unreadable image, so observers keep their previous values.
     */
    public void updateScreenShot(String imagePath, boolean toShowImage) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        File file = new File(imagePath);
        if (!file.exists() || !file.isFile()) {
            return;
        }
        float ratio = getImageAspectRatio(file);
        if (ratio <= 0) {
            return;
        }
        updateScreenView(imagePath, toShowImage, ratio);
    }

    @VisibleForTesting
    void updateScreenView(String imagePath, boolean toShowImage, float imageRatio) {
        viewSizeField.set(new ScreenViewInfo(toShowImage, imageRatio));
        imageUrlField.set(imagePath);
        if (toShowImage) {
            blurUrlField.set(imagePath);
        }
    }

    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With a null listener, back clicks do nothing.
            if (mOnScreenClickListener != null) {
                mOnScreenClickListener.onBackClick(v);
            }
        }
    };

    public interface OnScreenClickListener {
        void onBackClick(View v);
    }
}
