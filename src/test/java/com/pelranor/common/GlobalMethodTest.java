/*
 * Tests the GlobalMethod helpers on a launched lobby activity: MD5, random strings, running a
 * process and joining its streams, UTC time formats, HTTP POST against a local HttpServer, shared
 * preferences, manifest meta-data, app versions and the network check. setUp launches the
 * activity, which the preference, package and connectivity helpers take as their context.
 */
package com.pelranor.common;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.Bundle;

import com.pelranor.lobby.Launch;
import com.pelranor.lobby.lobby;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.LinkedList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class GlobalMethodTest {
    lobby a;

    @Before
    public void setUp() {
        a = Launch.lobby().get();
    }

    @Test
    public void hashRandomTextExecAndTimeFormat() throws Exception {
        // The digest comes out as 32 lowercase hex characters; "abc" is a standard MD5 test value.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", GlobalMethod.md5("abc"));
        // Random strings use only digits and uppercase letters, and a length of 0 gives "".
        assertTrue(GlobalMethod.CreateRandString(16).matches("[0-9A-Z]{16}"));
        assertEquals("", GlobalMethod.CreateRandString(0));
        // exec puts the error stream first, then an empty line, then the standard output. A
        // command that cannot start gives "".
        assertEquals("oops\n\nhi\n", GlobalMethod.exec(new String[] {"sh", "-c", "echo hi; echo oops >&2"}));
        assertEquals("", GlobalMethod.exec(new String[] {"/no/such/tool"}));
        String[] big = {"sh", "-c", "head -c 200000 /dev/zero | tr '\\0' x; echo oops >&2"}; // more than a pipe holds
        // Runs on its own thread with a 20 s limit, so an exec that blocks on a full pipe fails
        // the test instead of hanging it.
        String out = Executors.newSingleThreadExecutor().submit(() -> GlobalMethod.exec(big)).get(20, TimeUnit.SECONDS);
        // 200000 "x" characters plus "oops\n\n" (6 characters) make 200006.
        assertEquals(200006, out.length());
        assertTrue(out.startsWith("oops\n\nxxx"));
        // 1,000,000,000,000 ms after the epoch falls in September 2001 UTC.
        assertEquals("2001-09", lobby.formatUTC(1_000_000_000_000L, "yyyy-MM"));
        // An empty pattern falls back to "yyyy-MM-dd HH:mm:ss".
        assertTrue(lobby.formatUTC(0, "").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void httpPostAnswersOnlyOn200() throws Exception {
        // Port 0 lets the OS choose a free port, which is read back for the base URL. /ok echoes
        // the posted body and /gone answers 404.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", x -> {
            byte[] b = ("got " + new String(x.getRequestBody().readAllBytes(), UTF_8)).getBytes(UTF_8);
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        server.createContext("/gone", x -> {
            x.sendResponseHeaders(404, -1);
            x.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            LinkedList<BasicNameValuePair> form = new LinkedList<>();
            form.add(new BasicNameValuePair("uid", "77"));
            // The form pairs are posted URL-encoded, so the server sees "uid=77". Only a 200
            // response returns the body; the 404 returns null.
            assertEquals("got uid=77", GlobalMethod.GetHttpInfo(base + "/ok", form));
            assertNull(GlobalMethod.GetHttpInfo(base + "/gone", null));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void preferencesMetaVersionsAndNetwork() {
        GlobalMethod.SetSharedPreferencesInt(a, "login_days", 3);
        GlobalMethod.SetSharedPreferencesStr(a, "last_user", "budi");
        assertEquals(3, GlobalMethod.GetSharedPreferencesInt(a, "login_days"));
        assertEquals("budi", GlobalMethod.GetSharedPreferencesStr(a, "last_user"));
        // Missing preference keys give 0 and "", not null.
        assertEquals(0, GlobalMethod.GetSharedPreferencesInt(a, "none"));
        assertEquals("", GlobalMethod.GetSharedPreferencesStr(a, "none"));

        // Meta-data is put on the package manager's stored application info, so the helpers read
        // it from there.
        ApplicationInfo ai = shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).applicationInfo;
        ai.metaData = new Bundle();
        ai.metaData.putString("channel", "gp");
        ai.metaData.putInt("agent_id", 12);
        assertEquals("gp", GlobalMethod.getMetaStringValue(a, "channel"));
        assertEquals("", GlobalMethod.getMetaStringValue(a, "none"));
        assertEquals(12, GlobalMethod.getMetaIntValue(a, "agent_id"));
        // Asking for an int under a key that holds a string gives 0.
        assertEquals(0, GlobalMethod.getMetaIntValue(a, "channel"));

        assertEquals("2.66", GlobalMethod.GetSelfAppVersion(a));
        // Version "2.66" as an int is 266. A package that is not installed gives code "1" and int
        // 0.
        assertEquals(266, GlobalMethod.GetSelfAppVersionInt(a));
        assertEquals("2660", GlobalMethod.GetSelfAppVesionCode(a));
        assertEquals("1", GlobalMethod.GetAppVesionCode(a, "com.none"));
        assertEquals(0, GlobalMethod.GetAppVersionInt(a, "com.none"));

        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, State.CONNECTED));
        // Any connected active network counts; with none the check is false.
        assertTrue(GlobalMethod.CheckNetStatus(a));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(GlobalMethod.CheckNetStatus(a));
    }
}
