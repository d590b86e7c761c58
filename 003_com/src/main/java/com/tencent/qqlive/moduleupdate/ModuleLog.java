/*
 * Sends module-update log lines to an installed LogPrinter, or to Android's Log.i when none is
 * set; the printer is one static field shared by all callers.
 */
package com.tencent.qqlive.moduleupdate;

import android.text.TextUtils;
import android.util.Log;

public class ModuleLog
{
  private static LogPrinter logger;

  /**
   * Passing null switches output back to Log.i.
   */
  public static void setLogger(LogPrinter lg)
  {
    logger = lg;
  }

  /**
   * Drops messages with empty text and substitutes defaults for an empty file name or tag. Without
   * a printer the level is ignored and ("A.java", 0, 4, "T", "hi") logs "[A.java:0] hi" under tag
   * T.
   */
  public static void log(String sourceFile, int line, int level, String logTag, String msg)
  {
    if (TextUtils.isEmpty(msg)) {
      return;
    }
    if (TextUtils.isEmpty(sourceFile)) {
      sourceFile = "moduleupdate_default_name";
    }
    if (TextUtils.isEmpty(logTag)) {
      logTag = "moduleupdate_default_tag";
    }
    if (logger == null)
    {
      try
      {
        String classInfo = "";

        Log.i(logTag, String.format("[%s:%s] %s", new Object[] { sourceFile, Integer.toString(line), msg }));
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    else
      logger.printLog(sourceFile, line, level, logTag, msg);
  }
}
