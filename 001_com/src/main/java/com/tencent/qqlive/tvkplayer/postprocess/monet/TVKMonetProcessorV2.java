/*
 * Runs a chain of Monet video effects between a surface input stream and an output surface, and
 * reports Monet errors through an AlvoMex listener. addFxModel calls initMonet lazily, which sets
 * up the SDK, processor, context, dispatcher and streams. attachFx then puts the effect's module
 * on one shared module chain, loads the chain for the first effect or updates it afterwards, and
 * runs the processor. removeFx takes a module back out of the chain. destroy tears everything down
 * through releaseMonet, after which the next addFxModel starts over.
 */
package com.tencent.qqlive.tvkplayer.postprocess.monet;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.monet.api.IMonetLogListener;
import com.tencent.monet.api.IMonetProcessor;
import com.tencent.monet.api.IMonetProxyFactory;
import com.tencent.monet.api.MonetContext;
import com.tencent.monet.api.MonetSDK;
import com.tencent.monet.api.config.MonetCropConfig;
import com.tencent.monet.api.inputstream.IMonetSurfaceInputStream;
import com.tencent.monet.api.module.IMonetModule;
import com.tencent.monet.api.module.IMonetSingleInputModule;
import com.tencent.monet.api.module.singleinput.IMonetVRPanoramaModule;
import com.tencent.monet.api.outputstream.IMonetSurfaceOutputStream;
import com.tencent.monet.module.MonetModuleChain;
import com.tencent.qqlive.tvkplayer.api.postprocess.ITVKVideoFxProcessor;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.ITVKVideoFx;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.TVKVideoFxType;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;

import alvomex.AlvoMexListener;
import alvomex.AlvoMexProcessor;

import java.util.ArrayList;
import java.util.HashMap;

import app.log.TvkLogger;

public class TVKMonetProcessorV2 implements ITVKVideoFxProcessor, AlvoMexProcessor, FxMessageListener {
    private IMonetProcessor processor;
    private IMonetSurfaceInputStream inputStream;
    private IMonetSurfaceOutputStream outputStream;
    /**
     * Package-private so MonetErrorListener can post to it; initMonet assigns it just before
     * registering the processor's error listener.
     */
    MonetProcessorHandler dispatcher;
    private MonetModuleChain moduleChain;
    private IMonetProxyFactory proxyFactory;
    private Looper looper;

    private MonetContext monetContext = null;
    private Surface outputSurface = null;
    /**
     * Records only effects whose module is single-input; other modules are never recorded, so
     * adding the same effect again repeats the whole attach.
     */
    private HashMap<ITVKVideoFx, IMonetModule> fxModules = new HashMap<ITVKVideoFx, IMonetModule>();

    /**
     * Package-private for MonetErrorListener, which checks it for null before each callback.
     */
    AlvoMexListener errorCallback;
    public TVKMonetProcessorV2(Looper looper)
    {
        super();
        this.looper = looper;
    }

    private void attachFx(ITVKVideoFx fx) throws IllegalStateException {
        // Returns silently when initMonet failed and left processor null, so addFxModel then
        // attaches nothing and throws nothing.
        if (fx == null || processor == null)
            return;
        if (fxModules.containsKey(fx)) {

            return;
        }
        boolean needLoad = false;
        // The chain is created with the first effect; needLoad records that case, choosing
        // loadModule over updateModule below and deciding whether the catch block rolls back.
        if (moduleChain == null) {
            moduleChain = (MonetModuleChain) MonetSDK.createMonetProxyFactory().createSingleInputModule(monetContext, "MonetModuleChain");
            needLoad = true;
        }

        IMonetModule module = null;
        try {
            module = ((MonetModuleBase)fx).getOrCreateModule(monetContext);
            if (module instanceof IMonetSingleInputModule) { //module挂载到module-chain上
                moduleChain.addSingleModule((IMonetSingleInputModule) module);

                // 管理映射表
                fxModules.put(fx, module);
            }
            if (module instanceof IMonetVRPanoramaModule) { //VR设置成循环渲染
                IMonetSurfaceInputStream magicSurface = inputStream;
                if (magicSurface != null) {
                    magicSurface.enableInputRefreshLoop(true);
                }
            }

            // 只load一次,其余all modules均挂载到moduleChain,并updateModule即可
            if (needLoad) {
                //加载效果
                processor.loadModule(moduleChain, inputStream, outputStream);
            } else {
                processor.updateModule(moduleChain);
            }
            // run is called after every attach, including an update of an already loaded chain.
            processor.run();
        } catch (Exception e) {
            TvkLogger.error("TVKPlayer[TVKMonetProcessor_VR]", "load moudlue exception" + e);
            // Only a first-load failure discards the chain and the mapping. A failure during an
            // update keeps the chain, and a module already added before the failure stays in both
            // the chain and the map. Either way the error is rethrown as IllegalStateException.
            if (needLoad) {
                moduleChain = null;
                fxModules.remove(fx);
            }
            throw new IllegalStateException(e);
        }
    }

