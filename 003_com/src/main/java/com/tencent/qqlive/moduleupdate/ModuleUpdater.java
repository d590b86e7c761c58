package com.tencent.qqlive.moduleupdate;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Instance entry of the module updater for the player and the download proxy, over
 * UpdateLibHelper: init, load a module's libraries, check a module for updates, apply the server
 * config, and the module versions.
 */
public class ModuleUpdater {
    private static final ModuleUpdater instance = new ModuleUpdater();
    private final Map<String, String> loadedVersions = new HashMap<>();

    public static ModuleUpdater getInstance() {
        return instance;
    }

    public void init(Context context) {
        UpdateLibHelper.init(context);
    }

    /** Loads the module's libraries and checks it for updates. */
    public boolean loadModule(String module) {
        return UpdateLibHelper.loadLibrary(module);
    }

    public boolean updateAndLoadLibrary(String module) {
        return UpdateLibHelper.loadLibrary(module);
    }

    /** Loads the module's libraries without an update check. */
    public boolean loadLibrary(String module) {
        return UpdateLibHelper.loadLibraryEx(module);
    }

    public void updateModule(String module, String version) {
        UpdateLibHelper.checkModuleUpdate(module, version);
    }

    public void updateServerConfig(String config, Context context) {
        UpdateLibHelper.applyConfigJson(config, context);
    }

    public synchronized void setModuleVersion(String module, String version) {
        loadedVersions.put(module, version);
    }

    /** The installed update's version, else the version the module was loaded with. */
    public synchronized String getVersion(String module) {
        String installed = UpdateManager.getInstance().getVersion(module);
        if (!TextUtils.isEmpty(installed)) {
            return installed;
        }
        String loaded = loadedVersions.get(module);
        return loaded == null ? "" : loaded;
    }

    public String getModulePath(String module, String fileName) {
        return UpdateLibHelper.getSoPath(module, fileName);
    }
}
