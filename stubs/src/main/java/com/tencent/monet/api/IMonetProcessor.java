// Stand-in for the closed Monet GPU post-processing SDK (com.tencent.monet): a renderer is not
// rebuilt here; this keeps the SDK's objects and their settings so the project's code runs.
package com.tencent.monet.api;

import com.tencent.monet.api.inputstream.IMonetSurfaceInputStream;
import com.tencent.monet.api.module.IMonetModule;
import com.tencent.monet.api.outputstream.IMonetSurfaceOutputStream;

/**
 * Runs a module (chain) from an input stream to an output stream.
 */
public interface IMonetProcessor {

    interface IMonetProcessorErrorListener {
        void onError(MonetError error);
    }

    MonetContext initialize();

    void setErrorListener(IMonetProcessorErrorListener listener);

    void loadModule(IMonetModule module, IMonetSurfaceInputStream input, IMonetSurfaceOutputStream output);

    void updateModule(IMonetModule module);

    void run();

    void destroy();
}
