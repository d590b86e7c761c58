/*
 * Screen-share panel that shows a captured screenshot over a blurred background image and hosts a
 * share menu component in a stub. Binding subscribes to three view model fields: size info resizes
 * the screenshot view, the image path loads the screenshot from disk, and the blur path loads a
 * bitmap and blurs it with RenderScript. The binding code uses views found in onCreateView, so the
 * view must be created before a view model is bound. Unbinding removes the same observers from the
 * view model that was stored at bind time and clears the back button listener.
 */
package com.tencent.qqlive.qmtplayer.plugin.screenshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseContainerView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;
import com.tencent.qqlive.plugin.common.ViewStubUtils;
import com.tencent.qqlive.qmtplayer.plugin.sharemenu.QMTDokiShareMenuVM;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import util.DeviceUtils;
import app.util.DisplayUtils;

public class QMTScreenSharePanel extends VMTBaseContainerView<QMTScreenShareVM> {

    private static final String TAG = "QMTScreenSharePanel";
    /**
     * ScriptIntrinsicBlur accepts radii up to 25, so this is the strongest blur the intrinsic
     * allows.
     */
    private static final int BLUR_RADIUS = 25;

    private ImageView screenShotView;
    private FrameLayout blurBgContainer;
    private ImageView publishBackIcon;
    private ImageView blurImgView;
    /**
     * Read once when the panel is constructed. In both layout modes the screenshot width is 55% of
     * this real long side.
     */
    private int fullScreenWidth = DisplayUtils.getRealScreenLongSide();


    private OnDataChangedObserver<String> imageUrlObserver;
    private OnDataChangedObserver<String> blurUrlObserver;
    private OnDataChangedObserver<ScreenViewInfo> viewSizeObserver;
    private QMTScreenShareVM mBoundViewModel;

