/*
 * Tests the picture-saving calls of AndroidApi with native graphics, so real PNG files can be
 * written and decoded. onSavePicture inserts a row into MediaStore images and copies the file
 * bytes into it, returns "0" and shows a toast; a file that is not an image or does not exist
 * returns "1" and inserts nothing. SendImageToSysPhoto returns the path it wrote in the Pictures
 * folder, or "". The lobby's permission answer either saves the path held in lobby.strSavePicName
 * or points to the settings.
 */
package com.pelranor.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.pelranor.lobby.Launch;
import com.pelranor.lobby.lobby;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavePictureTest {
    private static final String SAVED = "Berhasil disimpan.";

    /**
     * Writes a 4 × 4 solid red PNG into the cache folder and returns the file.
     */
    private static File png(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    // No media provider here: the shadow resolver keeps the inserts, and the first new row's bytes go to this stream
    private static ByteArrayOutputStream album() {
        // Used only for the first inserted row, "/1", so each test that needs it inserts a single
        // picture.
        ByteArrayOutputStream album = new ByteArrayOutputStream();
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), album);
        return album;
    }

    @Test
    public void savedPictureGoesIntoTheAlbum() throws Exception {
        Launch.lobby();
        File file = png("win.png");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ByteArrayOutputStream album = album();

        // "0" means saved. The insert uses the file's name as the display name and the PNG MIME
        // type, and the album receives the file's exact bytes.
        assertEquals("0", AndroidApi.onSavePicture(file.getPath()));

        ShadowContentResolver.InsertStatement insert = shadowOf(resolver).getInsertStatements().get(0);
        ContentValues values = insert.getContentValues();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals("win.png", values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals("image/png", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertArrayEquals(Files.readAllBytes(file.toPath()), album.toByteArray());
        assertEquals(SAVED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFileThatIsNoImageIsNotSaved() throws Exception {
        Launch.lobby();
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.png");
        Files.write(text.toPath(), "not a picture".getBytes());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        // A text file named .png fails to decode and a missing path fails to open; both give "1"
        // with no insert and no toast.
        assertEquals("1", AndroidApi.onSavePicture(text.getPath()));
        assertEquals("1", AndroidApi.onSavePicture(text.getPath() + ".missing"));
        assertTrue(shadowOf(resolver).getInsertStatements().isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pictureSentToTheGalleryGivesItsPathOrNone() throws Exception {
        Launch.lobby();
        File file = png("gift.png");
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        // The returned path's parent folder must be the external Pictures folder.
        assertTrue(new File(AndroidApi.SendImageToSysPhoto(file.getPath(), "gift.png")).getParentFile().equals(pictures));

        // Deletes the Pictures folder tree, deepest entries first, so the folder itself can be
        // removed and a plain file written in its place.
        Files.walk(pictures.toPath()).map(Path::toFile).sorted(Comparator.reverseOrder()).forEach(File::delete);
        Files.write(pictures.toPath(), new byte[1]); // a file where the gallery's folder goes: the store can't write
        assertEquals("", AndroidApi.SendImageToSysPhoto(file.getPath(), "gift.png"));
    }

    @Test
    public void permissionAnswerSavesOrPointsToTheSettings() throws Exception {
        lobby activity = Launch.lobby().get();
        File file = png("hand.png");
        String path = file.getPath();
        ByteArrayOutputStream album = album();

        // The handler takes the picture path from lobby.strSavePicName, so the path is set before
        // each simulated answer.
        lobby.strSavePicName = path;
        activity.onRequestPermissionsResult(lobby.SAVE_PICTURE_REQUEST_CODE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(Files.readAllBytes(file.toPath()), album.toByteArray());
        assertEquals(SAVED, ShadowToast.getTextOfLatestToast());

        lobby.strSavePicName = path;
        activity.onRequestPermissionsResult(lobby.SAVE_PICTURE_REQUEST_CODE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // A denied permission shows an Indonesian toast pointing to the app settings instead of
        // saving.
        assertEquals("Silakan pergi ke pengaturan untuk membuka izin aplikasi.", ShadowToast.getTextOfLatestToast());
    }
}
