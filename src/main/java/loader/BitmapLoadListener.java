package loader;

/**
 * Hears, on the main thread, whether a view managed to load its bitmap.
 */
public interface BitmapLoadListener {

    void onLoadSuccess();

    /**
     * Reported on the main thread, like onLoadSuccess, when loading failed.
     */
    void onLoadFailed();
}
