package app.media;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import store.ImageRepository;

import java.util.List;

/**
 * Delegates everything to the ImageRepository singleton.
 */
public class MediaDataSourceImpl implements MediaDataSource {

    @Override
    public List getAllImages() {
        return ImageRepository.getInstance().getAllImages();
    }

    @Override
    public List getGroupImages(GroupEntity group) {
        return ImageRepository.getInstance().getGroupImages(group);
    }

    @Override
    public List getAllGroups() {
        return ImageRepository.getInstance().getAllGroups();
    }

    @Override
    public void updateImage(ImageEntity image, boolean saveToDb) {
        ImageRepository.getInstance().updateImage(image);
    }
}
