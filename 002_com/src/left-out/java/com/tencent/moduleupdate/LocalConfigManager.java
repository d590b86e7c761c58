/*
 * Keeps module-update state in memory and persists it to disk with Java serialization. ClientInfo
 * holds device and player values gathered by initLocalInfo, localConfig holds the saved module
 * list, and records caches module entries that updateConfigFileInfo modifies. updateConfigFileInfo
 * stamps localConfig from clientInfo, updates the cached record and rewrites fileDesc.dat through
 * saveConfigFile. validateConfig later compares those stamps with clientInfo, so clientInfo must
 * be filled before validating. A failed load sets localConfig to null, and the update, validate
 * and remove paths each check for that.
 */
package com.tencent.moduleupdate;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.base.AppInfo;
import com.tencent.qqlive.mediaplayer.config.PlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.SystemInfo;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class LocalConfigManager {
    public ClientInfo clientInfo; //本地信息
    public LocalConfigDesc localConfig; //本地保存的模块信息
    /**
     * A module must already have an entry here before updateConfigFileInfo can update it; it
     * returns 283 otherwise.
     */
    public Map<String, LocalInfoRecord> records; //调用接口时模块信息的缓存

    private Context context;
    /**
     * Set only when initLocalInfo finishes without throwing, so after a failed run the next call
     * collects everything again.
     */
    private boolean initialized = false;//本地信息初始化

    /**
     * localConfig starts as an empty object and stays non-null until loadConfigFile fails.
     */
    public LocalConfigManager() {
        clientInfo = new ClientInfo();
        localConfig = new LocalConfigDesc();
        records     = new HashMap<String, LocalInfoRecord>();
    }

    /**
     * Without a context, initLocalInfo skips the Android id, channel id, IMEI, subscriber id and
     * MAC address fields.
     */
    public void setContext(Context context)
    {
        this.context = context;
    }

    /**
     * 读取配置文件
     */
    public synchronized int loadConfigFile(String filePath)
    {
        // Replaces localConfig with the object read from filePath. Codes: 263 empty path, 265
        // missing file, 264 bad stream header, 267 unknown class, 262 other I/O or any other
        // throwable, 266 failure while closing, 0 success. Every failure except the empty path
        // sets localConfig to null, so the previous config does not survive a failed load.
        ObjectInputStream readStream = null;
        FileInputStream inputStream = null;

        // An empty path returns before localConfig is touched.
        if (TextUtils.isEmpty(filePath))
        {
            Logger.printLog("LoadConfig.java", 0, 40, "ModuleUpdate", "config file path is null");
            return 263;
        }

        try {


            inputStream = new FileInputStream(filePath);
            readStream = new ObjectInputStream(inputStream);

            // The cast is not checked against the file's content; a file holding another
            // serializable type throws ClassCastException, which the Throwable branch returns as
            // 262.
            localConfig = (LocalConfigDesc) readStream.readObject();

        } catch (StreamCorruptedException e) {
            e.printStackTrace();

            // Only the file stream is closed because readStream is still null when the
            // ObjectInputStream constructor itself threw.
            closeQuietly(inputStream);
            localConfig = null;
            return 264;

        } catch (FileNotFoundException e) {
            e.printStackTrace();

            closeQuietly(inputStream);
            localConfig = null;
            return 265;

        } catch (ClassNotFoundException e) {
            e.printStackTrace();

            closeQuietly(inputStream);
            localConfig = null;
            return 267;

        } catch (IOException e) {
            e.printStackTrace();

            // FileNotFoundException and StreamCorruptedException are IOException subclasses, so
            // their branches must stay above this one to keep their own codes.
            closeQuietly(inputStream);
            localConfig = null;
            return 262;
        }
        catch (Throwable e)
        {
            closeQuietly(inputStream);
            localConfig = null;
            return 262;
        }

        try {
            // Closing the object stream also closes the file stream beneath it.
            readStream.close();

            Logger.printLog("LoadConfig.java", 0, 40, "ModuleUpdate",
                    "ReadConfigFile():read config file success path:" + filePath);
            return 0;

        } catch (IOException e) {
            e.printStackTrace();

            // Even though the object was read, a close failure discards it and reports 266.
            localConfig = null;
            return 266;
        }
        catch (Throwable e)
        {
            localConfig = null;
            return 266;
        }
    }

    /**
     * 保存配置文件
     */
    public synchronized int saveConfigFile(String filePath)
    {
        // Serializes the current localConfig to filePath, replacing any existing file. Codes: 263
        // for an empty or unopenable path, 271 if deleting the old file throws, 284 for any other
        // write failure, 0 on success. A null localConfig is written as a null reference and still
        // returns 0; loading that file back yields a null localConfig with code 0.
        FileOutputStream outputStream = null;
        ObjectOutputStream writeStream = null;

        if (TextUtils.isEmpty(filePath))
        {
            Logger.printLog("LoadConfig.java", 0, 40, "ModuleUpdate", "config file path is null");
            return 263;
        }

        File file = new File(filePath);
        // The old file is removed before the new one is opened, so if the write below fails no
        // config file remains at that path.
        if (file.exists() && file.isFile())
        {
            try
            {
                // File.delete reports failure by returning false, which is not checked; only a
                // thrown exception such as SecurityException gives 271.
                file.delete();
            }
            catch (Exception e)
            {
                return 271;
            }
        }


        try
        {

            outputStream = new FileOutputStream(filePath);
            writeStream = new ObjectOutputStream(outputStream);

            // Everything reachable from localConfig must be Serializable; otherwise
            // NotSerializableException lands in the generic branch as 284.
            writeStream.writeObject(localConfig);
            writeStream.flush();

            Logger.printLog("LoadConfig.java", 0, 40, "ModuleUpdate", "WriteConfigFile():write config file success");

            writeStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();

            closeQuietly(outputStream);
            Logger.printLog("LoadConfig.java", 0, 40, "ModuleUpdate", "WriteConfigFile():config file path Invalid"
                    +", path:" + filePath);
            // 263 is also the empty-path code, so callers cannot tell the two cases apart by the
            // return value.
            return 263;
        }
        catch (Exception e)
        {
            Logger.printLog("LoadConfig.java", 0, 40, "ModuleUpdate", "WriteConfigFile():write config file failed"
                    +", path:" + filePath);

            e.printStackTrace();
            closeQuietly(outputStream);
            return 284;
        }

        return 0;
    }

    /**
     * Closes a possibly null stream and drops any IOException; used on error paths where the
     * return code is already chosen.
     */
    private static void closeQuietly(Closeable c)
    {
        if (c != null)
        {
            try
            {
                c.close();
            }
            catch (IOException ignored)
            {
            }
        }
    }

    /**
     * 更新配置文件信息
     */
    public int updateConfigFileInfo(String moduleName, int moduleType, String version, String path)
    {
        // Marks an already cached module as updated to the given version and path, then writes the
        // whole config. Returns 2 for an empty argument or null localConfig, 283 if moduleName is
        // not in records, 281 if the module has no file entries, otherwise the save result.
        if (TextUtils.isEmpty(moduleName)
                || TextUtils.isEmpty(version)
                || TextUtils.isEmpty(path)
                || localConfig == null)
        {
            Logger.printLog("LoadConfig.java", 0, 40, "ModuleUpdate", "config file path is null");
            return 2;
        }

        localConfig.setDeviceModel(clientInfo.getAppId());
        localConfig.setOsVersion(clientInfo.getOsVersion());
        localConfig.setImei(clientInfo.getSdkVersion());
        localConfig.setNetworkType(clientInfo.getConfigDir());
        localConfig.setVersionName("1.1.0.14");

        //设置文件描述
        LocalInfoRecord moduleDesc = getRecords().get(moduleName);
        if (moduleDesc == null)
        {
            Logger.printLog("LoadConfig.java", 0, 40, "ModuleUpdate","UpdateConfigFileInfo():"
                    +"module not exist, erro:"+ 283);

            return 283;
        }

        moduleDesc.setModuleType(moduleType);
        moduleDesc.setVersion(version);
        moduleDesc.setPath(path);
        // Example: module "core" at version "2.3" gets key "core_2.3".
        moduleDesc.setModuleKey(moduleName + "_" + version);
        moduleDesc.setUpdated(true);

        // The record was already changed above, so a 281 return leaves the in-memory record marked
        // updated but not saved.
        Map<String, LocalFileInfo> fileDescs = moduleDesc.getFileInfos();
        if (fileDescs == null || fileDescs.size() <= 0)
        {
            Logger.printLog("LoadConfig.java", 0, 40, "ModuleUpdate","UpdateConfigFileInfo():"
                    +"file not exist, erro:"+ 281);
            return 281;
        }
        else
        {
            // Each file entry takes the module version; putting it back under its own key changes
            // no keys.
            for (String key : fileDescs.keySet())
            {
                LocalFileInfo fileDesc = fileDescs.get(key);
                fileDesc.setVersion(version);

                fileDescs.put(key, fileDesc);
            }

            moduleDesc.setFileInfos(fileDescs);
        }

        // Both maps now hold the same record object, so later edits through records also show in
        // localConfig until it is reloaded.
        getRecords().put(moduleName, moduleDesc);
        localConfig.getModules().put(moduleName, moduleDesc);

        // The path is built by plain concatenation, so configDir must end with a separator:
        // "/data/cfg/" gives "/data/cfg/fileDesc.dat", but "/data/cfg" gives
        // "/data/cfgfileDesc.dat". A failed save is tried once more, and the second result is
        // returned.
        int nSaveRet = saveConfigFile(clientInfo.getConfigDir() + "fileDesc.dat");
        if (0 != nSaveRet)
        {
            //第一次没写成功，再写一次
            nSaveRet = saveConfigFile(clientInfo.getConfigDir() + "fileDesc.dat");
        }

        return nSaveRet;
    }

    /**
     * 校验配置文件一致性
     */
    public int validateConfig()
    {
        try {
            if (null == localConfig) {
                return 287;
            } else if (!localConfig.getVersionName().equals("1.1.0.14")) {
                return 291;
            } else if (!localConfig.getDeviceModel().equals(clientInfo.getAppId())) {
                return 288;
            } else if (!localConfig.getOsVersion().equals(clientInfo.getOsVersion())) {
                return 289;
            } else if (!localConfig.getImei().equals(clientInfo.getSdkVersion())) {
                return 290;
            }
            return 0;
        }
        catch (Exception e)
        {
            return 304;
        }
    }

    /**
     * 移除模块
     */
    public void removeModule(String moduleName)
    {
        // Removes the module only from localConfig's module map. The records cache keeps its entry
        // and nothing is written, so a later saveConfigFile is needed to persist the removal. A
        // null localConfig or an empty map makes this a no-op.
        if (null != localConfig) {
            Map<String, LocalInfoRecord> moduleList = localConfig.getModules();
            if (!moduleList.isEmpty()) {
                Logger.printLog("LoadConfig.java", 0, 40, "ModuleUpdate", "删除模块：" + moduleName);
                moduleList.remove(moduleName);
            }
        }
    }

    public LocalConfigDesc getLocalConfig() {
        return localConfig;
    }

    public ClientInfo getClientInfo() {
        return clientInfo;
    }



    /**
     * Returns the live map, so callers' changes affect this manager directly.
     */
    public Map<String, LocalInfoRecord> getRecords() {
        return records;
    }

    /**
     * Fills clientInfo from the device and player settings, once per instance. The whole body sits
     * in one catch, so any throwable is logged and initialized stays false; fields set before the
     * throw keep their values and are set again on the next call.
     */
    public void initLocalInfo()
    {
        try {
            if (initialized)
                return;

            if (null != context)
            {
                getClientInfo().setAndroidId(SystemInfo.getAndroidId(context));
                getClientInfo().setChannelId(String.valueOf(SystemInfo.getChannelId(context)));
            }

            // Build.MODEL is URL-encoded for modelEncoded; if encoding throws, a marker string is
            // stored instead of the raw model.
            String deviceModelEncode = Build.MODEL;
            try {
                deviceModelEncode = URLEncoder.encode(deviceModelEncode.toString(), "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                deviceModelEncode = "encodeErr";
            }
            catch (Throwable t) {
                t.printStackTrace();
                deviceModelEncode = "unKnownException";
            }

            // appId "2" and the OS version set here are what updateConfigFileInfo stamps and
            // validateConfig compares, so changing them makes configs saved earlier fail
            // validation.
            getClientInfo().setAppId("2");
            getClientInfo().setOsVersion(String.valueOf(Build.VERSION.SDK_INT));
            getClientInfo().setDevId("12");
            getClientInfo().setPlayerVersionName(PlayerStrategy.getVersionName());
            getClientInfo().setModelEncoded(deviceModelEncode);
            getClientInfo().setConfigFlag("1");
            getClientInfo().setAppKey(AppInfo.getAppKey());
            getClientInfo().setSelfGuid(PlayerConfig.getSelfGuid());

            if (null != context)
            {
                getClientInfo().setImei(SystemInfo.getDeviceId(context));
                getClientInfo().setSubscriberId(SystemInfo.getSubscriberId(context));
                getClientInfo().setMacAddress(SystemInfo.getMacAddress(context));
            }

            getClientInfo().setCpuCoreCount(String.valueOf(SystemInfo.getCpuCoreCount()));
            // Long division by 1000: 1800000 becomes "1800" and 999 becomes "0".
            getClientInfo().setCpuFreq(String.valueOf(SystemInfo.getCurrentCpuFreq()/1000L));
            getClientInfo().setCpuClass(String.valueOf(SystemInfo.getCpuClass()));
            // Drawn on each full run; after a successful run the method returns early, so the
            // value then stays fixed.
            getClientInfo().setRandomValue(String.valueOf(Math.random()));

            // Unlike modelEncoded, deviceModel keeps its previous value if encoding throws.
            try {
                getClientInfo().setDeviceModel(URLEncoder.encode(Build.MODEL, "UTF-8"));
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            catch (Throwable t) {
                t.printStackTrace();
            }

            getClientInfo().setOsRelease(Build.VERSION.RELEASE);
            getClientInfo().setQqLog(PlayerConfig.getQqLog());

            getClientInfo().setNativeInfoB(PlayerStrategy.getNativeInfoB());
            getClientInfo().setNativeInfoC(PlayerStrategy.getNativeInfoC());

            // Reached only when every step above returned normally.
            initialized = true;

        } catch (Throwable e) {
            Logger.printLog("LoadConfig.java", 0, 40, "ModuleUpdate","初始化本地信息失败："+e.toString());
        }
    }
}
