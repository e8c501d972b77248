package loader;

import android.graphics.Bitmap;

/**
 * Something that produces a bitmap for a view, such as an image decoded from a file or an
 * already cropped result. ViewBitmapTask calls it on a background thread.
 */
public interface BitmapSource {

    /** Produces the bitmap, or null when there is none. */
    Bitmap load();
}
