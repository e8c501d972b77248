package util;

/**
 * How an image is fitted into a view (see {@link ImageMatrixHelper#fitMatrix}).
 */
public final class ImageScaling {

    private ImageScaling() {
    }

    /**
     * Every mode falls into the CENTER_CROP branch of fitMatrix, so a new constant needs its own
     * case there.
     */
    public enum ScaleMode {
        /** Scale uniformly until the image covers the view, centred; the overflow is cut off. */
        CENTER_CROP
    }
}
