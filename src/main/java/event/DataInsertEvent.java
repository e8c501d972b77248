package event;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * A batch of media items was inserted; an open preview of their album adds them.
 */
public class DataInsertEvent {

    private final List<ImageEntity> items;

    public DataInsertEvent(List<ImageEntity> items) {
        // Keeps the caller's list itself, so later changes to it reach handlers.
        this.items = items;
    }

    public List<ImageEntity> getItems() {
        return items;
    }
}
