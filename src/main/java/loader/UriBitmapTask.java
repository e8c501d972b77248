/*
 * Reads the URI three times: once for its size only, once to decode the pixels, and once for the
 * EXIF orientation, so the content must be readable more than once. The decode is first shrunk by
 * a power-of-two sample size; one matrix then does any exact scaling and the rotation. Only the
 * application's content resolver is kept, not the given context.
 */
package loader;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the image behind a URI in the background, at most maxSide pixels on its longer side and
 * turned upright by its EXIF orientation, and hands it (or null on failure) to the callback on
 * the main thread.
 */
public class UriBitmapTask extends AsyncTask<Void, Void, Bitmap> {

    /** Receives the decoded bitmap, or null. */
    public interface Callback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    private final ContentResolver resolver;
    private final Uri uri;
    private final int maxSide;
    private final Callback callback;

    public UriBitmapTask(Context context, Uri uri, int maxSide, Callback callback) {
        this.resolver = context.getApplicationContext().getContentResolver();
        this.uri = uri;
        this.maxSide = maxSide;
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // This pass fills in only outWidth and outHeight and allocates no pixels; it uses up
            // the stream, so the real decode opens a new one.
            bounds.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            // An unreadable or undecodable source leaves the sizes unset, and the task gives null.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            int longer = Math.max(bounds.outWidth, bounds.outHeight);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample size while the halved side still reaches maxSide; for example,
            // 4000 with a maxSide of 1000 goes 1, 2, 4 and stops, since 4000/8 is 500. A maxSide
            // of 0 or less turns off all shrinking.
            while (maxSide > 0 && longer / (options.inSampleSize * 2) >= maxSide) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            try (InputStream in = resolver.openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            Matrix matrix = new Matrix();
            int decodedLonger = Math.max(bitmap.getWidth(), bitmap.getHeight());
            // The sample size only reaches powers of two, so an exact scale finishes the job; for
            // example, 3000 with sample 2 decodes to 1500, and a scale of 1000/1500 brings it to
            // 1000.
            if (maxSide > 0 && decodedLonger > maxSide) {
                float scale = (float) maxSide / decodedLonger;
                matrix.postScale(scale, scale);
            }
            int degrees = readRotation();
            if (degrees != 0) {
                matrix.postRotate(degrees);
            }
            if (matrix.isIdentity()) {
                return bitmap;
            }
            Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap may return the source itself, so the source is recycled only when a new
            // bitmap was made.
            if (result != bitmap) {
                bitmap.recycle();
            }
            return result;
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Runs on the main thread; the callback must handle null.
        callback.onBitmapLoaded(bitmap);
    }

    /** The EXIF rotation in degrees; 0 when unknown (EXIF from a stream needs Android 7). */
    private int readRotation() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return 0;
        }
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) {
                return 0;
            }
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
