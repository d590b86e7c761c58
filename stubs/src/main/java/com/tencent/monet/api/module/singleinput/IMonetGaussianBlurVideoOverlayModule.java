// Stand-in for the closed Monet GPU post-processing SDK (com.tencent.monet): a renderer is not
// rebuilt here; this keeps the SDK's objects and their settings so the project's code runs.
package com.tencent.monet.api.module.singleinput;

import com.tencent.monet.api.module.IMonetSingleInputModule;

public interface IMonetGaussianBlurVideoOverlayModule extends IMonetSingleInputModule {
    void setBlurRect(float left, float top, float right, float bottom);

    void setOverlayRect(float left, float top, float right, float bottom);

    void setBlurBackgroundSize(int width, int height);
}
