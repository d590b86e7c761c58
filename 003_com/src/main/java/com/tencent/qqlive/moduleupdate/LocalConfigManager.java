/*
 * Keeps the local record of downloaded modules. It holds a serialized TVKLocalConfigDesc on disk,
 * an in-memory map of per-module records, and device and app values in a ModuleConfigParams.
 * loadConfigFile reads the descriptor through Java serialization and saveConfigFile writes it
 * back; both return 0 or a numeric error code. updateConfigFileInfo stamps appId, uid, guid and
 * the version string into the descriptor before rewriting it, and checkConfigValid later compares
 * those same values. initLocalInfo fills params once, and setContext must be called first or the
 * context-based fields are skipped.
 */
package com.tencent.qqlive.moduleupdate;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.AppInfo;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.tencent.qqlive.multimedia.tvkcommon.utils.NetworkUtils;

import java.io.BufferedInputStream;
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
import java.util.Iterator;
import java.util.Map;

public class LocalConfigManager
{
  /**
   * appId, uid, guid and savePath from here are copied into configDesc on update and compared with
   * it on validation.
   */
  public ModuleConfigParams params;
  /**
   * Replaced by whatever loadConfigFile reads and set to null when a load fails. While it is null,
   * updateConfigFileInfo returns 2 and checkConfigValid returns 287.
   */
  public TVKLocalConfigDesc configDesc;
  /**
   * Per-module records keyed by module name. updateConfigFileInfo only updates modules already
   * present here, and removeModule leaves this map untouched.
   */
  public Map<String, TVKLocalInfoRecord> records;
  private Context context;
  /**
   * Set only at the end of a complete initLocalInfo run, so a run cut short by an exception is
   * retried on the next call.
   */
  private boolean initialized = false;

  public LocalConfigManager()
  {
    this.params = new ModuleConfigParams();
    this.configDesc = new TVKLocalConfigDesc();
    this.records = new HashMap();
  }

  public void setContext(Context context)
  {
    this.context = context;
  }

  /**
   * Codes returned: 263 for an empty path, 265 for a missing file, 264 for a corrupt stream
   * header, 267 for an unknown class, and 262 for other I/O errors or any other throwable. Every
   * failure also nulls configDesc. A file holding some other type throws ClassCastException, which
   * lands in the Throwable branch and gives 262.
   */
  public synchronized int loadConfigFile(String configFilePath)
  {
    int resultStatus = 0;
    if (TextUtils.isEmpty(configFilePath))
    {
      ModuleLog.log("LoadConfig.java", 0, 4, "ModuleUpdate", "config file path is null");
      return 263;
    }

    ObjectInputStream in = null;
    FileInputStream fileIn = null;
    try
    {
      fileIn = new FileInputStream(configFilePath);
      in = new ObjectInputStream(new BufferedInputStream(fileIn));
      this.configDesc = ((TVKLocalConfigDesc)in.readObject());
    }
    catch (StreamCorruptedException exp)
    {
      exp.printStackTrace();
      this.configDesc = null;
      return 264;
    }
    catch (FileNotFoundException exp)
    {
      exp.printStackTrace();
      this.configDesc = null;
      return 265;
    }
    catch (ClassNotFoundException exp)
    {
      exp.printStackTrace();
      this.configDesc = null;
      return 267;
    }
    catch (IOException exp)
    {
      exp.printStackTrace();
      this.configDesc = null;
      return 262;
    }
    catch (Throwable exp)
    {
      this.configDesc = null;
      return 262;
    }
    finally
    {
      // A failed close only changes the result of a successful read
      try
      {
        // Closing the object stream also closes the file stream under it. The file stream is
        // closed on its own only when the ObjectInputStream constructor itself failed.
        if (in != null)
          in.close();
        else if (fileIn != null)
          fileIn.close();
        ModuleLog.log("LoadConfig.java", 0, 4, "ModuleUpdate", "ReadConfigFile():read config file success path:" + configFilePath);
      }
      catch (IOException e)
      {
        e.printStackTrace();
        this.configDesc = null;
        resultStatus = 266;
      }
      catch (Throwable e)
      {
        this.configDesc = null;
        resultStatus = 266;
      }
    }
    return resultStatus;
  }

