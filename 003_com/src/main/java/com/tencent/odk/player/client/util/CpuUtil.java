/*
 * Reads CPU facts: the core count from the runtime, a hardware or model line from /proc/cpuinfo,
 * and the cpu0 frequency limits from cpufreq files. Readers are closed through try-with-resources.
 */
package com.tencent.odk.player.client.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * CPU facts from /proc and /sys. Values that can't be read are 0 or "".
 */
public class CpuUtil {
    /**
     * Only cpu0's cpufreq directory is read; its values are in kHz.
     */
    private static final String CPU_DIR = "/sys/devices/system/cpu/cpu0/cpufreq/";

    public static int getCpuCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static String getCpuInfo() {
        String line;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            // Returns after the first matching line; "model name : X" gives "X".
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                // colon > 0 skips lines with no key before the colon.
                if (colon > 0 && (line.startsWith("Hardware") || line.startsWith("model name"))) {
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (Throwable t) {
            Logger.warn("getCpuInfo", t);
        }
        return "";
    }

    public static int getCpuMaxFreq() {
        return readInt(CPU_DIR + "cpuinfo_max_freq");
    }

    public static int getCpuMinFreq() {
        return readInt(CPU_DIR + "cpuinfo_min_freq");
    }

    private static int readInt(String path) {
        // A missing or unreadable file returns 0 without opening it.
        if (!new File(path).canRead()) {
            return 0;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            // An empty file makes readLine return null, so trim throws and the catch returns 0.
            return Integer.parseInt(reader.readLine().trim());
        } catch (Throwable t) {
            return 0;
        }
    }
}
