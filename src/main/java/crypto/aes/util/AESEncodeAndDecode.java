package crypto.aes.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decodes the values of the playlist and server-list data: AES (ECB, PKCS5 padding) over UTF-8
 * text, sent as Base64 with '/' written as '_'.
 */
public class AESEncodeAndDecode {
    private static final String KEY = "AES_KEY_16_BYTES";

    public static String decrypt(String value) {
        return decryptWithKey(value, KEY);
    }

    /**
     * Another name for decrypt with the default key.
     */
    public static String transform(String value) {
        return decrypt(value);
    }

    /**
     * A value that does not decode is returned as it is.
     */
    public static String decryptWithKey(String value, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key must be 16, 24 or 32 bytes in UTF-8, or init throws and the value comes back
            // unchanged.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] data = Base64.decode(value.replace('_', '/'), Base64.DEFAULT);
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A null value also lands here and gives null.
            return value;
        }
    }
}
