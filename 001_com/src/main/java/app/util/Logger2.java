/*
 * Static logging front end: while enabled is true, info and error messages go through a LogPrinter
 * to logcat, and appendLog keeps adding text to the public buffer string.
 */
package app.util;

import android.util.Log;

public final class Logger2 {
	private Logger2() {
		
	}
	public static final void logInfo(String tag ,String desc){
		if(enabled)instance.printer.info(tag, desc);
	}
	
	public static final void logError(String tag,String desc,Throwable e){
		if(enabled){
			try{
				// If building the message with the stack trace throws OutOfMemoryError, it is
				// caught and that entry is simply not logged.
				instance.printer.error(tag, desc + "\n" + Log.getStackTraceString(e));
			}
			catch(OutOfMemoryError ex){
				
			}
		}
	}
	public static class LogPrinter{
		public void info(String tag, String desc){
			Log.i(tag, desc);
		}
		public void error(String tag, String desc){
			Log.e(tag, desc);
		}
	}
	
	public static void appendLog(String log){
		buffer = buffer+"\n"+log;
	}
	public static boolean enabled = true;
	public static Logger2 instance = new Logger2();
	private LogPrinter printer = new LogPrinter();
	public static String buffer = "";
}
