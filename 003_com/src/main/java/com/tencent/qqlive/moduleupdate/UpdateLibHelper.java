/*
 * Decides, for each named module, which native .so files to load and whether to ask UpdateManager
 * to check for a newer build of them. init reads three switches from per-process SharedPreferences
 * that applyConfigJson wrote earlier, starts the reporter and UpdateManager, and on success asks
 * for a baseline update check of the player core matching the CPU arch, plus p2p. loadLibrary and
 * loadLibraryEx resolve a module name through moduleFileMap to its file list and load each file.
 * They use UpdateManager's upgraded copy when moduleReady and soLoadEnabled hold, and loadSo
 * otherwise; loadLibrary also reports the loaded version and checks for updates. All state is
 * static and shared, and most public entry points lock on the class.
 */
package com.tencent.qqlive.moduleupdate;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKFactoryManager;
import com.tencent.qqlive.multimedia.tvkcommon.app.AppConfig;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkcommon.utils.NetworkUtils;
import com.tencent.qqlive.multimedia.tvkplayer.player.self.playernative.TVKPlayerNative;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 升级模块帮助类</br>
 *
 * 1.读取下发配置中的检测升级、加载升级模块和新域名开关;</br>
 * 2.按模块加载so库，升级模块可用时加载升级后的so，否则加载安装目录下的so;</br>
 * 3.在wifi环境下检测模块升级，非wifi不会检测升级。</br>
 *
 */

public class UpdateLibHelper
{

    /**
     * Update host that getHostName returns while newUpdateEnabled is false; the port and path
     * below go to UpdateManager.init unchanged whichever host is picked.
     */
    public static String COMM_HOST = "commdata.update.example";
    public static int COMM_PORT = 80;
    public static String COMM_PATH = "/commdatav2?cmd=51";
    /**
     * Host that getHostName returns while newUpdateEnabled is true, which is the default, so this
     * host is used unless a saved config turned newUpdate off.
     */
    public static String COMM_BACKUP_HOST = "soup.update.example";
    // MTA 上报随着采样率
    private static int mtaReportRate = 0;
    /**
     * Set from the network type once in init and never reset to false here, so later loads keep
     * the value seen at init; updateIfInExistence and updateIfExists query the network type again
     * instead.
     */
    private static boolean isWifi = false;
    /**
     * Holds the first non-null context passed to init and is never replaced; getSoPath and both
     * update helpers return without result while it is null.
     */
    private static Context appContext = null;
    /**
     * True only after UpdateManager.init succeeded; while false, loads go through loadSo and both
     * update helpers return early.
     */
    private static boolean moduleReady = false;
    /**
     * Set only at the end of a successful init, so after a failed UpdateManager.init a later call
     * to init runs the whole sequence again.
     */
    private static boolean initDone = false;
    /**
     * Maps a module name to the ordered .so file names of that module; filled lazily by
     * initModuleMap and read through getModuleFiles.
     */
    private static HashMap<String, List<String>> moduleFileMap = new HashMap<String, List<String>>();

    // 默认开启检测升级、加载升级模块和新域名开关
    private static boolean checkUpdateEnabled = true;
    /**
     * Whether UpdateManager's upgraded copies may be loaded; read from preferences in init, true
     * when nothing was saved.
     */
    private static boolean soLoadEnabled = true;
    /**
     * Selects the update host in getHostName; read from preferences in init, true when nothing was
     * saved.
     */
    private static boolean newUpdateEnabled = true;

