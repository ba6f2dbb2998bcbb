/*
 * Checks the lobby's avatar flow and its daily login counter under Robolectric. The avatar test
 * plays the gallery, camera and crop apps. It takes each activity the lobby starts for a result,
 * checks that activity's action and request code, and feeds a result back, so each step opens the
 * next one. The login test runs init_app several times and reads the counter it keeps in
 * SharedPreferences.
 */
package com.pelranor.lobby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.pelranor.common.AndroidApi;
import com.pelranor.common.AndroidThirdApi;
import com.pelranor.common.ShadowAndroidApi;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class AvatarPermissionTest {
    /**
     * A 150-pixel square image, so the saved head.jpg can be checked against this width.
     */
    private static Bitmap photo() {
        return Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
    }

    /**
     * Request codes used below are 1 for pick, 2 for camera and 3 for crop.
     */
    private static IntentForResult next(ShadowActivity sa, String action, int requestCode) {
        IntentForResult started = sa.getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    @Test
    public void avatarFromAlbumOrCameraIsCroppedSavedAndReported() throws Exception {
        lobby a = Launch.lobby().get();
        ShadowActivity sa = shadowOf(a);
        File head = new File(AndroidApi.GetSDResPath() + "head.jpg");

        // The album path runs pick then crop. A successful crop returns the bitmap in the data
        // extra, and the lobby writes it to head.jpg.
        AndroidApi.GetImageFromLocal("");
        Launch.idle();
        IntentForResult pick = next(sa, Intent.ACTION_PICK, 1);
        sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/4")));
        IntentForResult crop = next(sa, "com.android.camera.action.CROP", 3);
        assertEquals("content://media/external/images/media/4", crop.intent.getDataString());
        sa.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo()));
        assertEquals(150, BitmapFactory.decodeFile(head.getPath()).getWidth());

        AndroidApi.GetImageFromCamera("");
        Launch.idle();
        IntentForResult camera = next(sa, MediaStore.ACTION_IMAGE_CAPTURE, 2);
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // the app's own provider: no file:// to other apps
        assertEquals("content://com.ixlanor.domino.provider/files/tmp.jpg", shot.toString());
        // The camera image must exist as tmp.jpg, the file the provider URI names, before
        // RESULT_OK is returned without data.
        try (FileOutputStream out = new FileOutputStream(AndroidApi.GetSDResPath() + "tmp.jpg")) {
            photo().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        sa.receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop = next(sa, "com.android.camera.action.CROP", 3);
        assertEquals(shot, crop.intent.getData());
        // The crop app gets read permission on the content URI because it reads from this app's
        // provider.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, crop.intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sa.receiveResult(crop.intent, Activity.RESULT_CANCELED, null);

        // Only image callbacks are compared, in order: 0 after the album crop that saved, then 1
        // after the cancelled camera crop.
        assertEquals(Arrays.asList("nativeCallBackImageTake(0)", "nativeCallBackImageTake(1)"),
                ShadowAndroidApi.calls.stream().filter(s -> s.startsWith("nativeCallBackImageTake"))
                        .collect(Collectors.toList()));
    }

    @Test
    public void initAppCountsLoginDaysOncePerDay() {
        lobby a = Launch.lobby().get();
        SharedPreferences prefs = a.getSharedPreferences("OCEANWAR", 0);
        // Two runs on the same day count one login day.
        AndroidThirdApi.sdkThirdApiCommand("init_app", "", "", "", "", "");
        AndroidThirdApi.sdkThirdApiCommand("init_app", "", "", "", "", "");
        assertEquals(1, prefs.getLong("LOGIN_DAY", 0));

        // Backdating the stored yyyyMMdd date makes the next run see a new day, so the counter
        // goes from 1 to 2 and the date returns to today.
        prefs.edit().putString("LAST_LOGIN_DATE", "20240101").commit();
        AndroidThirdApi.sdkThirdApiCommand("init_app", "", "", "", "", "");
        assertEquals(2, prefs.getLong("LOGIN_DAY", 0));
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), prefs.getString("LAST_LOGIN_DATE", null));
    }
}
