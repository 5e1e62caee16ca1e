/*
 * Assigns the device a HardwareClass tier in four ordered stages, and the first stage that gives a
 * result wins. The stages are a table of known devices, a table of SoC names matched against
 * Build.HARDWARE, a table of GPU names matched against the GL renderer string, and finally a rule
 * based on the native ABI and the core count. Every table lookup is a case-insensitive substring
 * test done by check. The tables are filled by static initializers when the class is first used.
 * The native library that getAbi needs is also loaded at that point.
 */
package com.fenriro.sdk.core;

import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.fenriro.sdk.core.ext.SdkLogger;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

/**
 * Detect hardware capabilities on-demand.
 */

public class HardwareCapabilitiesDetector {

    static final String TAG = "HardwareCapabilities";

    // In-code level if prefix is not found
    private static final HardwareClass defaultLevel = HardwareClass.PERF_C3_MEDIUM;

    /**
     * Each key is tested as a substring of HARDWARE, BOARD, DEVICE and MODEL. HashMap iteration
     * order is unspecified, so if a device matches several keys, which class is returned is not
     * fixed.
     */
    private static final Map<String, HardwareClass> DEVICES = new HashMap<>();

    static {
        DEVICES.put("SM-A105F", HardwareClass.PERF_C3_MEDIUM);
        DEVICES.put("SM-J260F", HardwareClass.PERF_C1_LOWEST);
        DEVICES.put("Redmi 6A", HardwareClass.PERF_C1_LOWEST);
        DEVICES.put("exynos7580", HardwareClass.PERF_C0_NOT_SUPPORTED);
        DEVICES.put("a5xelte", HardwareClass.PERF_C0_NOT_SUPPORTED);
        DEVICES.put("SM-A510F", HardwareClass.PERF_C0_NOT_SUPPORTED);
    }

    /**
     * Both parts of a key must appear in the lowercased Build.HARDWARE. For example, "exynos9810"
     * contains "exynos" and "9810", so it gives PERF_C4_HIGH.
     */
    private static final Map<Pair<String, String>, HardwareClass> SOC_LIST = new HashMap<>();
    static {
        // high
        SOC_LIST.put(new Pair<>("exynos", "8895"), HardwareClass.PERF_C4_HIGH);
        SOC_LIST.put(new Pair<>("exynos", "9810"), HardwareClass.PERF_C4_HIGH);
        SOC_LIST.put(new Pair<>("exynos", "9820"), HardwareClass.PERF_C4_HIGH);
        SOC_LIST.put(new Pair<>("exynos", "1280"), HardwareClass.PERF_C4_HIGH);
        SOC_LIST.put(new Pair<>("exynos", "1330"), HardwareClass.PERF_C4_HIGH);
        SOC_LIST.put(new Pair<>("exynos", "1380"), HardwareClass.PERF_C4_HIGH);
        SOC_LIST.put(new Pair<>("exynos", "1480"), HardwareClass.PERF_C4_HIGH);
        SOC_LIST.put(new Pair<>("exynos", "2100"), HardwareClass.PERF_C4_HIGH);
        SOC_LIST.put(new Pair<>("exynos", "2200"), HardwareClass.PERF_C4_HIGH);
        SOC_LIST.put(new Pair<>("exynos", "2400"), HardwareClass.PERF_C4_HIGH);
        // highest
        SOC_LIST.put(new Pair<>("exynos", "990" ), HardwareClass.PERF_C5_HIGHEST);

        SOC_LIST.put(new Pair<>("kirin", "970"), HardwareClass.PERF_C4_HIGH);
        SOC_LIST.put(new Pair<>("kirin", "980"), HardwareClass.PERF_C4_HIGH);
        SOC_LIST.put(new Pair<>("kirin", "990"), HardwareClass.PERF_C5_HIGHEST);
    }

    /**
     * Keys "adreno" 512 to 639 map to high, and 640 to 750 map to highest. For example, the
     * renderer "Adreno (TM) 650" lowercases to a string containing "adreno" and "650", so it gives
     * PERF_C5_HIGHEST.
     */
    private static final Map<Pair<String, String>, HardwareClass> GPU_LIST = new HashMap<>();
    static {
        // high
        for (int i = 512; i < 640; i++) {
            GPU_LIST.put(
                    new Pair<>("adreno", Integer.toString(i)),
                    HardwareClass.PERF_C4_HIGH
            );
        }
        // highest
        for (int i = 640; i <= 750; i++) {
            GPU_LIST.put(
                    new Pair<>("adreno", Integer.toString(i)),
                    HardwareClass.PERF_C5_HIGHEST
            );
        }

        // Mali
        // Mali G78,
        // Mali G710,
        // Mali G715,
        // Mali G720,
        GPU_LIST.put(new Pair<>("mali", "g78"  ), HardwareClass.PERF_C5_HIGHEST);
        GPU_LIST.put(new Pair<>("mali", "g710" ), HardwareClass.PERF_C5_HIGHEST);
        GPU_LIST.put(new Pair<>("mali", "g715" ), HardwareClass.PERF_C5_HIGHEST);
        GPU_LIST.put(new Pair<>("mali", "g720" ), HardwareClass.PERF_C5_HIGHEST);

    }

    /**
     * Throwing here means that even a reflective call cannot create an instance.
     */
    private HardwareCapabilitiesDetector() {
        throw new AssertionError("Constructor invocation is not allowed!");
    }

