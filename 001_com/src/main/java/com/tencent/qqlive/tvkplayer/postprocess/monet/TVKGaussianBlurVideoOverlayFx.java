/*
 * Blurs a background region and overlays video on it through a Monet module. Each setter stores
 * its values locally and, if a module already exists, forwards them at once. getOrCreateModule
 * replays all three stored settings onto the module it obtains, so values set before the module
 * exists still apply.
 */
package com.tencent.qqlive.tvkplayer.postprocess.monet;

import com.tencent.monet.api.MonetContext;
import com.tencent.monet.api.module.IMonetModule;
import com.tencent.monet.api.module.singleinput.IMonetGaussianBlurVideoOverlayModule;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.ITVKGaussianBlurVideoOverlayFx;

public class TVKGaussianBlurVideoOverlayFx extends MonetModuleBase implements ITVKGaussianBlurVideoOverlayFx {
    /**
     * Rectangle in normalized coordinates; the default 0,0,1,1 spans the whole frame, which is
     * where both blur and overlay start.
     */
    public class NormalizedRect {
        float left;
        float top;
        float right;
        float bottom;
        public NormalizedRect() {
            left = 0;
            top = 0;
            right = 1;
            bottom = 1;
        }
    }
    private NormalizedRect blurRect = new NormalizedRect();
    private NormalizedRect overlayRect = new NormalizedRect();
    /**
     * Background size defaults to 720 by 1280 until setBlurBackgroundSize is called.
     */
    private int backgroundWidth = 720;
    private int backgroundHeight = 1280;
    @Override
    public void setBlurRect(float left, float top, float right, float bottom) {
        // Stored before forwarding so that a module created later receives the same rectangle; no
        // range or ordering check is made, so values such as left greater than right pass through
        // as given.
        blurRect.left = left;
        blurRect.top = top;
        blurRect.right = right;
        blurRect.bottom = bottom;

        if (module != null && module instanceof IMonetGaussianBlurVideoOverlayModule) {
            IMonetGaussianBlurVideoOverlayModule blurModule = (IMonetGaussianBlurVideoOverlayModule)module;
            blurModule.setBlurRect(left, top, right, bottom);
        }
    }

    @Override
    public void setBlurBackgroundSize(int width, int height) {
        // Width and height are kept unchanged; zero or negative sizes are not rejected here.
        backgroundWidth = width;
        backgroundHeight = height;
        if (module != null && module instanceof IMonetGaussianBlurVideoOverlayModule) {
            IMonetGaussianBlurVideoOverlayModule blurModule = (IMonetGaussianBlurVideoOverlayModule)module;
            blurModule.setBlurBackgroundSize(width, height);
        }
    }

    @Override
    public void setOverlayRect(float left, float top, float right, float bottom) {
        overlayRect.left = left;
        overlayRect.top = top;
        overlayRect.right = right;
        overlayRect.bottom = bottom;
        if (module != null && module instanceof IMonetGaussianBlurVideoOverlayModule) {
            IMonetGaussianBlurVideoOverlayModule blurModule = (IMonetGaussianBlurVideoOverlayModule)module;
            blurModule.setOverlayRect(left, top, right, bottom);
        }
    }

    @Override
    public String getModuleName() {
        return "MonetGaussianBlurVideoOverlayModule";
    }

    @Override
    public IMonetModule getOrCreateModule(MonetContext monetContext) {
        IMonetModule module = super.getOrCreateModule(monetContext);
        if (module instanceof IMonetGaussianBlurVideoOverlayModule) {
            IMonetGaussianBlurVideoOverlayModule blurModule = (IMonetGaussianBlurVideoOverlayModule)module;
            // Replays blur rect, overlay rect, then background size, each from the stored fields,
            // so the new module matches the last values set.
            blurModule.setBlurRect(blurRect.left, blurRect.top, blurRect.right, blurRect.bottom);
            blurModule.setOverlayRect(overlayRect.left, overlayRect.top,overlayRect.right, overlayRect.bottom);
            blurModule.setBlurBackgroundSize(backgroundWidth, backgroundHeight);
        }
        return module;
    }
}
