/*
 * Checks how the lobby opens pages named by push notifications and by charge links, and how often
 * push messages reach the game. One test builds the notification through the push service and
 * relaunches the lobby with its saved intent. It then sends view intents to the running lobby
 * through bringBack and reads the latest dialog's web view URL. The other test redelivers push
 * extras and filters the recorded calls.
 */
package com.pelranor.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.ixlanor.domino.R;
import com.pelranor.common.ShadowAndroidApi;
import com.pelranor.push.PokerPushServiceDoMiNo;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchLinksTest {
    /**
     * Delivers an intent the way a running activity gets one, then drains the looper before the
     * asserts.
     */
    private static void bringBack(ActivityController<lobby> c, Intent intent) {
        c.pause();
        c.newIntent(intent);
        c.resume();
        Launch.idle();
    }

    private static String webPage() {
        return shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void pushPageOpensAndChargeLinkLoadsIntoIt() {
        Launch.lobby(new Intent(Intent.ACTION_MAIN) // a page that the push service didn't show
                .putExtra("push_IniUrl", "http://127.0.0.1/news").putExtra("push_Count", 1));
        // These extras alone open no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        Application app = RuntimeEnvironment.getApplication();
        // The lobby is launched with the content intent of the notification ShowMsg posts, as
        // tapping it would.
        Robolectric.buildService(PokerPushServiceDoMiNo.class).get().ShowMsg("News", "Read", "http://127.0.0.1/news", "", false);
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        ActivityController<lobby> c = Launch.lobby(shadowOf(shown.contentIntent).getSavedIntent());
        assertEquals("http://127.0.0.1/news", webPage());

        // Only the dmncharge link whose host matches the pushed page loads.
        bringBack(c, new Intent(Intent.ACTION_VIEW, Uri.parse("dmncharge://dominocharge?http://localhost/pay?id=8")));
        bringBack(c, new Intent(Intent.ACTION_VIEW, Uri.parse("dmnopen://dominocharge?http://127.0.0.1/pay?id=7&dmncharge://dominocharge")));
        assertEquals("http://127.0.0.1/news", webPage()); // another host, another scheme: not loaded
        bringBack(c, new Intent(Intent.ACTION_VIEW, Uri.parse("dmncharge://dominocharge?http://127.0.0.1/pay?id=9")));
        assertEquals("http://127.0.0.1/pay?id=9", webPage());
    }

    @Test
    public void pushMessageReachesTheGameOncePerCount() {
        Intent push = new Intent(Intent.ACTION_MAIN).putExtra("push_Msg", "Bonus!")
                .putExtra("push_UserName", "budi").putExtra("push_Count", 7);
        ActivityController<lobby> c = Launch.lobby(push);
        // A plain resume and a copy of the same push send nothing new, and only push_Count 8 adds
        // a second call.
        c.pause().resume();
        bringBack(c, new Intent(push));
        bringBack(c, new Intent(push).putExtra("push_Count", 8).putExtra("push_PassWd", "pw"));

        // The first call shows nll because its intent had no push_PassWd.
        assertEquals(Arrays.asList("nativeCallBackIntentMsg(budi, nll, Bonus!)", "nativeCallBackIntentMsg(budi, pw, Bonus!)"),
                ShadowAndroidApi.calls.stream().filter(s -> s.startsWith("nativeCallBackIntentMsg"))
                        .collect(Collectors.toList()));
    }
}
