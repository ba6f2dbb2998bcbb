/*
 * Checks the simple device queries of AndroidApi on a launched lobby activity. Covered are screen
 * size and orientation under Robolectric qualifiers, locale, time zone and app version, and Build
 * strings cut to fixed lengths. Network names and type codes come from a shadow connectivity
 * manager. Further checks cover the ID fallback, battery power, the channel read from the APK
 * zip's META-INF entries, the nickname rule, the clipboard round trip and GameExit. setUp launches
 * the activity before each test, because these calls run against it.
 */
package com.pelranor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.pelranor.lobby.Launch;
import com.pelranor.lobby.lobby;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceQueriesTest {
    lobby a;

    @Before
    public void setUp() {
        a = Launch.lobby().get();
    }

    @Test
    @Config(qualifiers = "en-rGB-w360dp-h640dp-port-xhdpi")
    public void screenLocaleVersionsAndBuild() {
        assertEquals("720", AndroidApi.GetScreenWidth());
        assertEquals("1280", AndroidApi.GetScreenRealHeight());
        assertEquals("1", AndroidApi.GetScreenOrientation());
        // Adding the land qualifier swaps the sides, so the real width becomes 1280 and the height
        // 720, and the orientation reads "0".
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals("1280", AndroidApi.GetScreenRealWidth());
        assertEquals("720", AndroidApi.GetScreenHeight());
        assertEquals("0", AndroidApi.GetScreenOrientation());
        // "1" requests portrait and "0" requests user landscape on the activity.
        AndroidApi.SetScreenOrientation("1");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        AndroidApi.SetScreenOrientation("0");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, a.getRequestedOrientation());

        assertEquals("en_GB", AndroidApi.GetSysLanguageName());
        assertEquals("GB", AndroidApi.GetCountryName());
        assertEquals(java.util.TimeZone.getDefault().getID(), AndroidApi.GetTimeZone());
        // Version name 2.66 and version code 2660 come from the app's manifest.
        assertEquals("2.66", AndroidApi.GetSelfVersion());
        assertEquals("2660", AndroidApi.GetAppVersionCode(a.getPackageName()));

        // Long Build strings are cut: the model and the brand to their first 15 characters
        // (keeping the trailing space in "Galaxy Z Fold6 "), and the OS version to its first 31
        // characters.
        ShadowBuild.setModel("Galaxy Z Fold6 Ultra Edition");
        ShadowBuild.setBrand("samsung-electronics");
        ShadowBuild.setVersionRelease("15.0.0-beta.4-r1234567890-abcdefghij");
        assertEquals("Galaxy Z Fold6 ", AndroidApi.GetDeviceUserName());
        assertEquals("samsung-electro", AndroidApi.GetDeviceManufacturer());
        assertEquals("15.0.0-beta.4-r1234567890-abcde", AndroidApi.GetOsVersion());
    }

    @Test
    public void networkStatusAndType() {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
        // Wi-Fi is reported by its type name alone, and its type code is "10000".
        assertEquals("WIFI", AndroidApi.GetNetStatusName());
        assertEquals("10000", AndroidApi.GetNetStatusTypeToString());

        NetworkInfo lte = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, State.CONNECTED);
        // The Robolectric network info has no type names, so they are set to what a device
        // reports. The result is then "type:subtype".
        ReflectionHelpers.setField(lte, "mTypeName", "MOBILE"); // as a phone names them
        ReflectionHelpers.setField(lte, "mSubtypeName", "LTE");
        cm.setActiveNetworkInfo(lte);
        assertEquals("MOBILE:LTE", AndroidApi.GetNetStatusName());
        // For mobile networks the code is the subtype number; NETWORK_TYPE_LTE is 13.
        assertEquals("13", AndroidApi.GetNetStatusTypeToString());

        // No active network gives "NO NETWORK" and code "0".
        cm.setActiveNetworkInfo(null);
        assertEquals("NO NETWORK", AndroidApi.GetNetStatusName());
        assertEquals("0", AndroidApi.GetNetStatusTypeToString());
    }

    @Test
    public void idPowerPackageFileNickClipboardAndExit() throws Exception {
        Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef0123456789abcdef");
        assertEquals("0123456789abcdef0123456789abcd", AndroidApi.GetMacAddr()); // no p2p0, no GAID: 30 of the id

        // Level 30 on a scale of 60 gives 50 percent. The first call's answer is ignored; only
        // after Launch.idle() runs the pending work does the call report the value.
        a.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 30).putExtra("scale", 60));
        AndroidApi.GetDevicePower();
        Launch.idle();
        assertEquals("50", AndroidApi.GetDevicePower());

        File apk = new File(a.getCacheDir(), "base.apk");
        // A fake APK whose META-INF entry "channel_xyz" carries the channel. getMetaInfo returns
        // the text after the key, "_xyz". A key with no entry gives "nll".
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(apk))) {
            z.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            z.putNextEntry(new ZipEntry("META-INF/channel_xyz"));
        }
        a.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("_xyz", AndroidApi.getMetaInfo("channel"));
        assertEquals("nll", AndroidApi.getMetaInfo("agent"));

        // A nickname that starts with Chinese characters followed by letters, digits and
        // underscore passes. Letters followed by Chinese characters are rejected.
        assertEquals("1", AndroidApi.CheckNickNameCorrect("张三abc_1"));
        assertEquals("0", AndroidApi.CheckNickNameCorrect("ab张三"));

        AndroidApi.CopyTextToSysClipBoard("kode-77");
        // The clipboard is read back until it matches, for up to 5 s (250 × 20 ms).
        for (int i = 0; i < 250 && !AndroidApi.GetSysClipBoardText().equals("kode-77"); i++) {
            Thread.sleep(20);
        }
        assertEquals("kode-77", AndroidApi.GetSysClipBoardText());

        AndroidApi.GameExit("");
        // Exit takes effect only after the main looper runs, which then leaves the activity
        // finishing.
        Launch.idle();
        assertTrue(a.isFinishing());
    }
}
