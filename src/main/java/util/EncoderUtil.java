/*
 * Hashes a string with MD5 and formats the digest as hex text.
 */
package util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest helpers for the purchase and time checks.
 */
public class EncoderUtil {

    /**
     * MD5 of the UTF-8 bytes of text as 32 lowercase hex digits; "abc" gives
     * "900150983cd24fb0d6963f7d28e17f72".
     */
    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte gives two digits, high half first. The masks undo sign extension, so
                // byte -1 gives 15 and 15, written ff.
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5.
            throw new IllegalStateException(e);
        }
    }
}
