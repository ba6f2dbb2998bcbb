/*
 * Checks the "device_info" query of sdkThirdGetCommInfo against values set up in Robolectric:
 * build model, SDK level, battery percentage, Android ID, and emulator detection from Build
 * fields. A last test runs a tracert to loopback and polls its output file until the exact
 * expected text appears.
 */
package com.pelranor.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;

import com.pelranor.lobby.Launch;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private static String deviceInfo(String key) {
        return AndroidThirdApi.sdkThirdGetCommInfo("device_info", key);
    }

    @Test
    public void deviceInfoAnswersFromTheDevice() {
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // The sticky battery broadcast must be in place before the query. A level of 37 on a scale
        // of 50 gives 37 × 100 / 50 = 74 percent.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 37).putExtra(BatteryManager.EXTRA_SCALE, 50));
        Launch.lobby();

        assertEquals(Build.MODEL, deviceInfo("device_type"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), deviceInfo("os_sdk_version"));
        assertEquals("74", deviceInfo("battery_level"));
        assertEquals("a1b2c3d4e5f60718", deviceInfo("android_id"));
        // An unknown key answers "" rather than failing.
        assertEquals("", deviceInfo("no_such_key"));
    }

    @Test
    public void emulatorFlagTellsAnEmulatorFromAPhone() {
        Launch.lobby();
        // Every Build field is set to values from a real phone, so the flag is "0". Changing only
        // the fingerprint to an emulator one then turns it to "1".
        ShadowBuild.setFingerprint("samsung/a52qnsxx/a52q:13/TP1A.220624.014/A525FXXS6DWB1:user/release-keys");
        ShadowBuild.setModel("SM-A525F");
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setBrand("samsung");
        ShadowBuild.setHardware("qcom");
        ShadowBuild.setProduct("a52qnsxx");
        ShadowBuild.setDevice("a52q");
        assertEquals("0", deviceInfo("emulator_flag"));

        ShadowBuild.setFingerprint("google/sdk_gphone64_x86_64/emu64xa:14/UE1A.230829.036/10909151:userdebug/dev-keys");
        assertEquals("1", deviceInfo("emulator_flag"));
    }

    @Test(timeout = 30000)
    public void tracertWritesTheHopsToTheFile() throws Exception {
        Launch.lobby();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tracert.txt");
        AndroidThirdApi.sdkThirdApiCommand("tracert", "http://127.0.0.1/", file.getPath(), "", "", "");

        // Expected output is a header with the host from the URL, then one hop line, since
        // loopback is reached directly.
        String expected = "TRACERT 127.0.0.1\n1 127.0.0.1\n";
        String text = "";
        // Polls for up to 20 s (200 × 100 ms) until the file matches exactly, within the 30 s test
        // timeout.
        for (int i = 0; i < 200 && !text.equals(expected); i++) {
            Thread.sleep(100);
            text = file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
        }
        assertEquals(expected, text);
    }
}
