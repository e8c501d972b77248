package util;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Builds image matrices that place an image rectangle inside a view rectangle.
 */
public final class ImageMatrixHelper {

    private ImageMatrixHelper() {
    }

    /**
     * Sets {@code matrix} so that it maps {@code src} (the image bounds) into {@code dst} (the view
     * bounds) the way {@code mode} says.
     */
    public static void fitMatrix(Matrix matrix, RectF src, RectF dst, ImageScaling.ScaleMode mode) {
        matrix.reset();
        // An empty source or target leaves the identity matrix and avoids dividing by zero.
        if (src.width() <= 0 || src.height() <= 0 || dst.width() <= 0 || dst.height() <= 0) {
            return;
        }
        switch (mode) {
            case CENTER_CROP:
            default: {
                // The larger scale makes the image cover the view. For example, src 100x50 into
                // dst 200x200 gives scale max(2, 4) = 4, an image of 400x200, dx = (200 - 400) / 2
                // = -100 and dy = 0.
                float scale = Math.max(dst.width() / src.width(), dst.height() / src.height());
                // Subtracting src.left * scale moves the source's top-left corner to the origin
                // before centring.
                float dx = dst.left + (dst.width() - src.width() * scale) / 2f - src.left * scale;
                float dy = dst.top + (dst.height() - src.height() * scale) / 2f - src.top * scale;
                matrix.setScale(scale, scale);
                matrix.postTranslate(dx, dy);
                break;
            }
        }
    }
}
