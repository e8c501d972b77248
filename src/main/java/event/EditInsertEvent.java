package event;

import com.prisario.gallery.entity.ImageEntity;

/**
 * An editor saved an image. When {@link #isInsert()} is true the image is new (or replaces the one
 * at its old place); otherwise the preview moves it to its current position.
 */
public class EditInsertEvent {

    private final ImageEntity entity;
    private final boolean insert;

    public EditInsertEvent(ImageEntity entity, boolean insert) {
        this.entity = entity;
        // Both values are stored unchecked; a null entity reaches every handler as is, so handlers
        // must allow for it.
        this.insert = insert;
    }

    public ImageEntity getEntity() {
        return entity;
    }

    public boolean isInsert() {
        return insert;
    }
}
