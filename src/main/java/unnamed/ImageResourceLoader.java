/*
 * Reads a drawable resource, found by name in the app's own package, fully into a byte array
 * without decoding it. Every failure ends as null, whether the name is unknown or the read breaks.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the encoded bytes of a drawable by its name.
 */
public final class ImageResourceLoader {
    private static final String TAG = ImageResourceLoader.class.getName();

    private ImageResourceLoader() {
    }

    /**
     * Returns the bytes of res/drawable/<name>, or null when the app has no such drawable.
     */
    public static byte[] loadImage(Context context, String name) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when no drawable has this name, so an unknown name gives null
        // without logging.
        int id = res.getIdentifier(name, "drawable", context.getPackageName());
        if (id == 0) return null;
        InputStream in = null;
        try {
            in = res.openRawResource(id);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads 4096-byte chunks until read returns -1, so the result holds the whole encoded
            // file.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Resources.NotFoundException | IOException e) {
            TelratoLog.logError(TAG, "Image " + name + " could not be read");
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
