package loader;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.prisario.gallery.module.crop.MaxImageView;

import java.lang.ref.WeakReference;

/**
 * Loads a bitmap from a BitmapSource in the background and gives it to the crop view, if the view
 * is still around.
 */
public class ViewBitmapTask extends AsyncTask<Void, Void, Bitmap> {
    private final WeakReference<MaxImageView> viewReference;
    private final BitmapSource source;

    public ViewBitmapTask(MaxImageView view, BitmapSource source) {
        this.viewReference = new WeakReference<>(view);
        this.source = source;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        try {
            return source.load();
        } catch (RuntimeException | OutOfMemoryError e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        MaxImageView view = viewReference.get();
        if (view != null && bitmap != null) {
            view.setBitmap(bitmap);
        }
    }
}
