/*
 * Holds process-wide reporting settings taken from a JSON config in static fields. applyConfig
 * parses a config, skips it when its "md5" is empty or matches the last one applied, and fills the
 * fields from the nested "ct" JSON string. A config that arrived from a request (positive send
 * time) sets the clock offset in UserRepository from the server time and is saved through the
 * SelnoLin store; a stored config restores that offset from "dts". loadSystemConfig applies the
 * stored config once per process, and getConfigMd5 and getStrategy call it first so they never
 * return values from before that load.
 */
package com.tencent.odk.player.client.repository;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.odk.player.client.util.Logger;
import com.tencent.odk.player.client.repository.vo.EventHandleType;
import com.tencent.odk.player.client.repository.vo.EventRecord;
import com.tencent.odk.player.client.repository.vo.ReportStrategy;
import com.tencent.odk.player.client.service.core.SelnoLin;
import com.tencent.odk.player.client.exception.ExceptionReportManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SystemConfigRepository
{
  /**
   * Fingerprint of the last config applied; it starts empty, so the first config with a non-empty
   * md5 is always applied.
   */
  private static String configMd5 = "";
  private static long serverTime = -1L;
  private static ReportStrategy reportStrategy = ReportStrategy.INSTANT;

  /**
   * Event records keyed by event id, rebuilt from the config's "v" array.
   */
  private static Map events = new HashMap();
  /**
   * Volatile so the unlocked first check in loadSystemConfig sees a value written inside the lock.
   */
  private static volatile boolean initialized = false;

  private SystemConfigRepository() {}

  /**
   * sendTime is the request's send time, or zero or less for a stored config; any failure is
   * logged and swallowed, and fields already set before it keep their new values.
   */
  public static void applyConfig(Context context, JSONObject result, long sendTime)
  {
    try
    {
      String md5 = result.optString("md5");
      if (TextUtils.isEmpty(md5)) {
        return;
      }
      if (TextUtils.equals(md5, configMd5)) {
        return;
      }
      // Recorded before parsing, so a config that fails later is still skipped when the same md5
      // comes again.
      configMd5 = md5;

      serverTime = result.optLong("st", -1L);

      // A non-positive send time means the config was loaded from local storage
      if (sendTime <= 0L)
      {
        long timeOffset = result.optLong("dts", 0L);
        UserRepository.setTimeOffset(timeOffset);
      }
      else {
        if (serverTime > 0L) {
          // Example: server time 1000500 and send time 1000000 give an offset of 500 ms, written
          // back as "dts" so a later local load can restore it.
          long timeOffset = serverTime - sendTime;
          UserRepository.setTimeOffset(timeOffset);
          result.put("dts", UserRepository.getTimeOffset(context));
        }
        saveConfig(context, result, md5);
      }

      String contentJson = result.optString("ct");
      if (TextUtils.isEmpty(contentJson)) {
        return;
      }
      JSONObject content = new JSONObject(contentJson);
      // Own try block so a bad limit value does not stop the strategy and event list from being
      // read; optInt yields 0 for a missing key, and every setter below rejects 0.
      try
      {
        int d = content.optInt("el");
        setBufferSize(d);
        d = content.optInt("sqt");
        setTimeout(d);
        d = content.optInt("msc");
        setBatchSize(d);
        if (content.has("ese"))
          setEnabled(content.optInt("ese"));
      }
      catch (Exception ignored)
      {
      }
      reportStrategy = ReportStrategy.fromCode(content.optInt("t"));

      JSONArray eventList = content.optJSONArray("v");
      if (eventList == null) {
        return;
      }
      // Cleared only when a "v" array is present; a config without one keeps the previous events.
      events.clear();
      for (int i = 0; i < eventList.length(); i++) {
        JSONObject jsonObject = eventList.getJSONObject(i);
        EventRecord e = new EventRecord();
        e.setEventId(jsonObject.optString("e"));
        e.setHandleType(EventHandleType.fromCode(jsonObject.optInt("m", -1)));
        e.setPriority(jsonObject.optInt("p"));
        e.setExtra(jsonObject.optString("f"));
        e.setLabel(jsonObject.optString("l"));
        // A repeated event id keeps only its last entry.
        events.put(e.getEventId(), e);
      }
    } catch (Throwable t) {
      Logger.error(t.getMessage(), t);
    }
  }

  public static void loadSystemConfig(Context context)
  {
    // Double-checked locking; initialized is set even when loading throws, so a failed load is not
    // retried.
    if (initialized) return;
    synchronized (SystemConfigRepository.class) {
      if (initialized) return;
      try {
        String configjson = SelnoLin.getInstance(context).getConfigContent();
        Logger.info("System config:" + configjson);
        if (!TextUtils.isEmpty(configjson))
        {
          try {
            JSONObject result = new JSONObject(configjson);
            // -1 marks a stored config, so the offset comes from "dts" and the config is not saved
            // again.
            applyConfig(context, result, -1L);
          }
          catch (Throwable t) {
            Logger.error(t.getMessage(), t);
          }

        }

      }
      catch (Throwable t)
      {
        Logger.error("sys re init", t);
        ExceptionReportManager.getInstance(context).reportError(t, 1001, "SystemConfigRepository init " + t.toString());
      }

      initialized = true;
    }
  }

  public static String getConfigMd5(Context context)
  {
    loadSystemConfig(context);
    return configMd5;
  }

  public static ReportStrategy getStrategy(Context context)
  {
    loadSystemConfig(context);
    return reportStrategy;
  }

  public static void refreshStrategy(Context context, ReportStrategy strategy)
  {
    if (context != null)
      loadSystemConfig(context);
  }

  public static void saveConfig(Context context, JSONObject result, String md5)
  {
    SelnoLin.getInstance(context).saveConfigContent(result.toString(), md5);
  }

  private static int bufferSize = 15360;

  public static int getBufferSize()
  {
    return bufferSize;
  }

  public static void setBufferSize(int bs) {
    // Accepts 12288 to 15360 inclusive; for example 20000 is ignored and the previous size stays.
    if ((bs < 12288) || (bs > 15360)) {
      return;
    }
    bufferSize = bs;
  }

  private static int timeout = 3000;

  public static int getTimeout()
  {
    return timeout;
  }

  public static void setTimeout(int t) {
    if (t <= 0)
      return;
    timeout = t;
  }

  private static int batchSize = 1000;

  public static int getBatchSize()
  {
    return batchSize;
  }

  public static void setBatchSize(int size) {
    // Accepts 100 to 10000 inclusive; anything else keeps the current batch size.
    if ((size < 100) || (size > 10000))
      return;
    batchSize = size;
  }

  public static boolean isEnabled()
  {
    // Any non-zero "ese" value counts as enabled.
    return enabled != 0;
  }

  private static void setEnabled(int i) {
    enabled = i;
  }

  private static int enabled = 1;
}
