// Stand-in for the closed Monet GPU post-processing SDK (com.tencent.monet): a renderer is not
// rebuilt here; this keeps the SDK's objects and their settings so the project's code runs.
package com.tencent.monet.module;

import com.tencent.monet.api.module.IMonetSingleInputModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-input modules applied one after another, in the order they were added.
 */
public class MonetModuleChain implements IMonetSingleInputModule {
    private final List<IMonetSingleInputModule> modules = new ArrayList<>();

    public synchronized void addSingleModule(IMonetSingleInputModule module) {
        if (module != null && !modules.contains(module)) {
            modules.add(module);
        }
    }

    public synchronized void removeSingleModule(IMonetSingleInputModule module) {
        modules.remove(module);
    }

    public synchronized List<IMonetSingleInputModule> getModules() {
        return new ArrayList<>(modules);
    }

    @Override
    public String getModuleName() {
        return "MonetModuleChain";
    }
}
