package com.pelranor.lobby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.ixlanor.domino.R;
import com.pelranor.common.ShadowAndroidApi;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchLinksTest {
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
        ActivityController<lobby> c = Launch.lobby(new Intent(Intent.ACTION_MAIN)
                .putExtra("push_IniUrl", "http://127.0.0.1/news").putExtra("push_Count", 5));
        assertEquals("http://127.0.0.1/news", webPage());

        bringBack(c, new Intent(Intent.ACTION_VIEW, Uri.parse("dmncharge://dominocharge?http://127.0.0.1/pay?id=9")));
        assertEquals("http://127.0.0.1/pay?id=9", webPage());
    }

    @Test
    public void pushMessageReachesTheGameOncePerCount() {
        Intent push = new Intent(Intent.ACTION_MAIN).putExtra("push_Msg", "Bonus!")
                .putExtra("push_UserName", "budi").putExtra("push_Count", 7);
        ActivityController<lobby> c = Launch.lobby(push);
        c.pause().resume();
        bringBack(c, new Intent(push));
        bringBack(c, new Intent(push).putExtra("push_Count", 8).putExtra("push_PassWd", "pw"));

        assertEquals(Arrays.asList("nativeCallBackIntentMsg(budi, nll, Bonus!)", "nativeCallBackIntentMsg(budi, pw, Bonus!)"),
                ShadowAndroidApi.calls.stream().filter(s -> s.startsWith("nativeCallBackIntentMsg"))
                        .collect(Collectors.toList()));
    }
}
