package event;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Media data changed. {@link #type} is the poster's code for the kind of change (for example 0 a
 * general reload, 1 hidden state, 2 rename, 3 rotation, 5 copy, 10 restore); lists reload and
 * previews drop or add items accordingly.
 */
public class DataChangeEvent {

    public final int type;
    private final ImageEntity entity;

    private DataChangeEvent(int type, ImageEntity entity) {
        this.type = type;
        this.entity = entity;
    }

    /**
     * Always builds an event without an entity, so getEntity() returns null. The type is stored as
     * given, with no range check.
     */
    public static DataChangeEvent of(int type) {
        return new DataChangeEvent(type, null);
    }

    /** The entity the change created, or null when the poster names none. */
    public ImageEntity getEntity() {
        return entity;
    }
}
