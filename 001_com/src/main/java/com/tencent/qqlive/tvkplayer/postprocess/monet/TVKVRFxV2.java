/*
 * Stores the VR view type and rotation requested through the effect interface and forwards them to
 * the Monet VR panorama module, applying the stored values again whenever the module is fetched so
 * settings made before creation take effect.
 */
package com.tencent.qqlive.tvkplayer.postprocess.monet;

import com.tencent.monet.api.MonetContext;
import com.tencent.monet.api.module.IMonetModule;
import com.tencent.monet.api.module.singleinput.IMonetVRPanoramaModule;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.ITVKVRFx;

import java.util.Map;

public class TVKVRFxV2 extends MonetModuleBase implements ITVKVRFx {

    /**
     * Last requested rotation and view type, kept so getOrCreateModule can replay them.
     */
    private float rotateX;
    private float rotateY;
    private float rotateZ;

    private int vrViewPattern;

    @Override
    public void setVrViewPattern(int vrViewPattern) throws IllegalStateException{
        this.vrViewPattern = vrViewPattern;
        // Before the module exists, only the stored value changes.
        if (module != null) {
            ((IMonetVRPanoramaModule) module).setVRType(vrViewPattern);
        }
    }

    @Override
    public void doRotate(float rotateX, float rotateY, float rotateZ) throws IllegalStateException{
        this.rotateX = rotateX;
        this.rotateY = rotateY;
        this.rotateZ = rotateZ;

        if (module != null) {
            ((IMonetVRPanoramaModule) module).doRotate(rotateX, rotateY, rotateZ);
        }
    }

    @Override
    public void setVRConfig(Map<String, String> config) throws IllegalStateException{

    }
    @Override
    public String getModuleName() {
        return "MonetVRPanoramaModule";
    }

    @Override
    public IMonetModule getOrCreateModule(MonetContext monetContext){
        IMonetModule baseModule = super.getOrCreateModule(monetContext);
        // If the base returns null or another module type, the stored settings are not applied and
        // the module is returned as is.
        if (baseModule instanceof IMonetVRPanoramaModule) {
            IMonetVRPanoramaModule vrPanoramaModule = (IMonetVRPanoramaModule) baseModule;
            // apply the rotation and view type stored before the module existed
            vrPanoramaModule.doRotate(this.rotateX, this.rotateY, this.rotateZ);
            vrPanoramaModule.setVRType(this.vrViewPattern);
        }

        return baseModule;
    }


}
