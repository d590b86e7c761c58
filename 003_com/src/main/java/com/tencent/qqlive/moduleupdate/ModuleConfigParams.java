/*
 * Holds device, network, app and server values as plain fields with getters and setters, with no
 * logic beyond save-path normalization. Each String field starts as an empty string and each int
 * at 0, so a getter returns null only after its setter was given null.
 * LocalConfigManager.initLocalInfo fills most of the device fields. LocalConfigManager also copies
 * appId, uid, guid and savePath into its stored descriptor and checks the first three against it
 * when validating. The save path keeps a trailing separator so that file names can be appended to
 * it directly.
 */
package com.tencent.qqlive.moduleupdate;

import java.io.File;

public class ModuleConfigParams
{
  private String productKey = "";
  private String platform = "";
  private String osVersion = "";
  private String osType = "";
  /**
   * appId, uid and guid must equal the values in the loaded descriptor for
   * LocalConfigManager.checkConfigValid to return 0. A change to any of them makes a previously
   * saved config fail with 288, 289 or 290.
   */
  private String appId = "";
  private String fileName = "";
  private String uid = "";
  private String brand = "";
  private String imei = "";
  private String deviceModel = "";
  private String netType = "";
  private String channelId = "";
  private String sdkName = "";
  private String carrier = "";
  private String appKey = "";
  private String macAddress = "";
  /**
   * initLocalInfo fills this with the app id rather than a separate session value.
   */
  private String sessionId = "";
  private String guid = "";
  private String localIp = "";
  /**
   * Ends with File.separator after any setSavePath call, but the empty default does not.
   */
  private String savePath = "";
  private String staGuid = "";
  private String imsi = "";
  private String wifiMac = "";
  private String cpuInfo = "";
  /**
   * Kept as text; initLocalInfo stores the boot time divided by 1000.
   */
  private String bootTime = "";
  private String totalMemory = "";
  private String deviceMemory = "";
  /**
   * Holds the text of a Math.random() value, a number in the range 0 inclusive to 1 exclusive.
   */
  private String randomNumber = "";
  private String urlEncodedModel = "";
  private String osRelease = "";
  private String qqNumber = "";
  private String channelCode = "";
  private String buildNumber = "";

  public void setPlatform(String platform)
  {
    this.platform = platform;
  }

  public void setOsVersion(String osVersion)
  {
    this.osVersion = osVersion;
  }

  public void setOsType(String osType)
  {
    this.osType = osType;
  }

  public void setFileName(String fileName)
  {
    this.fileName = fileName;
  }

  public String getAppId()
  {
    return this.appId;
  }

  public void setAppId(String appId)
  {
    this.appId = appId;
  }

  public String getUid()
  {
    return this.uid;
  }

  public void setUid(String uid)
  {
    this.uid = uid;
  }

  public void setDeviceModel(String deviceModel)
  {
    this.deviceModel = deviceModel;
  }

  public String getImei()
  {
    return this.imei;
  }

  public void setImei(String imei)
  {
    this.imei = imei;
  }

  public void setChannelId(String channelId)
  {
    this.channelId = channelId;
  }

  public String getNetType()
  {
    return this.netType;
  }

  public void setNetType(String netType)
  {
    this.netType = netType;
  }

  public String getCarrier()
  {
    return this.carrier;
  }

  public void setCarrier(String carrier)
  {
    this.carrier = carrier;
  }

  public void setAppKey(String appKey)
  {
    this.appKey = appKey;
  }

  public String getSessionId()
  {
    return this.sessionId;
  }

  public void setSessionId(String sessionId)
  {
    this.sessionId = sessionId;
  }

  public void setMacAddress(String macAddress)
  {
    this.macAddress = macAddress;
  }

  public String getGuid()
  {
    return this.guid;
  }

  public void setGuid(String guid)
  {
    this.guid = guid;
  }

  public String getLocalIp()
  {
    return this.localIp;
  }

  public void setLocalIp(String localIp)
  {
    this.localIp = localIp;
  }

  public String getSavePath()
  {
    return this.savePath;
  }

