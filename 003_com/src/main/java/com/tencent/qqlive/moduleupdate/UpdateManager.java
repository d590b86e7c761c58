package com.tencent.qqlive.moduleupdate;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.AppInfo;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKVcSystemInfo;
import com.tencent.qqlive.multimedia.tvkcommon.utils.NetworkUtils;

import java.io.File;
import java.util.List;

/**
 * The module store under UpdateLibHelper: keeps each module's record in the config file, asks the
 * update CGI (UpdateAssembly), installs updates (ModuleUpdater2) into "savePath/module_version/"
 * and loads their libraries, falling back to the APK's own libraries.
 */
public class UpdateManager {
    private static final UpdateManager instance = new UpdateManager();
    private final LocalConfigManager configManager = new LocalConfigManager();
    private UpdateAssembly assembly;
    private boolean checkUpdateEnabled = true;
    private boolean soLoadEnabled = true;

    public static UpdateManager getInstance() {
        return instance;
    }

    public void configure(boolean checkUpdate, boolean soLoad) {
        checkUpdateEnabled = checkUpdate;
        soLoadEnabled = soLoad;
    }

    /**
     * Opens the store in cacheDir/modules/ and points the update CGI at host:port + path.
     * The backup host is derived by UpdateAssembly itself.
     */
    public synchronized boolean init(String cacheDir, String host, int port, String backupHost, String path,
            Context context) {
        if (TextUtils.isEmpty(cacheDir) || context == null) {
            return false;
        }
        File dir = new File(cacheDir, "modules");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        configManager.setContext(context);
        configManager.initLocalInfo();
        ModuleConfigParams params = configManager.getParams();
        params.setSavePath(dir.getAbsolutePath() + "/");
        params.setCgiHost(port == 80 || port <= 0 ? host : host + ":" + port);
        params.setCgiPath(path);
        params.setAppVersionName(TVKVcSystemInfo.getAppVersionName(context));
        params.setSdkVersion(AppInfo.getSdkVersion());
        params.setSdtFrom(AppInfo.getSdtFrom());
        params.setCpuCoreCount(NetworkUtils.getCpuCoreCount());
        params.setCpuArch(NetworkUtils.getCpuArch());
        String configFile = getConfigFile(context);
        if (new File(configFile).isFile() && configManager.loadConfigFile(configFile) == 0
                && configManager.checkConfigValid() == 0) {
            configManager.getRecords().putAll(configManager.getConfigDesc().getRecords());
        } else {
            configManager.configDesc = new TVKLocalConfigDesc();
        }
        assembly = new UpdateAssembly(new ModuleUpdater2(configManager), configManager, params);
        return true;
    }

    private String getConfigFile(Context context) {
        String prefix = ProcessHelper.getProcessName(context);
        return configManager.getParams().getSavePath() + (TextUtils.isEmpty(prefix) ? "" : prefix + "_")
                + "fileDesc.dat";
    }

    /** Folder of the module's installed update, or "" when none is installed. */
    public synchronized String getPath(String module) {
        TVKLocalInfoRecord record = configManager.getRecords().get(module);
        if (record == null || !record.isUpdated()) {
            return "";
        }
        File dir = new File(configManager.getParams().getSavePath() + module + "_" + record.getVersion());
        return dir.isDirectory() ? dir.getAbsolutePath() : "";
    }

    /** Version of the module's installed update, or "" when none is installed. */
    public synchronized String getVersion(String module) {
        TVKLocalInfoRecord record = configManager.getRecords().get(module);
        return TextUtils.isEmpty(getPath(module)) ? "" : record.getVersion();
    }

    public String getSoPath(String module, String fileName) {
        String dir = getPath(module);
        if (TextUtils.isEmpty(dir)) {
            return "";
        }
        File file = new File(dir, fileName);
        return file.isFile() ? file.getAbsolutePath() : "";
    }

    /** Path of the first of the module's files that an installed update holds, or "". */
    public String getLocalPath(Context context, String module, List<String> fileNames) {
        for (String fileName : fileNames) {
            String path = getSoPath(module, fileName);
            if (!TextUtils.isEmpty(path)) {
                return path;
            }
        }
        return "";
    }

    /** Asks the update CGI whether a newer version of the module exists, and installs it. */
    public synchronized void checkUpdate(String module, String version, String[] files, UpdateCallback callback) {
        if (!checkUpdateEnabled || assembly == null) {
            return;
        }
        TVKLocalInfoRecord record = configManager.getRecords().get(module);
        if (record == null) {
            record = new TVKLocalInfoRecord();
            record.setVersion(version);
            configManager.getRecords().put(module, record);
        }
        for (String file : files) {
            if (!record.getFileInfos().containsKey(file)) {
                record.getFileInfos().put(file, new TVKLocalFileInfo(file, version));
            }
        }
        assembly.checkUpdate(new UpdateRequest(module, version, callback));
    }

    /** Loads the module's updated library when one is installed, else the APK's own. */
    public boolean loadLibrary(String module, String fileName) {
        String path = soLoadEnabled ? getSoPath(module, fileName) : "";
        if (!TextUtils.isEmpty(path)) {
            try {
                System.load(path);
                return true;
            } catch (Throwable e) {
                ModuleLog.log("UpdateManager.java", 0, 6, "ModuleUpdate", "load " + path + " failed: " + e);
            }
        }
        return loadSo(fileName);
    }

    /** Loads a library of the APK by its file name, "libname.so". */
    public boolean loadSo(String fileName) {
        String name = fileName;
        if (name.startsWith("lib")) {
            name = name.substring(3);
        }
        if (name.endsWith(".so")) {
            name = name.substring(0, name.length() - 3);
        }
        try {
            System.loadLibrary(name);
            return true;
        } catch (Throwable e) {
            ModuleLog.log("UpdateManager.java", 0, 6, "ModuleUpdate", "loadLibrary " + name + " failed: " + e);
            return false;
        }
    }
}