    /**
     * Runs the start-up sequence once. The saved switches must be loaded before configure and
     * getHostName, which both read them. The map must be filled before checkAllModulesUpdate uses
     * it. Returns early without setting initDone when there is no context or UpdateManager.init
     * fails.
     */
    public synchronized static void init(Context context)
    {
        ModuleLog.log("UpdateLibHelper.java", 0, 4, "ModuleUpdate",
                "[initUpdateLib] start init");

        if (initDone)
        {
            return;
        }

        // Only the first non-null context is kept; a later call with a different context keeps the
        // old one.
        if (null == appContext)
        {
            appContext = context;
        }

        if (null == appContext)
        {
            ModuleLog.log("UpdateLibHelper.java", 0, 4, "ModuleUpdate",
                    "[initUpdateLib] context is null");
            return;
        }

        // Reads the three switches that applyConfigJson saved; configure and getHostName below
        // depend on them.
        loadUpdateLibConfig(appContext);



        long dwBeginTime = System.currentTimeMillis();

        // Any throwable from the reporter is swallowed and init continues. The rate is whatever
        // applyConfigJson set earlier in this process, or 0 if it never ran.
        try
        {
            ReporterFactory.getInstance().init(appContext);
            ReporterFactory.getInstance().setRate(mtaReportRate);
        }
        catch (Throwable e)
        {

        }

        // initModuleMap only puts entries, so calling it again just replaces the same lists.
        initModuleMap();
        // May be null, in which case UpdateManager.init receives a null path.
        File cacheDir = getCacheDirectory(appContext);

        ModuleLog.log("UpdateLibHelper.java", 0, 4, "ModuleUpdate",
                "[initUpdateLib] 升级模块 initModuleMap():耗时  :"
                        + (System.currentTimeMillis() - dwBeginTime));

        dwBeginTime = System.currentTimeMillis();

        // Only network types 1 and 5 set isWifi; any other value leaves it as it was, which is
        // false on the first run.
        int netWorkType = NetworkUtils.getNetworkType(appContext);

        if (1 == netWorkType
                || 5 == netWorkType)
        {
            isWifi = true;
        }

        ModuleLog.log("UpdateLibHelper.java", 0, 4, "ModuleUpdate",
                "[initUpdateLib] soUpdate = " + checkUpdateEnabled
                        + "; isWifi = " + isWifi + "; soLoad = " + soLoadEnabled
                        + "; app_id = " + AppConfig.getAppId());

        // 设置检测升级和加载升级模块的开关
        UpdateManager.getInstance().configure(checkUpdateEnabled,
                soLoadEnabled);

        // Both host arguments receive the same getHostName result, which depends on
        // newUpdateEnabled.
        boolean bInitSucessed = UpdateManager.getInstance().init(
                null == cacheDir ? null : cacheDir.getAbsolutePath(),
                getHostName(), COMM_PORT, getHostName(), COMM_PATH, appContext);

        // On failure init returns before the update check and before setting initDone, so loads
        // stay on the loadSo path.
        if (!bInitSucessed)
        {
            moduleReady = false;
            return;
        }
        else
        {
            moduleReady = true;
        }

        ModuleLog.log("UpdateLibHelper.java", 0, 4, "ModuleUpdate",
                "[initUpdateLib] 升级模块 InitTSystemLoad():耗时  :"
                        + (System.currentTimeMillis() - dwBeginTime));

        // 初始化检测升级
        checkAllModulesUpdate();

        initDone = true;

        ModuleLog.log("UpdateLibHelper.java", 0, 4, "ModuleUpdate",
                "[initUpdateLib] end init");
    }

    /**
     * 从json格式下发的配置中读取升级加载开关的值
     *
     * @param businessConfig 下发的业务配置
     */
    public static void applyConfigJson(final String businessConfig,
            Context context)
    {
        // Parses the config only to persist it. The three switches reach the static flags only
        // when init next runs loadUpdateLibConfig, so a process that already finished init keeps
        // its current flags. Only mtaReportRate changes in memory, and it reaches the reporter
        // only if this runs before init.
        JSONObject json = null;
        try
        {
            ModuleLog.log("UpdateLibHelper.java", 0, 4, "ModuleUpdate", "json:" + businessConfig);
            json = new JSONObject(businessConfig);
            if (json.has("moduleupdate_config"))
            {
                // moduleupdate_config holds a JSON document as a string value, so it is read with
                // optString and then parsed a second time.
                String moduleLoadConfig = json.optString("moduleupdate_config");
                JSONObject moduleConfig = new JSONObject(moduleLoadConfig);

                ModuleLog.log("UpdateLibHelper.java", 0, 4, "ModuleUpdate", "json:" + moduleLoadConfig);

                // Each switch is true when its key is absent and otherwise true only for the value
                // 1. For example, {"autoUpdateLib":0} saves checkUpdate false, soLoad true and
                // newUpdate true, so a missing key also overwrites a false that was saved earlier.
                boolean soUpdate = true;
                if (moduleConfig.has("autoUpdateLib"))
                {
                    if (1 == moduleConfig.optInt("autoUpdateLib"))
                    {
                        soUpdate = true;
                    }
                    else
                    {
                        soUpdate = false;
                    }
                }

                boolean soLoad = true;
                if (moduleConfig.has("autoLoadUpdateLib"))
                {
                    if (1 == moduleConfig.optInt("autoLoadUpdateLib"))
                    {
                        soLoad = true;
                    }
                    else
                    {
                        soLoad = false;
                    }
                }

                if (moduleConfig.has("randomMTAReport"))
                {
                    // The rate is kept in memory only; it is not saved with the switches.
                    mtaReportRate = moduleConfig.optInt("randomMTAReport");
                }

                boolean newUpdate = true;
                if (moduleConfig.has("newUpdate"))
                {
                    if (1 == moduleConfig.optInt("newUpdate"))
                    {
                        newUpdate = true;
                    }
                    else
                    {
                        newUpdate = false;
                    }
                }

                // Reached only when moduleupdate_config exists; otherwise nothing is saved.
                saveUpdateLibConfig(context, soUpdate, soLoad, newUpdate);
            }
        }
        catch (JSONException e)
        {
            // JSON errors and any other throwable are logged and swallowed, and the saved switches
            // stay as they were because saving is the last step.
            ModuleLog.log("UpdateLibHelper.java", 0, 4, "ModuleUpdate",
                    "设置下发配置错误：" + e.toString());
            e.printStackTrace();
        }catch (Throwable e){
            ModuleLog.log("UpdateLibHelper.java", 0, 4, "ModuleUpdate",
                    "设置下发配置错误：" + e.toString());
            e.printStackTrace();
        }

    }

