/*
 * Picks between two proxy backends, type 1 (P2P) and type 2 (non-P2P), each shipped as a native
 * library and reached only by reflection on a backend class name. The static initializer loads
 * both libraries once and marks a backend available only when its reported version number reaches
 * a minimum; every later lookup checks these flags. applyConfig parses server and local JSON into
 * static routing settings. selectFacade and getPlayFacade read those settings to choose a backend,
 * and selectFacade records its choice in proxyType for getFacadeVersion and getCurrentPlayCdnUrl.
 * All state is static and shared by every caller.
 */
package com.tencent.httpproxy;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.httpproxy.api.IGetvinfoCGI;
import com.tencent.httpproxy.api.IRecordSwitchHelper;
import com.tencent.moduleupdate.ModuleUpdater;
import com.tencent.qqlive.mediaplayer.config.PrefsStore;
import com.tencent.qqlive.mediaplayer.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacadeFactory
{
  private static boolean p2pAvailable = false;
  private static boolean nonP2pAvailable = false;
  public static boolean fallbackEnabled = false;
  /**
   * Backend last chosen by selectFacade or set by setProxyType: 1 is P2P, 2 is non-P2P, and 3
   * means neither was available; getFacade(3) returns null.
   */
  private static int proxyType = 2;
  /**
   * Any nonzero value makes selectFacade send every request with a usable vid to P2P when P2P is
   * available.
   */
  private static int preferP2p = 0;
  /**
   * Read only by getPlayFacade. applyConfig sets it from the server, then overrides it from the
   * stored preferences when those exist.
   */
  private static int offlineUseP2p = 0;//0 非p2p播放 1p2p播放
  /**
   * Taken from the local JSON when applyConfig gets one, otherwise from the server JSON; missing
   * keys read as 0.
   */
  private static int forceNoneP2p = 0;
  private static int useNewP2p = 0;
  private static int ckeyVersion = 0;
  /**
   * Exact cid and vid strings that selectFacade sends to P2P, compared with String.equals;
   * applyConfig clears and refills both on each call with a non-null server config.
   */
  private static ArrayList<String> p2pVideos = new ArrayList();
  private static ArrayList<String> p2pCids = new ArrayList();
  /**
   * Lowest accepted last version segment for each backend, compared with the number
   * parseVersionCode returns.
   */
  private static int minNonP2pVersion = 28;
  private static int minP2pVersion = 110;
  private static DownloadFacade defaultFacade;
  
  /**
   * Each flag is first set from loadLibrary because getFacade returns null while the flag is
   * false; the flag is then cleared and set again only if the version passes. For example, version
   * "1.0.35" parses to 35, which meets the minimum 28. Catching Throwable also covers native link
   * errors and the NumberFormatException from a non-numeric version, and both leave the backend
   * unavailable.
   */
  static
  {
    try
    {
      nonP2pAvailable = ModuleUpdater.loadLibrary("nonp2p", "libnonp2pproxy.so");
      if ((nonP2pAvailable) && (getFacade(2) != null))
      {
        int i = parseVersionCode(getFacade(2).getVersion());
        nonP2pAvailable = false;
        if (i >= minNonP2pVersion) {
          nonP2pAvailable = true;
        }
      }
    }
    catch (Throwable e)
    {
      nonP2pAvailable = false;
    }
    try
    {
      p2pAvailable = ModuleUpdater.loadLibrary("p2p", "libp2pproxy.so");
      if ((p2pAvailable) && (getFacade(1) != null))
      {
        int j = parseVersionCode(getFacade(1).getVersion());
        p2pAvailable = false;
        if (j >= minP2pVersion) {
          p2pAvailable = true;
        }
      }
    }
    catch (Throwable e)
    {
      p2pAvailable = false;
    }
  }
  
  public static boolean isP2pAvailable()
  {
    return p2pAvailable;
  }
  
  public static boolean isNonP2pAvailable()
  {
    return nonP2pAvailable;
  }
  
  public static synchronized void applyConfig(String serverConfig, String localConfig, Context context)//下发命中配置(新p2p参数)
  {
    if (localConfig == null) Logger.printLog(null, 54, 30, "FacadeFactory.java", "QQLiveDownloader getInstance------m下发配置");
    else Logger.printLog(null, 57, 30, "FacadeFactory.java", "QQLiveDownloader getInstance------本体存储");
    Logger.printLog(null, 61, 30, "FacadeFactory.java", "QQLiveDownloader getInstance------serverConfig" + serverConfig);
    // A null server config leaves every setting from the previous call untouched.
    if (serverConfig == null) return;
    // These are reset first so that keys or lists absent from this config do not keep values from
    // an earlier call. ckeyVersion, forceNoneP2p and useNewP2p are not reset here and keep their
    // old values when the config lacks "httpproxy_config".
    preferP2p = 0;
    offlineUseP2p = 0;
    p2pVideos.clear();
    p2pCids.clear();
    try
    {
      JSONObject rootJson = new JSONObject(serverConfig);
      JSONObject serverJson = rootJson.optJSONObject("httpproxy_config");
      JSONObject localJson = null;
      // Malformed local JSON throws here and is caught below, which leaves the fields just reset
      // at 0 and the lists empty.
      if (null != localConfig)
      {
        localJson = new JSONObject(localConfig);
      }
      if (serverJson != null)
      {
        ckeyVersion = serverJson.optInt("ckey_version");
        preferP2p = serverJson.optInt("prefer_p2p");
        offlineUseP2p = serverJson.optInt("offline_use_p2p");
        // A local config overrides the server for these two flags only; the ckey version, the
        // preference and the offline flag still come from the server.
        if (localConfig != null)
        {
          forceNoneP2p = localJson.optInt("force_none_p2p");
          useNewP2p = localJson.optInt("use_new_p2p");
          Logger.printLog("FacadeFactory.java", 102, 30, "FacadeFactory.java", "无法服务器下发配置，获取本地配置：forceNoneP2P=" + forceNoneP2p + ",useNewP2P=" + useNewP2p);
        }
        else
        {
          forceNoneP2p = serverJson.optInt("force_none_p2p");
          useNewP2p = serverJson.optInt("use_new_p2p");
          Logger.printLog("FacadeFactory.java", 107, 30, "FacadeFactory.java", "获取服务器下发配置：forceNoneP2P=" + forceNoneP2p + ",useNewP2P=" + useNewP2p);
        }
        String localConfigStr = null;
        if (null != context)
        {
          localConfigStr = PrefsStore.getDownloadConfig(context);
        }
        // When a stored download config exists it decides offlineUseP2p and may have its flags
        // raised. Stored force_none_p2p=1 gives 0 whatever else is set. Otherwise, stored
        // use_new_p2p=1 with effective force 0 gives 1. Effective force 1 gives 0 and stores
        // force_none_p2p=1. Stored use 0 with effective force 0 and use 1 gives 1 and stores
        // use_new_p2p=1. Anything else gives 0. Example: stored force 0 and use 0, effective force
        // 0 and use 1, gives offlineUseP2p 1 and a stored use_new_p2p of 1.
        if ((null != context) && (null != localConfigStr))
        {
          JSONObject storedJson = new JSONObject(localConfigStr);
          int local_force_p2p = storedJson.optInt("force_none_p2p");
          int local_use_new_p2p = storedJson.optInt("use_new_p2p");
          Logger.printLog("FacadeFactory.java", 116, 30, "FacadeFactory.java", "获取本地配置进行比较：force=" + local_force_p2p + ",useNew=" + local_use_new_p2p);
          //本地force=1
          if (1 == local_force_p2p)
          {
            offlineUseP2p = 0;
          }
          else
          {
            //本地force=0,use=1,下发force=0,use=0
            if ((1 == local_use_new_p2p) && (0 == forceNoneP2p) && (0 == useNewP2p))
            {
              offlineUseP2p = 1;
            }
            else
            {
              if ((1 == local_use_new_p2p) && (0 == forceNoneP2p) && (1 == useNewP2p))
              {
                offlineUseP2p = 1;
              }
              else
              {
                if ((1 == local_use_new_p2p) && (1 == forceNoneP2p))
                {
                  offlineUseP2p = 0;
                  storedJson.remove("force_none_p2p");
                  storedJson.put("force_none_p2p", 1);
                }
                else if ((0 == local_use_new_p2p) && (1 == forceNoneP2p))
                {
                  offlineUseP2p = 0;
                  storedJson.remove("force_none_p2p");
                  storedJson.put("force_none_p2p", 1);
                }
                else if ((0 == local_use_new_p2p) && (0 == forceNoneP2p) && (1 == useNewP2p))
                {
                  offlineUseP2p = 1;
                  storedJson.remove("use_new_p2p");
                  storedJson.put("use_new_p2p", 1);
                }
                else
                {
                  offlineUseP2p = 0;
                }
              }
            }
          } 
          Logger.printLog("FacadeFactory.java", 151, 30, "FacadeFactory.java", "变更后的配置信息：" + storedJson.toString());
          // Written back every time a stored config exists, even when no flag changed.
          PrefsStore.setDownloadConfig(context, storedJson.toString());
        }
        JSONArray videoArray = serverJson.optJSONArray("p2p_videos");
        if (null != videoArray)
        {
          for (int m = 0; m < videoArray.length(); m++)
          {
            String item = videoArray.optString(m);
            p2pVideos.add(item);
          }
        }
        JSONArray cidArray = serverJson.optJSONArray("p2p_cids");
        if (null != cidArray)
        {
          for (int m = 0; m < cidArray.length(); m++)
          {
            String item = cidArray.optString(m);
            p2pCids.add(item);
          }
        }
      }
    }
    catch (JSONException e)
    {
      // Only the message is logged, and fields already written before the failure keep their new
      // values.
      Logger.printLog(null, 0, 10, "FacadeFactory.java", e.getMessage());
    }
  }
  
  /**
   * Reflects anew on every call rather than caching: it loads the backend's DownloadFacade class
   * and invokes its static no-argument instance() method. Returns null for any type other than 1
   * or 2, when that backend's flag is false, or when reflection fails.
   */
  public static synchronized DownloadFacade getFacade(int type)
  {
    switch (type)
    {
    case 1: 
      if (p2pAvailable)
      {
        try
        {
          Class c = Class.forName("com.tencent.p2pproxy.DownloadFacade");
          DownloadFacade f = (DownloadFacade)c.getMethod("instance", new Class[0]).invoke(null, new Object[0]);
          return f;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      break;
    case 2: 
      if (nonP2pAvailable)
      {
        try
        {
          Class c = Class.forName("com.tencent.nonp2pproxy.DownloadFacade");
          DownloadFacade f = (DownloadFacade)c.getMethod("instance", new Class[0]).invoke(null, new Object[0]);
          return f;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      break;
    }
    return null;
  }
  
  /**
   * Looks up a static no-argument method named GetvinfoCGI on the backend class. Case 2 has no
   * break, so a type-2 request with non-P2P unavailable falls through to the P2P branch; when
   * neither branch applies it reaches default and returns null. Reflection failures return null
   * without logging.
   */
  public static IGetvinfoCGI getGetvinfoCGI(int aProxyType)
  {
    switch (aProxyType){
    case 2:
    {
      if(nonP2pAvailable)
      {
        try {
          Class c = Class.forName("com.tencent.nonp2pproxy.GetvinfoCGI");
          IGetvinfoCGI iCgi = (IGetvinfoCGI) c.getMethod("GetvinfoCGI", new Class[0]).invoke(null, new Object[0]);
          return iCgi;
        }catch (Exception e){
          return null;
        }
      }
    }
    case 1:
    {
      if (p2pAvailable){
        try {
          Class c = Class.forName("com.tencent.p2pproxy.GetvinfoCGI");
          IGetvinfoCGI iCgi = (IGetvinfoCGI) c.getMethod("GetvinfoCGI", new Class[0]).invoke(null, new Object[0]);
          return  iCgi;
        }catch (Exception e){
          return null;
        }
      }
    }
      default:{
        return null;
      }
    }
  }

  /**
   * Same lookup pattern as getFacade, but invokes a static method named RecordSwitchHelper.
   * Returns null for other types, for unavailable backends or when reflection fails.
   */
  public static IRecordSwitchHelper getRecordSwitchHelper(int type)
  {
    switch (type)
    {
    case 1: 
      if (p2pAvailable) {
        try
        {
          Class c = Class.forName("com.tencent.p2pproxy.RecordSwitchHelper");
          IRecordSwitchHelper helper = (IRecordSwitchHelper)c.getMethod("RecordSwitchHelper", new Class[0]).invoke(null, new Object[0]);
          return helper;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      break;
    case 2: 
      if (nonP2pAvailable) {
        try
        {
          Class c = Class.forName("com.tencent.nonp2pproxy.RecordSwitchHelper");
          IRecordSwitchHelper helper = (IRecordSwitchHelper)c.getMethod("RecordSwitchHelper", new Class[0]).invoke(null, new Object[0]);
          return helper;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      break;
    }
    return null;
  }
  
  /**
   * Returns "" when vid or definition is null or empty; otherwise the backend's static
   * makeId(String, String) builds the ID.
   */
  public static String makeDownloadId(int type, String vid, String definition)
  {
    String id = "";
    if ((TextUtils.isEmpty(vid)) || (TextUtils.isEmpty(definition)))
    {
      Logger.printLog("FacadeFactory.java", 377, 10, "FacadeFactory.java", String.format("vid = %s, format = %s", new Object[] { vid, definition }));
      return id;
    }
    switch (type)
    {
    case 2: 
      // With no break, type 2 with non-P2P unavailable falls through to the P2P backend. If
      // neither applies, or reflection throws, the ID is vid + "." + definition, so "v1" and "hd"
      // give "v1.hd".
      if (nonP2pAvailable) {
        try
        {
          Class c = Class.forName("com.tencent.nonp2pproxy.DownloadRecord");
          return (String)c.getMethod("makeId", new Class[] { String.class, String.class }).invoke(null, new Object[] { vid, definition });
        }
        catch (Exception e)
        {
          e.printStackTrace();
          return vid + "." + definition;
        }
      }
    case 1: 
      if (p2pAvailable) {
        try
        {
          Class c = Class.forName("com.tencent.p2pproxy.DownloadRecord");
          return (String)c.getMethod("makeId", new Class[] { String.class, String.class }).invoke(null, new Object[] { vid, definition });
        }
        catch (Exception e)
        {
          e.printStackTrace();
          return vid + "." + definition;
        }
      }
      break;
    }
    Logger.printLog("FacadeFactory.java", 399, 10, "FacadeFactory.java", String.format("default vid = %s, format = %s", new Object[] { vid, definition }));
    return vid + "." + definition;
  }
  
  public static synchronized boolean isCurrentP2p()
  {
    return proxyType == 1;
  }
  
  public static synchronized void setProxyType(int type)
  {
    proxyType = type;
  }
  
  public static synchronized int getProxyType()
  {
    return proxyType;
  }

  /**
   * Returns an empty string when the backend of the current proxyType is unavailable, which
   * includes type 3.
   */
  public static synchronized String getFacadeVersion()//获取当前版本号
  {
    if (getFacade(proxyType) != null) {
        return getFacade(proxyType).getVersion();
    }
    else return "";
  }

  public static synchronized String getP2pVersion()//获取p2p版本号
  {
    if (getFacade(1) != null) {
      return getFacade(1).getVersion();
    }
    else return "";
  }

  /**
   * Leaves proxyType unchanged. With offlineUseP2p 1 and P2P loaded it returns P2P; otherwise it
   * prefers non-P2P, then P2P, and with neither loaded returns getFacade(3), which is null.
   */
  public static synchronized DownloadFacade getPlayFacade()//新p2p参数获取的代理
  {
    if (FacadeFactory.offlineUseP2p == 1){
      if (p2pAvailable){
        DownloadFacade orgDF = getFacade(1);
        return orgDF;
      }
    }

    if (nonP2pAvailable) return getFacade(2);
    if (p2pAvailable) return getFacade(1);
    return getFacade(3);
  }

  public static synchronized DownloadFacade selectFacade(String cid, String vid, String ckey)
  {
    // A non-empty ckey sends the request to P2P ahead of every other rule, but only while P2P is
    // loaded.
    if (ckey != null && ckey.length() != 0 && p2pAvailable)
    {
      proxyType = 1;
      return getFacade(1);
    }
    // A null vid, or an empty vid while non-P2P is loaded, skips this block and goes to type 2.
    // Inside, the checks run in order: preferP2p, a cid match, a vid match, non-P2P, P2P, then
    // type 3. Example: no ckey, vid "v1", cid "c1" listed in p2pCids, preferP2p 0 and P2P loaded
    // gives proxyType 1.
    if (vid != null && (vid.length() != 0 || !nonP2pAvailable))
    {
      if (preferP2p != 0 && p2pAvailable)
      {
        proxyType = 1;
        return getFacade(1);
      }
      for (String item : p2pCids)
      {
        if ((item.equals(cid)) && (p2pAvailable))
        {
          proxyType = 1;
          return getFacade(1);
        }
      }
      for (String item : p2pVideos)
      {
        if ((item.equals(vid)) && (p2pAvailable))
        {
          proxyType = 1;
          return getFacade(1);
        }
      }
      if (nonP2pAvailable)
      {
        proxyType = 2;
        return getFacade(2);
      }
      if (p2pAvailable)
      {
        proxyType = 1;
        return getFacade(1);
      }
      proxyType = 3;
      return getFacade(3);
    }
    proxyType = 2;
    return getFacade(2);
  }

  /**
   * Created once under the class lock, so later calls return the same instance.
   */
  public static synchronized DownloadFacade getDownloadFacade()
  {
    if (defaultFacade == null) {
      defaultFacade = new AutoFacade();
    }
    return defaultFacade;
  }

  /**
   * Last value read from "ckey_version"; stays 0 until applyConfig sees one.
   */
  public static int getCkeyVersion()
  {
    return ckeyVersion;
  }
  

  public static synchronized String getCurrentPlayCdnUrl()
  {
    if (getFacade(proxyType) != null) {
      return getFacade(proxyType).getCurrentPlayCDNURL();
    }
    else return "";
  }

  /**
   * Returns 0 for null or blank input, and when splitting on dots leaves no parts, as with ".".
   * Otherwise it parses the last segment, so "2.1.110" gives 110; a non-numeric segment throws
   * NumberFormatException to the caller.
   */
  private static int parseVersionCode(String version)
  {
    if ((version == null) || (version.trim().length() == 0)) {
      return 0;
    }
    String[] temp = version.split("[.]");
    if ((temp == null) || (temp.length <= 0)) {
      return 0;
    }
    return Integer.parseInt(temp[(temp.length - 1)]);
  }
  
  /**
   * True when either backend passed its load and version check during class initialization.
   */
  public static boolean hasAnyP2p()
  {
    return (p2pAvailable) || (nonP2pAvailable);
  }
}
