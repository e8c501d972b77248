package crop;

import android.graphics.Bitmap;

/**
 * Receives the outcome of a crop: the cropped bitmap, or a failure.
 */
public interface CropResultListener {

    /**
     * Called instead of onCropped when no bitmap could be produced.
     */
    void onCropFailed();

    void onCropped(Bitmap bitmap);
}
