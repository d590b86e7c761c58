/*
 * Caches app and device identity values in static fields, reading each lazily from manifest
 * meta-data, package info, telephony, secure settings or shared preferences when its field is
 * still empty. initUser fills missing values and reconciles the user record kept by SelnoLin: it
 * creates one with user type 0 on first run, sets type 2 when the app version changes, and sets
 * type 1 once a non-1 record is more than a day old. nextEventIndex hands out increasing event
 * numbers whose high-water mark is persisted in blocks. timeOffset is written by
 * SystemConfigRepository.applyConfig and only read here.
 */
package com.tencent.odk.player.client.repository;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.odk.player.StatService;
import com.tencent.odk.player.client.util.Logger;
import com.tencent.odk.player.client.util.SharedPrefs;
import com.tencent.odk.player.client.repository.vo.UserInfo;
import com.tencent.odk.player.client.service.core.OmgidManager;
import com.tencent.odk.player.client.service.core.SelnoLin;

public class UserRepository
{
  private static String appKey = "";
  private static String installChannel = "";
  private static String appVersion = "";
  private static String userId = "";
  private static String deviceId = null;
  private static String androidId = "";
  private static String buildId = "";
  private static String fallbackId = "";
  private static String customUid = "";

  private static long sessionStartTime = 0L;
  private static long timeOffset = 0L;
  private static long eventIndex = 0L;

  private static int userType = 1;

  private static String customKey = "";

  public static void initUser(Context context)
  {
    try
    {
      if (TextUtils.isEmpty(customKey)) {
        customKey = "";
      }
      if (TextUtils.isEmpty(appKey)) {
        appKey = readAppKeyFromManifest(context);
      }
      if (TextUtils.isEmpty(appVersion)) {
        appVersion = readAppVersion(context);
      }
      if (TextUtils.isEmpty(installChannel)) {
        installChannel = readInstallChannel(context);
      }
     // The stored record is consulted only while userId is empty, so once per process unless
     // userId stays empty.
     if (TextUtils.isEmpty(userId))
      {
        UserInfo userInfo = SelnoLin.getInstance(context).queryUser();
        String currentAppVersion = readAppVersion(context);
        long currentTime;
        if (userInfo == null)
        {
          // False when the Android ID stands in for the device ID; the flag goes into the new
          // record.
          boolean userIdUsable = true;
          String id = readDeviceId(context);
          if (TextUtils.isEmpty(id))
          {
            id = readAndroidId(context);
            userIdUsable = false;
          }
          userId = id;
          userType = 0;
          sessionStartTime = System.currentTimeMillis();
          UserInfo currentUser = new UserInfo(userId, userType, currentAppVersion, sessionStartTime, userIdUsable);
          SelnoLin.getInstance(context).insertUser(currentUser);
        }
        else {
          // A record without the flag gets a fresh device ID attempt; changes made to the record
          // here reach the store only through the updateUser calls below.
          if (!userInfo.isSessionFlag()) {
            String id = readDeviceId(context);
            if (TextUtils.isEmpty(id))
            {
              userId = readAndroidId(context);
              userInfo.setSessionFlag(false);
            }
            else {
              userId = id;
              userInfo.setUid(userId);
              userInfo.setSessionFlag(true);
            }

          }
          else
          {
            userId = userInfo.getUid();
            userInfo.setSessionFlag(true);
          }

          userType = userInfo.getUserType();
          sessionStartTime = userInfo.getTimestamp();

          // A version change resets the record to type 2 and restarts its timestamp.
          if (!TextUtils.equals(currentAppVersion, userInfo.getAppVersion()))
          {
            userType = 2;
            sessionStartTime = System.currentTimeMillis();
            userInfo.setUserType(userType);
            userInfo.setAppVersion(currentAppVersion);
            userInfo.setTimestamp(sessionStartTime);
            SelnoLin.getInstance(context).updateUser(userInfo);

          }
          else
          {
            currentTime = System.currentTimeMillis();

            long time = currentTime - sessionStartTime;

            // Example: a type 0 record stamped 25 hours ago gives 90,000,000 ms, above 86,400,000,
            // so it becomes type 1; a type 1 record is never changed here.
            if (userType != 1) {
              if (time > 86400000L)
              {
                userType = 1;
                sessionStartTime = System.currentTimeMillis();
                userInfo.setUserType(userType);
                userInfo.setTimestamp(sessionStartTime);
                SelnoLin.getInstance(context).updateUser(userInfo);
              }
            }
          }
        }
      }
      return;
    }
    catch (Throwable t)
    {
      Logger.error("user re init", t);
      StatService.reportException(context, "UserRepository init " + t.toString(), t, 1001);
    } }

