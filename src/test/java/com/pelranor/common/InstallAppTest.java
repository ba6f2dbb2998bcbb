/*
 * Tests AndroidApi.InstallApp and its permission flow through the lobby activity. A missing APK
 * shows an alert. An existing APK first triggers a request for REQUEST_INSTALL_PACKAGES; once
 * granted and installs are allowed, the installer opens through the app's content provider. A
 * denial leads to the unknown-sources settings page, and cancelling there neither asks again nor
 * keeps the pending path. The last test removes old package and patch files and whole resource
 * folders under GetSDResPath.
 */
package com.pelranor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.pelranor.lobby.Launch;
import com.pelranor.lobby.lobby;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InstallAppTest {
    private static final String[] INSTALL = {Manifest.permission.REQUEST_INSTALL_PACKAGES};

    /**
     * Creates an empty file and its folders under the SD resource path, failing if the file
     * already exists.
     */
    private static File file(String path) throws Exception {
        File f = new File(AndroidApi.GetSDResPath() + path);
        f.getParentFile().mkdirs();
        assertTrue(f.createNewFile());
        return f;
    }

    /**
     * Checks that the last request used the install request code and asked for exactly the one
     * install permission. It returns that request so a later call can check it is unchanged.
     */
    private static Object askedForInstallPermission(ShadowActivity sa) {
        assertEquals(lobby.INSTALL_PACKAGES_REQUEST_CODE, sa.getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(INSTALL), Arrays.asList(sa.getLastRequestedPermission().requestedPermissions));
        return sa.getLastRequestedPermission();
    }

    @Test
    public void installAsksForPermissionThenOpensTheInstaller() throws Exception {
        lobby a = Launch.lobby().get();
        ShadowActivity sa = shadowOf(a);
        AndroidApi.InstallApp(AndroidApi.GetSDResPath() + "none.apk");
        Launch.idle();
        // The alert appears only after the looper runs, and its message is in Indonesian.
        assertEquals("File instalasi tidak ada.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        File apk = file("update/domino.apk");
        AndroidApi.InstallApp(apk.getPath());
        askedForInstallPermission(sa);

        shadowOf(a.getPackageManager()).setCanRequestPackageInstalls(true);
        a.onRequestPermissionsResult(lobby.INSTALL_PACKAGES_REQUEST_CODE, INSTALL, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent installer = sa.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        // The APK path is shared through the app's file provider as a content URI, with read
        // permission granted to the installer.
        assertEquals("content://com.ixlanor.domino.provider/files/update/domino.apk", installer.getDataString());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void deniedInstallGoesToSettingsAndAsksNoMore() throws Exception {
        lobby a = Launch.lobby().get();
        ShadowActivity sa = shadowOf(a);
        AndroidApi.InstallApp(file("domino.apk").getPath());
        Object asked = askedForInstallPermission(sa);

        a.onRequestPermissionsResult(lobby.INSTALL_PACKAGES_REQUEST_CODE, INSTALL, new int[] {PackageManager.PERMISSION_DENIED});
        IntentForResult settings = sa.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        // 10012 is the request code the activity uses for the settings screen.
        assertEquals(10012, settings.requestCode);

        // After a cancelled settings result no new permission request is made, the settings intent
        // is started again, and the pending install path is cleared to "".
        sa.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertSame(asked, sa.getLastRequestedPermission());
        assertSame(settings.intent, sa.getNextStartedActivity());
        assertEquals("", AndroidApi.m_strAppInstallPath);
    }

    @Test
    public void cleanUpRemovesOldPackagesAndResources() throws Exception {
        Launch.lobby();
        String dir = AndroidApi.GetSDResPath();
        File apk = file("old.apk"), patch = file("old.patch"), keep = file("keep.zip");
        // Only the .apk and .patch files are removed; the .zip stays.
        AndroidApi.DeleteTempApkFile(dir);
        assertFalse(apk.exists() || patch.exists());
        assertTrue(keep.exists());

        file("res_v1/img/a.png");
        file("res_v1/b.txt");
        // The resource folder is removed with all its contents and "1" is returned. A second call
        // finds nothing and returns "0".
        assertEquals("1", AndroidApi.DeleteLowVerRes(dir + "res_v1"));
        assertFalse(new File(dir, "res_v1").exists());
        assertEquals("0", AndroidApi.DeleteLowVerRes(dir + "res_v1"));
    }
}
