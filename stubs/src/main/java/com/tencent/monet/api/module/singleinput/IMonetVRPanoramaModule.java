// Stand-in for the closed Monet GPU post-processing SDK (com.tencent.monet): a renderer is not
// rebuilt here; this keeps the SDK's objects and their settings so the project's code runs.
package com.tencent.monet.api.module.singleinput;

import com.tencent.monet.api.module.IMonetSingleInputModule;

public interface IMonetVRPanoramaModule extends IMonetSingleInputModule {
    void setVRType(int vrType);

    void doRotate(float rotateX, float rotateY, float rotateZ);
}
