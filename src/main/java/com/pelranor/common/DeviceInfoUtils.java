package com.pelranor.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ixlanor.domino.BuildConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.security.MessageDigest;
import java.util.List;
import java.util.UUID;

/**
 * The device's facts for AndroidThirdApi.sdkThirdGetCommInfo("device_info", key), each read from
 * the device when asked. Flags are 1 or 0.
 */
public class DeviceInfoUtils {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su",
            "/vendor/bin/su", "/su/bin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"};

    // the context of the last getBatteryLevel call, which IniAndroidVac makes first, for getBatteryCharging
    private static Context batteryContext = null;
    private static String strGAID = "";
    private static boolean bGAIDReading = false;
    private static String strInstallReferrer = "";
    private static boolean bReferrerReading = false;

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getDeviceSDK() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceDevice() {
        return Build.DEVICE;
    }

    public static String getDeviceProduct() {
        return Build.PRODUCT;
    }

    public static String getDeviceCPUABI() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getDeviceFingerprint() {
        return Build.FINGERPRINT;
    }

    public static long getBuildTime() {
        return Build.TIME;
    }

    /** The app's version as built: this bridge ships and changes with the app. */
    public static String getMyApiVersion() {
        return BuildConfig.VERSION_NAME;
    }

    /** "" when the device has none. */
    public static String getDeviceAndroidID(Context context) {
        String strID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return strID == null ? "" : strID;
    }

    /** 1 when the system is built with test keys or an su binary is found. */
    public static int getDeviceRootFlag() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return 1;
        }
        for (String strPath : SU_PATHS) {
            if (new File(strPath).exists()) {
                return 1;
            }
        }
        return 0;
    }

    /** 1 when USB debugging (adb) is switched on. */
    public static int getADBFlag(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0 ? 1 : 0;
    }

    public static String getCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    public static int getSensorNum(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sm.getSensorList(Sensor.TYPE_ALL).size();
    }

    /** The light sensor ("sensor_light"): its name and vendor, "" when the device has none. */
    public static String GetPrivacyState(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor light = sm.getDefaultSensor(Sensor.TYPE_LIGHT);
        return light == null ? "" : light.getName() + "|" + light.getVendor();
    }

    /** 1 when the device has a step counter. */
    public static int getSensorStepFlag(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null ? 1 : 0;
    }

    /** Battery level in percent from the sticky battery broadcast, -1 when there is none yet. */
    public static int getBatteryLevel(Context context) {
        batteryContext = context.getApplicationContext();
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return level >= 0 && scale > 0 ? level * 100 / scale : -1;
    }

    /** 1 while charging or full on the charger; 0 else, or before getBatteryLevel has run. */
    public static int getBatteryCharging() {
        if (batteryContext == null) {
            return 0;
        }
        Intent battery = batteryContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL ? 1 : 0;
    }

    /** The battery's design capacity in mAh from the system's power profile, 0 when unknown. */
    public static int getBatteryCapacity(Context context) {
        try {
            Class<?> cls = Class.forName("com.android.internal.os.PowerProfile");
            Object profile = cls.getConstructor(Context.class).newInstance(context);
            return (int) (double) (Double) cls.getMethod("getBatteryCapacity").invoke(profile);
        } catch (Throwable e) {
            System.out.println("getBatteryCapacity Exception: " + e);
            return 0;
        }
    }

    /** Total memory in bytes (MemTotal of /proc/meminfo), 0 when unknown. */
    public static long getTotalMemory() {
        try {
            return Long.parseLong(readProcValue("/proc/meminfo", "MemTotal").replace("kB", "").trim()) * 1024;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Size in bytes of the internal storage (the data partition). */
    public static long getTotalInternalMemory() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    public static String getNetStatusName(Context context) {
        return GlobalMethod.GetNetStatusName(context);
    }

    /** The CPU's name from /proc/cpuinfo, else the hardware name of the build. */
    public static String getCPUModel() {
        String strModel = readProcValue("/proc/cpuinfo", "Hardware");
        if (strModel.length() == 0) {
            strModel = readProcValue("/proc/cpuinfo", "model name");
        }
        return strModel.length() > 0 ? strModel : Build.HARDWARE;
    }

    /** A system property (android.os.SystemProperties), "" when unset or unreadable. */
    public static String getSystemProperty(String strKey) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            return (String) cls.getMethod("get", String.class, String.class).invoke(null, strKey, "");
        } catch (Throwable e) {
            return "";
        }
    }

    /** SHA-1 of the app's signing certificate, as lowercase hex; "" when it has none. */
    public static String getSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            return new String(GlobalMethod.encodeHex(md.digest(info.signatures[0].toByteArray())));
        } catch (Exception e) {
            System.out.println("getSignature Exception: " + e.getMessage());
            return "";
        }
    }

    /** The installed packages' names, comma separated. */
    public static String GetPackageInfo(Context context) {
        List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);
        StringBuilder sb = new StringBuilder();
        for (PackageInfo info : list) {
            sb.append(sb.length() > 0 ? "," : "").append(info.packageName);
        }
        return sb.toString();
    }

    /** The class loader that loaded the app's code, which names the APK path(s) it came from. */
    public static String GetClassInfo(Context context) {
        return String.valueOf(context.getClassLoader());
    }

    /** An id of this install: made once, then kept in the app's preferences. */
    public static String getClientID(Context context) {
        String strID = GlobalMethod.GetSharedPreferencesStr(context, "client_id");
        if (strID.length() == 0) {
            strID = UUID.randomUUID().toString();
            GlobalMethod.SetSharedPreferencesStr(context, "client_id", strID);
        }
        return strID;
    }

    /**
     * The advertising id, "" while unknown. Google Play services must not be asked on the main
     * thread, so a call while it is unknown starts a read in the background (IniAndroidVac makes
     * the first) and later calls get the id.
     */
    public static String getGAID(final Context context) {
        if (strGAID.length() == 0 && !bGAIDReading) {
            bGAIDReading = true;
            new Thread() {
                public void run() {
                    try {
                        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                        if (info != null && info.getId() != null) {
                            strGAID = info.getId();
                        }
                    } catch (Exception e) {
                        System.out.println("getGAID Exception: " + e.getMessage());
                    }
                    bGAIDReading = false;
                }
            }.start();
        }
        return strGAID;
    }

    /**
     * The Play Store's install referrer, "" while unknown: like getGAID, a call while it is unknown
     * starts asking for it and later calls get it.
     */
    public static String GetInstallReferrer(Context context) {
        if (strInstallReferrer.length() == 0 && !bReferrerReading) {
            bReferrerReading = true;
            final InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
            client.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        try {
                            String strReferrer = client.getInstallReferrer().getInstallReferrer();
                            strInstallReferrer = strReferrer == null ? "" : strReferrer;
                        } catch (Exception e) {
                            System.out.println("GetInstallReferrer Exception: " + e.getMessage());
                        }
                    }
                    client.endConnection();
                    bReferrerReading = false;
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    bReferrerReading = false;
                }
            });
        }
        return strInstallReferrer;
    }

    // The text after the ':' of the first line of a /proc file that starts with strKey, "" if none
    private static String readProcValue(String strFile, String strKey) {
        try (BufferedReader reader = new BufferedReader(new FileReader(strFile))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(strKey) && line.indexOf(':') > 0) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            System.out.println("readProcValue Exception: " + e.getMessage());
        }
        return "";
    }
}
