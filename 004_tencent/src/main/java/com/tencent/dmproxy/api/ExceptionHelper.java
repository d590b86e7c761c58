/*
 * Turns a throwable's stack trace into a string and also prints it to standard error. If closing
 * the buffer fails, that failure is logged under the SDK tag and whatever text was captured is
 * still returned.
 */
package com.tencent.dmproxy.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import pi.Log;

public class ExceptionHelper {
    
  private static final String TAG = "DMProxySdk";
  private static final String FILENAME = "ExceptionHelper.java";
  
  public static String PrintStack(final Throwable e){
      // Null input yields null rather than an empty string.
      if(e==null){
          return null;
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      try {
        try {
          e.printStackTrace();
          PrintStream ps = new PrintStream(out);
          e.printStackTrace(ps);
        } finally {
          out.close();
        }
      }
      catch (IOException ioe) {
        Log.printTag(FILENAME,24,10,TAG,"PrintStack exception!");
      }
      return out.toString();
  }
}
