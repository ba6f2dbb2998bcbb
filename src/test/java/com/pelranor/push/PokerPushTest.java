/*
 * Checks the push receiver, the push service and the local push rules its poll thread applies.
 * setUp resets statics and builds date strings near the current time. After each test,
 * stopPollThread ends the service's thread. check writes the two config files, then calls the
 * private CheckLocalPushInfo by reflection on the running poll client. The tests read the
 * resulting queue directly from the service's listdelayPushMsg.
 */
package com.pelranor.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;

import com.pelranor.common.AndroidApi;
import com.pelranor.lobby.Launch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PokerPushTest {
    Application app;
    PokerPushServiceDoMiNo service;
    /**
     * Dates are in yyyy-MM-dd form, and soon is an HH:mm:ss time five minutes ahead, all taken
     * from one clock reading.
     */
    String today, yesterday, daysAgo3, soon;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.reset(); // a new process: no lobby, no poll thread
        // The app's date checks use the wall clock: never straddle midnight.
        Calendar now = Calendar.getInstance();
        // Seconds left until midnight. At 23:59:45 this is 15, so setUp sleeps 16 seconds and
        // builds every date on the next day.
        int secondsLeft = 86400 - now.get(Calendar.HOUR_OF_DAY) * 3600 - now.get(Calendar.MINUTE) * 60 - now.get(Calendar.SECOND);
        if (secondsLeft < 30) {
            Thread.sleep(secondsLeft * 1000L + 1000);
        }
        now = Calendar.getInstance();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        today = day.format(now.getTime());
        Calendar c = (Calendar) now.clone();
        c.add(Calendar.DAY_OF_MONTH, -1);
        yesterday = day.format(c.getTime());
        // Two more days back from yesterday gives three days ago.
        c.add(Calendar.DAY_OF_MONTH, -2);
        daysAgo3 = day.format(c.getTime());
        // Clock time five minutes ahead, read on today's date; after midnight it is written 24:xx,
        // which the app's lenient parser rolls into tomorrow.
        c = (Calendar) now.clone();
        c.add(Calendar.MINUTE, 5);
        // At 23:57:10 the time five minutes on is written 24:02:10 rather than 00:02:10.
        int hour = c.get(Calendar.HOUR_OF_DAY) + (c.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR) ? 24 : 0);
        soon = String.format("%02d:%02d:%02d", hour, c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    @After
    public void stopPollThread() throws Exception {
        if (PokerPushServiceDoMiNo.pushClient != null) {
            // The join waits at most ten seconds before the static client is cleared, so a thread
            // that does not end cannot hang the run.
            PokerPushServiceDoMiNo.pushClient.m_bRun = false;
            Thread poll = sleepingPollThread();
            poll.interrupt(); // ends the loop now instead of after its minute
            poll.join(10000);
            PokerPushServiceDoMiNo.pushClient = null;
        }
    }

    /** The poll thread, once it has made its first check and sleeps until the next minute. */
    static Thread sleepingPollThread() throws InterruptedException {
        // Polls up to 1000 times at 20 ms, about twenty seconds, for a thread whose top frame is
        // sleep called directly from TCPClientReadThread.
        for (int i = 0; i < 1000; i++) {
            for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                StackTraceElement[] st = e.getValue();
                if (st.length > 1 && st[0].getMethodName().equals("sleep")
                        && st[1].getClassName().equals(TCPClientReadThread.class.getName())) {
                    return e.getKey();
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no sleeping poll thread");
    }

    void startService() throws Exception {
        service = Robolectric.buildService(PokerPushServiceDoMiNo.class).create().get();
        // Waiting until the thread sleeps means its first check is done, so the tests' own checks
        // do not run alongside it.
        sleepingPollThread();
    }

    /** Writes game_push.conf (and login_date.conf unless lastLogin is null), then runs the poll check. */
    List<DelayPushMsg> check(String pushConf, String lastLogin) throws Exception {
        // Each call rewrites the push settings and removes the login file whenever lastLogin is
        // null.
        Files.write(new File(app.getFilesDir(), "game_push.conf").toPath(), ("[new_push_info]\n" + pushConf).getBytes(StandardCharsets.UTF_8));
        File login = new File(app.getFilesDir(), "login_date.conf");
        login.delete();
        if (lastLogin != null) {
            Files.write(login.toPath(), ("[login_info]\nlast_login_date=" + lastLogin + "\n").getBytes(StandardCharsets.UTF_8));
        }
        // Emptying the queue first makes the returned list hold only what this check queued.
        service.listdelayPushMsg.clear();
        return runCheck();
    }

    List<DelayPushMsg> runCheck() throws Exception {
        // Zeroing the last-check time lets several checks in one test each read the file at once.
        Field last = TCPClientReadThread.class.getDeclaredField("dtLastCheckLocalPush");
        last.setAccessible(true);
        last.setLong(null, 0); // the five-minute rate limit on reading the file
        Method m = TCPClientReadThread.class.getDeclaredMethod("CheckLocalPushInfo");
        m.setAccessible(true);
        // The returned list is the service's own queue, so a test can edit its entries and check
        // again.
        m.invoke(PokerPushServiceDoMiNo.pushClient);
        return service.listdelayPushMsg;
    }

    String dayPush() {
        // The show time is soon, so a queued day message stays queued for about five minutes.
        return "day_push_title=Daily prize\nday_push_content=Your coins wait\nday_push_time=" + soon + "\n";
    }

    @Test
    public void bootStartsServiceUnlessAgentForbidsPush() throws Exception {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // A boot broadcast starts the service by action, limited to this package.
        new PokerPushReceiver().onReceive(app, boot);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.pelranor.push.PokerPushServiceDoMiNo", started.getAction());
        assertEquals(app.getPackageName(), started.getPackage());

        // A build whose agent.txt forbids pushes: the same receiver sees that asset instead.
        File apk = new File(app.getCacheDir(), "forbid.apk");
        // The zip holds assets/agent.txt, so the AssetManager can read it like an APK.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/agent.txt"));
            zip.write("[agent_info]\nif_forbid_push=1\n".getBytes(StandardCharsets.UTF_8));
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        // Only getAssets is replaced, so the receiver sees the forbidding asset while everything
        // else comes from the app.
        Context forbidding = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        new PokerPushReceiver().onReceive(forbidding, boot);
        // The first start was already taken above, so null here means the forbidding receiver
        // started nothing.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void serviceStartedFromBootRunsPollThread() throws Exception {
        startService();
        assertNotNull(PokerPushServiceDoMiNo.pushClient);
        assertEquals("", AndroidApi.m_strSdPath); // nothing cached for a lobby started later
    }

    @Test
    public void dayPushIsQueuedThenShownOpeningLobby() throws Exception {
        startService();
        // Mode 2 with no login file queues the day message.
        List<DelayPushMsg> queue = check("day_push_enable=2\n" + dayPush(), null);
        assertEquals(1, queue.size());
        assertEquals("Daily prize", queue.get(0).strTitle);

        // Setting the time to 0 makes the message due, so the next check shows it and removes it
        // from the queue.
        queue.get(0).dtShowTime = 0; // due now
        assertTrue(runCheck().isEmpty());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Daily prize", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(new ComponentName(app.getPackageName(), "com.pelranor.lobby.lobby"), open.getComponent());
    }

    @Test
    public void festivalAndLoginRulesDecideTheDayPush() throws Exception {
        startService();
        assertTrue(check("day_push_enable=0\n" + dayPush(), null).isEmpty());

        // A festival from yesterday to today takes the place of the day message, and the queue
        // holds the festival title.
        String festival = "festival_begin=" + yesterday + "\nfestival_end=" + today + "\nfestival_push_time=" + soon
                + "\nfestival_push_title=Feast day\nfestival_push_content=Double coins today\n";
        List<DelayPushMsg> queue = check("day_push_enable=1\n" + dayPush() + festival, null);
        assertEquals(1, queue.size());
        assertEquals("Feast day", queue.get(0).strTitle);

        // Mode 2 with day_login_no_push=1 and a login today gives no day push. A last login three
        // days ago also gives none.
        assertTrue(check("day_push_enable=2\nday_login_no_push=1\n" + dayPush(), today).isEmpty());
        assertTrue(check("day_push_enable=2\n" + dayPush(), daysAgo3).isEmpty());
    }
}
