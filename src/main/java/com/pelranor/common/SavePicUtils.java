package com.pelranor.common;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves the game's pictures into the phone's picture album (AndroidApi.onSavePicture).
 */
public class SavePicUtils {
    /**
     * Returns 1 when the storage permission must be asked for first, else 0. Below Android Q an
     * app writes into the shared album only with WRITE_EXTERNAL_STORAGE; from Q on, adding its own
     * pictures through MediaStore needs no permission.
     */
    public static int checkSelfPermission(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return 1;
        }
        return 0;
    }

    /**
     * Adds the image file at strPath to the album as a new MediaStore image (under Pictures/ from
     * Q on) named like the file, and copies its bytes in. False when the file is missing or is not
     * an image, or the album can't take it.
     */
    public static boolean saveImgFileToAlbum(Context context, String strPath) {
        File file = new File(strPath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(file)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            System.out.println("saveImgFileToAlbum Exception: " + e.getMessage());
        }
        if (options.outMimeType == null) {
            System.out.println("saveImgFileToAlbum not an image file: " + strPath);
            return false;
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, options.outMimeType);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            System.out.println("saveImgFileToAlbum insert failed: " + strPath);
            return false;
        }

        try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (Exception e) {
            System.out.println("saveImgFileToAlbum Exception: " + e.getMessage());
            // no empty picture is left in the album
            resolver.delete(uri, null, null);
            return false;
        }
    }
}
