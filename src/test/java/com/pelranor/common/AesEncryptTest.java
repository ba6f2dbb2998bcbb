/*
 * Checks AndroidApi.GetAesEncryptStr by decrypting its output with the JDK cipher. Equal text and
 * key must give equal output, and another key must give different output. Base64-decoding the text
 * and decrypting it with the key bytes must give back the plain text.
 */
package com.pelranor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.util.Base64;

import com.pelranor.lobby.Launch;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesEncryptTest {
    @Test
    public void aesTextFollowsTextAndKey() throws Exception {
        Launch.lobby();
        String text = AndroidApi.GetAesEncryptStr("uid=42&coin=100", "k3y-for-domino");

        // ECB with a fixed key has no random input, so two calls on equal text and key have to
        // produce the same Base64 string.
        assertEquals(text, AndroidApi.GetAesEncryptStr("uid=42&coin=100", "k3y-for-domino"));
        assertNotEquals(text, AndroidApi.GetAesEncryptStr("uid=42&coin=100", "another-key"));
        // the mode, key and encodings that AESUtil states
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // Arrays.copyOf pads the key's UTF-8 bytes with zeros, or cuts them, to 16 bytes.
        // "k3y-for-domino" has 14 bytes, so two zero bytes are added and the result is an AES-128
        // key.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(
                Arrays.copyOf("k3y-for-domino".getBytes(StandardCharsets.UTF_8), 16), "AES"));
        assertEquals("uid=42&coin=100",
                new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8));
    }
}
