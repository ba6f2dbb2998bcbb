/*
 * Checks under Robolectric that tracking and share commands from the game end up as the expected
 * SDK log entries, saved flags and native callbacks. Each test starts the lobby through Launch,
 * which resets the app's statics. It then calls the static bridge methods and compares three
 * results: the AppsFlyer library's logged events, the flags AppsFlyerApi persists, and the calls
 * gathered in ShadowAndroidApi.calls.
 */
package com.pelranor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.appsflyer.AppsFlyerLib;
import com.pelranor.lobby.Launch;
import com.pelranor.lobby.lobby;
import com.pelranor.sdk.AppsFlyerApi;
import com.pelranor.sdk.FacebookSdkLogic;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackingShareTest {
    /**
     * Sends an af_event with exactly five arguments, so callers pass all five and use blank
     * strings for unused ones.
     */
    static void af(String... args) {
        AndroidThirdApi.sdkThirdApiCommand("af_event", args[0], args[1], args[2], args[3], args[4]);
    }

    @Test
    public void eachAppsFlyerEventIsLoggedWithItsValues() {
        Launch.lobby();
        List<String> logged = AppsFlyerLib.getInstance().getLoggedEvents();
        // Clears the events logged while the lobby started, so only this test's calls are
        // compared.
        logged.clear();
        af("click_game", "m1", "", "", "");
        af("register_account", "77", "m1", "", "");
        af("login_game", "77", "m1", "", "");
        af("play_game", "77", "m1", "", "");
        af("effective_account", "77", "m1", "", "");
        // Recharge arguments run user id, recharge id, amount, then mac, and the logged entry also
        // gains af_revenue and a currency.
        af("game_recharge", "77", "r9", "9.99", "m1");
        af("game_recharge", "77", "r10", "free", "m1"); // no number: dropped
        af("comm_event", "first_win", "77", "m1", "");
        af("no_such_event", "77", "m1", "", "");
        // comm_event is logged under its second argument as the event name, and the unknown event
        // name logs nothing.
        assertEquals(Arrays.asList("click_game {mac=m1}",
                "register_account {mac=m1, user_id=77}",
                "login_game {mac=m1, user_id=77}",
                "play_game {mac=m1, user_id=77}",
                "effective_account {mac=m1, user_id=77}",
                "game_recharge {af_revenue=9.99, amount=392E3939, currency=USD, mac=m1, recharge_id=r9, user_id=77}",
                "first_win {mac=m1, user_id=77}"), logged);
    }

    @Test
    public void trackFlagsOutliveARestartOfTheBridge() throws Exception {
        lobby a = Launch.lobby().get();
        // Each flag pairs an event with a value, and the check needs both parts to match.
        AppsFlyerApi.SaveAppsFlyerTrackEvent("login_game", "77");
        AppsFlyerApi.SaveAppsFlyerTrackEvent("play_game", "1");
        assertTrue(AppsFlyerApi.checkAppsFlyerTrackEvent("login_game", "77"));
        assertFalse(AppsFlyerApi.checkAppsFlyerTrackEvent("login_game", "78"));

        // Nulling the cached JSON makes every check false until Ini reloads the saved flags, which
        // shows the flags persist across a restart.
        Field json = AppsFlyerApi.class.getDeclaredField("m_jsonAFTrackEvent");
        json.setAccessible(true);
        json.set(null, null);
        assertFalse(AppsFlyerApi.checkAppsFlyerTrackEvent("login_game", "77"));
        AppsFlyerApi.Ini(a); // read back from AppsFlyer.cf
        assertTrue(AppsFlyerApi.checkAppsFlyerTrackEvent("login_game", "77"));
        assertTrue(AppsFlyerApi.checkAppsFlyerTrackEvent("play_game", "1"));
        assertFalse(AppsFlyerApi.checkAppsFlyerTrackEvent("click_game", "1"));
    }

    @Test
    public void facebookSharesEndCancelledInTheShareLog() throws Exception {
        lobby a = Launch.lobby().get();
        AndroidThirdApi.facebookLogingOut("");
        ShadowAndroidApi.calls.clear();
        File img = new File(a.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The first argument comes back first in the share log and the third comes back as the
        // share type. Idling after each share lets its posted work finish.
        AndroidShare.GameShare("3", "Main", "link", "", "https://127.0.0.1/room/5", "", "", "", "", "");
        Launch.idle();
        AndroidShare.GameShare("4", "Main", "photo", "", "", "", img.getPath(), "", "", "");
        Launch.idle();
        AndroidShare.GameShare("5", "Ayo main", "invite", "Domino seru", "", "", "", "", "", "");
        Launch.idle();
        assertEquals(Arrays.asList("nativeSendShareLogByPlatformType(3, 0, link)",
                "nativeSendShareLogByPlatformType(4, 0, photo)",
                "nativeSendShareLogByPlatformType(5, 0, invite)"), ShadowAndroidApi.calls);

        FacebookSdkLogic.getGameFriends();
        FacebookSdkLogic.getNoGameFriends();
        Launch.idle(); // no data: nothing reaches the game
        // The list still holds only the three share logs.
        assertEquals(3, ShadowAndroidApi.calls.size());
    }
}
