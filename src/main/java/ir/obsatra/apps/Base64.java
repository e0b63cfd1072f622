/*
 * Wraps Android's encoder, so every three input bytes become four characters on one line.
 */
package ir.obsatra.apps;

/**
 * Base64 text for the crash log's encoded part.
 */
public class Base64 {

    /**
     * Standard Base64 alphabet with padding and no line breaks.
     */
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
