package checker;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

/**
 * Tells whether a file can be used as a photo in the editor's collage screens.
 */
public final class ImageChecker {

    private ImageChecker() {
    }

    /**
     * True when the file exists and its header decodes as an image with a width and a height;
     * only the bounds are read, not the pixels.
     */
    public static boolean check(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so a large image costs no pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A missing or undecodable file yields no positive size, so both sizes must be positive.
        return options.outWidth > 0 && options.outHeight > 0;
    }
}
