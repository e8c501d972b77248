package event;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * More search results were found; an open preview of the results adds them.
 */
public class SearchInsertEvent {

    private final List<ImageEntity> items;

    public SearchInsertEvent(List<ImageEntity> items) {
        // Keeps the caller's list itself, so later changes to it reach handlers.
        this.items = items;
    }

    public List<ImageEntity> getItems() {
        return items;
    }
}
