package com.pelranor.common;

import android.os.Build;

import java.io.File;
import java.util.Locale;

/**
 * Tells an emulator from a phone ("emulator_flag") by what emulators leave in the build
 * properties and by the files of their virtual hardware.
 */
public class EmulatorDetectHelper {
    private static EmulatorDetectHelper instance = null;

    // found in the fingerprint, model, maker, hardware, product, brand or device name of emulator images
    private static final String[] BUILD_WORDS = {"generic", "emulator", "goldfish", "ranchu", "sdk_gphone", "google_sdk",
            "android sdk built for", "genymotion", "vbox86"};
    // the emulator's pipes, sockets and libraries
    private static final String[] EMULATOR_FILES = {"/dev/qemu_pipe", "/dev/goldfish_pipe", "/dev/socket/qemud",
            "/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace", "/system/bin/qemu-props"};

    public static synchronized EmulatorDetectHelper getInstance() {
        if (instance == null) {
            instance = new EmulatorDetectHelper();
        }
        return instance;
    }

    /** 1 on an emulator, 0 on a phone. */
    public int detectEmulator() {
        String strBuild = (Build.FINGERPRINT + "|" + Build.MODEL + "|" + Build.MANUFACTURER + "|" + Build.HARDWARE + "|"
                + Build.PRODUCT + "|" + Build.BRAND + "|" + Build.DEVICE).toLowerCase(Locale.US);
        for (String strWord : BUILD_WORDS) {
            if (strBuild.contains(strWord)) {
                System.out.println("detectEmulator build: " + strWord);
                return 1;
            }
        }
        if ("1".equals(DeviceInfoUtils.getSystemProperty("ro.kernel.qemu"))) {
            System.out.println("detectEmulator ro.kernel.qemu");
            return 1;
        }
        for (String strPath : EMULATOR_FILES) {
            if (new File(strPath).exists()) {
                System.out.println("detectEmulator file: " + strPath);
                return 1;
            }
        }
        return 0;
    }
}