  // Indices are reserved in blocks of 1000 in the shared preferences
  public static long nextEventIndex(Context context) {
    if (eventIndex > 0L) {
      if (eventIndex % 1000L == 0L) {
        try {
          long nextTemp = eventIndex + 1000L;
          // Past this threshold the next reserved block is stored as 0, so the next process starts
          // again from 1.
          if (eventIndex >= 2147383647L)
          {
            nextTemp = 0L;
          }
          SharedPrefs.putLong(context, "ODK_EVENT_INDEX", nextTemp);
        }
        catch (Throwable t)
        {
          Logger.error(t.getMessage(), t);
        }
      }
    }
    else {
      eventIndex = SharedPrefs.getLong(context, "ODK_EVENT_INDEX", 0L);
      SharedPrefs.putLong(context, "ODK_EVENT_INDEX", eventIndex + 1000L);
    }
    ++eventIndex;
    return eventIndex;
  }

  public static String getAppKey(Context context)
  {
    if (TextUtils.isEmpty(appKey))
      appKey = readAppKeyFromManifest(context);
    return appKey;
  }

  public static String getUserId(Context context)
  {
    if (TextUtils.isEmpty(userId))
      userId = resolveUserId(context);
    return userId;
  }

  public static String getCustomUid(Context context)
  {
    if (TextUtils.isEmpty(customUid)) {
      try {
        // A preference of another type under this key throws ClassCastException, leaving customUid
        // empty.
        customUid = SharedPrefs.getString(context, "MTA_CUSTOM_UID", "");
      }
      catch (ClassCastException cce)
      {
        Logger.error(cce.getMessage(), cce);
      }
    }
    return customUid;
  }

  public static int getUserType(Context context)
  {
    return userType;
  }

  public static String getAppVersion(Context context)
  {
    if (TextUtils.isEmpty(appVersion))
    {
      appVersion = readAppVersion(context);
    }
    return appVersion;
  }

  private static boolean channelWarned = false;
  private static String channelKey = "mta_channel";

  public static String getInstallChannel(Context context)
  {
    // Preferences written by setInstallChannel take precedence over the manifest value.
    if (TextUtils.isEmpty(installChannel)) {
      installChannel = SharedPrefs.getString(context, channelKey, "");
    }
    // channelWarned limits the manifest read and its log message to once per process, even when
    // the result is empty.
    if ((TextUtils.isEmpty(installChannel)) && (!channelWarned))
    {
      installChannel = readInstallChannel(context);
      channelWarned = true;
      if (TextUtils.isEmpty(installChannel)) {
        Logger.debug("installChannel can not be null or empty, please read Developer's Guide first!");
      }
    }

    return installChannel;
  }

  public static long getTimeOffset(Context context)
  {
    return timeOffset;
  }

  public static String getCustomKey(Context context)
  {
    if (TextUtils.isEmpty(customKey)) {
      customKey = "";
    }
    return customKey;
  }

  public static final String getBuildId(Context context) {
    // Read from Build.ID on every call, overwriting the cached field.
    buildId = Build.ID;
    return buildId;
  }

  public static final void setAppKey(String appkey)
  {
    appKey = appkey;
  }

  public static final void setCustomUid(String customUid) {
    UserRepository.customUid = customUid;
  }

  public static final void setInstallChannel(String installChannel) {
    UserRepository.installChannel = installChannel;
    // The field is set even when no app context exists, but it is then not persisted.
    Context context = SelnoLin.getAppContext();
    if (context == null)
      return;
    SharedPrefs.putString(context, channelKey, installChannel);
  }

