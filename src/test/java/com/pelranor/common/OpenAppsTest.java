/*
 * Tests AndroidApi's app-opening calls through the lobby activity and the shadow package manager.
 * OpenApp sends the login to another package's ACTION_SEND text activity, adds clear-task only
 * when the ids parsed from the login string change, and stores those ids in static fields read
 * back by reflection. Also covered are CanOpenApp, OpenBrowser's choice between the Play Store and
 * a browser, and OpenActivity's round trip of UNITY_DATA into nativeUnityBackCocosData.
 */
package com.pelranor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.pelranor.lobby.Launch;
import com.pelranor.lobby.lobby;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class OpenAppsTest {
    /**
     * Both flags together mark a restart of the target's task; NEW_TASK alone marks a plain open.
     */
    static final int RESTART = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
    lobby a;
    ShadowActivity sa;
    ShadowPackageManager pm;

    @Before
    public void setUp() {
        a = Launch.lobby().get();
        sa = shadowOf(a);
        pm = shadowOf(a.getPackageManager());
    }

    /**
     * Reads a private static int of AndroidApi by reflection.
     */
    static int last(String name) throws Exception {
        Field f = AndroidApi.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(null);
    }

    @Test
    public void openAppHandsOverTheLoginAndFallsBackToTheLobbyActivity() throws Exception {
        // Only this activity, with a text/plain ACTION_SEND filter, is registered. Asking for the
        // class "com.pelranor.gaple.Main" still reaches it, because the send intent resolves
        // within the package.
        ComponentName target = new ComponentName("com.pelranor.gaple", "com.pelranor.lobby.lobby");
        pm.addActivityIfNotPresent(target);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        pm.addIntentFilterForActivity(target, send);
        String login = "0a010000" + "ffffffff" + "07000100"; // game 0x10a, user 0x10007, little-endian

        assertEquals("1", AndroidApi.OpenApp("com.pelranor.gaple", "com.pelranor.gaple.Main", "budi", "rahasia", login));
        Intent sent = sa.getNextStartedActivity();
        assertEquals(target, sent.getComponent());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("budi", sent.getStringExtra("userName"));
        assertEquals("rahasia", sent.getStringExtra("password"));
        assertEquals(login, sent.getStringExtra("dateUser"));
        assertEquals(RESTART, sent.getFlags() & RESTART); // a new user: restart
        assertEquals(0x10a, last("g_iLastOpenGameID"));
        assertEquals(0x10007, last("g_iLastUserID"));

        // The same user and ids: not restarted; another user id: restarted
        AndroidApi.OpenApp("com.pelranor.gaple", "com.pelranor.lobby.lobby", "budi", "rahasia", login);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, sa.getNextStartedActivity().getFlags() & RESTART);
        AndroidApi.OpenApp("com.pelranor.gaple", "com.pelranor.lobby.lobby", "budi", "rahasia", "0a010000ffffffff08000100");
        assertEquals(RESTART, sa.getNextStartedActivity().getFlags() & RESTART);

        // A package that is not installed returns "0" and starts nothing.
        assertEquals("0", AndroidApi.OpenApp("com.none", "com.none.Main", "", "", ""));
        assertNull(sa.getNextStartedActivity());
    }

    @Test
    public void canOpenAppAndStorePage() {
        PackageInfo qiuqiu = new PackageInfo();
        qiuqiu.packageName = "com.pelranor.qiuqiu";
        qiuqiu.applicationInfo = new ApplicationInfo();
        pm.installPackage(qiuqiu);
        // Any installed package counts as openable; one that is not installed gives "0".
        assertEquals("1", AndroidApi.CanOpenApp("com.pelranor.qiuqiu"));
        assertEquals("0", AndroidApi.CanOpenApp("com.none"));

        String page = "https://play.google.com/store/apps/details?id=com.ixlanor.domino";
        AndroidApi.OpenBrowser(page);
        Intent store = sa.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // A Play Store details link is sent to the Play Store package. Any other URL goes to the
        // system browser component.
        assertEquals("com.android.vending", store.getPackage());
        assertEquals(Uri.parse(page), store.getData());
        AndroidApi.OpenBrowser("https://127.0.0.1/news");
        assertEquals("com.android.browser", sa.getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void openActivityPassesUnityDataBothWays() {
        // The third argument "false" lets the activity start for result, with the JSON passed as
        // UNITY_DATA. "true" returns "0", as does a class that does not resolve.
        assertEquals("true", AndroidApi.OpenActivity("com.unity3d.player.UnityPlayerActivity", "{\"room\":3}", "false"));
        ShadowActivity.IntentForResult r = sa.getNextStartedActivityForResult();
        assertEquals(AndroidApi.START_UNITY_ACTIVITY, r.requestCode);
        assertEquals("com.unity3d.player.UnityPlayerActivity", r.intent.getComponent().getClassName());
        assertEquals("{\"room\":3}", r.intent.getStringExtra("UNITY_DATA"));

        ShadowAndroidApi.calls.clear();
        // A cancelled result forwards nothing. An OK result hands its UNITY_DATA to
        // nativeUnityBackCocosData, as recorded by the shadow.
        sa.receiveResult(r.intent, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowAndroidApi.calls.isEmpty());
        sa.receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("UNITY_DATA", "{\"win\":1}"));
        assertEquals("[nativeUnityBackCocosData({\"win\":1})]", ShadowAndroidApi.calls.toString());

        assertEquals("0", AndroidApi.OpenActivity("com.unity3d.player.UnityPlayerActivity", "{}", "true"));
        assertEquals("0", AndroidApi.OpenActivity("com.none.Activity", "{}", "false"));
    }
}