    /**
     * Decodes the file at the path into a bitmap. It returns null when the file cannot be opened
     * or the data cannot be decoded. The stream is closed in finally whether or not decoding
     * succeeded.
     */
    private Bitmap getBitmapFromPath(String imgPath) {
        Bitmap bitmap = null;
        FileInputStream is = null;
        try {
            is = new FileInputStream(imgPath);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Scales the source by the scale factor (0.5 on an 800x600 bitmap gives 400x300) and blurs it
     * into a second allocation of the same type. It then copies the result back into the scaled
     * bitmap and destroys the RenderScript context. With scale 1 the dimensions are unchanged, so
     * createScaledBitmap may return the source itself, which is then overwritten with the blurred
     * pixels.
     */
    private static Bitmap blurImage(Context context, Bitmap source, int radius, float scale) {
        Bitmap inputBitmap = Bitmap.createScaledBitmap(source, Math.round(source.getWidth() * scale),
                Math.round(source.getHeight() * scale), false);
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation output = Allocation.createTyped(rs, input.getType());
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        blurScript.setInput(input);
        blurScript.setRadius(radius);
        blurScript.forEach(output);
        output.copyTo(inputBitmap);
        rs.destroy();
        return inputBitmap;
    }

    /**
     * Chooses publish sizing or normal sizing from discussType. It returns without changes when
     * the view, the info or the layout params are missing. The cast means the screenshot view's
     * parent must be a LinearLayout.
     */
    private void updateViewWidthAndHeight(ScreenViewInfo screenViewInfo) {
        if (screenShotView == null || screenViewInfo == null) {
            return;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) screenShotView.getLayoutParams();
        if (lp == null) {
            return;
        }
        boolean isDiscuss = screenViewInfo.discussType;
        if (isDiscuss) {
            updatePublishLayoutParams(lp, screenViewInfo.aspectRatio);
        } else {
            updateNormalLayoutParams(lp, screenViewInfo.aspectRatio);
        }
        screenShotView.setLayoutParams(lp);
    }

    /**
     * A non-positive ratio leaves the params untouched, which avoids dividing by zero. Example:
     * long side 2400 and ratio 16/9 give width 1320 and height 742. If the short side is 1080, the
     * bottom height 192 and the doubled margin 96, the cap is 792, so the height stays 742. Only
     * the height is capped and the width stays at 55%, so a capped box no longer matches the
     * ratio.
     */
    private void updatePublishLayoutParams(@NonNull final LinearLayout.LayoutParams lp, float aspectRatio) {
        if (aspectRatio <= 0) {
            VMTPlayerLogger.i(TAG, "[updatePublishLayoutParams]: aspectRatio =" + aspectRatio);
            return;
        }
        int shortSide = DisplayUtils.getScreenShortSide();
        double maxRatio = 0.55;
        lp.width = (int)(maxRatio * fullScreenWidth);
        lp.height = (int)(lp.width / aspectRatio);
        int devider = DisplayUtils.getDimenPixelSize(R.dimen.H6_R) * 2;
        int dataBoottomHeight = DisplayUtils.getDimenPixelSize(R.dimen.d64);
        lp.height = Math.min(lp.height, shortSide - dataBoottomHeight - devider);
        // The bottom margin equals the bottom area height, which keeps the screenshot above that
        // area; normal mode sets it to 0 instead.
        lp.bottomMargin = dataBoottomHeight;
    }

    /**
     * Same width and height rule as publish mode, but it uses its own dimension resources and no
     * bottom margin.
     */
    private void updateNormalLayoutParams(@NonNull final LinearLayout.LayoutParams lp, float aspectRatio) {
        if (aspectRatio <= 0) {
            VMTPlayerLogger.i(TAG, "[updateNormalLayoutParams]: aspectRatio =" + aspectRatio);
            return;
        }
        int shortSide = DisplayUtils.getScreenShortSide();
        double maxRatio = 0.55;
        lp.width = (int)(maxRatio * fullScreenWidth);
        lp.height = (int)(lp.width / aspectRatio);
        int devider = DisplayUtils.getDimenPixelSize(R.dimen.H5_R) * 2;
        int dataBoottomHeight = DisplayUtils.getDimenPixelSize(R.dimen.d76);
        lp.height = Math.min(lp.height, shortSide - dataBoottomHeight - devider);
        lp.bottomMargin = 0;
    }

    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.player_screen_shot_share_panel, viewGroup, false);
        screenShotView = (ImageView) view.findViewById(R.id.screen_shot_share_photo);
        blurBgContainer = (FrameLayout) view.findViewById(R.id.screen_blur_bg_container);
        publishBackIcon = (ImageView) view.findViewById(R.id.publish_return_btn);
        blurImgView = (ImageView) view.findViewById(R.id.screen_blur_img_view);
        if (DeviceUtils.shouldDisableOverScroll()) {
            view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        // A clickable root consumes touches, so taps on empty panel space do not reach the player
        // views underneath.
        view.setClickable(true);
        return view;
    }

    @Override
    protected void onBindViewModel(QMTScreenShareVM viewModel) {
        // Runs on every size change; a null value is ignored by updateViewWidthAndHeight.
        viewSizeObserver = new OnDataChangedObserver<ScreenViewInfo>() {
            @Override
            public void onDataChanged(@Nullable ScreenViewInfo oldValue, @Nullable ScreenViewInfo newValue) {
                updateViewWidthAndHeight(newValue);
            }
        };
        viewModel.viewSizeField.addObserver(viewSizeObserver);

        // If the file cannot be read, the decoded bitmap is null and the screenshot image is
        // cleared.
        imageUrlObserver = new OnDataChangedObserver<String>() {
            @Override
            public void onDataChanged(@Nullable String oldValue, @Nullable String newValue) {
                screenShotView.setImageBitmap(getBitmapFromPath(newValue));
            }
        };
        viewModel.imageUrlField.addObserver(imageUrlObserver);

        blurUrlObserver = new OnDataChangedObserver<String>() {
            @Override
            public void onDataChanged(@Nullable String oldValue, @Nullable String newValue) {
                // Decoding and blurring run on whatever thread delivers the change, using the
                // activity as the RenderScript context; a failed decode clears the background.
                Bitmap bitmap = getBitmapFromPath(newValue);
                if (bitmap != null) {
                    bitmap = blurImage(getActivity(), bitmap, BLUR_RADIUS, 1f);
                }
                blurImgView.setImageBitmap(bitmap);
            }
        };
        viewModel.blurUrlField.addObserver(blurUrlObserver);

        // The back icon uses the view model's own listener, so clicks go through the view model
        // rather than this view.
        publishBackIcon.setOnClickListener(viewModel.backClickListener);
        // Stored so that unbind removes these observers from the same fields they were added to.
        mBoundViewModel = viewModel;
    }

    @Override
    protected void onUnbindViewModel() {
        // Cleared unconditionally, which relies on onCreateView having set publishBackIcon.
        publishBackIcon.setOnClickListener(null);
        if (mBoundViewModel != null) {
            mBoundViewModel.viewSizeField.removeObserver(viewSizeObserver);
            mBoundViewModel.imageUrlField.removeObserver(imageUrlObserver);
            mBoundViewModel.blurUrlField.removeObserver(blurUrlObserver);
            mBoundViewModel = null;
        }
    }

    @Override
    public List<Class<? extends VMTBaseUIComponentViewModel>> getSupportedUIComponentVMs() {
        return Collections.singletonList(QMTDokiShareMenuVM.class);
    }

    @Override
    public boolean onInstallUIComponent(@NonNull VMTBaseUIComponentViewModel viewModel) {
        View rootView = getView();
        if (rootView == null) {
            return false;
        }

        // Exact class match; only the share menu view model replaces the menu stub.
        if (viewModel.getClass() == QMTDokiShareMenuVM.class) {
            ViewStubUtils.replaceFromViewStub(rootView.findViewById(R.id.screen_cut_menu_view), viewModel.getView());
            return true;
        }
        return false;
    }

    @Override
    public void onUninstallUIComponent(@NonNull VMTBaseUIComponentViewModel viewModel) {
        // Returns the component's view to a stub, reversing the install.
        ViewStubUtils.replaceToViewStub(viewModel.getView());
    }

}
