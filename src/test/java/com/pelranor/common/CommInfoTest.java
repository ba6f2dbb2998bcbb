/*
 * Drives AndroidThirdApi.sdkThirdGetCommInfo and sdkThirdApiCommand through a Robolectric lobby
 * activity. Each query type's answer string is checked: boot time, asset listings, network type,
 * notch, paths, schemes, counts of names in a maps-style file, and empty answers for unknown
 * types. Further tests start view intents, vibration, and background ping and tracert jobs that
 * write files. The background tests poll the file system, and they rely on
 * AndroidApi.bGetingTracertInfo and the one-job-at-a-time rule to order their calls.
 */
package com.pelranor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;

import com.pelranor.lobby.Launch;
import com.pelranor.lobby.lobby;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class CommInfoTest {
    /**
     * Command calls take six strings; these tests use only the type and the first two arguments
     * and pass "" for the rest.
     */
    static void command(String type, String first, String second) {
        AndroidThirdApi.sdkThirdApiCommand(type, first, second, "", "", "");
    }

    static String info(String type, String first) {
        return AndroidThirdApi.sdkThirdGetCommInfo(type, first);
    }

    @Test
    public void commInfoAnswers() throws Exception {
        lobby a = Launch.lobby().get();
        // bootTime follows the shadow system clock, so advancing it by 5 s must raise the answer
        // by exactly 5000 ms.
        long boot = Long.parseLong(info("bootTime", ""));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        assertEquals(boot + 5000, Long.parseLong(info("bootTime", "")));

        // The argument is a depth, and the answer holds names separated by newlines. Every name
        // listed at depth 1 must also appear in the "-3" listing.
        String top = info("get_assets_all_folders", "1");
        List<String> names = Arrays.asList(top.split("\n"));
        assertTrue(top, names.containsAll(Arrays.asList("agent.txt", "error.html")));
        String all = info("get_assets_all_folders", "-3");
        assertTrue(Arrays.asList(all.split("\n")).containsAll(names));
        assertSame(top, info("get_assets_all_folders", "1")); // from the cache, not walked again
        // A depth of "0" or text that is not a number gives an empty answer rather than a listing.
        assertEquals("", info("get_assets_all_folders", "0"));
        assertEquals("", info("get_assets_all_folders", "deep"));

        assertEquals(AndroidApi.GetNetStatusTypeToString(), info("get_net_states_type", ""));
        assertEquals("0", info("has_notch", ""));
        assertEquals(a.getExternalFilesDir(null).getPath(), info("get_external_path", ""));
        // With activity checking on, starting an intent that no activity resolves fails. The
        // registered "dmnclub" scheme answers "ok", and an unknown scheme answers "".
        shadowOf(a.getApplication()).checkActivities(true);
        assertEquals("ok", info("scheme", "dmnclub://open?id=5"));
        assertEquals("", info("scheme", "nohandler://x"));

        File maps = new File(a.getFilesDir(), "maps");
        // Three lines, two of which mention libgame and one frida. Each found name is reported as
        // "name:count" followed by "|", so the answer ends in "|". xposed is never seen and gets
        // no entry.
        Files.write(maps.toPath(), "7000 r-xp libgame.so\n7100 r-xp frida-agent.so\n7200 r--p libgame.so\n".getBytes());
        String counts = info("check_file_info", maps + "|libgame|frida|xposed");
        assertTrue(counts, counts.endsWith("|"));
        assertEquals(new HashSet<>(Arrays.asList("libgame:2", "frida:1")), new HashSet<>(Arrays.asList(counts.split("\\|"))));
        // A file that does not exist gives an empty answer, not a zero count.
        assertEquals("", info("check_file_info", maps + ".gone|libgame"));

        assertEquals("dominocharge", info("charge_back_scheme", ""));
        assertEquals("", info("getDxUrl", ""));
        assertEquals("", info("no_such_type", ""));
    }

    @Test
    public void intentAndVibrator() {
        lobby a = Launch.lobby().get();
        // The intent command opens its first argument as an ACTION_VIEW intent with that URL as
        // the data.
        command("intent", "https://127.0.0.1/promo", "");
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://127.0.0.1/promo"), view.getData());

        // The second argument of the command is the vibration length in milliseconds.
        command("start_vibrator", "300", "");
        assertEquals(300, shadowOf(a.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void pingWritesTheSystemPingOutputOneAtATime() throws Exception {
        lobby a = Launch.lobby().get();
        File out = new File(a.getFilesDir(), "ping.txt"), second = new File(a.getFilesDir(), "ping2.txt");
        command("ping", "http://127.0.0.1/", out.getPath());
        command("ping", "http://127.0.0.1/", second.getPath()); // one ping runs at a time
        String text = "";
        // Polls for up to 30 s (60 × 500 ms) until the summary line shows that the system ping
        // finished.
        for (int i = 0; i < 60 && !text.contains("packets transmitted"); i++) {
            Thread.sleep(500);
            text = out.exists() ? new String(Files.readAllBytes(out.toPath())) : "";
        }
        assertTrue(text, text.startsWith("PING 127.0.0.1\n"));
        assertTrue(text, text.contains("10 packets transmitted, 10 received"));
        // The second ping was issued while the first was still running, so it never creates its
        // file.
        assertFalse(second.exists());
    }

    @Test
    public void tracertThatCanNotWriteItsFileLetsTheNextOneRun() throws Exception {
        lobby a = Launch.lobby().get();
        File out = new File(a.getFilesDir(), "tracert.txt");
        // The output path is a folder, so the job fails to write. The loop then waits up to 10 s
        // for bGetingTracertInfo to clear, which shows that the failure releases the busy flag.
        command("tracert", "http://127.0.0.1/", a.getFilesDir().getPath()); // a folder: no file to write
        for (int i = 0; i < 100 && AndroidApi.bGetingTracertInfo; i++) {
            Thread.sleep(100);
        }
        command("tracert", "http://127.0.0.1/", out.getPath());
        // The second job is only accepted once the flag is clear. The loop waits up to 10 s for
        // its file to get content.
        for (int i = 0; i < 100 && out.length() == 0; i++) {
            Thread.sleep(100);
        }
        assertTrue(new String(Files.readAllBytes(out.toPath())).startsWith("TRACERT 127.0.0.1\n"));
    }
}
