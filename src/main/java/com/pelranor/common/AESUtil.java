package com.pelranor.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for AndroidApi.GetAesEncryptStr: AES/ECB/PKCS5Padding (AES-128). The key is the UTF-8
 * bytes of the key text, cut to 16 bytes or padded with zero bytes to 16. The plain text is
 * taken as UTF-8 and the cipher text is returned as Base64 without line breaks (NO_WRAP).
 * One shared instance: SetAesKey and encrypt are called back to back by the one caller.
 */
public class AESUtil {
    private static AESUtil instance = null;
    private byte[] keyBytes = new byte[16];

    public static synchronized AESUtil getInstance() {
        if (instance == null) {
            instance = new AESUtil();
        }
        return instance;
    }

    public void SetAesKey(String strKey) {
        keyBytes = Arrays.copyOf(strKey.getBytes(StandardCharsets.UTF_8), 16);
    }

    /** Returns "" when the text can't be encrypted (a null text). */
    public String encrypt(String strSource) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            byte[] encrypted = cipher.doFinal(strSource.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            System.out.println("AESUtil encrypt Exception: " + e.getMessage());
            return "";
        }
    }
}
