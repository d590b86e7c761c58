// Stand-in for the closed Monet GPU post-processing SDK (com.tencent.monet): a renderer is not
// rebuilt here; this keeps the SDK's objects and their settings so the project's code runs.
package com.tencent.monet.api.inputstream;

/**
 * The texture the player decodes into; the processor reads it.
 */
public interface IMonetSurfaceInputStream {
    Object getRenderObject();

    void enableInputRefreshLoop(boolean enable);
}
