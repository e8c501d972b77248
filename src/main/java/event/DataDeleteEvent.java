package event;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * A batch of media items was deleted; an open preview drops them.
 */
public class DataDeleteEvent {

    private final List<ImageEntity> items;

    public DataDeleteEvent(List<ImageEntity> items) {
        // Keeps the caller's list itself, so later changes to it reach handlers.
        this.items = items;
    }

    public List<ImageEntity> getItems() {
        return items;
    }
}
