package event;

import com.prisario.gallery.entity.ImageEntity;

/**
 * The details of one image changed (e.g. its title or path after a rename); an open preview copies
 * them into the image it shows. {@link #dismiss} tells whether an open details view should close.
 */
public class ImageInfoChangeEvent {

    private final ImageEntity entity;
    public final boolean dismiss;

    private ImageInfoChangeEvent(ImageEntity entity, boolean dismiss) {
        this.entity = entity;
        this.dismiss = dismiss;
    }

    /**
     * Always uses dismiss = false, so an open details view stays; use create() to close it.
     */
    public static ImageInfoChangeEvent of(ImageEntity entity) {
        return new ImageInfoChangeEvent(entity, false);
    }

    /**
     * The entity is stored unchecked; null reaches handlers as is.
     */
    public static ImageInfoChangeEvent create(ImageEntity entity, boolean dismiss) {
        return new ImageInfoChangeEvent(entity, dismiss);
    }

    public ImageEntity getEntity() {
        return entity;
    }
}