  /**
   * Codes returned: 0 on success, 263 for an empty or unopenable path, 271 if deleting the old
   * file throws, and 284 for any other write failure. A null configDesc is written as a serialized
   * null rather than failing.
   */
  public synchronized int saveConfigFile(String configFilePath)
  {
    if (TextUtils.isEmpty(configFilePath))
    {
      ModuleLog.log("LoadConfig.java", 0, 4, "ModuleUpdate", "config file path is null");
      return 263;
    }
    File configFile = new File(configFilePath);
    // Only a regular file is deleted. If the path names a directory, the FileOutputStream below
    // throws FileNotFoundException and 263 is returned.
    if ((configFile.exists()) && (configFile.isFile()))
    {
      try
      {
        configFile.delete();
      }
      catch (Exception exp)
      {
        return 271;
      }
    }

    FileOutputStream out = null;
    ObjectOutputStream oos = null;
    try
    {
      out = new FileOutputStream(configFilePath);
      oos = new ObjectOutputStream(out);

      oos.writeObject(this.configDesc);
      oos.flush();
      ModuleLog.log("LoadConfig.java", 0, 4, "ModuleUpdate", "WriteConfigFile():write config file success");
    }
    catch (FileNotFoundException e)
    {
      e.printStackTrace();
      ModuleLog.log("LoadConfig.java", 0, 4, "ModuleUpdate", "WriteConfigFile():config file path Invalid, path:" + configFilePath);
      return 263;
    }
    catch (Exception exp)
    {
      ModuleLog.log("LoadConfig.java", 0, 4, "ModuleUpdate", "WriteConfigFile():write config file failed, path:" + configFilePath);
      exp.printStackTrace();
      return 284;
    }
    finally
    {
      // The object stream is closed before the file stream beneath it. Close errors are only
      // printed and never change the result.
      if (oos != null)
        try
        {
          oos.close();
        }
        catch (IOException exp)
        {
          exp.printStackTrace();
        }
      if (out != null) {
        try
        {
          out.close();
        }
        catch (IOException exp)
        {
          exp.printStackTrace();
        }
      }
    }
    return 0;
  }

  /**
   * Codes returned: 2 when any string argument is empty or no descriptor is loaded, 283 when the
   * module is not in records, and 281 when its record has no file entries. Otherwise it returns
   * the result of saving.
   */
  public int updateConfigFileInfo(String moduleName, int module_maturity, String module_ver, String sumValue)
  {
    if ((TextUtils.isEmpty(moduleName)) || (TextUtils.isEmpty(module_ver)) || (TextUtils.isEmpty(sumValue)) || (this.configDesc == null))
    {
      ModuleLog.log("LoadConfig.java", 0, 4, "ModuleUpdate", "config file path is null");
      return 2;
    }
    // These identity fields and the version string are what checkConfigValid checks, so writing
    // them here lets the saved file pass when loaded with the same params. They are written even
    // if the method then returns 283 or 281.
    this.configDesc.setAppId(this.params.getAppId());
    this.configDesc.setUid(this.params.getUid());
    this.configDesc.setGuid(this.params.getGuid());
    this.configDesc.setSavePath(this.params.getSavePath());
    this.configDesc.setVersion("1.0.0.19");
    TVKLocalInfoRecord infoRecord = getRecords().get(moduleName);
    if (infoRecord == null)
    {
      ModuleLog.log("LoadConfig.java", 0, 4, "ModuleUpdate", "UpdateConfigFileInfo():module not exist, erro:283");
      return 283;
    }
    infoRecord.setMaturity(module_maturity);
    infoRecord.setVersion(module_ver);
    infoRecord.setSumValue(sumValue);
    // For example, module "player" at version "2.1" gets the key "player_2.1".
    infoRecord.setModuleKey(moduleName + "_" + module_ver);
    infoRecord.setUpdated(true);
    Map fileMap = infoRecord.getFileInfos();
    if ((fileMap != null) && (fileMap.size() > 0))
    {
      // Each file entry of the module takes the new version. Putting a value back under an
      // existing key while iterating the key set does not change the map's structure.
      for (Iterator iter = fileMap.keySet().iterator(); iter.hasNext(); )
      {
        String key = (String)iter.next();
        TVKLocalFileInfo fileInfo = (TVKLocalFileInfo)fileMap.get(key);
        fileInfo.setVersion(module_ver);
        fileMap.put(key, fileInfo);
      }
      infoRecord.setFileInfos(fileMap);
      // The same record object goes into both the manager's map and the descriptor's map, so the
      // written file carries the update.
      getRecords().put(moduleName, infoRecord);
      this.configDesc.getRecords().put(moduleName, infoRecord);
    }
    else
    {
      ModuleLog.log("LoadConfig.java", 0, 4, "ModuleUpdate", "UpdateConfigFileInfo():file not exist, erro:281");
      return 281;
    }
    // Each process gets its own file. A process named "main" uses "main_fileDesc.dat", and an
    // empty name gives plain "fileDesc.dat".
    String processName = ProcessHelper.getProcessName(this.context);
    String configFileName = "fileDesc.dat";

    if (!TextUtils.isEmpty(processName)) {
      configFileName = processName + "_" + configFileName;
    }
    ModuleLog.log("LoadConfig.java", 0, 4, "ModuleUpdate", "UpdateConfigFileInfo configFileName：" + configFileName);

    // The save path ends with a separator once set through setSavePath, so plain concatenation
    // yields a file inside that directory.
    int ret = saveConfigFile(this.params.getSavePath() + configFileName);
    // Retry the write once on failure
    if (0 != ret)
    {
      ret = saveConfigFile(this.params.getSavePath() + configFileName);
    }

    return ret;
  }

