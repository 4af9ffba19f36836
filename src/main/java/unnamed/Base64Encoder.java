/*
 * Static Base64 helpers over android.util.Base64 that convert between bytes and text.
 */
package unnamed;

import android.util.Base64;

/**
 * Base64 for the server channel: encoding without line breaks, decoding that tolerates them.
 */
public final class Base64Encoder {

    private Base64Encoder() {
    }

    public static String encode(byte[] data) {
        // NO_WRAP gives a single line with no trailing newline.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        // DEFAULT skips line breaks in the input; malformed input makes Base64.decode throw
        // IllegalArgumentException.
        return Base64.decode(data, Base64.DEFAULT);
    }
}
