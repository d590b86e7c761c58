package com.tencent.qqlive.tvkplayer.api.postprocess.effect.video;

import java.util.Map;

/**
 * Panoramic (VR) rendering: view pattern, rotation and VR settings.
 */
public interface ITVKVRFx extends ITVKVideoFx {

    void setVrViewPattern(int vrViewPattern) throws IllegalStateException;

    void doRotate(float rotateX, float rotateY, float rotateZ) throws IllegalStateException;

    void setVRConfig(Map<String, String> config) throws IllegalStateException;
}
