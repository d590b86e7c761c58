// Stand-in for the closed "pi" log library (its native log server/client): lines at or under the
// console level go to android.util.Log, lines at or under the RobinFile level are appended to
// <path>/pilog.txt, which is rolled over to pilog.txt.1 once past file_size. Levels: 10 error,
// 20 warn, 30/40 info, 50 debug, 60 verbose.
package pi;

import java.io.File;
import java.io.FileWriter;

public class Log {
    private static int level = 60;
    private static int consoleLevel = 60;
    private static int fileLevel = -1;
    private static File logFile;
    private static long fileSize = Long.MAX_VALUE;

    public static synchronized boolean initServer(ITable config) {
        if (config == null) {
            return false;
        }
        Object console = config.get("Console");
        if (console instanceof ITable && ((ITable) console).get("level") instanceof Integer) {
            consoleLevel = (Integer) ((ITable) console).get("level");
        }
        Object file = config.get("RobinFile");
        if (file instanceof ITable) {
            ITable t = (ITable) file;
            Object path = t.get("path");
            if (path instanceof String && ((String) path).length() > 0 && t.get("level") instanceof Integer) {
                fileLevel = (Integer) t.get("level");
                logFile = new File((String) path, "pilog.txt");
                if (t.get("file_size") instanceof Long) {
                    fileSize = (Long) t.get("file_size");
                }
            }
        }
        return true;
    }

    public static boolean initClient(int port, long memoryLimit) {
        return port > 0;
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void printTag(String file, int line, int logLevel, String tag, String format, Object... args) {
        if (logLevel > level) {
            return;
        }
        String text = "[" + file + ":" + line + "] " + (args != null && args.length > 0 ? String.format(format, args) : format);
        if (logLevel <= consoleLevel) {
            android.util.Log.println(logLevel <= 10 ? android.util.Log.ERROR : logLevel <= 20 ? android.util.Log.WARN
                    : logLevel <= 40 ? android.util.Log.INFO : logLevel <= 50 ? android.util.Log.DEBUG
                    : android.util.Log.VERBOSE, tag, text);
        }
        if (logLevel <= fileLevel) {
            writeFile(tag + " " + text);
        }
    }

    public static void print(String file, int line, int logLevel, String format, Object... args) {
        printTag(file, line, logLevel, "pi", format, args);
    }

    private static synchronized void writeFile(String text) {
        try {
            logFile.getParentFile().mkdirs();
            if (logFile.length() > fileSize) {
                File old = new File(logFile.getPath() + ".1");
                old.delete();
                logFile.renameTo(old);
            }
            FileWriter w = new FileWriter(logFile, true);
            w.write(text + "\n");
            w.close();
        } catch (Exception e) {
            // the log must never break its caller
        }
    }
}
