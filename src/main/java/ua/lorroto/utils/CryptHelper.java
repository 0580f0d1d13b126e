/*
 * Hashes text to a hex MD5 string.
 */
package ua.lorroto.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptHelper {

    /**
     * Lowercase hex MD5 of the UTF-8 bytes, 32 characters.
     */
    public static String getMD5Hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Writes the high nibble, then the low one; the mask drops sign extension, so byte
                // -1 (0xff) becomes "ff".
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
