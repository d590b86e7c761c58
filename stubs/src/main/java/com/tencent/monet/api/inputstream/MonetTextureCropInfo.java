// Stand-in for the closed Monet GPU post-processing SDK (com.tencent.monet): a renderer is not
// rebuilt here; this keeps the SDK's objects and their settings so the project's code runs.
package com.tencent.monet.api.inputstream;

/**
 * The visible part of the input texture: right and bottom crop edges, and the texture size.
 */
public class MonetTextureCropInfo {
    public final int cropRight;
    public final int cropBottom;
    public final int width;
    public final int height;

    public MonetTextureCropInfo(int cropRight, int cropBottom, int width, int height) {
        this.cropRight = cropRight;
        this.cropBottom = cropBottom;
        this.width = width;
        this.height = height;
    }
}
