package event;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * New search results arrived; {@link #images} are those the search screen does not show yet.
 */
public class UnselectedImagesEvent {

    public final List<ImageEntity> images;

    private UnselectedImagesEvent(List<ImageEntity> images) {
        this.images = images;
    }

    /**
     * The list is kept by reference in a public field, so a handler changing it changes what later
     * handlers see.
     */
    public static UnselectedImagesEvent create(List<ImageEntity> images) {
        return new UnselectedImagesEvent(images);
    }
}
