/*
 * Collects CPU, OS, network, memory, screen, app and identity facts from Android system services
 * and from /proc and /sys files, and keeps most answers in static fields so later calls return the
 * first result. CPU data flows from getCpuInfo, which parses /proc/cpuinfo into public static
 * strings, into getCpuArchitecture; that result, the core count and the maximum frequency then
 * feed getPlayerLevel's device tier. Network getters cache their answers, and onNetworkChange
 * raises a shared flag that makes them query the system again. A GUID string is kept in a file
 * under the data directory and another under external storage; reads try phone storage first and
 * copy an external value back. Most failures are swallowed and turned into defaults such as 0, -1,
 * "" or "NONE".
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class TVKVcSystemInfo {
    /**
     * FILE_NAME and TAG are passed as the file and tag arguments of every TVKUtils.printTag call
     * in this class.
     */
    private static final String FILE_NAME = "TVKVcSystemInfo.java";
    private static final String TAG = "TVKVcSystemInfo";
    /**
     * getNumCores lists this directory and counts the entries whose names match cpu followed by
     * one digit.
     */
    private static final String CPU_PATH = "/sys/devices/system/cpu/";

    /**
     * These two are the only per-instance state: readUsage stores the busy and idle jiffy totals
     * of its previous /proc/stat sample here, and a zero in either one means no baseline has been
     * taken yet.
     */
    private long mLastCpu = 0;
    private long mLastIdle = 0;
    /**
     * getCpuInfo fills these four public fields. mCpuArchitecture stays 0 when nothing usable was
     * parsed, and becomes 64 when any cpuinfo line mentions aarch64.
     */
    public static String mProcessorName = "N/A";
    public static String mFeature = "";
    public static String mCpuHardware = "";
    public static int mCpuArchitecture = 0;
    /**
     * getMCC and getMNC cache into these fields, with 0 meaning not yet read, so a configuration
     * that reports 0 is queried again on every call.
     */
    private static int mMCC = 0;
    private static int mMNC = 0;
    /**
     * The screen getters cache here; 0 means not cached, and a failed read stores 0, so it is
     * retried on the next call.
     */
    public static int mScreenWidth = 0;
    public static int mScreenHeight = 0;
    /**
     * Install time in seconds, cached by getAppInstallTime once nonzero.
     */
    private static long mAppInstallTime = 0;
    /**
     * getCPUName caches only a nonempty name here, so an empty result is looked up again next
     * time.
     */
    private static String sCpuName = "";
    /**
     * getPlayerLevel's cached tier, where 0 means not computed; every tier constant is nonzero, so
     * once a tier is computed it never changes.
     */
    private static int mDeviceLevel = 0;
    /**
     * getMarketId sets this flag after its first read attempt, so mMarketId is returned afterwards
     * even when it holds the failure value -1.
     */
    private static boolean mReadMarketId = false;
    private static int mMarketId = 0;

    // 不支持硬解码
    public static final int CHIP_UNKNOW = 0;
    // intel
    public static final int CHIP_X86 = 1;
    // mips
    public static final int CHIP_MIPS = 2;
    // ARM5
    public static final int CHIP_ARM_V5 = 3;
    // ARM6
    public static final int CHIP_ARM_V6 = 4;
    // ARM7 并且无neon处理
    public static final int CHIP_ARM_V7_NO_NENO = 5;
    // ARM7 有neon处理
    public static final int CHIP_ARM_V7_NENO = 6;
    // ARM64
    public static final int CHIP_ARM_AARCH64 = 7;
    // ARM8及其以后架构
    public static final int CHIP_ARM_LATER = 50;

    // 无网络
    public static final int NETWORK_NONE = 0;
    // wifi
    public static final int NETWORK_AP_WIFI = 1;
    // 3G
    public static final int NETWORK_AP_3G = 2;
    // gprs
    public static final int NETWORK_AP_GPRS = 3;
    // 有线网络
    public static final int NETWORK_AP_LINE = 4;

    // 旧平台
    public static final int PLAYER_LEVEL_1 = 1;
    // 低端
    public static final int PLAYER_LEVEL_6 = 6;
    // 中端
    public static final int PLAYER_LEVEL_11 = 11;
    // 中高端
    public static final int PLAYER_LEVEL_16 = 16;
    // 高端
    public static final int PLAYER_LEVEL_21 = 21;
    // 新平台
    public static final int PLAYER_LEVEL_26 = 26;

    /**
     * Sentinel -1 means the frequency has not been read; getMaxCpuFreq caches 0 on failure, so a
     * failed read is not retried.
     */
    private static long maxCpuFreq = -1;
    /**
     * Sentinel -1 means not counted yet; every other value, including 0 from an empty listing, is
     * returned as is by getNumCores.
     */
    private static int numOfCores = -1;
    /**
     * getCpuArchitecture caches its first answer here, including CHIP_UNKNOW, so later changes to
     * the parsed cpuinfo fields have no effect.
     */
    private static int cpuArch = -1;
    /**
     * deviceIMSI starts as "" while the others start as null; TextUtils.isEmpty treats both as not
     * cached.
     */
    private static String deviceIMEI = null;
    private static String deviceIMSI = "";
    private static String deviceID = null;
    private static String deviceMacAddr = null;
    /**
     * Tri-state cache for isExternalStorageMounted: -1 unknown, 1 mounted, 0 not mounted.
     */
    private static int externalStorageMounted = -1;
    // 版本名
    private static String appVersionName = null;
    // 版本号
    private static int appVersionCode = 0;
    /**
     * Package name whose versionCode sits in appVersionCode; the pair is kept together so a lookup
     * for a different package does not reuse the code.
     */
    private static String appVersionPkg = null;
    /**
     * True only while onNetworkChange runs, so that isNetworkAvailable and getNetWorkType skip
     * their caches and re-query the system.
     */
    private static boolean isNetworkChange = false;
    /**
     * Tri-state cache for isNetworkAvailable: -1 not queried, 1 connected, 0 not connected.
     */
    private static int isNetworkAvailable = -1;

    /**
     * 网络类型
     **/
    public static final int TYPE_NONE = 0;
    /**
     * getNetWorkType and getNetWorkTypeInRealTime return these values; TYPE_CMNET and TYPE_CMWAP
     * both mean a mobile network and differ only by the network's extra info string.
     */
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_CMNET = 2;
    public static final int TYPE_CMWAP = 3;
    public static final int TYPE_OTHER = 4;

    /**
     * Shared by getNetWorkType and getNetWorkTypeInRealTime; -1 means no type has been stored yet
     * and can be returned as is on the first call.
     */
    private static int mNetWorkType = -1;
    /**
     * The package name and GUID_FILE are appended to this path: with data directory /data and
     * package com.example.app, the GUID file is /data/data/com.example.app/guid.
     */
    private static final String GUID_PHONE_PATH = Environment.getDataDirectory() + "/data/";
    private static final String GUID_FILE = "/guid";

    /**
     * Written by getNetworkClass on every call and reset to unknown first, so it holds the last
     * computed class rather than acting as a cache.
     */
    private static int mNetWorkClass = -1;
    /**
     * Network class name when network type is unknown
     */
    public static final int NETWORK_CLASS_UNKNOWN = 0;
    /**
     * Wifi（无线局域网）
     */
    public static final int NETWORK_CLASS_WIFI = 1;
    /**
     * 2G cellular
     */
    public static final int NETWORK_CLASS_2_G = 2;
    /**
     * 3G cellular
     */
    public static final int NETWORK_CLASS_3_G = 3;
    /**
     * 4G cellular
     */
    public static final int NETWORK_CLASS_4_G = 4;


    /**
     * These values match the integer subtype codes that NetworkInfo.getSubtype reports for mobile
     * networks, which the private getNetworkClass(int) sorts into 2G, 3G and 4G.
     */
    private static final int NETWORK_TYPE_GPRS = 1;//GPRS
    private static final int NETWORK_TYPE_EDGE = 2;//EDGE
    private static final int NETWORK_TYPE_UMTS = 3;//UMTS
    private static final int NETWORK_TYPE_CDMA = 4;//CDMA
    private static final int NETWORK_TYPE_EVDO_0 = 5;//EVDO_0
    private static final int NETWORK_TYPE_EVDO_A = 6;//EVDO_A
    private static final int NETWORK_TYPE_1xRTT = 7;//1xRTT
    private static final int NETWORK_TYPE_HSDPA = 8;//HSDPA
    private static final int NETWORK_TYPE_HSUPA = 9;//HSUPA
    private static final int NETWORK_TYPE_HSPA = 10;//HSPA
    private static final int NETWORK_TYPE_IDEN = 11;//IDEN
    private static final int NETWORK_TYPE_EVDO_B = 12;//EVDO_B
    private static final int NETWORK_TYPE_LTE = 13;//LTE
    private static final int NETWORK_TYPE_EHRPD = 14;//EHRPD
    private static final int NETWORK_TYPE_HSPAP = 15;//HSPAP

    /**
     * Parsing is not cached: each call rereads the file and overwrites the fields, and a repeated
     * key keeps the last matching line. Callers such as getCpuArchitecture and getCpuHarewareName
     * only call it while their field is still empty or zero.
     */
    public static void getCpuInfo() {
        InputStreamReader streamReader = null;
        BufferedReader br = null;
        // 如果读取cpuinfo信息失败的时候，我们不再尝试
        try {
            streamReader = new InputStreamReader(new FileInputStream(
                    "/proc/cpuinfo"), "UTF-8");
            br = new BufferedReader(streamReader);
            String str;
            while (null != (str = br.readLine())) {
                // Any line containing aarch64 sets 64, and the CPU architecture branch below only
                // writes while the value is 0, so 64 wins whatever the order of the lines.
                if (str.contains("aarch64") || str.contains("AArch64")) {
                    mCpuArchitecture = 64;
                }

                // parse processor name
                if (str.startsWith("Processor")) {
                    // The key match is case-sensitive, so lowercase "processor : 0" lines are
                    // ignored; the value is everything after the first colon, trimmed, and a colon
                    // at index 0 or 1 is skipped.
                    int nPosEqual = str.indexOf(':');
                    if (nPosEqual > 1) {
                        mProcessorName = str.substring(nPosEqual + 1,
                                str.length());
                        mProcessorName = mProcessorName.trim();
                    }
                } else if (str.startsWith("CPU architecture")) {
                    if (0 == mCpuArchitecture) {
                        int nPosEqual = str.indexOf(':');
                        if (nPosEqual > 1) {
                            String temp = str.substring(nPosEqual + 1,
                                    str.length());
                            temp = temp.trim();
                            // Only the first character of the value is parsed: "7" gives 7, "8"
                            // gives 8, and a two-digit value such as "10" gives 1. A non-digit
                            // first character makes parseLong throw, which ends parsing in the
                            // catch below.
                            if (null != temp && temp.length() > 0
                                    && temp.length() < 2) {
                                mCpuArchitecture = (int) Long.parseLong(temp);
                            } else if (null != temp && temp.length() > 1) {
                                mCpuArchitecture = (int) Long
                                        .parseLong(temp.substring(0, 1));
                            }
                        }
                    }
                } else if (str.startsWith("Features")) {
                    // The full features list is kept; getCpuArchitecture searches it for "neon".
                    int nPosEqual = str.indexOf(':');
                    if (nPosEqual > 1) {
                        mFeature = str.substring(nPosEqual + 1, str.length());
                        mFeature = mFeature.trim();
                    }
                } else if (str.startsWith("Hardware")) {
                    int nPosEqual = str.indexOf(':');
                    if (nPosEqual > 1) {
                        // The Hardware value is what getCpuHarewareName returns and what
                        // getCpuArchitecture checks for its chip-specific case.
                        mCpuHardware = str.substring(nPosEqual + 1, str.length());
                        mCpuHardware = mCpuHardware.trim();
                    }
                }
            }
        } catch (Throwable e) {
            // 赋未知
            mCpuHardware = "Unknown";
            // Reached on a missing file or a parse error; mProcessorName and mFeature keep
            // whatever was parsed before the failure.
            mCpuArchitecture = 0;
        } finally {
            try {
                if (null != streamReader) {
                    streamReader.close();
                    streamReader = null;
                }
                if (null != br) {
                    br.close();
                    br = null;
                }
            } catch (IOException e) {
                TVKUtils.printTag(FILE_NAME, 0, 6, TAG, e.toString());
            }
        }
    }

    /**
     * The value is the cpuinfo_max_freq figure for cpu0 only, in kHz as sysfs reports it, read by
     * running cat in a child process; it is computed once and then served from maxCpuFreq.
     */
    public static long getMaxCpuFreq() {
        if (-1 != maxCpuFreq) {
            return maxCpuFreq;
        }

        ProcessBuilder cmd;
        long freq = 0L;

        try {
            StringBuilder sb = new StringBuilder();
            String[] args = { "/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
            cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[24];
            // Each 24-byte chunk is decoded in full; for a value such as 1400000 followed by a
            // newline, the first read leaves the rest of the buffer as zero bytes, which trim
            // below strips along with the newline, leaving "1400000".
            while (in.read(re) != -1) {
                sb.append(new String(re, "UTF-8"));
            }
            in.close();
            StringBuilder Result = new StringBuilder(sb.toString().trim());
            if (Result.length() > 0) {
                freq = Long.parseLong(Result.toString());
            }
        } catch (IOException e) {
            // Both failure paths cache 0, so getPlayerLevel then treats the device as running at 0
            // MHz.
            maxCpuFreq = 0;
            return 0;
        } catch (Throwable e) {
            maxCpuFreq = 0;
            return 0;
        }

        maxCpuFreq = freq;
        return freq;
    }

    /**
     * Reads the current scaling frequency of cpu0 in kHz on every call, with no caching; an empty,
     * missing or non-numeric file gives 0.
     */
    public static long getCurrentCpuFreq() {
        InputStreamReader streamReader = null;
        BufferedReader br = null;
        String str = "";
        long currentCpuFreq = 0;
        try {
            streamReader = new InputStreamReader(new FileInputStream(
                    "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"), "UTF-8");
            br = new BufferedReader(streamReader);
            // An empty file closes both readers here and returns 0; the finally block then closes
            // them a second time.
            if (null == (str = br.readLine())) {
                streamReader.close();
                br.close();
                return currentCpuFreq;
            }
            String Result = str.trim();
            if ((null != Result) && (Result.length() > 0)) {
                currentCpuFreq = Long.parseLong(Result);
            }

        } catch (FileNotFoundException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, e.toString());
        } catch (IOException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, e.toString());
        } catch (Throwable e) {
        } finally {
            try {
                if (null != streamReader) {
                    streamReader.close();
                    streamReader = null;
                }
                if (null != br) {
                    br.close();
                    br = null;
                }
            } catch (Throwable e) {
                TVKUtils.printTag(FILE_NAME, 0, 6, TAG, e.toString());
                // Returning from finally replaces any pending return, so a failure while closing
                // yields 0 even after a frequency was parsed.
                return 0;
            }
        }
        return currentCpuFreq;
    }

    // 获取系统CPU的占用率
    public float readUsage() {
        RandomAccessFile reader = null;
        try {
            float usage = 0;
            reader = new RandomAccessFile("/proc/stat", "r");
            String load = reader.readLine();

            // The aggregate line starts with "cpu" and two spaces, so splitting on a single space
            // puts an empty token at index 1; user is then toks[2], nice 3, system 4, idle 5,
            // iowait 6, irq 7 and softirq 8.
            String[] toks = load.split(" ");

            long idle1 = Long.parseLong(toks[5]);
            long cpu1 = Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[4])
                    + Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

            // Integer percentage of busy time since the last sample: with a previous busy 1000 and
            // idle 4000 and now busy 1300 and idle 4700, 100*300/1000 gives 30. If no ticks
            // elapsed, the long division by zero throws and the catch returns 0 without updating
            // the baseline.
            usage = (int) (100 * (cpu1 - mLastCpu) / ((cpu1 + idle1) - (mLastCpu + mLastIdle)));

            // The first call on an instance only records the baseline and returns 0; usage is
            // meaningful from the second call onward.
            if (mLastCpu == 0 || mLastIdle == 0) {
                mLastCpu = cpu1;
                mLastIdle = idle1;
                return 0;
            }

            mLastCpu = cpu1;
            mLastIdle = idle1;
            return usage;
        } catch (Throwable e) {
            return 0;
        } finally {
            try {
                if (null != reader) {
                    reader.close();
                    reader = null;
                }
            } catch (IOException ex) {
                TVKUtils.printTag(FILE_NAME, 0, 6, TAG, ex.toString());
            }

        }

    }

    // 获取核数，失败默认返回1
    public static int getNumCores() {

        // 已经获取过CPU核心数则直接返回
        if (-1 != numOfCores) {
            // After the first call the stored count is returned even when it is 0 or the fallback
            // 1.
            return numOfCores;
        }

        // Private Class to display only CPU devices in the directory listing
        class CpuFilter implements FileFilter {

            @Override
            public boolean accept(File pathname) {
                // The pattern must match the whole name, so cpu0 to cpu9 are counted while
                // cpufreq, cpuidle and two-digit names such as cpu10 are not; a device listing
                // cpu0 to cpu7 gives 8.
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

        // Enable exception catching
        try {
            // Get directory containing CPU info
            File dir = new File(CPU_PATH);
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());

            // Return the number of cores (virtual CPU devices)
            if (null == files) {
                // A null listing, for example when the directory cannot be read, is cached as 1
                // core.
                numOfCores = 1;
                return numOfCores;
            }
            numOfCores = files.length;
            return numOfCores;
        } catch (Exception e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, e.toString());
        }

        numOfCores = 1;
        return 1;
    }

    /**
     * 获取设备名称
     * */
    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * 获取设备名称，配置系统专用
     * */
    public static String getDeviceNameForConfigSystem() {
        // Joins manufacturer and model with an underscore, so manufacturer "Acme" and model "X1"
        // give "Acme_X1".
        return Build.MANUFACTURER + "_" + Build.MODEL;
    }

    /**
     * 获取CPU硬件名称
     * */
    public static String getCpuHarewareName() {
        // Parsing is triggered only while the hardware string is empty; after a failed read it
        // holds "Unknown" and is not parsed again, but a cpuinfo without a Hardware line leaves it
        // empty, so it is parsed again on every call.
        if (TextUtils.isEmpty(mCpuHardware)) {
            getCpuInfo();
        }
        return mCpuHardware;
    }

    public int getOsType() {
        // 200 is the result whenever the release string matches no case below; codes come from
        // characters 0, 2 and 4 of Build.VERSION.RELEASE.
        int type = 200;
        String version = Build.VERSION.RELEASE;
        char major = version.charAt(0);
        // A release shorter than three characters gets minor char 0, so "10" reads major '1' with
        // no minor and stays 200; an empty release makes charAt(0) throw.
        char min = version.length() > 2 ? version.charAt(2) : 0;
        char extras = 0;
        if (version.length() >= 5) {
            extras = version.charAt(4);
        }
        switch (major) {
            case '1':
                if (min == '1') {
                    type = 101;
                } else if (min == '5') {
                    type = 102;
                } else if (min == '6') {
                    type = 103;
                }
                break;
            case '2':
                if (min == '0') {
                    type = 104;
                    if (extras == '1') {
                        type = 105;
                    }
                } else if (min == '1') {
                    type = 106;
                } else if (min == '2') {
                    type = 107;
                    if (extras == '1') {
                        type = 108;
                    }
                } else if (min == '3' && extras >= '0' && extras <= '9') {
                    type = 109;
                }
                break;
            case '3':
                if (min == '0') {
                    type = 110;
                } else if (min == '1') {
                    type = 111;
                } else if (min == '2') {
                    type = 112;
                }
                break;
            case '4':
                if (min == '0') {
                    type = 113;
                } else if (min == '1') {
                    type = 114;
                }
                break;
            case '5':
                if (min == '0') {
                    type = 115;
                }
                break;
            default:
                break;
        }

        return type;
    }

    /**
     * Checks run in a fixed order and the first hit wins: cached value, x86 or mips ABI, the
     * hardware special case, the forced model list, an ARMv6 processor name, a features list
     * without neon, and finally the parsed architecture digit.
     */
    public static int getCpuArchitecture() {
        if (-1 != cpuArch) {
            return cpuArch;
        }
        if (Build.CPU_ABI.contains("x86") || Build.CPU_ABI.contains("X86")) {
            cpuArch = CHIP_X86;
            return cpuArch;
        } else if (Build.CPU_ABI.contains("mips")
                || Build.CPU_ABI.contains("Mips")) {
            cpuArch = CHIP_MIPS;
            return cpuArch;
        }

        // getCpuInfo fills the processor name, features and hardware strings read below; it is
        // skipped only when an earlier parse already set a nonzero architecture.
        if (0 == mCpuArchitecture) {
            getCpuInfo();
        }

        // 针对高通MSM8994的处理
        if (!TextUtils.isEmpty(mCpuHardware) && mCpuHardware.contains("MSM8994")) {
            cpuArch = CHIP_ARM_AARCH64;
            return cpuArch;
        }

        // 针对以下机型进行强制屏蔽,返回ARM V5
        if (getDeviceName().equals("XT882") || getDeviceName().equals("ME860")
                || getDeviceName().equals("MB860")
                || getDeviceName().equals("Lenovo P70")
                || getDeviceName().equals("Lenovo A60")
                || getDeviceName().equals("Lenovo A366t")) {
            cpuArch = CHIP_ARM_V5;
            return cpuArch;
        }

        // 处理器名称包含ARMv6时直接返回ARM V6
        if (!TextUtils.isEmpty(mProcessorName)){
            if (mProcessorName.contains("ARMv6")) {
                cpuArch = CHIP_ARM_V6;
                return cpuArch;
            }
        }

        // A nonempty features list lacking "neon" gives V6 even when the architecture digit is 7
        // or higher; an empty or absent features line skips this test.
        if (!TextUtils.isEmpty(mFeature) && !mFeature.contains("neon")) {
            cpuArch = CHIP_ARM_V6;
            return cpuArch;
        }

        // Digit 7 becomes V7 with NEON, since any features list seen here contains neon; 8 to 10
        // become CHIP_ARM_LATER, 64 becomes AARCH64 and anything else, including 0, becomes
        // CHIP_UNKNOW.
        switch (mCpuArchitecture) {
            case 5:
                cpuArch = CHIP_ARM_V5;
                break;
            case 6:
                cpuArch = CHIP_ARM_V6;
                break;
            case 7:
                cpuArch = CHIP_ARM_V7_NENO;
                break;
            case 8:
            case 9:
            case 10:
                cpuArch = CHIP_ARM_LATER;
                break;
            case 64:
                cpuArch = CHIP_ARM_AARCH64;
                break;
            default:
                cpuArch = CHIP_UNKNOW;
                break;
        }
        return cpuArch;
    }

    /**
     * Uses only the first line of /proc/cpuinfo and returns the text after the first colon and its
     * whitespace, so "Processor : ARMv7 rev 1" gives "ARMv7 rev 1".
     */
    public static String getCPUName() {

        if (!TextUtils.isEmpty(sCpuName)) {
            return sCpuName;
        }

        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(new FileInputStream(
                    "/proc/cpuinfo"), "UTF-8");
            bufferedReader = new BufferedReader(inputStreamReader);

            // cpuinfo
            String line = null;
            if (null != (line = bufferedReader.readLine())) {

                // A first line without a colon followed by whitespace yields one element, so
                // split[1] throws and the catch returns "UnKnow", which is not cached.
                String[] split = line.split(":\\s+", 2);
                sCpuName = split[1];

                return split[1];
            }

            // An empty file returns "" and leaves the cache empty, so the file is read again next
            // time.
            return "";

        } catch (FileNotFoundException e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, e.toString());
            return "UnKnow";
        } catch (Throwable e) {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, e.toString());
            return "UnKnow";
        } finally {
            if (null != inputStreamReader) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    TVKUtils.printTag(FILE_NAME, 0, 6, TAG, e.toString());
                }
            }

            if (null != bufferedReader) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    TVKUtils.printTag(FILE_NAME, 0, 6, TAG, e.toString());
                }
            }
        }
    }

    /**
     * 6.0以上需要权限检查，返回当前API版本是否支持6.0
     * @return true:支持权限检查 false：不支持权限检查
     * {@hide}
     */
    private static boolean hasMarshmallow() {
        // True from API 23, where permissions are granted at runtime rather than at install.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 6.0以上需要权限检查 检查指定应用程序是否有某权限
     * @param permission 需要检查的权限 {@link android.Manifest.permission}
     * @return true 有权限false没有权限
     * {@hide}
     */
    public static boolean checkPermission(Context context, String permission) {
        // Below API 23 every permission counts as granted. On API 23 and later a null context or
        // empty name gives false, WRITE_SETTINGS is checked through Settings.System.canWrite, and
        // other permissions through checkSelfPermission, with any exception giving false.
        boolean result = false;

        if (hasMarshmallow()) {
            if (context != null && !TextUtils.isEmpty(permission)) {
                if (android.Manifest.permission.WRITE_SETTINGS.equals(permission)) {
                    result = Settings.System.canWrite(context);
                } else {
                    try {
                        result = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                    }
                    catch(Exception e){
                    }
                }
            }
        } else {
            result =true;
        }
        return result;

    }

    public static String getDeviceIMEI(Context context) {
        // 有缓存直接返回
        if (!TextUtils.isEmpty(deviceIMEI)) {
            return deviceIMEI;
        }
        if (context == null) {
            return "";
        }

        if (!checkPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
            deviceIMEI = "NONE";
            return deviceIMEI;
        }

        try {
            TelephonyManager manager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            if (null == manager) {
                // A null TelephonyManager returns "NONE" without caching it, so the next call
                // tries again.
                return "NONE";
            }

            deviceIMEI = manager.getDeviceId();
            if (TextUtils.isEmpty(deviceIMEI)) {
                deviceIMEI = "NONE";
            }

            return deviceIMEI;
        } catch (Throwable e) {
            deviceIMEI = "NONE";
            return "NONE";
        }
    }

    public static String getDeviceIMSI(Context context) {

        // 有缓存直接返回
        if (!TextUtils.isEmpty(deviceIMSI)) {
            return deviceIMSI;
        }
        if (context == null) {
            return "";
        }

        if (!checkPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
            deviceIMSI = "NONE";
            return deviceIMSI;
        }

        try {
            TelephonyManager manager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            if (null == manager) {
                return "";
            }

            deviceIMSI = manager.getSubscriberId();
            if (null == deviceIMSI) {
                deviceIMSI = "";
            }

            return deviceIMSI;
        } catch (Throwable e) {
            return "";
        }

    }

    public static String getDeviceID(Context context) {

        // 有缓存直接返回
        if (!TextUtils.isEmpty(deviceID)) {
            return deviceID;
        }
        if (context == null) {
            return "";
        }

        try {
            deviceID = Settings.System.getString(
                    context.getContentResolver(), "android_id");

            if (null == deviceID) {
                deviceID = "";
            }

            return deviceID;
        } catch (Throwable e) {
            deviceID = "";
            return deviceID;
        }
    }

    public static String getDeviceMacAddr(Context context) {

        // 有缓存直接返回
        if (!TextUtils.isEmpty(deviceMacAddr)) {
            return deviceMacAddr;
        }
        if (context == null) {
            return "";
        }

        try {
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (null == wifiMgr) {
                return "";
            }

            WifiInfo wi = wifiMgr.getConnectionInfo();
            if (wi == null) {
                return "";
            }

            deviceMacAddr = wi.getMacAddress();
            if (null == deviceMacAddr) {
                deviceMacAddr = "";
            }

            return deviceMacAddr;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * 获取当前系统的 根据字符串的版本号
     * **/
    public static String getOsVersion() {
        String version = Build.VERSION.RELEASE;
        return version;
    }

    public static int getOsVerIntFromVerStr() {
        String version = getOsVersion();
        String plat = "";
        String sub = "";
        // Starts from getOsVerInt and overrides it from the release string's first and third
        // characters: "2.3.x" gives 9, and "4.0" to "4.4" give 14, 16, 17, 18 and 19.
        int osVer = getOsVerInt();
        try {
            // Other releases keep the SDK-based value: "10" is too short, and "12.0" fails
            // parseInt on "." and keeps it through the empty catch.
            if (version.length() >= 3) {
                plat = version.substring(0, 1);
                sub = version.substring(2, 3);
                int iPlat = Integer.parseInt(plat);
                int iSub = Integer.parseInt(sub);
                if (iPlat == 2) {
                    if (iSub == 3) {
                        osVer = 9;
                    }
                } else if (iPlat == 4) {
                    switch (iSub) {
                        case 0:
                            osVer = 14;
                            break;
                        case 1:
                            osVer = 16;
                            break;
                        case 2:
                            osVer = 17;
                            break;
                        case 3:
                            osVer = 18;
                            break;
                        case 4:
                            osVer = 19;
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
        return osVer;
    }

    /**
     * 获得当前系统的 数字版本号
     * **/
    public static int getOsVerInt() {
        int version = Build.VERSION.SDK_INT;
        // Pairs of SDK levels collapse to one number: 10 becomes 9, 15 becomes 14, 20 becomes 19
        // and 22 becomes 21; levels not listed pass through unchanged, so 23 stays 23.
        switch (version) {
            case 9:
            case 10:
                version = 9;
                break;
            case 14:
            case 15:
                version = 14;
                break;
            case 16:
                version = 16;
                break;
            case 17:
                version = 17;
                break;
            case 18:
                version = 18;
                break;
            case 19:
            case 20:
                version = 19;
                break;

            case 21:
            case 22:
                version = 21;
                break;
            default:
                break;

        }
        return version;

    }

    /**
     * 获取Rom版本信息
     * **/
    public static String getRomInfo() {
        return Build.VERSION.INCREMENTAL;
    }

    /**
     * 返回外部存储设备是否存在。
     *
     * @return 是否存在
     */
    public static boolean isExternalStorageMounted() {
        // The mount state is read once; later mounting or unmounting is not seen by this method.
        if (externalStorageMounted != -1) {
            if (externalStorageMounted == 1) {
                return true;
            } else {
                return false;
            }
        }
        boolean isSSDMounted = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        externalStorageMounted = isSSDMounted ? 1 : 0;
        return isSSDMounted;
    }

    // 获取网络接入点类型
    public static int GetNetAP(Context context) {

        if (context == null) {
            return NETWORK_NONE;
        }

        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == connMgr) {
            return NETWORK_NONE;
        }
        try {
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo == null) {
                return NETWORK_NONE;
            }

            // Any active network that is not wifi, wired included, is reported as NETWORK_AP_3G;
            // the only results here are NONE, WIFI and 3G.
            String type = networkInfo.getTypeName();
            boolean isWifi = "wifi".equalsIgnoreCase(type);
            if (!isWifi) {
                return NETWORK_AP_3G;
            }
            return NETWORK_AP_WIFI;
        } catch (Exception e) {
            return NETWORK_NONE;
        }
    }

    // 获取App名称
    public static String getAppName(Context context, String packageName) {

        if (context == null) {
            return "";
        }
        String str = "";
        try {
            PackageManager packagemanager = context.getPackageManager();
            // Returns the label of the given package, or "" on a null context or a failed lookup.
            ApplicationInfo applicationinfo = packagemanager
                    .getApplicationInfo(packageName, 0);
            str = packagemanager.getApplicationLabel(applicationinfo).toString();
            return str;
        } catch (Throwable e) {
            return str;
        }
    }

    //获取版本名
    public static String getAppVersionName(Context context) {
        // Only a nonempty version name stays cached; a null versionName returns "" and the next
        // call looks it up again.
        if (!TextUtils.isEmpty(appVersionName)) {
            return appVersionName;
        }
        String str = "";
        if (context == null) {
            return str;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            appVersionName = packageInfo.versionName;
            str = appVersionName;
            if (null == str) {
                str = "";
            }
            return str;
        } catch (Throwable e) {
            return str;
        }
    }

    //获取版本号
    public static int getAppVersionCode(Context context, String packageName) {
        // 0 means not cached. A non-zero code is returned again for the same packageName;
        // failures return 0 and are retried.
        if (0 != appVersionCode && TextUtils.equals(packageName, appVersionPkg)) {
            // Only one package is cached at a time, so alternating between two package names makes
            // each call go to PackageManager.
            return appVersionCode;
        }
        if (context == null) {
            return 0;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            appVersionCode = packageInfo.versionCode;
            appVersionPkg = packageName;
            return appVersionCode;
        } catch (Throwable e) {
            return 0;
        }
    }

    /*
     * 缓存网络状态，转检测为动态缓存。
     * @param context
     * {@hide}
     */
    public static void onNetworkChange(Context context) {
        // The flag is raised before the three refreshes and lowered after them; while it is up,
        // any concurrent caller of these getters also bypasses the caches.
        isNetworkChange = true;
        isNetworkAvailable(context);
        getNetWorkType(context);
        getNetworkClass(context);
        isNetworkChange = false;
    }

    public static boolean isNetworkAvailable(Context context) {

        // A null context returns the cached answer, which is false when the state was never read
        // because -1 is not 1.
        if (!isNetworkChange && isNetworkAvailable != -1 || context == null) {
            return isNetworkAvailable == 1;
        }

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getApplicationContext().getSystemService(
                            Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                isNetworkAvailable = 0;
                return false;
            }

            NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
            // A missing or unavailable active network is cached as 0.
            if (networkinfo == null || !networkinfo.isAvailable()) {
                isNetworkAvailable = 0;
                return false;
            }

            // An available network that is still connecting counts as not connected.
            boolean isConnected = (networkinfo.getState() == NetworkInfo.State.CONNECTED);
            isNetworkAvailable = isConnected ? 1 : 0;
            return isConnected;
        } catch (Exception e) {
            // On an exception the last cached answer is returned unchanged.
            return isNetworkAvailable == 1;
        }
    }

    public static int getNetWorkType(Context context) {
        // A null context caches TYPE_NONE; a null manager or no active network leaves the stored
        // value as is, so the first call then returns -1.
        if (!isNetworkChange && mNetWorkType != -1) {
            return mNetWorkType;
        }

        if (context == null) {
            mNetWorkType = TYPE_NONE;
            return mNetWorkType;
        }

        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return mNetWorkType;
            }

            NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
            if (activeNetInfo != null) {
                switch (activeNetInfo.getType()) {
                    case ConnectivityManager.TYPE_MOBILE_DUN:
                    case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    case ConnectivityManager.TYPE_MOBILE_MMS:
                    case ConnectivityManager.TYPE_MOBILE_SUPL:
                    case ConnectivityManager.TYPE_MOBILE:
                        mNetWorkType = TYPE_CMNET;
                        // Mobile networks with no extra info count as TYPE_CMNET; any other extra
                        // info except "cmnet" in any case, such as "internet", makes it
                        // TYPE_CMWAP.
                        if (activeNetInfo.getExtraInfo() != null) {
                            boolean isCmnet = "cmnet"
                                    .equalsIgnoreCase(activeNetInfo
                                            .getExtraInfo());
                            if (!isCmnet) {
                                mNetWorkType = TYPE_CMWAP;
                            }
                        }
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        mNetWorkType = TYPE_WIFI;
                        break;
                    default:
                        mNetWorkType = TYPE_OTHER;
                        break;
                }
            }
        } catch (Exception e) {
        }

        return mNetWorkType;
    }

    /**
     * Same classification as getNetWorkType without the cache check, but it still writes
     * mNetWorkType, so it also refreshes what getNetWorkType returns.
     */
    public static int getNetWorkTypeInRealTime(Context context) {

        if (context == null) {
            mNetWorkType = TYPE_NONE;
            return mNetWorkType;
        }

        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return mNetWorkType;
            }

            NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
            if (activeNetInfo != null) {
                switch (activeNetInfo.getType()) {
                    case ConnectivityManager.TYPE_MOBILE_DUN:
                    case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    case ConnectivityManager.TYPE_MOBILE_MMS:
                    case ConnectivityManager.TYPE_MOBILE_SUPL:
                    case ConnectivityManager.TYPE_MOBILE:
                        mNetWorkType = TYPE_CMNET;
                        if (activeNetInfo.getExtraInfo() != null) {
                            boolean isCmnet = "cmnet"
                                    .equalsIgnoreCase(activeNetInfo
                                            .getExtraInfo());
                            if (!isCmnet) {
                                mNetWorkType = TYPE_CMWAP;
                            }
                        }
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        mNetWorkType = TYPE_WIFI;
                        break;
                    default:
                        mNetWorkType = TYPE_OTHER;
                        break;
                }
            }
        } catch (Exception e) {
        }

        return mNetWorkType;
    }

    /**
     * 返回当前wifi信号强度 [0, 100]
     *
     * @return 范围 [0, 100]
     */
    public static int getWifiNetStrength(Context context) {

        int total = 101;
        int startStrength = -100;
        // On older APIs the signal maps linearly from -100 dBm to -55 dBm onto 0 to 100.
        int endStrength = startStrength + 45;
        int level = 0;
        int rssi = 0;
        WifiInfo wifiInfo = null;

        if (context == null) {
            return 0;
        }
        try {
            WifiManager wifiMgr = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            // A null WifiManager throws on this call and the catch returns 0.
            wifiInfo = wifiMgr.getConnectionInfo();
        } catch (Throwable e1) {
            return 0;
        }
        if (null == wifiInfo) {
            return 0;
        }

        rssi = wifiInfo.getRssi();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // From API 14 the platform splits RSSI into 101 levels, giving 0 to 100.
            level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), total);
        } else {
            if (rssi <= startStrength) {
                level = 0;
            } else if (rssi >= endStrength) {
                level = total - 1;
            } else {
                // Example on the older path: RSSI -70 gives 30 * 100 / 45, which truncates to 66.
                level = (int) ((float) (rssi - startStrength) * (total - 1) / (endStrength - startStrength));
            }
        }

        return level;

    }

    /**
     * 根据CPU架构、核数和CPU频率计算播放器等级
     */
    public static int getPlayerLevel() {
        // A computed tier is cached for good; the rules below run in order and each later match
        // overwrites the earlier one.
        if (0 != mDeviceLevel) {
            return mDeviceLevel;
        }

        mDeviceLevel = PLAYER_LEVEL_11;

        // Architectures below CHIP_ARM_V7_NENO, meaning unknown, x86, mips, V5, V6 and V7 without
        // NEON, start at level 1; CHIP_ARM_AARCH64 (7) and CHIP_ARM_LATER (50) keep level 11. The
        // core rules below can still override this.
        if (getCpuArchitecture() < CHIP_ARM_V7_NENO) {
            mDeviceLevel = PLAYER_LEVEL_1;
        }

        // Frequency comes from cpuinfo_max_freq in kHz, so dividing by 1000 gives MHz: 1,400,000
        // kHz is 1400. It is the maximum frequency, read once and cached.
        if (getNumCores() == 1
                && (getMaxCpuFreq() / 1000) <= 1000) {
            mDeviceLevel = PLAYER_LEVEL_6;
        }

        // Example: two cores at 1,200,000 kHz give 1200 MHz and stay at 11, while 1,500,000 kHz
        // reaches 16 below; a failed frequency read counts as 0 MHz, so one core gives 6 and two
        // give 11.
        if ((getNumCores() == 1 && getMaxCpuFreq() / 1000 > 1000)
                || (getNumCores() == 2 && getMaxCpuFreq() / 1000 < 1400)) {
            mDeviceLevel = PLAYER_LEVEL_11;
        }

        if (getNumCores() == 2 && getMaxCpuFreq() / 1000 >= 1400) {
            mDeviceLevel = PLAYER_LEVEL_16;
        }

        // Four or more cores give 21 whatever the architecture or frequency; three cores match no
        // core rule and keep 11 or the architecture's 1.
        if (getNumCores() >= 4) {
            mDeviceLevel = PLAYER_LEVEL_21;
        }

        return mDeviceLevel;
    }

    /**
     * 获取来自网络的接收流量数据
     *
     * @return 返回总共接受的字节数
     */
    public static long getRxBytesFromNetwork(Context context) {
        // Returns -1 for a null context, 0 when the TrafficStats class cannot be loaded, and
        // otherwise the byte total TrafficStats.getTotalRxBytes reports, not divided down despite
        // the variable's name.
        long rxKBytes = -1;

        if (context == null) {
            return rxKBytes;
        }
        try {
            context.getClassLoader().loadClass("android.net.TrafficStats");
        } catch (ClassNotFoundException e) {
            rxKBytes = 0;
            return rxKBytes;
        } catch (Throwable e) {
            rxKBytes = 0;
            return rxKBytes;
        }

        if (rxKBytes == -1) {
            rxKBytes = TrafficStats.getTotalRxBytes();
        }
        return rxKBytes;
    }

    /**
     * 获取app安装时间，单位：秒。
     *
     * @param context Context
     * @return 安装时间
     */
    public static long getAppInstallTime(Context context) {
        // The null-context check comes before the cache check, so a null context returns 0 even
        // when a time is cached.
        if (null == context) {
            return 0;
        }
        if (0 != mAppInstallTime) {
            return mAppInstallTime;
        }

        PackageManager packageManager = context.getPackageManager();
        try {
            String strAppFile = packageManager.getApplicationInfo(
                    context.getPackageName(), 0).sourceDir;
            // The install time is the last-modified time of the app's source file, converted from
            // milliseconds to seconds by integer division, so 5,250 ms gives 5.
            mAppInstallTime = new File(strAppFile).lastModified() / 1000;
            return mAppInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * 获取当前屏幕的宽度
     *
     * @param context Context
     * @return 宽度
     */
    public static int getScreenWidth(Context context) {
        if (null == context) {
            return 0;
        }
        // The width is cached at the first successful read, so a later rotation or resize is not
        // reflected; getScreenHeight works the same way.
        if (0 != mScreenWidth) {
            return mScreenWidth;
        }

        try {
            mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
            return mScreenWidth;
        } catch (Throwable e) {
            mScreenWidth = 0;
            return mScreenWidth;
        }
    }

    /**
     * 获取当前屏幕的高度
     *
     * @param context Context
     * @return 高度
     */
    public static int getScreenHeight(Context context) {
        if (null == context) {
            return 0;
        }
        if (0 != mScreenHeight) {
            return mScreenHeight;
        }

        try {
            mScreenHeight = context.getResources().getDisplayMetrics().heightPixels;
            return mScreenHeight;
        } catch (Throwable e) {
            mScreenHeight = 0;
            return mScreenHeight;
        }
    }

    /**
     * 判断当前网络是否为移动网络。
     *
     * @return true:移动网络；false:非移动网络
     */
    public static boolean isNetworkTypeMobile(Context context) {
        // Any case that cannot be decided, such as a null context, missing manager, no active
        // network or an exception, is reported as mobile.
        if (null == context) {
            return true;
        }

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return true;
            }

            NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
            if (networkinfo == null) {
                return true;
            }

            switch (networkinfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                    return true;
            }
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * 获取应用市场渠道id。
     *
     * @param context Context
     * @return 渠道id
     */
    public static int getMarketId(Context context) {
        // 只读取一次
        if (mReadMarketId) {
            // After the first attempt the stored value is returned even if it is the failure value
            // -1; a null context returns -1 without marking the id as read.
            return mMarketId;
        }

        // 没有context 不进行读取
        if (null == context) {
            return -1;
        }

        InputStream inputStream = null;
        BufferedReader reader = null;
        int nMarketId = -1;
        try {
            // 打开 channel.ini 文件
            inputStream = context.getApplicationContext().getAssets()
                    .open("channel.ini");
            // 开始读文件
            reader = new BufferedReader(new InputStreamReader(inputStream,
                    "UTF-8"));
            // Only the first line of assets/channel.ini is used; the text after its first '=' is
            // trimmed and parsed, so "CHANNEL= 42 " gives 42.
            String line = reader.readLine();

            if (!TextUtils.isEmpty(line)) {
                if (line.contains("CHANNEL=")) {
                    String channel = line.substring(line.indexOf("=") + 1);
                    if (!TextUtils.isEmpty(channel)) {
                        // A missing file or a non-numeric value leaves -1, which is then cached
                        // for the life of the process.
                        nMarketId = Integer.parseInt(channel.trim());
                    }
                }
            }
        } catch (Throwable e) {
        } finally {
            // 最终关闭流
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (reader != null) {
                    reader.close();
                }
            } catch (Throwable e) {
            }
        }

        mMarketId = nMarketId;
        // 标记已读取
        mReadMarketId = true;
        return mMarketId;
    }

    /**
     * 获取移动设备的国家码
     *
     * @return 国家码
     */
    public static int getMCC(Context context) {
        // 0 is not cached, so a configuration reporting 0 is read again on every call; getMNC
        // follows the same rule.
        if (0 != mMCC) {
            return mMCC;
        }
        if (null == context) {
            return 0;
        }

        try {
            Configuration configuration = context.getResources()
                    .getConfiguration();
            if (null != configuration) {
                mMCC = configuration.mcc;
            }
            return mMCC;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * 获取移动设备的网络码
     *
     * @return 网络码
     */
    public static int getMNC(Context context) {
        if (0 != mMNC) {
            return mMNC;
        }
        if (null == context) {
            return 0;
        }

        try {
            Configuration configuration = context.getResources()
                    .getConfiguration();
            if (null != configuration) {
                mMNC = configuration.mnc;
            }
            return mMNC;
        } catch (Throwable e) {
            return 0;
        }
    }

    // 从外部存储中获取Guid
    public static String getGuidFromExternalStorage(Context context) {
        // A null context returns null here, while the phone-storage variant returns "".
        if (null == context) {
            return null;
        }
        String strContent = null;
        final String strPackageName = context.getPackageName();

        try {
            // The file is external storage root/package/guid; reading also creates the package
            // directory when it is missing.
            String strSDPath = Environment.getExternalStorageDirectory() + "/";
            // 文件存储的目录
            File fileDir = new File(strSDPath + strPackageName
                    + "/");
            // 如果目录不存在，则创建
            if (!fileDir.exists()) {
                boolean mkdirsResult = fileDir.mkdirs();
                Log.d("TAG", "TVKVcSystemInfo:getGuidFromExternalStorage: mkdirsResult = " + mkdirsResult);
            }
            File file = new File(strSDPath + strPackageName + GUID_FILE);
            if (file.exists()) {
                // 读出文件中的内容
                strContent = readStringFromFile(file);
            }
        } catch (Throwable e) {
        }
        if (null == strContent) {
            strContent = "";
        }
        return strContent;
    }

    // 从手机存储中获取Guid
    public static String getGuidFromPhoneStorage(Context context) {
        if (null == context) {
            return "";
        }
        String strContent = null;
        final String strPackageName = context.getPackageName();

        try {
            // The package directory is created here when missing, so a later writeStringToFile can
            // create the guid file inside it.
            File fileDir = new File(GUID_PHONE_PATH + strPackageName + "/");
            if (!fileDir.exists()) {
                boolean mkdirsResult = fileDir.mkdirs();
                Log.d("TAG", "TVKVcSystemInfo:getGuidFromPhoneStorage: mkdirsResult = " + mkdirsResult);
            }
            File file = new File(GUID_PHONE_PATH + strPackageName
                    + GUID_FILE);
            if (file.exists()) {
                // 读出文件中的内容
                strContent = readStringFromFile(file);
            }
        } catch (Throwable e) {
        }
        if (null == strContent) {
            strContent = "";
        }
        return strContent;
    }

    // 将Guid写入手机存储中
    private static void writeGuidToPhoneStorage(String strPackageName,
            String strGuid) {
        String strPath = GUID_PHONE_PATH + strPackageName
                + GUID_FILE;
        writeStringToFile(strPath, strGuid);
    }

    // 将Guid写入SDCard中
    private static void writeGuidToSdcardStorage(String strPackageName,
            String strGuid) {
        // Errors from the external storage path or from writing are swallowed, so this write may
        // fail without notice.
        try {
            String strSDpath = Environment.getExternalStorageDirectory() + "/";
            String strPath = strSDpath + strPackageName + GUID_FILE;
            writeStringToFile(strPath, strGuid);
        } catch (Throwable e) {
        }
    }

    // 从外部获取Guid
    public static String getGuidFromStorage(Context context) {
        if (null == context) {
            return "";
        }
        String strGuid = "";

        try {
            final String strPackageName = context.getPackageName();
            // 1.从手机存储中获取，如果存在，直接返回
            strGuid = getGuidFromPhoneStorage(context);
            // 2.如果手机中不存在，再从外部存储器中获取，如果存在，重新保存
            if (TextUtils.isEmpty(strGuid)) {
                strGuid = getGuidFromExternalStorage(context);
                // 如果sdcard中存在，则拷贝
                if (!TextUtils.isEmpty(strGuid)) {
                    writeGuidToPhoneStorage(strPackageName, strGuid);
                }
            }
            if (null == strGuid) {
                strGuid = "";
            } else if (strGuid.equals("guiderror")) {
                strGuid = "";
            }

        } catch (Exception e) {
        }

        return strGuid;
    }

    // 将Guid写入手机存储和SDCard中
    public static void writeGuidToStorage(Context context, String strGuid) {
        // Phone storage is written first, then external storage; each write overwrites its file
        // and fails on its own without stopping the other.
        if (null == context) {
            return;
        }
        final String strPackageName = context.getPackageName();
        // 先写到手机中
        writeGuidToPhoneStorage(strPackageName, strGuid);
        // 再写到SDCard中
        writeGuidToSdcardStorage(strPackageName, strGuid);
    }

    // 将字符串写入指定文件中
    public static void writeStringToFile(String strPath, String strContent) {
        // Parent directories are not created here, so createNewFile throws when the directory is
        // missing and the catch drops the write; the file is then overwritten in UTF-8, not
        // appended.
        OutputStreamWriter streamWriter = null;
        try {
            // 打开文件
            File file = new File(strPath);
            // 如果文件不存在，则创建一个新文件
            if (!file.exists()) {
                // 创建新文件
                boolean newFileResult = file.createNewFile();
                Log.d("TAG", "TVKVcSystemInfo:writeStringToFile: newFileResult = " + newFileResult);

            }
            streamWriter = new OutputStreamWriter(
                    new FileOutputStream(file, false), "UTF-8");
            streamWriter.write(strContent);
            streamWriter.flush();
            streamWriter.close();
        } catch (Throwable e) {
            if (streamWriter != null) {
                try {
                    streamWriter.close();
                } catch (IOException exception) {
                }
            }
        }
    }

    // 将字符串从指定文件中读出
    public static String readStringFromFile(File file) throws FileNotFoundException {
        // A FileNotFoundException is rethrown to the caller; any other failure, or a file longer
        // than Integer.MAX_VALUE bytes, returns null.
        BufferedReader reader = null;
        String pstrString = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(file), "UTF-8"));
            char[] buffer = null;
            if (file.length() <= Integer.MAX_VALUE) {
                // The char buffer is sized by the file's byte length and filled with one read; for
                // ASCII content bytes and chars match, so a 36-byte file gives a 36-char string.
                buffer = new char[(int) file.length()];
                reader.read(buffer, 0, (int) file.length());
                pstrString = new String(buffer);
            }
        } catch (FileNotFoundException e) {
            throw e;
        } catch (Throwable e) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Throwable e) {
            }
        }
        return pstrString;
    }

    /**
     * Returns the stack trace as UTF-8 text, or null for a null throwable; the trace is also
     * printed to standard error first.
     */
    public static String PrintStack(Throwable thr) {
        if (thr == null) {
            return null;
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            try {
                thr.printStackTrace();
                PrintStream ps = new PrintStream(os, true, "UTF-8");
                thr.printStackTrace(ps);
            } finally {
                os.close();
            }
        } catch (IOException e) {
        }
        try {
            // ByteArrayOutputStream keeps its contents after close, so the text can still be read
            // here.
            return os.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Returns the first line of /proc/stat, the aggregate cpu line, or null on failure; two such
     * snapshots taken some time apart are the inputs of getSystemCpuUsage.
     */
    public static String readSystemStat() {
        RandomAccessFile reader = null;
        try {
            reader = new RandomAccessFile("/proc/stat", "r");
            String load = reader.readLine();
            return load;
        } catch (Throwable e) {
            return null;
        } finally {
            try {
                if (null != reader) {
                    reader.close();
                    reader = null;
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns the integer percent of non-idle time between two cpu lines, or -1 for empty input, a
     * parse failure, a total that did not grow or a busy sum that went down.
     */
    public static int getSystemCpuUsage(String last, String current) {
        float usage = -1;
        if ((TextUtils.isEmpty(last)) || (TextUtils.isEmpty(current))) {
            return -1;
        }
        try {
            // Splitting the trimmed line on runs of whitespace puts "cpu" at index 0 and idle at
            // index 4, unlike the single-space split in readUsage.
            String[] toks = last.trim().split("\\s+");
            long idle1 = getSystemIdleTime(toks);
            long cpu1 = getSystemUptime(toks);

            String[] toks2 = current.trim().split("\\s+");
            long idle2 = getSystemIdleTime(toks2);
            long cpu2 = getSystemUptime(toks2);

            if (idle1 < 0 || cpu1 < 0 || idle2 < 0 || cpu2 < 0
                    || (cpu2 + idle2) <= (cpu1 + idle1) || cpu2 < cpu1) {
                usage = -1;
            } else {
                // Example: "cpu 100 0 50 800 10" then "cpu 160 0 70 900 10" give busy 160 and 240
                // and totals 960 and 1140, so 80 / 180 * 100 is 44.4, returned as 44.
                usage = (float) (cpu2 - cpu1) / ((cpu2 + idle2) - (cpu1 + idle1)) * 100f;
            }
        } catch (Throwable e2) {
            e2.printStackTrace();
            usage = -1;
        }

        return (int) usage;
    }

    // 获取系统启动的时长
    public static long getSystemUptime(String[] toks) {
        // Sums every field after the label except idle at index 4, so iowait, irq and any later
        // columns count as busy; one non-numeric token gives -1.
        long uptime = 0;
        for (int i = 1; i < toks.length; i++) {
            if (4 == i) {
                // 第四个是系统空闲时长，不计算空闲时长
                continue;
            }
            try {
                uptime += Long.parseLong(toks[i]);
            } catch (Throwable e) {
                return -1;
            }
        }
        return uptime;
    }

    // 获取系统空闲时长
    public static long getSystemIdleTime(String[] toks) {
        try {
            // An array shorter than five elements or a non-numeric idle field gives -1, which
            // getSystemCpuUsage rejects.
            return Long.parseLong(toks[4]);
        } catch (Throwable e) {
            return -1;
        }
    }

    /**
     * Nothing is cached: a null context returns 0 without touching mNetWorkClass, and a
     * disconnected network gives unknown.
     */
    public static int getNetworkClass(Context context) {
        if (null == context) {
            return 0;
        }

        mNetWorkClass = NETWORK_CLASS_UNKNOWN;

        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo netinfo = cm.getActiveNetworkInfo();
                if (netinfo != null && netinfo.isConnected()) {
                    switch (netinfo.getType()) {
                        case ConnectivityManager.TYPE_WIFI:
                            mNetWorkClass = NETWORK_CLASS_WIFI;
                            break;
                        // Only TYPE_MOBILE is classified by subtype; the other mobile types such
                        // as MMS or HIPRI fall to unknown.
                        case ConnectivityManager.TYPE_MOBILE:
                            mNetWorkClass = getNetworkClass(netinfo.getSubtype());
                            break;
                        default:
                            mNetWorkClass = NETWORK_CLASS_UNKNOWN;
                            break;
                    }
                }
            }
        } catch (Throwable t) {
            mNetWorkClass = NETWORK_CLASS_UNKNOWN;
        }
        return mNetWorkClass;
    }

    /**
     * Example: subtype 13 gives 4G, 15 gives 3G and 7 gives 2G; 0 and any code above 15 give
     * unknown.
     */
    private static int getNetworkClass(int networkType) {
        int netWorkClass = NETWORK_CLASS_UNKNOWN;
        switch (networkType) {
            case NETWORK_TYPE_EVDO_0:
            case NETWORK_TYPE_EVDO_A:
            case NETWORK_TYPE_EVDO_B:
            case NETWORK_TYPE_EHRPD:
            case NETWORK_TYPE_HSPAP:
            case NETWORK_TYPE_HSDPA:
            case NETWORK_TYPE_HSUPA:
            case NETWORK_TYPE_HSPA:
            case NETWORK_TYPE_UMTS:
                // 3G
                netWorkClass = NETWORK_CLASS_3_G;
                break;

            case NETWORK_TYPE_IDEN:
            case NETWORK_TYPE_EDGE:
            case NETWORK_TYPE_GPRS:
            case NETWORK_TYPE_CDMA:
            case NETWORK_TYPE_1xRTT:
                // 2G
                netWorkClass = NETWORK_CLASS_2_G;
                break;

            case NETWORK_TYPE_LTE:
                netWorkClass = NETWORK_CLASS_4_G;
                break;
            default:
                netWorkClass = NETWORK_CLASS_UNKNOWN;
                break;
        }
        return netWorkClass;
    }

    /**
     * Not cached, unlike getDeviceMacAddr; a null context makes getSystemService throw and the
     * catch returns "".
     */
    public static String getWiFiMacAddress(Context context) {
        String macAddress = "";
        try {
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
            if (null != wifiInfo) {
                macAddress = wifiInfo.getMacAddress();
            }
        } catch (Throwable e) {
        }
        return macAddress;
    }

    /**
     * The codec list is walked through reflection and the first case-insensitive match stops the
     * search, so "video/avc" matches "VIDEO/AVC"; any reflection failure gives false.
     */
    public static boolean isCodecSupported(String mimeType) {
        boolean isFound = false;

        try {
            // Construct all objects through reflection.
            Class<?> mediaCodecList = Class.forName("android.media.MediaCodecList");
            Method getCodecCount = mediaCodecList.getDeclaredMethod("getCodecCount");
            Method getCodecInfoAt = mediaCodecList.getDeclaredMethod("getCodecInfoAt", int.class);
            Class<?> mediaCodecInfo = Class.forName("android.media.MediaCodecInfo");

            // Invoke methods to get codec count and the supported types of every codec.
            Method getSupportedTypes = mediaCodecInfo.getDeclaredMethod("getSupportedTypes");
            Integer codecListSize = (Integer) getCodecCount.invoke(null);
            for (int w = 0; w < codecListSize && !isFound; w++) {
                Object codecInfoObject = getCodecInfoAt.invoke(null, w);

                Object o = getSupportedTypes.invoke(codecInfoObject);
                String[] codecTypeList = (String[]) o;
                for (String codecType : codecTypeList) {
                    if (codecType.equalsIgnoreCase(mimeType)) {
                        isFound = true;
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isFound;
    }

    // 当前网络SSID
    private static String sSSID = "";
    // 当前AP的MAC地址
    private static String sBSSID = "";

    /**
     * Both SSID and BSSID are read together and cached; once nonempty the SSID is never refreshed,
     * so a later switch to another network is not seen.
     */
    public static String getSSID(Context context) {
        if (!TextUtils.isEmpty(sSSID)) {
            return sSSID;
        }

        if (null == context) {
            return "";
        }

        try {
            WifiManager wifiMgr = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = (null == wifiMgr ? null : wifiMgr
                    .getConnectionInfo());
            if (null == wifiInfo) {
                return "";
            }
            sSSID = wifiInfo.getSSID();
            sBSSID = wifiInfo.getBSSID();
            return sSSID;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Calling either getSSID or getBSSID fills both caches, so whichever runs first fixes both
     * values.
     */
    public static String getBSSID(Context context) {
        if (!TextUtils.isEmpty(sBSSID)) {
            return sBSSID;
        }

        if (null == context) {
            return "";
        }

        try {
            WifiManager wifiMgr = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = (null == wifiMgr ? null : wifiMgr
                    .getConnectionInfo());
            if (null == wifiInfo) {
                return "";
            }
            sSSID = wifiInfo.getSSID();
            sBSSID = wifiInfo.getBSSID();
            return sBSSID;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Available memory in MiB via integer division, so 3,221,225,472 bytes gives 3072; a null
     * ActivityManager throws and the catch returns 0.
     */
    public static long getCurrentAvailMem(Context context) {
        if (null == context) {
            return 0;
        }

        try {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(memoryInfo);
            if (null == memoryInfo) {
                return 0;
            }

            return memoryInfo.availMem / 1024 / 1024;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * totalMem exists only from API 16, so older devices return 0; the result is in MiB like
     * getCurrentAvailMem.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static long getTotalMem(Context context) {
        if (null == context) {
            return 0;
        }

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                return 0;
            }

            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(memoryInfo);
            if (null == memoryInfo) {
                return 0;
            }

            return memoryInfo.totalMem / 1024 / 1024;
        } catch (Throwable e) {
            return 0;
        }
    }
}
