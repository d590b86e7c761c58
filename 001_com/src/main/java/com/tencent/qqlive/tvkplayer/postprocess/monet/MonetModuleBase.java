/*
 * Lazily creates a Monet single-input module through the SDK proxy factory, using the name the
 * subclass supplies, and caches it so later calls reuse it whatever context they pass.
 */
package com.tencent.qqlive.tvkplayer.postprocess.monet;

import androidx.annotation.NonNull;

import com.tencent.monet.api.MonetContext;
import com.tencent.monet.api.MonetSDK;
import com.tencent.monet.api.module.IMonetModule;

public abstract class MonetModuleBase {
    protected IMonetModule module;

    public IMonetModule getOrCreateModule(@NonNull MonetContext monetContext) {
        if (module == null) {
            module = MonetSDK.createMonetProxyFactory()
                    .createSingleInputModule(monetContext, getModuleName());
        }
        return module;
    }

    abstract String getModuleName();
}