  /**
   * Returns 0 only when a descriptor is loaded and its version, appId, uid and guid all match. The
   * first failing check decides the code: 287 none loaded, 291 version, 288 appId, 289 uid, 290
   * guid. A null field in the descriptor throws inside the try and yields 304.
   */
  public int checkConfigValid()
  {
    try
    {
      if (null == this.configDesc)
        return 287;
      if (!this.configDesc.getVersion().equals("1.0.0.19"))
        return 291;
      if (!this.configDesc.getAppId().equals(this.params.getAppId()))
        return 288;
      if (!this.configDesc.getUid().equals(this.params.getUid()))
        return 289;
      if (!this.configDesc.getGuid().equals(this.params.getGuid()))
        return 290;
      return 0;
    }
    catch (Exception exp)
    {
    }
    return 304;
  }

  /**
   * Removes the module only from the descriptor's records, not from the manager's map, and does
   * not rewrite the file.
   */
  public void removeModule(String modeleName)
  {
    if (null != this.configDesc)
    {
      Map modeleRecords = this.configDesc.getRecords();
      if (!modeleRecords.isEmpty())
      {
        ModuleLog.log("LoadConfig.java", 0, 4, "ModuleUpdate", "删除模块：" + modeleName);
        modeleRecords.remove(modeleName);
      }
    }
  }

  public TVKLocalConfigDesc getConfigDesc()
  {
    return this.configDesc;
  }

  public ModuleConfigParams getParams()
  {
    return this.params;
  }

  public Map<String, TVKLocalInfoRecord> getRecords()
  {
    return this.records;
  }

  public void initLocalInfo()
  {
    try
    {
      if (this.initialized)
      {
        return;
      }
      // Without a context, imei, network type, imsi and wifi MAC keep their previous values, which
      // default to empty strings.
      if (this.context != null)
      {
        getParams().setImei(NetworkUtils.getImei(this.context));
        getParams().setNetType(String.valueOf(NetworkUtils.getNetType(this.context)));
      }
      String strMdl = Build.MODEL;
      String enMdl = "";
      // deviceModel gets the URL-encoded model name, or a fixed marker string if encoding fails. A
      // model "Pixel 7" becomes "Pixel+7".
      try {
        enMdl = URLEncoder.encode(strMdl.toString(), "UTF-8");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
        enMdl = "encodeErr";
      } catch (Throwable e) {
        e.printStackTrace();
        enMdl = "unKnownException";
      }
      getParams().setPlatform("2");
      getParams().setOsVersion(String.valueOf(Build.VERSION.SDK_INT));
      getParams().setOsType("12");
      getParams().setGuid(AppInfo.getGuid());
      getParams().setDeviceModel(enMdl);
      getParams().setChannelId("1");
      // The session id is filled with the app id.
      getParams().setSessionId(AppInfo.getAppId());
      ModuleLog.log("LoadConfig.java", 0, 4, "ModuleUpdate", "APPID：" + AppInfo.getAppId());
      getParams().setStaGuid(TVKCommParams.getStaGuid());

      if (this.context != null)
      {
        getParams().setImsi(NetworkUtils.getImsi(this.context));
        getParams().setWifiMac(NetworkUtils.getWifiMac(this.context));
      }
      getParams().setCpuInfo(String.valueOf(NetworkUtils.getCpuInfo()));
      // The boot time is divided by 1000 before it is stored, so 5432100 becomes "5432".
      getParams().setBootTime(String.valueOf(NetworkUtils.getBootTime() / 1000L));
      getParams().setTotalMemory(String.valueOf(NetworkUtils.getTotalMemory()));
      getParams().setRandomNumber(String.valueOf(Math.random()));
      // Unlike deviceModel, urlEncodedModel keeps its prior value when encoding fails.
      try
      {
        getParams().setUrlEncodedModel(URLEncoder.encode(Build.MODEL, "UTF-8"));
      }
      catch (UnsupportedEncodingException exp)
      {
        exp.printStackTrace();
      } catch (Throwable exp) {
        exp.printStackTrace();
      }
      getParams().setOsRelease(Build.VERSION.RELEASE);
      getParams().setQqNumber(TVKCommParams.getQQ());
      getParams().setChannelCode(AppInfo.getChannelCode());
      getParams().setBuildNumber(AppInfo.getBuildNumber());
      this.initialized = true;
    }
    catch (Throwable exp)
    {
      ModuleLog.log("LoadConfig.java", 0, 4, "ModuleUpdate", "初始化本地信息失败：" + exp.toString());
    }
  }

  /**
   * Only the descriptor's own release is called; the configDesc reference itself is kept.
   */
  public void release()
  {
    if (null != this.configDesc)
      this.configDesc.release();
  }
}