  public static final void setTimeOffset(long offset) {
    timeOffset = offset;
  }

  private static String readAppKeyFromManifest(Context context)
  {
    try
    {
      PackageManager packageManager = context.getPackageManager();
      // Flag 128 is PackageManager.GET_META_DATA, needed for metaData to be filled.
      ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 128);
      if (applicationInfo == null) {
        return null;
      }

      // Returns null on any failure, so getAppKey retries on its next call because null counts as
      // empty.
      Object ta_appkey = applicationInfo.metaData.getString("TA_APPKEY");
      if (ta_appkey == null)
      {
        Logger.info("Could not read APPKEY meta-data from AndroidManifest.xml");
        return null;
      }

      appKey = (String)ta_appkey;
      return appKey;
    } catch (Throwable t) {
      Logger.info("Could not read APPKEY meta-data from AndroidManifest.xml");
    }
    return null;
  }

  private static String resolveUserId(Context context)
  {
    String id = "";

    id = readDeviceId(context);
    if (TextUtils.isEmpty(id)) {
      id = readAndroidId(context);
    }
    return id;
  }

  /**
   * Returns null when the phone-state permission is missing, the ID is unavailable or the call
   * throws; a found ID is also cached in deviceId.
   */
  private static String readDeviceId(Context context)
  {
    try
    {
      if (!hasPermission(context, "android.permission.READ_PHONE_STATE"))
      {
        Logger.warn("Could not get permission of android.permission.READ_PHONE_STATE");
        return null;
      }
      TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
      String id = "";

      id = telephonyManager.getDeviceId();
      if (id == null)
      {
        return null;
      }
      deviceId = id;

      return id;
    } catch (Throwable t) {
      Logger.error("get device id error", t);
    }return null;
  }

  private static boolean hasPermission(Context context, String p)
  {
    boolean ret = false;
    try {
      // Any error counts as not granted.
      ret = context.getPackageManager().checkPermission(p, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }
    catch (Throwable t)
    {
      Logger.error("checkPermission error", t);
    }
    return ret;
  }

  private static String readAppVersion(Context context)
  {
    try
    {
      PackageManager packageManager = context.getPackageManager();
      PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
      // Any exception yields an empty string instead.
      String versionName = packageInfo.versionName;
      return versionName;
    } catch (Throwable t) {
      Logger.error(t.getMessage(), t);
    }return "";
  }

  private static String readInstallChannel(Context context)
  {
    try {
      PackageManager pm = context.getPackageManager();
      ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 128);
      if (ai == null) {
        return "";
      }
      // Read with get and toString so a non-string meta-data value is also accepted; all failures
      // give an empty string.
      Object value = ai.metaData.get("InstallChannel");
      if (value == null)
      {
        Logger.debug("Could not read InstallChannel meta-data from AndroidManifest.xml");
        return "";
      }
      return value.toString();
    } catch (Throwable t) {
      Logger.warn("Could not read InstallChannel meta-data from AndroidManifest.xml");
    }return "";
  }

  private static String platformId = "";

  public static String getPlatformId(Context context) {
    if (TextUtils.isEmpty(platformId)) {
      // Cached once non-empty; an empty result is fetched again on the next call.
      platformId = OmgidManager.getOmgid(context);
    }
    return platformId;
  }

  public static void setAppVersion(String appVersion) {
    // Empty values are ignored, so the version cannot be cleared through this setter.
    if (TextUtils.isEmpty(appVersion))
      return;
    UserRepository.appVersion = appVersion;
  }

  public static String readAndroidId(Context context)
  {
    try
    {
      // Settings are queried only until a non-null ID is cached; the result is an empty string if
      // none is ever found.
      if (TextUtils.isEmpty(androidId)) {
        String id = Settings.Secure.getString(context.getContentResolver(), "android_id");
        if (id != null) {
          androidId = id;
        }
      }
    } catch (Throwable t) {
      Logger.warn("getAndroidId", t);
    }

    return androidId;
  }
}
