/*
 * Supplies a Bitmap on demand through its single getBitmap method.
 */
package app.media;

import android.graphics.Bitmap;

public interface BitmapProvider {

    Bitmap getBitmap();
}