    /**
     * 加载模块library
     *
     * @param moduleName library所在模块名字
     */
    public synchronized static boolean loadLibrary(String moduleName)
    {
        // Loads each file of the module in list order and returns false at the first empty name or
        // failed load; files loaded before that point are not undone here. For player_core_c the
        // order is libTxCodec.so, then libSelnoLin.so.
        if (TextUtils.isEmpty(moduleName))
        {
            return false;
        }


        // Fills the map for callers that load before init has run.
        if(moduleFileMap.isEmpty()){
            initModuleMap();
            ModuleLog.log("UpdateLibHelper.java", 0, 4, "ModuleUpdate", "[LoadLibrary] " +
                    moduleName+": initModuleMap");
        }

        List<String> fileNames = getModuleFiles(moduleName);

        if (fileNames == null || fileNames.isEmpty())
        {
            ModuleLog.log("UpdateLibHelper.java", 0, 4, "ModuleUpdate", moduleName + ": not exist");
            return false;
        }
        for (int i = 0; i < fileNames.size(); i++)
        {
            if (TextUtils.isEmpty(fileNames.get(i)))
            {
                ModuleLog.log("UpdateLibHelper.java", 0, 4, "ModuleUpdate", moduleName + ": file is empty");
                return false;
            }

            // loadLibraryInternal also reports the version and may start an update check for the
            // module.
            if (!loadLibraryInternal(moduleName, fileNames.get(i)))
            {
                return false;
            }
        }

        return true;
    }


    /**
     * 加载模块library，不检测升级
     *
     * @param moduleName library所在模块名字
     */
    public synchronized static boolean loadLibraryEx(String moduleName)
    {
        // Same walk as loadLibrary, but loadLibraryExInternal neither reports versions nor checks
        // for updates.
        if (TextUtils.isEmpty(moduleName))
        {
            return false;
        }


        if(moduleFileMap.isEmpty()){
            initModuleMap();
            ModuleLog.log("UpdateLibHelper.java", 0, 4, "ModuleUpdate", "[LoadLibrary_Ex] " +
                    moduleName+": initModuleMap");
        }

        List<String> fileNames = getModuleFiles(moduleName);

        if (fileNames == null || fileNames.isEmpty())
        {
            ModuleLog.log("UpdateLibHelper.java", 0, 4, "ModuleUpdate", moduleName + ": not exist");
            return false;
        }
        for (int i = 0; i < fileNames.size(); i++)
        {
            if (TextUtils.isEmpty(fileNames.get(i)))
            {
                ModuleLog.log("UpdateLibHelper.java", 0, 4, "ModuleUpdate", moduleName + ": file is empty");
                return false;
            }

            if (!loadLibraryExInternal(moduleName, fileNames.get(i)))
            {
                return false;
            }
        }

        return true;
    }



    /**
     * 获取模块所在路径
     *
     * @param moduleName module的名字
     * @return 模块的路径
     */
    public static String getModulePath(String moduleName)
    {
        // Delegates straight to UpdateManager without looking at moduleReady or the switches.
        return UpdateManager.getInstance().getPath(moduleName);
    }

