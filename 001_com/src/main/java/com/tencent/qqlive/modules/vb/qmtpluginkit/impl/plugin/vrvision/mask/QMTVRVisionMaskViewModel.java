/*
 * Controls the dual-vision mask, which sits on the layer below the control bar. Showing the mask
 * starts a background download of a fixed remote image, decodes it to a bitmap, and sets it on the
 * mask's ImageView when the download finishes. Hiding the mask only sets the view to GONE and does
 * not touch its image.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.vrvision.mask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTLayerEnum;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBasePluginViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseViewModel;

import java.io.InputStream;
import java.net.URL;

public class QMTVRVisionMaskViewModel extends VMTBasePluginViewModel {

    private static final String DUAL_VISION_MASK_URL = "https://cdn.example/images/dual_vision_mask.png";

    public QMTVRVisionMaskViewModel(VMTBasePlugin<?, ?, ?> plugin) {
        super(plugin);
    }

    @NonNull
    @Override
    protected VMTLayerEnum getLayer() {
        return VMTLayerEnum.BELOW_CONTROL_BAR_LAYER;
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBaseViewModel>> getDefaultViewType() {
        return QMTVRVisionMaskView.class;
    }

    public void showMaskImageView() {
        View view = getView();
        // Nothing happens unless the view is an ImageView, for example before the view is created.
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            // The view becomes visible at once; the image appears later, when onPostExecute runs.
            new DownloadImageTask(imageView).execute(DUAL_VISION_MASK_URL);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    public void hideMaskImageView() {
        View view = getView();
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /***** private inner class ****/
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Captured at show time; the result is set on this view even if the mask was hidden in the
         * meantime.
         */
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first URL argument is used.
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            // Try-with-resources closes the stream whether decoding succeeds or throws.
            try (InputStream in = new URL(urldisplay).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                VMTPlayerLogger.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread; a null result clears the image view's bitmap.
            bmImage.setImageBitmap(result);
        }
    }
}