  /**
   * Appends a separator only when one is missing. With "/" as separator, "/data/files" becomes
   * "/data/files/" while "/data/files/" is kept. A null path throws NullPointerException at
   * endsWith.
   */
  public void setSavePath(String path)
  {
    if (!path.endsWith(File.separator)) {
      path = path + File.separator;
    }
    this.savePath = path;
  }

  public String getStaGuid()
  {
    return this.staGuid;
  }

  public void setStaGuid(String staGuid)
  {
    this.staGuid = staGuid;
  }

  public String getImsi()
  {
    return this.imsi;
  }

  public void setImsi(String imsi)
  {
    this.imsi = imsi;
  }

  public String getWifiMac()
  {
    return this.wifiMac;
  }

  public void setWifiMac(String wifiMac)
  {
    this.wifiMac = wifiMac;
  }

  public String getCpuInfo()
  {
    return this.cpuInfo;
  }

  public void setCpuInfo(String cpuInfo)
  {
    this.cpuInfo = cpuInfo;
  }

  public String getBootTime()
  {
    return this.bootTime;
  }

  public void setBootTime(String bootTime)
  {
    this.bootTime = bootTime;
  }

  public String getRandomNumber()
  {
    return this.randomNumber;
  }

  public void setRandomNumber(String randomNumber)
  {
    this.randomNumber = randomNumber;
  }

  public String getUrlEncodedModel()
  {
    return this.urlEncodedModel;
  }

  public void setUrlEncodedModel(String urlEncodedModel)
  {
    this.urlEncodedModel = urlEncodedModel;
  }

  public String getOsRelease()
  {
    return this.osRelease;
  }

  public void setOsRelease(String osRelease)
  {
    this.osRelease = osRelease;
  }

  public String getQqNumber()
  {
    return this.qqNumber;
  }

  public void setQqNumber(String qqNumber)
  {
    this.qqNumber = qqNumber;
  }

  public void setTotalMemory(String totalMemory)
  {
    this.totalMemory = totalMemory;
  }

  public String getTotalMemory()
  {
    return this.totalMemory;
  }

  public String getChannelCode()
  {
    return this.channelCode;
  }

  public void setChannelCode(String channelCode)
  {
    this.channelCode = channelCode;
  }

  public String getBuildNumber()
  {
    return this.buildNumber;
  }

  public void setBuildNumber(String buildNumber)
  {
    this.buildNumber = buildNumber;
  }
  /**
   * Server address parts, app and SDK versions, and CPU details. LocalConfigManager sets none of
   * these, so they keep their empty or zero defaults until some caller sets them.
   */
  private String cgiHost = "";
  private String cgiPath = "";
  private String appVersionName = "";
  private String sdkVersion = "";
  private String sdtFrom = "";
  /**
   * Unlike the other fields, the CPU core count and architecture are ints, defaulting to 0.
   */
  private int cpuCoreCount = 0;
  private int cpuArch = 0;

  public String getPlatform()
  {
    return this.platform;
  }

  public String getCgiHost()
  {
    return this.cgiHost;
  }

  public void setCgiHost(String cgiHost)
  {
    this.cgiHost = cgiHost;
  }

  public String getCgiPath()
  {
    return this.cgiPath;
  }

  public void setCgiPath(String cgiPath)
  {
    this.cgiPath = cgiPath;
  }

  public String getAppVersionName()
  {
    return this.appVersionName;
  }

  public void setAppVersionName(String appVersionName)
  {
    this.appVersionName = appVersionName;
  }

  public String getSdkVersion()
  {
    return this.sdkVersion;
  }

  public void setSdkVersion(String sdkVersion)
  {
    this.sdkVersion = sdkVersion;
  }

  public String getSdtFrom()
  {
    return this.sdtFrom;
  }

  public void setSdtFrom(String sdtFrom)
  {
    this.sdtFrom = sdtFrom;
  }

  public int getCpuCoreCount()
  {
    return this.cpuCoreCount;
  }

  public void setCpuCoreCount(int cpuCoreCount)
  {
    this.cpuCoreCount = cpuCoreCount;
  }

  public int getCpuArch()
  {
    return this.cpuArch;
  }

  public void setCpuArch(int cpuArch)
  {
    this.cpuArch = cpuArch;
  }
}