    /**
     * 获取模块下面对应的文件的路径，以便加载升级的能力，外部需要加载特定的so的时候
     *
     * @param moudle   模块名称
     * @param fileName 文件名，如p2p的libp2pproxy.so
     * @return 文件路径，不存在时返回空串
     */
    public synchronized static String getSoPath(String moudle, String fileName)
    {
        // With upgraded loading on, returns UpdateManager's path for the file. Otherwise it builds
        // the install-time lib path beside the cache directory and returns it only if that file
        // exists. A missing context or an empty argument gives an empty string.
        if (appContext != null && !TextUtils.isEmpty(moudle)
                && !TextUtils.isEmpty(fileName))
        {

            if (moduleReady && soLoadEnabled)
            {
                return UpdateManager.getInstance().getSoPath(moudle, fileName);
            }
            else
            {

                File cacheDir = getCacheDirectory(appContext);
                if (null == cacheDir)
                {
                    return "";
                }

                // Drops the last path segment of the cache directory; for example, cacheDir
                // /data/data/pkg/cache and libp2pproxy.so give /data/data/pkg/lib/libp2pproxy.so.
                String fileDir = cacheDir.getPath().substring(0,
                        cacheDir.getPath().lastIndexOf("/"));
                String libDir = fileDir + "/lib";

                String soPath = libDir + "/" + fileName;

                File soFile = new File(soPath);
                if (!soFile.exists())
                {
                    return "";
                }

                return soPath;

            }

        }

        return "";
    }


    /**
     * Asks UpdateManager to check the module against a version the caller supplies. Unlike
     * updateIfExists it does not look at moduleReady, the switches or the network, and an unknown
     * module is skipped without a log line.
     */
    public static void  checkModuleUpdate(String moduleName,  String version){

        if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(version))
        {
            ModuleLog.log("UpdateLibHelper.java", 0, 4, "ModuleUpdate",
                    "[checkModuleUpdate] param error, moduleName: "+ moduleName + "version: " + version);
            return;
        }

        List<String> fileNames;
        // Only the map fill and lookup run under the class lock; the checkUpdate call runs outside
        // it.
        synchronized (UpdateLibHelper.class)
        {
            if(moduleFileMap.isEmpty()){
                initModuleMap();
            }
            fileNames = getModuleFiles(moduleName);
        }

        String[] moduleFiles = null;

        if (null != fileNames && ! fileNames.isEmpty()){

            ModuleLog.log("UpdateLibHelper.java", 0, 4, "ModuleUpdate",
                "[checkModuleUpdate] moduleName = "+ moduleName);

            moduleFiles = fileNames.toArray(new String[0]);
            UpdateManager.getInstance().checkUpdate(moduleName, version, moduleFiles, null);
        }

