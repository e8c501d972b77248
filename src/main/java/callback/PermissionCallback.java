package callback;

/**
 * Choice between the two options of the collage option sheet. Each method returns whether the
 * sheet should close.
 */
public interface PermissionCallback {

    /**
     * The first option (the "ultimate" entry) was tapped.
     */
    boolean onUltimateClick();

    /**
     * The second option (the gallery entry) was tapped.
     */
    boolean onGalleryClick();
}
