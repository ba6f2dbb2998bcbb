/*
 * Drives the SDK's third-party bridges under Robolectric and checks the native callbacks recorded
 * in the shadow's call list, plus the files left on disk. The billing test cancels a purchase,
 * then hands a paid purchase to the update listener. It checks that the purchase is saved to
 * purchase.cf, reported again on the next purchase attempt and deleted by closeGoogleVac. The
 * other tests cancel Google and Facebook sign-ins, and check that only an upload sent after
 * oss_init is stored under its key.
 */
package com.pelranor.sdk;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pelranor.common.AndroidApi;
import com.pelranor.common.AndroidThirdApi;
import com.pelranor.common.ShadowAndroidApi;
import com.pelranor.lobby.Launch;
import com.pelranor.lobby.lobby;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ThirdSdkTest {
    /**
     * This static list is shared across calls, so tests clear it first or read only its last
     * entries.
     */
    private static final List<String> calls = ShadowAndroidApi.calls;

    @Test
    public void googlePlayCancelsAndOnlyAHandedPurchaseIsSavedReReportedAndClosed() throws Exception {
        Launch.lobby();
        calls.clear();
        AndroidThirdApi.googleVac("ord1", "coin_100");
        // Billing answers are posted to the main looper, so nothing is recorded until idle runs
        // them. The flow's USER_CANCELED answer is reported with code 0.
        Launch.idle();
        assertEquals(Collections.singletonList("nativeCallBackVacResult(0, ord1, User canceled the purchase., 0)"), calls);

        // A purchaseState of 0 maps to PURCHASED, and acknowledged false leaves the purchase
        // unacknowledged.
        String json = "{\"obfuscatedAccountId\":\"ord1\",\"purchaseState\":0,\"purchaseToken\":\"t1\",\"acknowledged\":false}";
        GooglePay.billingHelper.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(),
                Collections.singletonList(new Purchase(json, "sig1")));
        Launch.idle();
        File saved = new File(AndroidApi.GetSDResPath() + "purchase.cf");
        assertEquals(json, new JSONObject(new String(Files.readAllBytes(saved.toPath()), UTF_8)).getString("originalJson"));
        String report = "nativeCallBackGoogleVacData(ord1, " + json + ", sig1)";
        assertEquals(report, calls.get(1));

        AndroidThirdApi.googleVac("ord2", "coin_100");
        Launch.idle();
        // The second order adds only a repeat of the saved purchase's report and no flow result,
        // so the list holds exactly three entries.
        assertEquals(report, calls.get(2));
        assertEquals(3, calls.size());
        AndroidThirdApi.closeGoogleVac("0");
        assertFalse(saved.exists());
    }

    @Test
    public void signInsWithNoAccountEndFailedOrCancelled() {
        lobby activity = Launch.lobby().get();
        AndroidThirdApi.GoogleSignIn("");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The test expects sign-in to be started with request code 24; a cancelled result then
        // reports -2 with empty fields.
        assertEquals(24, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("nativeCallBackGoogleAuthResult(-2, , )", calls.get(calls.size() - 1));

        AndroidThirdApi.facebookLogin("");
        Launch.idle();
        assertEquals("nativeCallBackFBAuthReult(0, Cancel the login, Cancel the login)", calls.get(calls.size() - 1));
    }

    @Test
    public void ossUploadStoresTheFileUnderItsKeyOnlyAfterOssInit() throws Exception {
        lobby activity = Launch.lobby().get();
        File local = new File(activity.getFilesDir(), "log.txt");
        byte[] bytes = "log line".getBytes(UTF_8);
        Files.write(local.toPath(), bytes);
        File bucket = new File(activity.getFilesDir(), "oss/domino-log");

        // Sent before oss_init, this upload must leave no early.txt in the bucket folder.
        AndroidThirdApi.sdkThirdApiCommand("oss_upload", "early.txt", local.getPath(), "", "", "");
        AndroidThirdApi.sdkThirdApiCommand("oss_init", "id", "secret", "token", "", "");
        AndroidThirdApi.sdkThirdApiCommand("oss_upload", "logs/77.txt", local.getPath(), "", "", "");
        File stored = new File(bucket, "logs/77.txt");
        // The put copies on a background thread, so poll for up to five seconds until the stored
        // file reaches the source's length.
        for (long end = System.currentTimeMillis() + 5000; stored.length() < bytes.length && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertArrayEquals(bytes, Files.readAllBytes(stored.toPath()));
        assertFalse(new File(bucket, "early.txt").exists());
    }
}