        return;
    }

    /**
     * Loads one file. When init succeeded and soLoadEnabled is on, it goes through
     * UpdateManager.loadLibrary and then, with checks on and wifi seen at init, reports the
     * version and checks for an update. Otherwise it goes through loadSo and reports only a
     * failure.
     */
    private static boolean loadLibraryInternal(String moduleName,
            final String name)
    {
        if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(name))
        {
            return false;
        }

        ModuleLog.log("UpdateLibHelper.java", 0, 4, "ModuleUpdate",
                "[LoadLibrary] module = "+ moduleName + " fileName = " + name);

        boolean ret = false;
        if (moduleReady && soLoadEnabled)
        {
            ret = UpdateManager.getInstance().loadLibrary(moduleName, name);

            if (checkUpdateEnabled && isWifi)
            {
                ModuleLog.log("UpdateLibHelper.java", 0, 4, "ModuleUpdate",
                        name + "需要做检测升级 。检测升级开关：" + checkUpdateEnabled
                                + ", wifi:" + isWifi);
                // Runs whether or not the load succeeded; a failed load is reported with the
                // baseline version instead of the loaded one.
                reportModuleVersion(moduleName, name, ret);
            }
            else
            {
                ModuleLog.log("UpdateLibHelper.java", 0, 4, "ModuleUpdate",
                        name + "不需要做检测升级 。检测升级开关：" + checkUpdateEnabled
                                + ", wifi:" + isWifi);
            }
        }
        else
        {
            ModuleLog
                    .log("UpdateLibHelper.java",
                            0,
                            4,
                            "ModuleUpdate",
                            "[LoadLibrary] 模块升级未初始化,或者不load升级的模块 moduleName ="
                                    + moduleName
                                    + ", fileName ="
                                    + name + ", soload:" + soLoadEnabled);

            // Fallback path when init failed or the saved soLoad switch is false.
            ret = UpdateManager.getInstance().loadSo(name);
            if (!ret)
            {
                // 插入自动升级流程之外的上报点
                ReporterFactory.getInstance().report(
                        294,
                        2,
                        3, 0, "", "", moduleName, 0);
            }

        }

        return ret;
    }

    /**
     * Makes the same choice between UpdateManager.loadLibrary and loadSo as loadLibraryInternal,
     * including the failure report, but without the version report or update check.
     */
    private static boolean loadLibraryExInternal(String moduleName,
            final String name)
    {
        if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(name))
        {
            return false;
        }

        ModuleLog.log("UpdateLibHelper.java", 0, 4, "ModuleUpdate",
                "[LoadLibrary_Ex] module = "+ moduleName + " fileName = " + name);

        boolean ret = false;
        if (moduleReady && soLoadEnabled)
        {
            ret = UpdateManager.getInstance().loadLibrary(moduleName, name);

        }
        else
        {
            ModuleLog
                    .log("UpdateLibHelper.java",
                            0,
                            4,
                            "ModuleUpdate",
                            "[LoadLibrary] 模块升级未初始化,或者不load升级的模块 moduleName ="
                                    + moduleName
                                    + ", fileName ="
                                    + name + ", soload:" + soLoadEnabled);

            ret = UpdateManager.getInstance().loadSo(name);
            if (!ret)
            {
                // 插入自动升级流程之外的上报点
                ReporterFactory.getInstance().report(
                        294,
                        2,
                        3, 0, "", "", moduleName, 0);
            }

        }

        return ret;
    }



    /**
     * 获取SharedPreferences
     *
     * @param name        SharedPreferences的文件名
     * @param mode        模式
     */
    private static SharedPreferences getPrefs(Context context,
            String name, int mode)
    {
        // Mode 0 is Context.MODE_PRIVATE; each call logs the file name, so reading or saving the
        // three switches logs it three times.
        Log.i("UpdateLibHelper", "getSharedPreferences, name = " + name);
        return context.getSharedPreferences(name, mode);
    }

    /**
     * 读取检测升级、加载升级模块和新域名的开关
     */
    private static void loadUpdateLibConfig(Context context)
    {
        // The preference file name includes the process name, so each process keeps its own
        // switches, and an empty process name falls back to the base name. saveUpdateLibConfig
        // builds the name the same way, so both must change together.
        if (context == null)
        {
            return;
        }

        String configName = null;

        String processName = ProcessHelper.getProcessName(context);

        if(TextUtils.isEmpty(processName)){
            configName = "TencentVideo_Android" + "_" + "UpdateLibConfig";
        }else{
            configName = processName +"_" +"TencentVideo_Android" + "_" + "UpdateLibConfig";
        }

        ModuleLog.log("UpdateLibHelper.java", 0, 4, "ModuleUpdate",
                "[getUpdateLibConfig] configName = " + configName);

        // Each switch falls back to true when nothing was saved, which matches the field defaults.
        checkUpdateEnabled = getPrefs(context, configName, 0).getBoolean("TencentVideo_Android" + "_" + "UpdateLibConfig_" + "checkUpdate",
                        true);

        soLoadEnabled = getPrefs(context, configName, 0)
                .getBoolean("TencentVideo_Android" + "_" + "UpdateLibConfig_"
                        + "soLoad", true);
        newUpdateEnabled = getPrefs(context, configName, 0)
                .getBoolean("TencentVideo_Android" + "_" + "UpdateLibConfig_"
                        + "newUpdate", true);
    }

    /**
     * 保存library加载开关
     *
     * @param soUpdate 是否允许升级开关
     * @param soLoad   是否允许加载开关
     * @param newUpdateValue    是否使用新域名
     */
    private static void saveUpdateLibConfig(Context context,
            boolean soUpdate, boolean soLoad, boolean newUpdateValue)
    {
        // Each switch is written with its own edit and a synchronous commit, so the three values
        // are not saved as one unit.
        if (context == null)
        {
            return;
        }


        String configName = null;

        // Uses the same naming rule as loadUpdateLibConfig, so values saved here are read back
        // only under the same process name.
        String processName = ProcessHelper.getProcessName(context);

        if(TextUtils.isEmpty(processName)){
            configName = "TencentVideo_Android" + "_" + "UpdateLibConfig";
        }else{
            configName = processName +"_" +"TencentVideo_Android" + "_" + "UpdateLibConfig";
        }

        ModuleLog.log("UpdateLibHelper.java", 0, 4, "ModuleUpdate",
                "[setUpdateLibConfig] configName = " + configName);

        getPrefs(context, configName, 0).edit().putBoolean("TencentVideo_Android" + "_" + "UpdateLibConfig_"
                        + "checkUpdate", soUpdate).commit();

        getPrefs(context, configName, 0).edit().putBoolean("TencentVideo_Android" + "_" + "UpdateLibConfig_"
                        + "soLoad", soLoad).commit();

        getPrefs(context, configName, 0).edit().putBoolean("TencentVideo_Android" + "_" + "UpdateLibConfig_"
                + "newUpdate", newUpdateValue).commit();
    }

    /**
     * 按CPU架构检测升级播放内核模块和p2p模块
     */
    private static void checkAllModulesUpdate()
    {

        // Runs only when checks, wifi and upgraded loading are all on. It asks for a check of the
        // player core that matches getCpuArch, then of p2p, each with its baseline version.
        if (false == checkUpdateEnabled || false == isWifi
                || false == soLoadEnabled)
        {
            return;
        }

        long dwBeginTime = System.currentTimeMillis();

        // Arch 1 picks the x86 core and 2 the mips core, each with its own baseline string. Arch 7
        // picks the neon or api21 core when is_use_neonso_for_arch64 is on, and the 64 core
        // otherwise. Arch 6 or above 7 picks api21 or neon, and any other value, such as 0 or 3,
        // picks player_core_c.
        if (NetworkUtils.getCpuArch() == 1)
        {
            updateIfInExistence("player_core_x86",
                    "V_X860.0.0.0");
        }
        else if (NetworkUtils.getCpuArch() == 2)
        {
            updateIfInExistence("player_core_mips",
                    "V_MIPS0.0.0.0");
        }
        else if (NetworkUtils.getCpuArch() >= 6)
        {
            if (NetworkUtils.getCpuArch() == 7)
            {
                if (TVKMediaPlayerConfig.PlayerConfig.is_use_neonso_for_arch64
                        .getValue())
                {

                    // player_core_neon_api21 is chosen only on SDK 21 or later with
                    // is_enable_upload_api_21 on; otherwise player_core_neon is chosen.
                    if (android.os.Build.VERSION.SDK_INT >= 21 && TVKMediaPlayerConfig.PlayerConfig.is_enable_upload_api_21.getValue())
                    {
                        updateIfInExistence(
                                "player_core_neon_api21",
                                "V0.0.0.0");
                    }
                    else
                    {
                        updateIfInExistence(
                                "player_core_neon",
                                "V0.0.0.0");
                    }
                }
                else
                {
                    updateIfInExistence(
                            "player_core_64",
                            "V0.0.0.0");
                }
            }
            else
            {
                if (android.os.Build.VERSION.SDK_INT >= 21 && TVKMediaPlayerConfig.PlayerConfig.is_enable_upload_api_21.getValue())
                {
                    updateIfInExistence(
                            "player_core_neon_api21",
                            "V0.0.0.0");
                }
                else
                {
                    updateIfInExistence(
                            "player_core_neon",
                            "V0.0.0.0");
                }
            }
        }
        else
        {
            updateIfInExistence("player_core_c",
                    "V0.0.0.0");
        }

        // p2p is checked on every arch, while ckey is never checked here.
        updateIfInExistence("p2p",
                "V0.0.0.0");

        ModuleLog.log("UpdateLibHelper.java", 0, 4, "ModuleUpdate",
                "升级模块 moduleUpdateIfInExistence():耗时  :"
                        + (System.currentTimeMillis() - dwBeginTime));

    }

    /**
     * newUpdateEnabled true selects COMM_BACKUP_HOST, and false selects COMM_HOST.
     */
    private static String getHostName()
    {
        if (newUpdateEnabled)
        {
            return COMM_BACKUP_HOST;
        }
        else
        {
            return COMM_HOST;
        }
    }

    /**
     * 获取升级目录，即应用的缓存目录
     *
     * @return 返回的升级目录，获取失败时返回null
     */
    private static File getCacheDirectory(final Context context)
    {
        // Any throwable from getCacheDir yields null, which init and getSoPath both handle.
        File appCacheDir = null;

        try
        {
            appCacheDir = context.getCacheDir();

        }
        catch (Throwable t)
        {
        }

        return appCacheDir;
    }

    /**
     * 上报模块当前加载的版本，并按该版本检测升级
     *
     * @param moduleName 模块名
     * @param file 模块中的文件名
     * @param loadSuccess 是否加载成功，失败时按初始版本上报
     */
    private static void reportModuleVersion(String moduleName, String file,
            boolean loadSuccess)
    {
        if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(file))
        {
            return;
        }
        String version = "";

        // A throw from either version query is logged and ends the call with no report and no
        // update check.
        try
        {
            if ("p2p".equals(moduleName))
            {
                if (TVKFactoryManager.getPlayManager() != null)
                {
                    version = TVKFactoryManager.getPlayManager()
                            .getCurrentVersion();
                }
                if (TextUtils.isEmpty(version) || !loadSuccess)
                {
                    version = "V0.0.0.0";
                }
            }
            else if ("player_core_c".equals(moduleName)
                    && "libSelnoLin.so"
                    .equals(file))
            {
                // 综合处理libSelnoLin.so
                version = TVKPlayerNative.getSelnoLinVersion();
                if (TextUtils.isEmpty(version) || !loadSuccess)
                {
                    version = "V0.0.0.0";
                }
            }
            else if ("player_core_neon_api21".equals(moduleName)
                    && "libSelnoLin_neon.so".equals(file))
            {
                // 综合处理libSelnoLin_neon.so
                version = TVKPlayerNative.getSelnoLinVersion();
                if (TextUtils.isEmpty(version) || !loadSuccess)
                {
                    version = "V0.0.0.0";
                }
            }
            else if ("player_core_neon".equals(moduleName)
                    && "libSelnoLin_neon.so".equals(file))
            {
                // 综合处理libSelnoLin_neon.so
                version = TVKPlayerNative.getSelnoLinVersion();
                if (TextUtils.isEmpty(version) || !loadSuccess)
                {
                    version = "V0.0.0.0";
                }
            }
            else if ("player_core_64".equals(moduleName)
                    && "libSelnoLin_64.so".equals(file))
            {
                // 综合处理libSelnoLin_64.so
                version = TVKPlayerNative.getSelnoLinVersion();
                if (TextUtils.isEmpty(version) || !loadSuccess)
                {
                    version = "V0.0.0.0";
                }
            }
            else if ("player_core_x86"
                    .equals(moduleName)
                    && "libSelnoLin_x86.so"
                    .equals(file))
            {
                // 综合处理libSelnoLin_x86.so
                version = TVKPlayerNative.getSelnoLinVersion();
                if (TextUtils.isEmpty(version) || !loadSuccess)
                {
                    version = "V_X860.0.0.0";
                }
            }
            else if ("player_core_mips"
                    .equals(moduleName)
                    && "libSelnoLin_mips.so"
                    .equals(file))
            {
                // 综合处理libSelnoLin_mips.so
                version = TVKPlayerNative.getSelnoLinVersion();
                if (TextUtils.isEmpty(version) || !loadSuccess)
                {
                    version = "V_MIPS0.0.0.0";
                }
            }
        }
        catch (Throwable e)
        {

            ModuleLog.log("UpdateLibHelper.java", 0, 4, "ModuleUpdate",
                    "[updateIfModuleDelegate] moduleName ="
                            + moduleName
                            + ", 错误：" + e.toString());

            return;
        }

        // version stays empty for any module and file pair not matched above, such as
        // libTxCodec_neon.so in player_core_neon. Those files are neither reported nor checked, so
        // each player core module is checked once, for its libSelnoLin file only.
        if (!TextUtils.isEmpty(version))
        {
            // 即时上报
            ReporterFactory
                    .getInstance()
                    .report(20480,
                            2,
                            3,
                            0,
                            version,
                            "",
                            moduleName,
                            0);

            // Checks against the reported version even when an upgraded local file already exists,
            // unlike updateIfInExistence.
            updateIfExists(moduleName, version);

        }

    }

    /**
     * 本地不存在升级下来的文件时，检测模块升级
     *
     * @param module  升级的module名字
     * @param version 当前这个module的版本
     */
    private static void updateIfInExistence(String module,
            String version)
    {

        // Gated by moduleReady and checkUpdateEnabled, then by a fresh network-type check. It asks
        // for an update only when UpdateManager finds no local upgraded file, so a module that is
        // already upgraded is not checked again from its baseline version.
        if (!moduleReady || !checkUpdateEnabled)
        {
            ModuleLog.log("UpdateLibHelper.java", 0, 4, "ModuleUpdate", "[initUpdateLib] loadSuccess is false");

            return;
        }

        if (appContext != null && !TextUtils.isEmpty(module)
                && !TextUtils.isEmpty(version))
        {

            // 非wifi环境下暂不检测升级
            int netWorkType = NetworkUtils.getNetworkType(appContext);
            if (1 != netWorkType
                    && 5 != netWorkType)
            {
                return;
            }

            // The only caller runs inside the synchronized init, so this read of the shared map
            // happens under the class lock.
            List<String> fileNames = getModuleFiles(module);

            if (null == fileNames || fileNames.isEmpty())
            {
                return;
            }

            String[] moduleFiles = null;

            String filePath = UpdateManager
                    .getInstance().getLocalPath(
                            appContext, module,
                            fileNames);
            // 这里判断一下有没有升级下来的文件，如果有，则不应该进行升级
            if (TextUtils.isEmpty(filePath) && null != fileNames)
            {

                ModuleLog.log("UpdateLibHelper.java", 0, 4, "ModuleUpdate",
                        "[moduleUpdateIfInExistence] 检测升级 module = "
                                + module
                                + "version = "
                                + version);

                moduleFiles = fileNames.toArray(new String[0]);

                UpdateManager.getInstance()
                        .checkUpdate(
                                module,
                                version,
                                moduleFiles, null);
            }
        }

    }

    /**
     * 按当前加载的版本检测模块升级
     *
     * @param module  升级的module名字
     * @param version 当前这个module版本;
     */
    private static void updateIfExists(String module, String version)
    {
        // Applies the same gates and network check as updateIfInExistence, but always asks for a
        // check with the given version; an empty file list still reaches checkUpdate as an empty
        // array.
        if (!moduleReady || !checkUpdateEnabled)
        {
            ModuleLog.log("UpdateLibHelper.java", 0, 4, "ModuleUpdate", "[initUpdateLib] loadSuccess is false");

            return;
        }

        if (appContext != null && !TextUtils.isEmpty(module)
                && !TextUtils.isEmpty(version))
        {

            // 非wifi环境下暂不检测升级
            int netWorkType = NetworkUtils.getNetworkType(appContext);
            if (1 != netWorkType
                    && 5 != netWorkType)
            {
                return;
            }

            // Called from reportModuleVersion inside the synchronized loadLibrary, so this map
            // read happens under the class lock.
            List<String> fileNames = getModuleFiles(module);

            if (null == fileNames)
            {
                return;
            }

            ModuleLog.log("UpdateLibHelper.java", 0, 4, "ModuleUpdate",
                    "[moduleUpdateIfExistence] 检测升级 module = "
                            + module + " version = "
                            + version);

            String[] moduleFiles = fileNames.toArray(new String[0]);

            UpdateManager.getInstance().checkUpdate(
                    module, version, moduleFiles, null);
        }

    }

    /**
     * 建立模块名与该模块so文件名列表的对应关系
     */
    private static void initModuleMap()
    {
        // Every module gets a fresh list except the two neon cores, which share one list object,
        // so a change to it affects both. File order is load order: each player core's codec file
        // loads before its libSelnoLin file.
        List<String> neonFiles = new ArrayList<String>();
        neonFiles.add("libp2pproxy.so");

        List<String> neonDependencyFiles = new ArrayList<String>();
        neonDependencyFiles.add("libTxCodec_neon.so");
        neonDependencyFiles.add("libSelnoLin_neon.so");

        List<String> cArm64DependencyFiles = new ArrayList<String>();
        cArm64DependencyFiles.add("libTxCodec_64.so");
        cArm64DependencyFiles.add("libSelnoLin_64.so");

        List<String> cArmDependencyFiles = new ArrayList<String>();
        cArmDependencyFiles.add("libTxCodec.so");
        cArmDependencyFiles.add("libSelnoLin.so");

        List<String> cX86DependencyFiles = new ArrayList<String>();
        cX86DependencyFiles.add("libTxCodec_x86.so");
        cX86DependencyFiles.add("libSelnoLin_x86.so");

        List<String> cMipsDependencyFiles = new ArrayList<String>();
        cMipsDependencyFiles.add("libTxCodec_mips.so");
        cMipsDependencyFiles.add("libSelnoLin_mips.so");

        List<String> ckeygeneratorFiles = new ArrayList<String>();
        ckeygeneratorFiles.add("libckeygenerator.so");


        moduleFileMap.put("p2p", neonFiles);

        moduleFileMap.put("player_core_neon",
                neonDependencyFiles);
        moduleFileMap.put("player_core_neon_api21",
                neonDependencyFiles);


        moduleFileMap.put("player_core_64",
                cArm64DependencyFiles);

        moduleFileMap.put("player_core_c",
                cArmDependencyFiles);

        moduleFileMap.put("player_core_x86",
                cX86DependencyFiles);

        moduleFileMap.put("player_core_mips",
                cMipsDependencyFiles);

        moduleFileMap.put("ckey", ckeygeneratorFiles);

    }

    /**
     * 获取module对应的文件名列表
     *
     * @param module 升级、加载module列表
     * @return 返回值 升级、加载的module中文件名
     */
    private static List<String> getModuleFiles(String module)
    {

        // Returns the shared list itself rather than a copy, so callers must not change it; an
        // empty or unknown name gives null.
        if (TextUtils.isEmpty(module))
        {
            return null;
        }

        return moduleFileMap.get(module);

    }

}
