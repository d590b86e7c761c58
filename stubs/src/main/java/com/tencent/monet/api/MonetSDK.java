// Stand-in for the closed Monet GPU post-processing SDK (com.tencent.monet): a renderer is not
// rebuilt here; this keeps the SDK's objects and their settings so the project's code runs.
package com.tencent.monet.api;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.tencent.monet.api.config.MonetCropConfig;
import com.tencent.monet.api.inputstream.IMonetSurfaceInputStream;
import com.tencent.monet.api.inputstream.MonetSurfaceTexture;
import com.tencent.monet.api.module.IMonetModule;
import com.tencent.monet.api.module.IMonetSingleInputModule;
import com.tencent.monet.api.module.singleinput.IMonetColorBlindnessModule;
import com.tencent.monet.api.module.singleinput.IMonetGaussianBlurVideoOverlayModule;
import com.tencent.monet.api.module.singleinput.IMonetVRPanoramaModule;
import com.tencent.monet.api.outputstream.IMonetSurfaceOutputStream;
import com.tencent.monet.module.MonetModuleChain;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point: init, global configs, log listener and the factory of processors, streams and
 * modules (modules by name: MonetModuleChain, MonetColorBlindnessModule, MonetColorCorrectionModule,
 * MonetGaussianBlurVideoOverlayModule, MonetVRPanoramaModule).
 */
public class MonetSDK {

    /**
     * Keeps the objects and settings of the post-processing SDK without drawing any frame. A
     * factory makes processors, surface streams and modules by name, and a processor's initialize
     * gives a context only after initSDK was called with a non-null Context. The crop configs,
     * module settings, rotations, surfaces and the running flag are stored in fields that nothing
     * in this stub reads back, so run only marks the processor as running.
     */
    private static final Map<String, Object> CONFIGS = new HashMap<>();
    private static IMonetLogListener logListener;
    private static boolean initialized;

    public static synchronized boolean initSDK(Context context) {
        initialized = context != null;
        return initialized;
    }

    public static synchronized void addMonetConfig(String key, MonetCropConfig config) {
        CONFIGS.put(key, config);
    }

    public static synchronized void setLogListener(IMonetLogListener listener) {
        logListener = listener;
    }

    public static IMonetProxyFactory createMonetProxyFactory() {
        return new Factory();
    }

    private static void log(String msg) {
        IMonetLogListener l = logListener;
        if (l != null) {
            l.i("MonetSDK", msg);
        }
    }

    private static class Factory implements IMonetProxyFactory {
        @Override
        public IMonetProcessor createMonetProcessor() {
            return new Processor();
        }

        @Override
        public IMonetSurfaceInputStream createSurfaceInputStream(MonetContext context) {
            return context == null ? null : new InputStream();
        }

        @Override
        public IMonetSurfaceOutputStream createSurfaceOutputStream(MonetContext context) {
            return context == null ? null : new OutputStream();
        }

        @Override
        public IMonetSingleInputModule createSingleInputModule(MonetContext context, String moduleName) {
            if (context == null || moduleName == null) {
                return null;
            }
            switch (moduleName) {
                case "MonetModuleChain":
                    return new MonetModuleChain();
                case "MonetColorBlindnessModule":
                    return new ColorBlindnessModule();
                case "MonetColorCorrectionModule":
                    return () -> "MonetColorCorrectionModule";
                case "MonetGaussianBlurVideoOverlayModule":
                    return new GaussianBlurModule();
                case "MonetVRPanoramaModule":
                    return new VRPanoramaModule();
                default:
                    log("unknown module " + moduleName);
                    return null;
            }
        }
    }

    /**
     * Needs initSDK first; loadModule needs both streams; run needs a loaded module.
     */
    private static class Processor implements IMonetProcessor {
        private IMonetProcessorErrorListener errorListener;
        private IMonetModule module;
        private boolean running;

        @Override
        public MonetContext initialize() {
            return initialized ? new MonetContext(this) : null;
        }

        @Override
        public void setErrorListener(IMonetProcessorErrorListener listener) {
            errorListener = listener;
        }

        @Override
        public void loadModule(IMonetModule module, IMonetSurfaceInputStream input, IMonetSurfaceOutputStream output) {
            if (module == null || input == null || output == null) {
                throw new IllegalStateException("loadModule needs a module and both streams");
            }
            this.module = module;
            log("load " + module.getModuleName());
        }

        @Override
        public void updateModule(IMonetModule module) {
            if (this.module == null) {
                throw new IllegalStateException("updateModule before loadModule");
            }
            this.module = module;
        }

        @Override
        public void run() {
            if (module == null) {
                if (errorListener != null) {
                    errorListener.onError(new MonetError(2, -1));
                }
                return;
            }
            running = true;
        }

        @Override
        public void destroy() {
            running = false;
            module = null;
        }
    }

    private static class InputStream implements IMonetSurfaceInputStream {
        private final SurfaceTexture texture = new MonetSurfaceTexture(0);
        private boolean refreshLoop;

        @Override
        public Object getRenderObject() {
            return texture;
        }

        @Override
        public void enableInputRefreshLoop(boolean enable) {
            refreshLoop = enable;
        }
    }

    private static class OutputStream implements IMonetSurfaceOutputStream {
        private Surface surface;

        @Override
        public void updateSurface(Surface surface) {
            this.surface = surface;
        }
    }

    private static class ColorBlindnessModule implements IMonetColorBlindnessModule {
        private String mode;
        private String lutPath;

        @Override
        public void setColorBlindnessMode(String mode) {
            this.mode = mode;
        }

        @Override
        public void setLutPath(String path) {
            lutPath = path;
        }

        @Override
        public String getModuleName() {
            return "MonetColorBlindnessModule";
        }
    }

    private static class GaussianBlurModule implements IMonetGaussianBlurVideoOverlayModule {
        private final float[] blurRect = new float[4];
        private final float[] overlayRect = new float[4];
        private int backgroundWidth;
        private int backgroundHeight;

        @Override
        public void setBlurRect(float left, float top, float right, float bottom) {
            set(blurRect, left, top, right, bottom);
        }

        @Override
        public void setOverlayRect(float left, float top, float right, float bottom) {
            set(overlayRect, left, top, right, bottom);
        }

        @Override
        public void setBlurBackgroundSize(int width, int height) {
            backgroundWidth = width;
            backgroundHeight = height;
        }

        private static void set(float[] rect, float left, float top, float right, float bottom) {
            rect[0] = left;
            rect[1] = top;
            rect[2] = right;
            rect[3] = bottom;
        }

        @Override
        public String getModuleName() {
            return "MonetGaussianBlurVideoOverlayModule";
        }
    }

    private static class VRPanoramaModule implements IMonetVRPanoramaModule {
        private int vrType;
        private final float[] rotation = new float[3];

        @Override
        public void setVRType(int vrType) {
            this.vrType = vrType;
        }

        @Override
        public void doRotate(float rotateX, float rotateY, float rotateZ) {
            rotation[0] = rotateX;
            rotation[1] = rotateY;
            rotation[2] = rotateZ;
        }

        @Override
        public String getModuleName() {
            return "MonetVRPanoramaModule";
        }
    }
}
