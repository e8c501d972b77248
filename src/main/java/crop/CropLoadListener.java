package crop;

/**
 * Hears whether the image of a crop view could be loaded.
 */
public interface CropLoadListener {

    void onLoaded();

    void onLoadFailed();
}
