// Stand-in for the closed Monet GPU post-processing SDK (com.tencent.monet): a renderer is not
// rebuilt here; this keeps the SDK's objects and their settings so the project's code runs.
package com.tencent.monet.api.inputstream;

import android.graphics.SurfaceTexture;

import java.util.HashMap;
import java.util.Map;

/**
 * The input texture with the frame size, crop and per-frame parameters the player attaches.
 */
public class MonetSurfaceTexture extends SurfaceTexture {
    private int width;
    private int height;
    private MonetTextureCropInfo cropInfo;
    private final Map<String, Object> parameters = new HashMap<>();

    public MonetSurfaceTexture(int texName) {
        super(texName);
    }

    public void width(int width) {
        this.width = width;
    }

    public void height(int height) {
        this.height = height;
    }

    public void textureCropInfo(MonetTextureCropInfo cropInfo) {
        this.cropInfo = cropInfo;
    }

    public synchronized void addParameter(String key, Object value) {
        parameters.put(key, value);
    }

    public synchronized Object getParameter(String key) {
        return parameters.get(key);
    }
}
