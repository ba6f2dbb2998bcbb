/*
 * Checks what the lobby sends to the game's native side for a view link, for a text hand-off from
 * another app and for a Google Play order. Launch clears the recorded calls, so each list holds
 * only that test's calls.
 */
package com.pelranor.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.pelranor.common.AndroidApi;
import com.pelranor.common.AndroidThirdApi;
import com.pelranor.common.ShadowAndroidApi;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LobbyTest {
    @Test
    public void launchWithLinkHandsTheGameItsDataThenOne() {
        ActivityController<lobby> c = Launch.lobby(new Intent(Intent.ACTION_VIEW, Uri.parse("dmnopen://open?x=1")));

        assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(c.get()));
        // The URI goes out as game_ProcessExtraData, then the value 1 follows. The data is then
        // cleared from the intent, so a resume sends null and adds one call.
        assertEquals(Arrays.asList("nativeSendUserData(game_ProcessExtraData=dmnopen://open?x=1)",
                "nativeSendUserData(1)"), ShadowAndroidApi.calls);
        assertEquals("dmnopen://open?x=1", AndroidApi.GetIsDingXiang());
        assertNull(c.get().getIntent().getData());

        c.pause().resume();
        assertEquals("nativeSendUserData(game_ProcessExtraData=null)", ShadowAndroidApi.calls.get(2));
        assertEquals(3, ShadowAndroidApi.calls.size());
    }

    @Test
    public void loginHandOffFromAnotherApp() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra("userName", "budi").putExtra("password", "rahasia")
                .putExtra("dateUser", "0a0000000000000007000000");
        ActivityController<lobby> c = Launch.lobby(send);

        assertTrue(ShadowAndroidApi.calls.contains("nativeSendSetUserNameAndPwdReq(budi, rahasia)"));
        assertTrue(ShadowAndroidApi.calls.contains("nativeSendUserData(0a0000000000000007000000)"));
        // The hand-off extras are removed after use.
        assertNull(c.get().getIntent().getExtras());
    }

    @Test
    public void thirdPartyPayRunsGooglePlayForTheOrder() {
        Launch.lobby();
        AndroidThirdApi.sdkPay("77", "data", "ord2", "coin_5", "1", "google");
        Launch.idle();

        // Only status 0 and the order id are checked. The message prints all the calls on failure.
        assertTrue(ShadowAndroidApi.calls.toString(), ShadowAndroidApi.calls.stream()
                .anyMatch(s -> s.startsWith("nativeCallBackVacResult(0, ord2, ")));
    }
}