    /**
     * The renderer may be null, in which case the GPU stage is skipped. The hardware summary is
     * only logged at debug level and does not affect the result.
     */
    public static HardwareClass getHardwareClass(String renderer) {
        DeviceAbi ABI = getAbi();
        final int NUM_OF_CORES = Runtime.getRuntime().availableProcessors();
        String info = String.format(
                "\n\tBOARD = %s\n\tHARDWARE = %s\n\tDEVICE = %s\n\tMODEL = %s\n\tMANUFACTURER = %s\n\tBRAND = %s\n\tABI = %s\n\tCores = %s\n\tRenderer = %s",
                Build.BOARD, Build.HARDWARE, Build.DEVICE, Build.MODEL, Build.MANUFACTURER, Build.BRAND, ABI, NUM_OF_CORES, renderer
        );
        SdkLogger.INSTANCE.debug(TAG, "Hardware info:" + info);

        HardwareClass devicesClass = getClassFromDevices();
        if (devicesClass != null) {
            return devicesClass;
        }

        HardwareClass socClass = getClassByMap(Build.HARDWARE, SOC_LIST);
        if (socClass != null) {
            return socClass;
        }

        HardwareClass gpuClass = getClassByMap(renderer, GPU_LIST);
        if (gpuClass != null) {
            return gpuClass;
        }

        // Fallback when no table matches. An ARM_V8 device with 6 cores gives PERF_C2_LOW, and one
        // with 8 cores gives defaultLevel (PERF_C3_MEDIUM). Any ABI not listed in the switch is
        // treated as unsupported.
        switch (ABI) {
            case ARM_V8: {
                if (NUM_OF_CORES < 8) {
                    return HardwareClass.PERF_C2_LOW;
                }
                return defaultLevel;
            }
            case ARM_V7: {
                // For ARM_V7, fewer than 4 cores is unsupported and 8 or more is low. Only 4 to 7
                // cores trigger the /proc/cpuinfo probe.
                if (NUM_OF_CORES < 4) {
                    return HardwareClass.PERF_C0_NOT_SUPPORTED;
                }

                if(NUM_OF_CORES >= 8) {
                    return HardwareClass.PERF_C2_LOW;
                }
                // 4 to 7 cores: supported only if the CPU reports an ARMv8 architecture
                return isARMv8In32BitMode() ? HardwareClass.PERF_C1_LOWEST : HardwareClass.PERF_C0_NOT_SUPPORTED;
            }
            case X86:
            case X86_64:
                return HardwareClass.PERF_C1_LOWEST;
            default: {
                return HardwareClass.PERF_C0_NOT_SUPPORTED;
            }
        }
    }

    /**
     * Returns the class of the first DEVICES entry whose key appears in any of the four Build
     * fields, or null if none matches.
     */
    private static HardwareClass getClassFromDevices()
    {
        for (Map.Entry<String, HardwareClass> clazz:DEVICES.entrySet()) {
            String key = clazz.getKey();
            if (check(Build.HARDWARE, key) ||
                check(Build.BOARD , key) ||
                check(Build.DEVICE, key) ||
                check(Build.MODEL, key))
            {
                return clazz.getValue();
            }
        }
        return null;
    }

    /**
     * Returns null for a null input or when no key pair fully matches. An empty string also gives
     * null, because check rejects it.
     */
    private static HardwareClass getClassByMap(String hardwareOrRenderer, Map<Pair<String, String>, HardwareClass> list) {
        if (hardwareOrRenderer != null) {
            for (Map.Entry<Pair<String, String>, HardwareClass> clazz : list.entrySet()) {
                Pair<String, String> chip = clazz.getKey();
                if (check(hardwareOrRenderer, chip.first, chip.second)) {
                    return clazz.getValue();
                }
            }
        }
        return null;
    }


    /**
     * Reads /proc/cpuinfo line by line and stops at the first line that marks an ARMv8 CPU. If the
     * file cannot be read, the exception is logged and the method returns false.
     */
    @SuppressWarnings("SpellCheckingInspection")
    private static boolean isARMv8In32BitMode()
    {
        float cpuArchitecture = 0;
        try (Scanner sc = new Scanner(new File("/proc/cpuinfo")))
        {
            while (sc.hasNextLine())
            {
                String line = sc.nextLine().toLowerCase(Locale.ENGLISH);
                // The "8" may appear anywhere in the line, so "CPU architecture: 8" matches. A
                // processor line naming aarch64 also matches.
                if ((line.contains("cpu") && line.contains("architecture") && line.contains("8"))
                        || (line.contains("processor") && line.contains("aarch64")))
                {
                    cpuArchitecture = 8;
                    break;
                }
            }
        }
        catch (Exception ex)
        {
            SdkLogger.INSTANCE.error(TAG, "Cannot detect cpu architecture!", ex);
        }
        return cpuArchitecture == 8;
    }

    /**
     * True only if the text is non-empty and contains every param, ignoring case. A non-empty text
     * with no params returns true.
     */
    private static boolean check(String hardwareOrRenderer, String... params) {
        if (!TextUtils.isEmpty(hardwareOrRenderer))
        {
            String str_hardware = hardwareOrRenderer.toLowerCase(Locale.ENGLISH);
            for (String param : params) {
                if (!str_hardware.contains(param.toLowerCase(Locale.ENGLISH)))
                    return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Implemented in the native-core-sdk library loaded below.
     */
    private static native DeviceAbi getAbi();

    static {
        // Runs during class initialization. If the library is missing, using the class fails with
        // a link error.
        System.loadLibrary("native-core-sdk");
    }
}