    private void detachFx(ITVKVideoFx fx)
    {
        if (fx == null)
            return;
        // After releaseMonet clears the map this branch is never taken, so the null chain and
        // processor below are not dereferenced.
        if (fxModules.containsKey(fx)) { //存在才能删
            IMonetModule module = fxModules.get(fx);
            fxModules.remove(fx);

            moduleChain.removeSingleModule((IMonetSingleInputModule)module); //从chain里删除

            // Unlike attachFx, removal only updates the chain and does not call run.
            processor.updateModule(moduleChain);
        }
    }
    @Override
    public void setOutputSurface(@Nullable Surface surface) {
        outputSurface = surface;
        // Before initMonet the surface is only stored; initMonet hands it to the output stream.
        if (outputStream == null)
            return;
        // A non-null surface is forwarded only while valid; an invalid one is stored but not
        // passed on, and null is forwarded as is.
        if (surface == null || surface.isValid()) {
            outputStream.updateSurface(outputSurface);
        }
    }

    @Nullable
    @Override
    public SurfaceTexture getSurfaceTexture() {
        if (inputStream != null) {
            // Null before initMonet or after releaseMonet; otherwise the input stream's render
            // object is cast to SurfaceTexture.
            return (SurfaceTexture)inputStream.getRenderObject();
        }
        return null;
    }

    @Override
    public synchronized void destroy() {
        // A second call does nothing, since releaseMonet returns early once processor is null.
        releaseMonet();
    }


    @Override
    public ArrayList<ITVKVideoFx> getVideoEffects() {
        // Builds a new list of the attached effects, so changing it leaves the map untouched;
        // element order follows HashMap iteration.
        ArrayList<ITVKVideoFx> modules = new ArrayList<>();

        if (!fxModules.isEmpty()) {
            modules.addAll(fxModules.keySet());
        }
        return modules;
    }

    @Override
    public synchronized void addFxModel(ITVKVideoFx fx) throws IllegalStateException {
        if (fx == null)
            return;
        // Initializes on the first effect and again after destroy; if initialization fails,
        // attachFx returns without error.
        if (processor == null) {
            initMonet();
        }
        attachFx(fx);
    }

    @Override
    public synchronized void removeFx(ITVKVideoFx fx) {
        if (fx == null)
            return;
        detachFx(fx);
    }

    @Override
    public void setErrorListener(@NonNull AlvoMexListener errorListener) {
        errorCallback = errorListener;
    }

    @Override
    public void onFxMessage(TVKVideoFxType effectType, @NonNull String key, @NonNull String value) {

    }

    void initMonet() {

        boolean rst = MonetSDK.initSDK(TVKCommParams.getApplicationContext());
        if (!rst) {
            TvkLogger.error("TVKPlayer[TVKMonetProcessor_VR]", "init monet sdk failed");
            return;
        }

        MonetCropConfig.Builder configBuilder = new  MonetCropConfig.Builder();
        String black_list[] = TVKMediaPlayerConfig.PlayerConfig.crop_black_list;
        String manufacturer_black_list[] = TVKMediaPlayerConfig.PlayerConfig.crop_manufacturer_black_list;
        configBuilder.setModelBlackList(black_list).setManufacturerBlackList(manufacturer_black_list).setConfigEnable(true);


        MonetSDK.addMonetConfig("CROP_INFO_CONFIG", configBuilder.build());
        // Routes Monet log output to the player logger, with verbose messages logged at debug
        // level.
        MonetSDK.setLogListener(new IMonetLogListener() {
            @Override
            public void v(String tag, String msg) {
                TvkLogger.debug(tag, msg);
            }

            @Override
            public void d(String tag, String msg) {
                TvkLogger.debug(tag, msg);
            }

            @Override
            public void i(String tag, String msg) {
                TvkLogger.info(tag, msg);
            }

            @Override
            public void w(String tag, String msg) {
                TvkLogger.warn(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                TvkLogger.error(tag, msg);
            }
        });

        proxyFactory = MonetSDK.createMonetProxyFactory();
        processor = proxyFactory.createMonetProcessor();
        // A null context means initialization failed; releaseMonet then destroys the processor and
        // resets it to null, so the next addFxModel retries from scratch.
        monetContext = processor.initialize();
        if (monetContext == null) {
            TvkLogger.error("TVKPlayer[TVKMonetProcessor_VR]", "init monet context failed");
            releaseMonet();
            return;
        }
        dispatcher = new MonetProcessorHandler(looper);
        processor.setErrorListener(processorErrorListener);
        // Streams are created last, and the stored output surface is applied only if it is valid,
        // matching setOutputSurface.
        inputStream = proxyFactory.createSurfaceInputStream(monetContext);
        outputStream = proxyFactory.createSurfaceOutputStream(monetContext);
        if (outputSurface != null && outputSurface.isValid()) {
            outputStream.updateSurface(outputSurface);
        }
    }

    void releaseMonet() {

        if (processor == null)
            return;

        fxModules.clear();
        inputStream = null;
        outputStream = null;
        monetContext = null;
        moduleChain = null;
        //----错误回调----//
        processor.setErrorListener(null);
        processor.destroy();
        processor = null;
        // the dispatcher is not created yet when the monet context failed to initialize
        if (dispatcher != null) {
            dispatcher.release();
        }
    }


    /**
     * A single listener serves the object's whole lifetime, so its fatal-once flag survives
     * destroy and re-initialization: after one fatal error, errors from later Monet sessions are
     * dropped too.
     */
    private final IMonetProcessor.IMonetProcessorErrorListener processorErrorListener = new MonetErrorListener(this);



}
